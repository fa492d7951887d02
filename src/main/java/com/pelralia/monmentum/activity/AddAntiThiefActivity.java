/*
 * Lets the user choose a start and stop date and hour for an anti-theft window and sends it to
 * NetworkService through a Messenger. onCreate reads the target mac from the intent and creates
 * the yyyy-MM-dd format before initViews uses it to put today's date in both date fields. Each
 * onResume binds the service. serviceMessenger has package access and stays null until it is
 * assigned outside this class, and save does nothing while it is null. save turns the fields into
 * an AntiThief, posts it under message code 4130 and closes; onDestroy sends message code 2
 * carrying replyMessenger and then unbinds.
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.AntiThief;
import com.pelralia.monmentum.service.NetworkService;
import com.pelralia.monmentum.network.AlarmUtils;
import com.pelralia.monmentum.widget.CustomTimePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddAntiThiefActivity extends FragmentActivity {
    
    private TextView startDateView;
    private TextView stopDateView;
    private CustomTimePicker startTimePicker;
    private CustomTimePicker stopTimePicker;
    /**
     * Device identifier from the "mac" intent extra; it stays null when the activity has no intent
     * or the extra is missing, and is sent with the AntiThief as is.
     */
    private String mac;
    /**
     * Created in onCreate before initViews runs, because initViews formats today's date with it;
     * getDateFormat hands the same instance to the date click listeners.
     */
    private DateFormat dateFormat;
    
    private final AddAntiThiefHandler replyHandler = new AddAntiThiefHandler(this);
    /**
     * Passed as replyTo on the message sent at unbind, so replies land in AddAntiThiefHandler on
     * this activity's thread.
     */
    final Messenger replyMessenger = new Messenger(replyHandler);
    
    private final ServiceConnection serviceConnection = new AddAntiThiefConnection(this);
    Messenger serviceMessenger;
    
    /**
     * Both date fields start as today's date and both time pickers as the current hour in 24-hour
     * view; the minute is not set here, so the pickers keep their own default minute.
     */
    private void initViews(){
        startDateView = findViewById(R.id.tv_start_date);
        stopDateView = findViewById(R.id.tv_stop_date);
        String date = dateFormat.format(new Date());
        startDateView.setText(date);
        // The listener classes live outside this class and write their chosen dates back through
        // setStartDate and setStopDate.
        startDateView.setOnClickListener(new AddAntiThiefStartDateClickListener(this));
        stopDateView.setText(date);
        stopDateView.setOnClickListener(new AddAntiThiefDateListener(this));
        startTimePicker = findViewById(R.id.ctp_start_time);
        stopTimePicker = findViewById(R.id.ctp_stop_time);
        startTimePicker.setIs24HourView(true);
        stopTimePicker.setIs24HourView(true);
        Calendar now = Calendar.getInstance();
        startTimePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        stopTimePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
    }
    
    private void bindNetworkService(){
        Intent intent = new Intent();
        intent.setClass(this, NetworkService.class);
        this.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }
    
    private void unbindNetworkService(){
        if(serviceMessenger != null){
            try{
                // Sent with replyTo before unbindService, while the binding is still held. The
                // send happens only if the connection was established; the unbind either way.
                Message msg = Message.obtain(null, 2);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
            } catch(RemoteException ex){
            }
        }
        unbindService(serviceConnection);
    }
    
    /**
     * Combines each date string with its picker's hour and minute through
     * AlarmUtils.parseDateTime, and builds an item only when start is strictly before stop.
     * Example: the same date and the same hour and minute on both sides give equal values, fail
     * the check, show the toast and return null.
     */
    private AntiThief buildAntiThief(){
        String startDate = startDateView.getText().toString().trim();
        String stopDate = stopDateView.getText().toString().trim();
        long startTime = AlarmUtils.parseDateTime(startDate, startTimePicker.getCurrentHour(), startTimePicker.getCurrentMinute());
        long stopTime = AlarmUtils.parseDateTime(stopDate, stopTimePicker.getCurrentHour(), stopTimePicker.getCurrentMinute());
        AntiThief item = null;
        if(startTime < stopTime){
            item = new AntiThief();
            item.setAlarmMode((byte) -128);
            // The values are divided by 1000 and narrowed to int, so 1500000000000 becomes
            // 1500000000; the cast keeps the value only while the quotient fits in an int (at most
            // 2147483647).
            int startT = (int)(startTime/1000);
            item.setStartTime(startT);
            int stopT = (int)(stopTime/1000);
            item.setEndTime(stopT);
            item.setLevel((byte) 30);
        } else {
            Toast.makeText(this, R.string.startcannotgreaterthanstop, Toast.LENGTH_SHORT).show();
        }
        return item;
    }
    
    public void setStartDate(String date){
        startDateView.setText(date);
    }
    
    public void setStopDate(String date){
        stopDateView.setText(date);
    }
    
    public DateFormat getDateFormat() {
        return dateFormat;
    }
    
    public String getStartDate(){
        return startDateView.getText().toString().trim();
    }
    
    public String getStopDate(){
        return stopDateView.getText().toString().trim();
    }
    
    public void goBack(View view){
        finish();
    }
    
    public void cancel(View view){
        finish();
    }
    
    /**
     * Returns at once while unbound. A null item from buildAntiThief keeps the activity open so
     * the range can be corrected. A valid item goes out in a Bundle under "anti_thief" and "mac",
     * and the activity finishes even when send throws RemoteException.
     */
    public void save(View view){
        if(serviceMessenger == null) return;
        AntiThief item = buildAntiThief();
        if(item != null){
            Bundle data = new Bundle();
            data.putParcelable("anti_thief", item);
            data.putString("mac", mac);
            try{
                serviceMessenger.send(Message.obtain(null, 4130, data));
            } catch(RemoteException ex){
            }
            finish();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_anti_thief);
        Intent intent = getIntent();
        if(intent != null){
            mac = intent.getStringExtra("mac");
        }
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        initViews();
    }
    
    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy, while the activity is still a valid context for
        // unbindService.
        unbindNetworkService();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindNetworkService();
    }

}
