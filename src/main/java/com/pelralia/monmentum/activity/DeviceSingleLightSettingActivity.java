/*
 * Shows one single-light scene device with on/off buttons and a 0–15 dimmer, and forwards its
 * commands to NetworkService as Messages. sendCommand is the only send path: it looks up the
 * registry Device by MAC again and sends it with the address code and the current dimmer position
 * under the code it is given. Releasing the seek bar sends code 4128. onResume binds the service
 * and reloads the scene device from SceneRfDeviceDao; unbinding, after message 2, happens only in
 * onDestroy. Sends are skipped while serviceMessenger is null, which this class never assigns.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.network.BitmapUtil;
import com.pelralia.monmentum.service.NetworkService;

/**
 * Displays the setting UI for selected single light
 */
public class DeviceSingleLightSettingActivity extends Activity implements
        SeekBar.OnSeekBarChangeListener {

    private Button onButton;
    private Button offButton;
    private ImageView backImage;
    private TextView iconNameText;
    private ImageView iconImage;
    private TextView nameText;
    private ImageView editImage;
    private Button decreaseButton;
    private Button increaseButton;
    /**
     * Its position, 0 to 15 after setMax, goes out as "dimmer" with every command, whatever the
     * message code.
     */
    SeekBar dimmerSeekBar;
    /**
     * Taken from the "single_light_setting" intent extra. sendCommand and refreshDevice read it.
     */
    SceneRfDevice sceneDevice;
    private Device device;
    /**
     * Stays null until set from outside this class. While it is null, sendCommand and
     * disconnectService send nothing.
     */
    Messenger serviceMessenger;
    private final Handler handler = new DeviceSingleLightHandler(this);
    final Messenger replyMessenger = new Messenger(handler);

    private void initViews() {

        onButton = findViewById(R.id.btn_open);
        offButton = findViewById(R.id.btn_close);
        backImage = findViewById(R.id.iv_back);
        iconImage = findViewById(R.id.iv_icon);
        iconNameText = findViewById(R.id.tv_icon_name);
        nameText = findViewById(R.id.tv_name);
        decreaseButton = findViewById(R.id.btn_redu);
        increaseButton = findViewById(R.id.btn_add);
        dimmerSeekBar = findViewById(R.id.sb_dimmer);
        editImage = findViewById(R.id.iv_edit);
        Intent intent = getIntent();
        // refreshDevice skips a null scene device, but sendCommand reads its MAC with no check.
        sceneDevice = intent.getParcelableExtra("single_light_setting");

        onButton.setOnClickListener(new DeviceSingleLightPowerOnListener(this));
        offButton
                .setOnClickListener(new DeviceSingleLightPowerOffListener(this));
        backImage.setOnClickListener(new DeviceSingleLightCloseListener(this));
        // Set dimmer drawable
        Drawable dimmerDrawable = getResources().getDrawable(
                R.drawable.clip_dimmer_img);
        dimmerSeekBar.setProgressDrawable(dimmerDrawable);
        // Progress runs from 0 to 15, and that is the range sent as "dimmer".
        dimmerSeekBar.setMax(15);
        dimmerSeekBar.setOnSeekBarChangeListener(this);
        decreaseButton.setOnClickListener(new DeviceSingleLightDecreaseListener(
                this));
        increaseButton.setOnClickListener(new DeviceSingleLightIncreaseListener(
                this));
        editImage.setOnClickListener(new DeviceSingleLightEditListener(this));

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the release sends, giving one 4128 command per drag with the final position.
        sendCommand(4128);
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
            // Example: with the thumb at 7 of 15, the command carries dimmer 7 even when the code
            // is not 4128.
            data.putInt("dimmer", dimmerSeekBar.getProgress());
            Message msg = Message.obtain(null, msgWhat, data);
            // The Bundle rides in msg.obj, and the service can answer into handler through this
            // replyTo.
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
            // 200-pixel bitmap gives 25.
            iconImage.setImageBitmap(bitmap);
            // Name setting
            iconNameText.setText("");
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
    private final ServiceConnection serviceConnection = new DeviceSingleLightConnection(this);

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
        // Unbinds whether or not a messenger was ever set, matching the bindService call from
        // onResume.
        unbindService(serviceConnection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_single_light_setting);
        initViews();
    }

    /**
     * Disconnects only when the activity is destroyed, so the binding stays in place through
     * onStop and time in the background.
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
