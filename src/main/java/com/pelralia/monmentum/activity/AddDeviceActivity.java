/*
 * Runs Wi-Fi provisioning of a new device on top of SmartConfig2Activity and tells NetworkService
 * to search for it. Either start button calls startEasyJoineConfig, which checks the Wi-Fi state,
 * switches to the waiting layout and calls the inherited a(wifissid, pwd) at most once per attempt
 * while j is false. If that left configuring true, startSearch resets searchTag and posts message
 * 4369 to AddDeviceHandler. While configuring, back presses and SmartLink connect callbacks post
 * 8738 instead of leaving. finishConfig restores the layouts, detaches the SmartLink listener,
 * drops pending 4369 messages, marks the app connected and finishes. The service is bound in
 * onResume and unbound in onStop.
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.service.NetworkService;
import com.pelralia.monmentum.network.NetUtil;
import com.example.smartlinklib.ModuleInfo;
import com.example.smartlinklib.SmartLinkManipulator;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.lsd.easy.joine.lib.SmartConfig2Activity;

public class AddDeviceActivity extends SmartConfig2Activity implements View.OnClickListener,
        SmartLinkManipulator.ConnectCallBack, OnSmartLinkListener {
    
    private ISmartLinker smartLinker;
    /**
     * True from the moment a configuration starts; it decides whether back leaves the screen or
     * posts 8738, and whether onClick starts the search.
     */
    private boolean configuring;
    /**
     * Set just before a(wifissid, pwd) so that a(e) can log the elapsed milliseconds.
     */
    private long startTime;
    private LinearLayout wifiSettingLayout;
    private LinearLayout waitingLayout;
    private ImageView backButton;
    private Button blueStartButton;
    
    /**
     * Besides service replies, this handler receives the 4369 and 8738 messages the activity posts
     * to itself.
     */
    final Handler handler = new AddDeviceHandler(this);
    final Messenger replyMessenger = new Messenger(handler);
    
    private final ServiceConnection serviceConnection = new AddDeviceServiceConnection(this);
    Messenger serviceMessenger;
    
    /**
     * Reset to 0 by startSearch; package access lets the handler read and change it between sends.
     */
    int searchTag;
    // The inherited password field e, for the listener classes (e is protected in the SDK class).
    EditText passwordEdit;
    
    /**
     * Sends the tag under message code 4097 in a "searchTag" Bundle; the tag is dropped without
     * notice while unbound or when send throws RemoteException.
     */
    void sendSearchTag(int tag){
        if(serviceMessenger == null) return;
        Bundle data = new Bundle();
        data.putInt("searchTag", tag);
        try{
            serviceMessenger.send(Message.obtain(null, 4097, data));
        } catch(RemoteException ex){
        }
    }
    
    /**
     * Puts the views and tip strings in the inherited fields: d is the SSID box read by
     * fillWifiSsid and both start paths, and g is the text a() shows.
     */
    private void initViews(){
        wifiSettingLayout = findViewById(R.id.ll_wifi_setting);
        waitingLayout = findViewById(R.id.ll_waiting);
        d = findViewById(R.id.et_wifi_ssid);
        e = passwordEdit = findViewById(R.id.et_password);
        backButton = findViewById(R.id.iv_back);
        c = findViewById(R.id.btn_start_red);
        blueStartButton = findViewById(R.id.btn_start_blue);
        f_2 = findViewById(R.id.cb_show_passwd);
        ImageView btnAdd = findViewById(R.id.btn_add);
        c.setOnClickListener(this);
        blueStartButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        smartLinker = MulticastSmartLinker.getInstance();
        f_2.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        h = getString(R.string.tip_configuring_device);
        i = getString(R.string.tip_device_config_success);
        g = getString(R.string.tip_wifi_not_connected);
    }
    
    /**
     * Detaches the SmartLink listener and removes pending 4369 messages before finish, so no
     * queued search step runs against a finished activity.
     */
    final void finishConfig(){
        waitingLayout.setVisibility(View.INVISIBLE);
        wifiSettingLayout.setVisibility(View.VISIBLE);
        if(smartLinker != null){
            smartLinker.setOnSmartLinkListener(null);
        }
        configuring = false;
        handler.removeMessages(4369);
        MyApplication.getInstance().setConnected(true);
        finish();
    }
    
    @Override
    protected void a() {
        Toast.makeText(this, g, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void a(Bundle bundle) {
        setContentView(R.layout.add_device);
        initViews();
    }
    
    @Override
    protected void a(com.lsd.easy.joine.lib.e result) {
        j = false;
        long time = System.currentTimeMillis() - startTime;
        if(result.a == 0){
            Log.d("AddDeviceActivity", "EasyJoine config succuss! MAC:" + result.b + ",use time：" + time + "ms");
            Bundle data = new Bundle();
            data.putString("mac", result.b);
        } else if(result.a == -1){
            Log.d("AddDeviceActivity", "EasyJoine config timeout!");
        }
    }
    
    /**
     * With Wi-Fi connected the SSID box is filled and locked against editing and focus; otherwise
     * it is left untouched and editable.
     */
    private void fillWifiSsid(){
        if(NetUtil.isWifiConnected(this)){
            String ssid = NetUtil.getWifiSsid(this);
            d.setText(ssid);
            d.setEnabled(false);
            d.setFocusable(false);
            d.setFocusableInTouchMode(false);
        }
    }
    
    private void startSearch(){
        searchTag = 0;
        handler.sendEmptyMessage(4369);
    }
    
    private void startEasyJoineConfig() {
        Log.d("AddDeviceActivity", "搜索指令:利尔达配置开始：--------------------------------");
        wifiSettingLayout.setVisibility(View.INVISIBLE);
        waitingLayout.setVisibility(View.VISIBLE);
        MyApplication.getInstance().setConnected(false);
        String ssid = d.getText().toString();
        String pwd = e.getText().toString();
        // When j is already true, the check and the a(wifissid, pwd) call are skipped, but
        // configuring is still set below.
        if(!j){
            // Strips the double quotes around the SSID, so "\"Home\"" becomes Home before the
            // checks.
            String wifissid = b().replace("\"", "");
            com.lsd.easy.joine.lib.n wifiHelper = new com.lsd.easy.joine.lib.n(this);
            WifiInfo wifiInfo = wifiHelper.a();
            WifiManager wifiManager = wifiHelper.b();
            // Any failed check restores the settings layout and returns with configuring still
            // false, so onClick does not start the search.
            if (!wifiManager.isWifiEnabled() || wifissid.length() == 0 || "0x".equals(wifissid) || "<none>".equals(wifiInfo.getBSSID())) {
                a();
                wifiSettingLayout.setVisibility(View.VISIBLE);
                waitingLayout.setVisibility(View.INVISIBLE);
                return;
            }
            startTime = System.currentTimeMillis();
            a(wifissid, pwd);
            j = true;
        }
        configuring = true;
    }
    
    /**
     * Registers this activity as the SmartLink listener before start; any exception from start is
     * only printed, and configuring is set to true either way.
     */
    final void startSmartLinkConfig(){
        Log.d("AddDeviceActivity", "搜索指令:汉枫配置开始：--------------------------------");
        wifiSettingLayout.setVisibility(View.INVISIBLE);
        waitingLayout.setVisibility(View.VISIBLE);
        MyApplication.getInstance().setConnected(false);
        String ssid = d.getText().toString();
        String pwd = e.getText().toString();
        try {
            smartLinker.setOnSmartLinkListener(this);
            smartLinker.start(getApplicationContext(), pwd, ssid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        configuring = true;
    }
    
    private void bindNetworkService() {
        Intent intent = new Intent();
        intent.setClass(this, NetworkService.class);
        this.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    private void unbindNetworkService() {
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain(null, 2);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException ex) {
            }
        }
        unbindService(serviceConnection);
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btn_start_red:
        case R.id.btn_start_blue:
            // The EasyJoine config runs first; once it has started, the search messages start.
            startEasyJoineConfig();
            if(configuring){
                startSearch();
            }
            break;
        // The back icon behaves like onBackPressed: while configuring it posts 8738 instead of
        // leaving.
        case R.id.iv_back:
            if(configuring){
                handler.removeMessages(8738);
                handler.sendEmptyMessage(8738);
            } else {
                onBackPressed();
            }
            break;
        }
    }
    
    @Override
    public void onBackPressed(){
        if(configuring){
            // Removing first leaves at most one 8738 message queued, however often back is
            // pressed.
            handler.removeMessages(8738);
            handler.sendEmptyMessage(8738);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLinked(SmartLinkedModule module) {
        Log.w("AddDeviceActivity", "smartLink onLinked()");
    }
    
    @Override
    public void onCompleted() {
        Log.w("AddDeviceActivity", "smartLink onCompleted()");
    }
    
    @Override
    public void onTimeOut() {
        Log.w("AddDeviceActivity", "smartLink onTimeOut()");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        bindNetworkService();
        fillWifiSsid();
    }
    
    @Override
    protected void onStop() {
        // Unbinding here and binding again in onResume means serviceMessenger can be null between
        // the two, which the null check in sendSearchTag covers.
        super.onStop();
        unbindNetworkService();
    }

    @Override
    public void onConnect(ModuleInfo module) {}
    
    /**
     * A successful connect and a timeout both post 8738, exactly as a back press does during
     * configuration.
     */
    @Override
    public void onConnectOk() {
        handler.removeMessages(8738);
        handler.sendEmptyMessage(8738);
    }
    
    @Override
    public void onConnectTimeOut() {
        handler.removeMessages(8738);
        handler.sendEmptyMessage(8738);
    }
    
}
