/*
 * Builds a timed on/off rule from a 24-hour time picker, seven day toggles and a power toggle, and
 * sends it to NetworkService. The launching intent supplies useNum (default 1) and the mac string.
 * onClick flips one day flag and recolors its label. save converts the chosen local time with
 * AlarmUtils.localToUtc, encodes the days into one byte, puts a TimeSwitcher and the mac in a
 * Bundle as message 4114, and finishes. onResume binds; onDestroy sends message 2 with the reply
 * messenger and unbinds.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.TimeSwitcher;
import com.pelralia.monmentum.network.AlarmUtils;
import com.pelralia.monmentum.service.NetworkService;
import com.pelralia.monmentum.widget.CustomTimePicker;

import java.util.Calendar;
import java.util.Map;

public class AddTimerSwitchActivity extends Activity implements View.OnClickListener{
	
	/**
	 * One flag per day label, all false at start. The order day1 to day7 is the array order passed
	 * to the AlarmUtils encoders.
	 */
	private boolean day1Selected = false, day2Selected = false, 
			day3Selected = false, day4Selected = false, 
			day5Selected = false, day6Selected = false, day7Selected = false;
	/**
	 * onClick picks between these two colors each time a day is toggled.
	 */
	private final int selectedColor = Color.parseColor("#f4901e");
	private final int unselectedColor = Color.parseColor("#b4b4b5");
	private CustomTimePicker timePicker;
	private TextView day1View, day2View, day3View, day4View, 
			day5View, day6View, day7View;
	private ToggleButton powerToggle;
	/**
	 * Written into the TimeSwitcher as a byte, so values outside -128..127 wrap.
	 */
	private int useNum;
	private String macAddress;
	
	private final AddTimerSwitchHandler replyHandler;
	final Messenger replyMessenger;
	Messenger serviceMessenger;
	private final ServiceConnection serviceConnection;
	
	public AddTimerSwitchActivity(){
		replyHandler = new AddTimerSwitchHandler(this);
		replyMessenger = new Messenger(replyHandler);
		serviceConnection = new AddTimerSwitchServiceConnection(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_time_switch);
		initViews();
	}
	
	private void initViews(){
		
		Intent intent = this.getIntent();
		// getIntExtra gives 1 when useNum is missing; with no intent at all, useNum stays 0 and
		// macAddress stays null.
		if(intent!=null){
			useNum = intent.getIntExtra("useNum", 1);
			macAddress = intent.getStringExtra("mac");
		}
		
		timePicker = findViewById(R.id.ctp_time);
		timePicker.setIs24HourView(true);
		// set current hour
		Calendar now = Calendar.getInstance();
		// Only the hour is taken from the current time; the minute is left to the picker.
		timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		
		powerToggle = findViewById(R.id.tb_power);
		
		day1View = findViewById(R.id.tv_day1);
		day2View = findViewById(R.id.tv_day2);
		day3View = findViewById(R.id.tv_day3);
		day4View = findViewById(R.id.tv_day4);
		day5View = findViewById(R.id.tv_day5);
		day6View = findViewById(R.id.tv_day6);
		day7View = findViewById(R.id.tv_day7);
		
		day1View.setOnClickListener(this);
		day2View.setOnClickListener(this);
		day3View.setOnClickListener(this);
		day4View.setOnClickListener(this);
		day5View.setOnClickListener(this);
		day6View.setOnClickListener(this);
		day7View.setOnClickListener(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		connectService();
	}
	
	private void connectService(){
    	bindService(new Intent(this, NetworkService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }
	
	private void disconnectService(){
    	if (serviceMessenger != null) { // already connected
    		try {
    			Message msg = Message.obtain(null, 2);
    			msg.replyTo = replyMessenger;
    			serviceMessenger.send(msg);
    		} catch (RemoteException e) {
    		}
    	}
    	// Unbinds whether or not the send succeeded.
    	unbindService(serviceConnection);
    }
	
	@Override
	protected void onDestroy() {
		disconnectService();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each day case toggles its flag and sets the label color to match. For example, two taps
		// on day 3 return it to false and the unselected color. Other view ids change nothing.
		switch(id){
		case R.id.tv_day1:
			day1Selected = !day1Selected;
			day1View.setTextColor(day1Selected?selectedColor:unselectedColor);
			break;
		case R.id.tv_day2:
			day2Selected = !day2Selected;
			day2View.setTextColor(day2Selected?selectedColor:unselectedColor);
			break;
		case R.id.tv_day3:
			day3Selected = !day3Selected;
			day3View.setTextColor(day3Selected?selectedColor:unselectedColor);
			break;
		case R.id.tv_day4:
			day4Selected = !day4Selected;
			day4View.setTextColor(day4Selected?selectedColor:unselectedColor);
			break;
		case R.id.tv_day5:
			day5Selected = !day5Selected;
			day5View.setTextColor(day5Selected?selectedColor:unselectedColor);
			break;
		case R.id.tv_day6:
			day6Selected = !day6Selected;
			day6View.setTextColor(day6Selected?selectedColor:unselectedColor);
			break;
		case R.id.tv_day7:
			day7Selected = !day7Selected;
			day7View.setTextColor(day7Selected?selectedColor:unselectedColor);
			break;
		}
	}
	
	/**
	 * The picked time goes through localToUtc, which returns targetHour, targetMinute and
	 * distance. Unboxing throws NullPointerException if any key is missing from the map.
	 */
	private TimeSwitcher buildTimeSwitcher(){
		Map<String, Integer> target = AlarmUtils.localToUtc(timePicker.getCurrentHour(), 
				timePicker.getCurrentMinute());
		
		int targetHour = target.get("targetHour"), targetMinute = target.get("targetMinute");
		
		int distance = target.get("distance");
		
		boolean[] selected = new boolean[]{day1Selected, day2Selected, day3Selected, day4Selected, 
				day5Selected, day6Selected, day7Selected};		
		// A zero distance from localToUtc uses encodeWeekBits on the flags as given. Any other
		// distance goes to encodeShiftedDays with that distance. Both calls pass true as the last
		// argument.
		byte daysOfWeek = (distance == 0) ? AlarmUtils.encodeWeekBits(selected, true) : 
			AlarmUtils.encodeShiftedDays(selected, distance, true);		
		
		// The switch number is fixed at 1, and the toggle becomes value 1 when checked and 0 when
		// not.
		int switchNum = 1;
		int value = powerToggle.isChecked()?1:0;
		// Hour and minute are narrowed to bytes; values within 0..23 and 0..59 fit unchanged.
		return new TimeSwitcher((byte)useNum, daysOfWeek, (byte)switchNum, value, 
				(byte)targetHour, (byte)targetMinute);
	}
	
	public void goBack(View v){
		finish();
	}
	
	public void cancel(View v){
		finish();
	}
	
	/**
	 * Does nothing until the service connection has set serviceMessenger. The screen finishes
	 * after the send attempt, even if the send fails.
	 */
	public void save(View v){
		if(serviceMessenger == null) return;

		TimeSwitcher switcher = buildTimeSwitcher();
		
		Bundle bundle = new Bundle();
		bundle.putParcelable("time_switcher", switcher);
		bundle.putString("mac", macAddress);
		
		try{
			Message msg = Message.obtain(null, 4114, bundle);
			serviceMessenger.send(msg);
		}catch(RemoteException e){
		}
		
		finish();
	}
}
