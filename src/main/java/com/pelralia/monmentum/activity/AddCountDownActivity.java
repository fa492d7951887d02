/*
 * Builds a countdown TimeSwitcher from an hour and minute picker and a power toggle, and sends it
 * to NetworkService. onCreate reads the slot number (useNum) and mac from the intent and starts
 * the picker at 0:00. onResume binds the service. Once serviceMessenger has been set from outside
 * this class, save packs the TimeSwitcher into a Bundle under message code 4114 and finishes.
 * onDestroy sends message code 2 carrying replyMessenger and then unbinds.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.ToggleButton;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.TimeSwitcher;
import com.pelralia.monmentum.service.NetworkService;
import com.pelralia.monmentum.network.AlarmUtils;
import com.pelralia.monmentum.widget.CustomCountDownPicker;

public class AddCountDownActivity extends Activity {
    
    private ToggleButton powerToggle;
    private CustomCountDownPicker countDownPicker;
    /**
     * Slot number for the TimeSwitcher; it is 11 when the intent lacks "useNum", and stays 0 only
     * if there is no intent at all.
     */
    private int useNum;
    private String mac;
    
    private final AddCountDownHandler replyHandler = new AddCountDownHandler(this);
    final Messenger replyMessenger = new Messenger(replyHandler);
    
    private final ServiceConnection serviceConnection = new CountDownServiceConnection(this);
    Messenger serviceMessenger;
    
    private void bindNetworkService(){
        Intent intent = new Intent();
        intent.setClass(this, NetworkService.class);
        this.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }
    
    private void unbindNetworkService(){
        if(serviceMessenger != null){
            try{
                Message msg = Message.obtain(null, 2);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
            } catch(RemoteException ex){
            }
        }
        unbindService(serviceConnection);
    }
    
    private void initViews(){
        countDownPicker = findViewById(R.id.ccdp_time);
        // The countdown starts at 0 hours 0 minutes rather than at the current time.
        countDownPicker.setCurrentHour(0);
        countDownPicker.setCurrentMinute(0);
        powerToggle = findViewById(R.id.tb_power);
    }
    
    /**
     * Packs the picker time after AlarmUtils.toUtcHourMinute, narrowing each part and useNum to
     * byte. action is 1 when the power toggle is checked and 0 otherwise, and the entry is always
     * built enabled (1).
     */
    private TimeSwitcher buildTimeSwitcher(){
        int hour = countDownPicker.getCurrentHour();
        int minute = countDownPicker.getCurrentMinute();
        // The picker value goes through AlarmUtils.toUtcHourMinute: utcEndTime[0] is the hour and
        // utcEndTime[1] the minute.
        int[] utcEndTime = AlarmUtils.toUtcHourMinute(hour, minute);
        TimeSwitcher ts = new TimeSwitcher();
        ts.setSlot((byte)useNum);
        ts.setDays((byte) -128);
        ts.setHour((byte)utcEndTime[0]);
        ts.setMinute((byte)utcEndTime[1]);
        int relay = powerToggle.isChecked() ? 1 : 0;
        ts.setAction(relay);
        ts.setEnabled(1);
        return ts;
    }
    
    public void cancel(View view){
        finish();
    }
    
    public void goBack(View view){
        finish();
    }
    
    /**
     * Unlike the anti-theft screen there is no range check: any picker value, 0:00 included, is
     * sent, and the activity finishes whether or not the send succeeds.
     */
    public void save(View view){
        if(serviceMessenger == null) return;
        TimeSwitcher ts = buildTimeSwitcher();
        Bundle data = new Bundle();
        data.putParcelable("time_switcher", ts);
        data.putString("mac", mac);
        try{
            serviceMessenger.send(Message.obtain(null, 4114, data));
        } catch(RemoteException ex){
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_count_down);
        Intent intent = getIntent();
        if(intent != null){
            useNum = intent.getIntExtra("useNum", 11);
            mac = intent.getStringExtra("mac");
        }
        initViews();
    }
    
    @Override
    protected void onDestroy() {
        unbindNetworkService();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindNetworkService();
    }

}
