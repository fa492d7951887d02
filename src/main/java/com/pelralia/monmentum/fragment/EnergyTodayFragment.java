/*
 * Shows today's energy use for one device as a 24-point hourly line graph, beside live power,
 * current and voltage. Hourly data comes from a WattTask that each onResume starts on a new thread
 * with this fragment's handler. renderData draws that data much like the month view, but it scales
 * readings by 1000 for the graph and divides the totals back for the text. Live status goes
 * through NetworkService, which is bound on resume, asked for readings by requestStatus once
 * serviceMessenger is set, and sent an unregister message before unbinding on stop. A Timer
 * created in onCreateView runs a 5-second refresh task and a one-minute clock task until
 * onDestroyView cancels it.
 */
package com.pelralia.monmentum.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.activity.EnergyMenuActivity;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.SensorReading;
import com.pelralia.monmentum.engine.WattTask;
import com.pelralia.monmentum.service.NetworkService;
import com.pelralia.monmentum.network.ConversionUtils;
import com.pelralia.monmentum.view.GraphData;
import com.pelralia.monmentum.view.GraphPoint;
import com.pelralia.monmentum.view.LineGraph;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnergyTodayFragment extends Fragment {
	
	/**
	 * Shared three-decimal format for the energy, CO2 and cost text.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.000");
	boolean requestStatusOnConnect = true;
	

	private EnergyMenuActivity menuActivity;
	private ProgressDialog progressDialog;
	private boolean attached;

	private  View rootView;
	private Device device;
	private String deviceId;
	private  TextView energyText;
	private  TextView costText;
	private  TextView co2Text;
	private TextView currentText;
	private TextView voltageText;
	private TextView powerText;
	private TextView energyUnitLabel;
	private TextView priceUnitText;
	private LineGraph lineGraph;
	private ListView scaleList;
	private ArrayAdapter scaleAdapter;
	HorizontalScrollView scrollView;
	private Timer timer;
	private String[] unitPrices;
	private String[] scaleLabels = new String[]{"0","0","0","0","0","0"};
	private int unitIndex = 0;
	private double price = 0;

	private final TodayMessageHandler replyHandler = new TodayMessageHandler(this);
	/**
	 * clientMessenger wraps replyHandler so the service can address replies to this fragment;
	 * serviceMessenger is null until set, and requestStatus and unbindNetworkService both check
	 * for that.
	 */
	final Messenger clientMessenger = new Messenger(replyHandler);
	Messenger serviceMessenger;
	private final ServiceConnection serviceConnection = new TodayServiceConnection(this);
	private final Handler handler = new EnergyTodayHandler(this);
	final void loadData(){
		if(attached){
			// Each call starts a new thread running a WattTask for deviceId, which reports back
			// through handler.
			WattTask task = new WattTask(getActivity(), deviceId, handler);
			new Thread(task).start();
		}
	}
	
	final void requestStatus(){
		if(attached && serviceMessenger != null){
			try {
				// Sends message code 4133 with the device MAC address as its object; a
				// RemoteException is swallowed, so that request is simply lost.
				Message msg = Message.obtain(null, 4133, device.getMacAddress());
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
			}			
		}
	}
		
	final void updateRealtimeValues(){
		if(!attached) return;
		// Only displays the device's latest reading; power and current are rounded half-up to two
		// places, e.g. 123.456 shows as 123.46, and voltage is shown as an integer.
		SensorReading reading = device.getReading();
		float total = (float)reading.getPower();
		float kw = new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		powerText.setText(kw + "");
		float current = reading.getCurrent();
		float roundedCurrent = new BigDecimal(current).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		currentText.setText(roundedCurrent + "");
		int voltage = reading.getVoltage();
		voltageText.setText(voltage + "");
	}
	
	private void loadSettings(){
		unitIndex = menuActivity.getUnitIndex();
		price = menuActivity.getUnitPrice();
	}
	
	final void dismissProgress(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	final void renderData(String json){
		if(!attached) return;
		List<Float> listEnergy = new ArrayList<Float>();
		List<Integer> listTime = new ArrayList<Integer>();
		Map<Integer, Float> mapData = new HashMap<Integer, Float>();
		int hour = 0;
		if(json != null){
			try{
				JSONArray array = new JSONObject(json).getJSONArray("data");
				Log.w("EnergyTodayFragment", "data length() " + array.length());
				if(array.length() != 0){
					for(int i=0; i<array.length(); i++){
						JSONObject obj = array.getJSONObject(i);
						String time = obj.names().get(0).toString();
						// Each hourly value is multiplied by 1000 before rounding to three places,
						// e.g. "0.5" under key "14" becomes 500.0 for hour 14; the totals are
						// divided back by 1000 further down.
						float energy = Float.parseFloat(obj.getString(time)) * 1000;
						float result = new BigDecimal(energy).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
						listEnergy.add(result);
						listTime.add(Integer.parseInt(time));
						mapData.put(Integer.parseInt(time), result);
					}
				}else{
					// An empty array becomes a single zero reading at hour 0, so the graph still
					// draws.
					float energy = Float.parseFloat("0") * 1000;
					float result = new BigDecimal(energy).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
					listEnergy.add(result);
					listTime.add(Integer.parseInt("0"));
					mapData.put(Integer.parseInt("0"), result);
				}		
			}catch(Exception e){
				// A parse failure keeps the entries read before it; rendering stops only if none
				// were read.
				Log.e("EnergyTodayFragment", e.getMessage(), e);
			}
		}else{
			// A null reply is treated the same as an empty array.
			float energy = Float.parseFloat("0") * 1000;
			float result = new BigDecimal(energy).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			listEnergy.add(result);
			listTime.add(Integer.parseInt("0"));
			mapData.put(Integer.parseInt("0"), result);
		}
		
		if(mapData.isEmpty()){
			return;
		}
		float maxEnergy = Collections.max(listEnergy);
		float minEnergy = Collections.min(listEnergy);
		// Fewer than 24 readings means some hours plot as 0, so the scale floor is forced to 0;
		// the labels then fill scaleLabels from the top, as in the month view.
		if(listEnergy.size() < 24){
			minEnergy = 0;
		}
		for(int j=0; j<=5; j++){
			float scaleValue = j/5f * (maxEnergy-minEnergy) + minEnergy;
			scaleLabels[5-j] = String.format("%.1f", scaleValue);
		}

		float totalEnergy = 0.0f;
		for(int i=0; i<listEnergy.size(); i++){
			totalEnergy += listEnergy.get(i);
		}
		// scaleLabels was rewritten in place above; this makes the list redraw it.
		scaleAdapter.notifyDataSetChanged();
		GraphData result = new GraphData();
		// The axis starts one hour after the current hour and ends on it; e.g. at 14:xx the points
		// run 15:00 to 23:00, reach 00:00 at index 9 and end at 14:00 at index 23.
		int hourNow = ConversionUtils.getCurrentHour();
		int startHour = hourNow;
		int minuteNow = ConversionUtils.getCurrentMinute();
		int startMinute = 0;
		// For a minute value below 60, startMinute begins at 0, so each loop step adds 60, sees
		// exactly 60 and advances startHour by one with the minute reset to 0.
		if (minuteNow < 60){
			startMinute = 0;
		}else{
			startMinute = 60;
			
		}
		int firstHourIndex = -1;
		for(int i=0; i<24; i++){
			GraphPoint point = new GraphPoint();
			point.setIndex(i);
			startMinute += 60;
			if (startMinute == 60){
				startHour++;
				startMinute=0;
			}
			if (startHour<24){
				hour = startHour;
			}else{
				// For hourNow in 0–23, startHour stays below 48, so one subtraction brings hour into
				// 0–23.
				hour = startHour - 24;
			}
			// With that hourly stepping, 24 consecutive hours always include midnight, so this is
			// set; e.g. it is 0 when the current hour is 23.
			if (hour==0&&firstHourIndex==-1){
				firstHourIndex = i;
			}
			point.setLabel(String.format("%02d:%02d", hour, startMinute));
			// Matched by hour number; hours without a reading plot as 0.
			if(listTime.contains(hour)){
				float energy = mapData.get(hour);
				point.setValue(energy);
			}else{
				point.setValue(0);
			}		
			result.addPoint(point);
		}
		
		ViewGroup.LayoutParams params = lineGraph.getLayoutParams();
        // Same 22 by 50 dp width as the month graph, regardless of the 24 points.
        params.width = ConversionUtils.dipToPx(getActivity(), 50.0F) * 22;
        lineGraph.setLayoutParams(params);
        lineGraph.setSubValue(firstHourIndex);
        lineGraph.setLineToFill(0);
        lineGraph.addLine(result);
        
        // listEnergy holds values times 1000, so every total is divided by 1000 for display; e.g.
        // readings 0.5 and 0.25 sum to 750, giving energy 0.75 and, at price 2, cost 1500/1000 =
        // 1.5 before rounding and formatting.
        float cost = (float)(totalEnergy * price);
        energyText.setText(decimalFormat.format(ConversionUtils.round(totalEnergy/1000)));
        co2Text.setText(decimalFormat.format(ConversionUtils.round(totalEnergy * 0.785F/1000)));
        costText.setText(decimalFormat.format(ConversionUtils.round(cost/1000)));
        
        // Scrolls to 400 px before the right end after a 20 ms post on the current thread's
        // looper, which lets the width change apply first.
        final int scrollWidth = params.width - 400;
		new Handler().postDelayed(new Runnable(){
			public void run() {
				scrollView.scrollTo(scrollWidth, 0);
			}
		}, 20);
	}
	
	private void initViews(){
		energyText = rootView.findViewById(R.id.tv_energy);
		co2Text = rootView.findViewById(R.id.tv_co2);
		costText = rootView.findViewById(R.id.tv_cost);
		scrollView = rootView.findViewById(R.id.horizontal_scroll);
		lineGraph = rootView.findViewById(R.id.energy_graph);
		scaleList = rootView.findViewById(R.id.energy_scale);
		energyUnitLabel = rootView.findViewById(R.id.energy_unit);
		energyUnitLabel.setText("W");	
		
		scaleAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.energy_scale_list_item, scaleLabels);
		scaleList.setAdapter(scaleAdapter);
		
		currentText = rootView.findViewById(R.id.electric_current);
		voltageText = rootView.findViewById(R.id.voltage);
		powerText = rootView.findViewById(R.id.real_time_power);
		priceUnitText = rootView.findViewById(R.id.tv_unit);
		// Needs unitPrices from onAttach and unitIndex from loadSettings.
		priceUnitText.setText(unitPrices[unitIndex]);
	}
	
	/**
	 * Binds on every resume. requestStatus acts only once serviceMessenger is non-null.
	 */
	private void bindNetworkService(){
		//bind the service first
		Intent intent = new Intent(menuActivity, NetworkService.class);
		// BIND_AUTO_CREATE creates NetworkService if needed and keeps it alive while this binding
		// exists.
		menuActivity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * If serviceMessenger was never set, no unregister message is sent; the service is unbound
	 * either way. A failed send is ignored, and the unbind still happens.
	 */
	private void unbindNetworkService(){
		//the activity is stop, never receive messages, unregister
		if(serviceMessenger != null){
			try {
				// Code 2 with replyTo set to clientMessenger identifies this client in the
				// unregister request.
				Message msg = Message.obtain(null, 2);
				msg.replyTo = clientMessenger;
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
			}			
		}
		menuActivity.unbindService(serviceConnection);
	}
	
	/**
	 * Keeps the new price for the next renderData, and the cost text already shown is not
	 * recalculated; index only picks the label.
	 */
	public void updateUnit(int index, double price){
		this.price = price;
		if(attached){
			priceUnitText.setText(unitPrices[index]);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		menuActivity = (EnergyMenuActivity)activity;
		attached = true;
		unitPrices = getResources().getStringArray(R.array.unit_price);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.energy_today_content_layout, null);
		device = menuActivity.device;
		deviceId = device.getMacAddress();
		loadSettings();
		initViews();
		lineGraph.setUnit("Kw");

		timer = new Timer();
		// The refresh task first runs 5 s after the view is created and then every 5 s, and the
		// clock task runs once a minute; both run on the Timer's own thread, not the main thread.
		timer.scheduleAtFixedRate(new TodayRefreshTask(this), 5*1000, 5*1000);
		timer.schedule(new TodayClockTask(this), 1*60*1000, 1*60*1000);
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		// Cancelling here stops both timer tasks when the view is destroyed, and a recreated view
		// builds a new Timer in onCreateView.
		timer.cancel();
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		attached = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Binding and loading both repeat each time the fragment resumes.
		bindNetworkService();
		loadData();
	}
	
	@Override
	public void onStop() {
		// Unregisters from the service and unbinds each time the fragment stops.
		unbindNetworkService();
		super.onStop();
	}



}
