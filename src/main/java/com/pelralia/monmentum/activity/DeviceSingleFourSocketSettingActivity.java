/*
 * Shows one four-socket scene device and turns each of eight on/off buttons into a command Message
 * for NetworkService. initViews reads the "ri_setting" extra, finds the registry Device by MAC and
 * shows the device name. onClick maps the pressed button to a message code, and sendCommand packs
 * the Device and the address code into a Bundle. onResume binds the service and reloads the scene
 * device from SceneRfDeviceDao; onStop sends message 2 and unbinds. Commands are skipped while
 * serviceMessenger is null, and this class never assigns it.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.RFDevice;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.network.BitmapUtil;
import com.pelralia.monmentum.service.NetworkService;

/**
 * Displays the setting UI for selected single four socket
 */
public class DeviceSingleFourSocketSettingActivity extends Activity implements
        View.OnClickListener {

    SceneRfDevice sceneDevice;
    private Device device;
    private RFDevice rfDevice;
    private Button switchOneOnButton;
    private Button switchOneOffButton;
    private Button switchTwoOnButton;
    private Button switchTwoOffButton;
    private Button switchThreeOnButton;
    private Button switchThreeOffButton;
    private Button switchFourOnButton;
    private Button switchFourOffButton;
    private ImageView backImage;
    private ImageView iconImage;
    private TextView nameText;
    private ImageView editImage;
    private final DeviceSingleFourSocketHandler handler = new DeviceSingleFourSocketHandler(this);
    final Messenger replyMessenger = new Messenger(handler);
    /**
     * Stays null until set from outside this class. sendCommand and disconnectService both check
     * it before sending.
     */
    Messenger serviceMessenger;

    private void initViews() {

        switchOneOnButton = findViewById(R.id.switch_one_on);
        switchOneOffButton = findViewById(R.id.switch_one_off);
        switchTwoOnButton = findViewById(R.id.switch_two_on);
        switchTwoOffButton = findViewById(R.id.switch_two_off);
        switchThreeOnButton = findViewById(R.id.switch_three_on);
        switchThreeOffButton = findViewById(R.id.switch_three_off);
        switchFourOnButton = findViewById(R.id.switch_four_on);
        switchFourOffButton = findViewById(R.id.switch_four_off);

        // Register button click listener
        switchOneOnButton.setOnClickListener(this);
        // The activity itself is the one listener for all eight buttons; onClick tells them apart
        // by view id.
        switchOneOffButton.setOnClickListener(this);
        switchTwoOnButton.setOnClickListener(this);
        switchTwoOffButton.setOnClickListener(this);
        switchThreeOnButton.setOnClickListener(this);
        switchThreeOffButton.setOnClickListener(this);
        switchFourOnButton.setOnClickListener(this);
        switchFourOffButton.setOnClickListener(this);
        backImage = findViewById(R.id.iv_back);
        iconImage = findViewById(R.id.iv_icon);
        nameText = findViewById(R.id.tv_name);
        editImage = findViewById(R.id.iv_edit);

        Intent intent = getIntent();
        // Not checked for null: a missing extra makes the next lines throw NullPointerException,
        // so the caller must always supply it.
        sceneDevice = intent.getParcelableExtra("ri_setting");
        // Build the RFDevice for the current scene device
        rfDevice = new RFDevice();
        rfDevice.setKind(sceneDevice.getType());
        rfDevice.setAddressCode(sceneDevice.getAddressCode());
        // Looked up once here. sendCommand repeats the lookup before every send.
        device = DeviceRegistry.getInstance().findDeviceByAddress(
                sceneDevice.getMacAddress());

        nameText.setText(sceneDevice.getDeviceName());

        backImage.setOnClickListener(new DeviceSingleFourSocketCloseListener(
                this));
        editImage.setOnClickListener(new DeviceSingleFourSocketEditListener(
                this));
    }

    /**
     * Send command for the current device to the network service
     * 
     * @param msgWhat
     *            The message code
     */
    private void sendCommand(int msgWhat) {
        // A fresh lookup on each click, so the Device sent is whatever the registry holds for this
        // MAC at that moment.
        device = DeviceRegistry.getInstance().findDeviceByAddress(
                sceneDevice.getMacAddress());
        if (serviceMessenger != null) {
            Bundle data = new Bundle();
            data.putParcelable("item", device);
            data.putString("addressCode", sceneDevice.getAddressCode());
            // The Bundle rides in msg.obj rather than setData, so the receiver reads obj, not
            // getData().
            Message msg = Message.obtain(null, msgWhat, data);
            // Gives the service a messenger to answer through; the answers arrive in handler.
            msg.replyTo = replyMessenger;
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The on codes run 4148 to 4151 for switches one to four. The off codes are 4152, 4153,
        // 4160 and 4161, which is not a continuous run, so a code cannot be worked out by adding a
        // switch index.
        switch (v.getId()) {
        // Click Switch One On Button
        case R.id.switch_one_on:
            sendCommand(4148);
            break;
        // Click Switch One Off Button
        case R.id.switch_one_off:
            sendCommand(4152);
            break;
        // Click Switch Two On Button
        case R.id.switch_two_on:
            sendCommand(4149);
            break;
        // Click Switch Two Off Button
        case R.id.switch_two_off:
            sendCommand(4153);
            break;
        // Click Switch Three On Button
        case R.id.switch_three_on:
            sendCommand(4150);
            break;
        // Click Switch Three Off Button
        case R.id.switch_three_off:
            sendCommand(4160);
            break;
        // Click Switch Four On Button
        case R.id.switch_four_on:
            sendCommand(4151);
            break;
        // Click Switch Four Off Button
        case R.id.switch_four_off:
            sendCommand(4161);
            break;
        // Any other view registered with this listener sends nothing.
        default:
            break;
        }
    }

    /**
     * Disconnect and unbind service
     */
    private void disconnectService() {
        if (serviceMessenger != null) {
            try {
                // Message 2 carries no data, only replyMessenger as replyTo, and is sent before
                // unbinding.
                Message msg = Message.obtain(null, 2);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {

            }
        }
        // Unbinds whether or not a messenger was delivered, as onResume bound.
        unbindService(serviceConnection);
    }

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
            // 200-pixel bitmap gives 25 and a 100-pixel one gives 12.
            iconImage.setImageBitmap(bitmap);
            // Name setting
            nameText.setText(sceneDevice.getDeviceName());
        }
    }

    private void bindNetworkService() {
        Intent intent = new Intent(this, NetworkService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Service connection
     */
    private final ServiceConnection serviceConnection = new DeviceSingleFourSocketConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_single_four_socket_setting);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Init NetworkService
        bindNetworkService();
        // Runs on every resume, after the bind request. The bind is balanced by the unbind in
        // onStop.
        refreshDevice();
    }

    @Override
    protected void onStop() {
        // Unbinds on each stop, so every onResume bind has exactly one unbind.
        disconnectService();
        super.onStop();
    }

}
