/*
 * Shows one scene RF device's control screen and sends the user's actions to NetworkService as
 * Messages. The scene device comes from the "ro_setting" intent extra, or from saved state after
 * recreation. loadDevice turns it into an RFDevice and the registry Device matched by MAC address,
 * and every send method needs both. onResume binds the service and reloads the scene device from
 * SceneRfDeviceDao for the icon and name; onStop sends message 2 and unbinds. serviceMessenger is
 * never assigned in this class, so each sender skips its message while it is null.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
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
 * Displays the setting UI for selected RO device
 */
public class DeviceRoSettingActivity extends Activity implements
        SeekBar.OnSeekBarChangeListener {

    /**
     * Scene device being edited. loadDevice and refreshDevice read it, refreshDevice swaps in the
     * stored copy, and onSaveInstanceState keeps it under "srd".
     */
    SceneRfDevice sceneDevice;
    private Device device;
    /**
     * Built by loadDevice from the scene device's type and address code; it travels as "rfDevice"
     * in every Bundle this class sends.
     */
    RFDevice rfDevice;
    Button switchButton;
    private ImageView backImage;
    private TextView iconNameText;
    private ImageView iconImage;
    private TextView nameText;
    private ImageView editImage;
    private ImageView decreaseImage;
    private ImageView increaseImage;
    SeekBar dimmerSeekBar;
    ProgressBar progressBar;
    /**
     * Selects what sendPowerCommand sends: 0 when true, -1 when false. This class only reads it,
     * so it stays false unless changed from outside.
     */
    boolean powerOn = false;
    /**
     * Stays null until set from outside this class. While it is null, requestStatus,
     * sendDimmerValue, sendPowerCommand and the message in disconnectService are all skipped.
     */
    Messenger serviceMessenger;
    final DeviceRoSettingHandler handler = new DeviceRoSettingHandler(this);
    /**
     * Wraps handler, so answers to messages that carry this as replyTo are delivered to that
     * handler.
     */
    final Messenger replyMessenger = new Messenger(handler);
    private final ServiceConnection serviceConnection = new DeviceRoSettingServiceConnection(this);
    private ProgressDialog progressDialog;

    private void initViews() {

        switchButton = findViewById(R.id.btn_switch);
        progressBar = findViewById(R.id.pb_wait);
        backImage = findViewById(R.id.iv_back);
        iconImage = findViewById(R.id.iv_icon);
        iconNameText = findViewById(R.id.tv_icon_name);
        nameText = findViewById(R.id.tv_name);
        editImage = findViewById(R.id.iv_edit);
        decreaseImage = findViewById(R.id.iv_redu);
        increaseImage = findViewById(R.id.iv_add);
        dimmerSeekBar = findViewById(R.id.sb_dimmer);
        Intent intent = getIntent();
        // Must be read before loadDevice, which dereferences it. A missing extra leaves it null
        // and loadDevice throws NullPointerException.
        sceneDevice = intent.getParcelableExtra("ro_setting");
        // Load current device
        loadDevice();
        // Set click listener for switch button
        switchButton.setOnClickListener(new DeviceRoSettingStudyClickListener(
                this));
        // Set click listener for back button
        backImage.setOnClickListener(new DeviceRoSettingCloseClickListener(
                this));
        // Set dimmer drawable
        Drawable dimmerDrawable = getResources().getDrawable(
                R.drawable.clip_dimmer_img);
        dimmerSeekBar.setProgressDrawable(dimmerDrawable);
        // Limits progress to 0 through 15, so sendDimmerValue never receives more than 15 from the
        // bar.
        dimmerSeekBar.setMax(15);
        dimmerSeekBar.setOnSeekBarChangeListener(this);
        // Set click listener for decrease button and increase button
        decreaseImage.setOnClickListener(new DeviceRoSettingDecreaseClickListener(
                this));
        increaseImage.setOnClickListener(new DeviceRoSettingIncreaseClickListener(
                this));
        editImage.setOnClickListener(new DeviceRoSettingEditClickListener(this));
    }

    /**
     * Rebuilds rfDevice and device from the current sceneDevice. initViews and
     * onRestoreInstanceState call it right after they change sceneDevice.
     */
    private void loadDevice() {
        // Build the RFDevice for the current scene device
        rfDevice = new RFDevice();
        rfDevice.setKind(sceneDevice.getType());
        rfDevice.setAddressCode(sceneDevice.getAddressCode());
        // Load current device
        device = DeviceRegistry.getInstance().findDeviceByAddress(
                sceneDevice.getMacAddress());
    }

    /**
     * Show progress dialog and schedule the time out message
     * 
     * @param handler
     */
    protected void showProgress(Handler handler) {
        // Dismisses any earlier dialog first, so a repeated call leaves only the newest dialog
        // referenced.
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog
                .setMessage(getResources().getString(R.string.refresh_tip));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Queues message 65535 on the given handler after 3000 ms. dismissProgress does not remove
        // it, so it arrives even if the dialog was closed sooner.
        handler.sendEmptyMessageDelayed(65535, 3000L);
    }

    /**
     * Dismiss progress dialog and hide the progress bar
     */
    protected void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // Runs whether or not a dialog exists, so the inline progress bar is hidden in every case.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Sends code 4146 with the MAC and rfDevice. The Bundle rides in msg.obj, not setData, so the
     * receiver must read obj. No replyTo is attached here.
     */
    final void requestStatus() {
        Bundle data = new Bundle();
        data.putString("mac", device.getMacAddress());
        data.putParcelable("rfDevice", rfDevice);
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain(null, 4146, data);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {

            }
        }
    }

    /**
     * Send command for dimmer control
     * 
     * @param value
     */
    void sendDimmerValue(int value) {
        // Uses code 4147 with "num" 0 and the seek position as "value", 0 to 15. sendPowerCommand
        // sends the same code with the same keys.
        Bundle data = new Bundle();
        data.putString("mac", device.getMacAddress());
        data.putParcelable("rfDevice", rfDevice);
        data.putInt("num", 0);
        data.putInt("value", value);
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain(null, 4147, data);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {

            }
        }
    }

    final void sendPowerCommand() {
        Bundle data = new Bundle();
        data.putString("mac", device.getMacAddress());
        data.putParcelable("rfDevice", rfDevice);
        data.putInt("num", 0);
        // Example: powerOn true sends 0 and false sends -1. The value -1 lies outside the 0–15
        // range the dimmer path sends.
        data.putInt("value", powerOn ? 0 : -1);
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain(null, 4147, data);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {

            }
        }
    }

    /**
     * Disconnect and unbind service
     */
    private void disconnectService() {
        if (serviceMessenger != null) {
            try {
                // Message 2 has no data, only replyMessenger as replyTo. It is sent before
                // unbindService, while the service messenger is still bound.
                Message msg = Message.obtain(null, 2);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {

            }
        }
        // Unbinds whether or not a messenger was delivered, as onResume bound.
        unbindService(serviceConnection);
    }

    /**
     * Query the updated device
     */
    private void refreshDevice() {
        if (sceneDevice != null) {
            SceneRfDeviceDao dao = new SceneRfDeviceDao();
            // Replaces the scene device with the copy stored under its MAC, address code and scene
            // id, so saved changes show on every resume. rfDevice and device are not rebuilt here.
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
            iconNameText.setText("");
            // The icon label is emptied, and the name comes only from the refreshed scene device.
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
     * Dragging sends nothing. Only releasing the thumb sends a command, so each gesture produces
     * one command.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reads the bar itself rather than a tracked value, so the final thumb position is what
        // gets sent.
        sendDimmerValue(dimmerSeekBar.getProgress());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_ro_setting);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the scene device so onRestoreInstanceState can bring it back after the activity is
        // recreated.
        if (outState != null)
            outState.putParcelable("srd", sceneDevice);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // onRestoreInstanceState runs after onCreate, so this overrides the intent copy that
            // initViews read. loadDevice then rebuilds rfDevice and device to match.
            sceneDevice = savedInstanceState.getParcelable("srd");
            loadDevice();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Init NetworkService
        bindNetworkService();
        // Runs on every resume. The bind here is paired with the unbind in onStop.
        refreshDevice();
    }

    @Override
    protected void onStop() {
        // Unbinds on each stop, balancing the bind made by the following onResume.
        disconnectService();
        super.onStop();
    }

}
