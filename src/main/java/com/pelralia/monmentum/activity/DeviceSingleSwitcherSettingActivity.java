/*
 * Shows one single-switcher scene device with on and off buttons and sends its commands to
 * NetworkService as Messages. sendCommand looks up the registry Device by MAC again and sends it
 * with the address code under the code its caller passes; this class does not choose any code
 * itself. onResume binds the service and reloads the scene device from SceneRfDeviceDao; onDestroy
 * sends message 2 and unbinds. Sends are skipped while serviceMessenger is null, which this class
 * never assigns.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.network.BitmapUtil;
import com.pelralia.monmentum.service.NetworkService;

/**
 * Displays the setting UI for selected single switcher
 */
public class DeviceSingleSwitcherSettingActivity extends Activity {
    private Button onButton;
    private Button offButton;
    private ImageView backImage;
    private TextView iconNameText;
    private ImageView iconImage;
    private TextView nameText;
    private ImageView editImage;
    /**
     * Read from the "single_swither_setting" extra. refreshDevice replaces it with the stored copy
     * on each resume.
     */
    SceneRfDevice sceneDevice;
    private Device device;
    /**
     * Stays null until set from outside this class. While it is null, sendCommand and
     * disconnectService send nothing.
     */
    Messenger serviceMessenger;
    private final Handler handler = new DeviceSingleSwitcherHandler(this);
    final Messenger replyMessenger = new Messenger(handler);

    private void initViews() {

        onButton = findViewById(R.id.btn_open);
        offButton = findViewById(R.id.btn_close);
        backImage = findViewById(R.id.iv_back);
        iconImage = findViewById(R.id.iv_icon);
        iconNameText = findViewById(R.id.tv_icon_name);
        nameText = findViewById(R.id.tv_name);
        editImage = findViewById(R.id.iv_edit);
        Intent intent = getIntent();
        // refreshDevice tolerates a null result here, but sendCommand reads its MAC with no check.
        sceneDevice = intent.getParcelableExtra("single_swither_setting");

        onButton.setOnClickListener(new DeviceSingleSwitcherPowerOnListener(
                this));
        offButton.setOnClickListener(new DeviceSingleSwitcherPowerOffListener(
                this));
        backImage.setOnClickListener(new DeviceSingleSwitcherCloseListener(
                this));
        editImage.setOnClickListener(new DeviceSingleSwitcherEditListener(this));

    }

    /**
     * Send command for the current device to the network service
     * 
     * @param msgWhat
     *            The message code
     */
    final void sendCommand(int msgWhat) {
        // A fresh lookup per send, so the current registry entry for this MAC is the Device that
        // goes out.
        device = DeviceRegistry.getInstance().findDeviceByAddress(
                sceneDevice.getMacAddress());
        if (serviceMessenger != null) {
            Bundle data = new Bundle();
            data.putParcelable("item", device);
            data.putString("addressCode", sceneDevice.getAddressCode());
            // The Bundle rides in msg.obj rather than setData, so the receiver reads obj.
            Message msg = Message.obtain(null, msgWhat, data);
            // Lets the service answer into handler.
            msg.replyTo = replyMessenger;
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {

            }
        }
    }

    /**
     * Query the updated device
     */
    private void refreshDevice() {
        if (sceneDevice != null) {
            SceneRfDeviceDao dao = new SceneRfDeviceDao();
            // Replaces the scene device with the copy stored under its MAC, address code and scene
            // id, so saved changes show on every resume.
            sceneDevice = dao.findDevice(sceneDevice.getMacAddress(),
                    sceneDevice.getAddressCode(), sceneDevice.getSceneId());
            // Image setting
            Bitmap bitmap = BitmapUtil.loadBitmap(this,
                    sceneDevice.getImageName());
            // Scale bitmap
            bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, bitmap.getWidth() / 8);
            // The bitmap was cornered with one-eighth of its width, using integer division: a
            // 100-pixel bitmap gives 12.
            iconImage.setImageBitmap(bitmap);
            // Name setting
            iconNameText.setText("");
            // The icon label is emptied above, so only this view shows the device name.
            nameText.setText(sceneDevice.getDeviceName());
        }
    }

    /**
     * Bind NetworkService
     */
    private void bindNetworkService() {
        Intent intent = new Intent(this, NetworkService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Service connection
     */
    private final ServiceConnection serviceConnection = new DeviceSingleSwitcherConnection(this);

    /**
     * Disconnect and unbind service
     */
    private void disconnectService() {
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain(null, 2);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {

            }
        }
        // Unbinds whether or not a messenger was ever set, matching the bind made in onResume.
        unbindService(serviceConnection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_single_switcher_setting);
        initViews();
    }

    /**
     * Disconnects only on destroy, so the binding lasts through onStop.
     */
    @Override
    protected void onDestroy() {
        // Disconnect and unbind service
        disconnectService();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Init NetWorkService
        bindNetworkService();
        // Runs on every resume, after the bind request.
        refreshDevice();
    }
}
