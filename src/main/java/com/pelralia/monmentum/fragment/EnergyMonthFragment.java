/*
 * Shows one device's energy use over the last 30 days as a scrollable line graph, with a six-step
 * value scale and text totals for energy, CO2 and cost. onAttach keeps the host EnergyMenuActivity
 * and the unit-price labels. onCreateView reads the device, unit index and price from that
 * activity and binds the views. Each onResume starts a DayEnergyTask on a new thread and hands it
 * this fragment's handler. renderData turns the JSON reply into graph points and text, and it does
 * nothing once onDetach has cleared attached.
 */
package com.pelralia.monmentum.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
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
import com.pelralia.monmentum.engine.DayEnergyTask;
import com.pelralia.monmentum.network.ConversionUtils;
import com.pelralia.monmentum.view.GraphData;
import com.pelralia.monmentum.view.GraphPoint;
import com.pelralia.monmentum.view.LineGraph;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnergyMonthFragment extends Fragment {
	
	private EnergyMenuActivity menuActivity;
	private ProgressDialog progressDialog;
	private View rootView;
	/**
	 * Set true in onAttach and false in onDetach; loadData, renderData and the label update in
	 * updateUnit all check it, so no load or view change happens after detach.
	 */
	private boolean attached;
	
	private Device device;
	private String deviceId;
	private TextView energyText;
	private TextView co2Text;
	private TextView costText;
	private TextView energyUnitLabel;
	private TextView priceUnitText;
	private LineGraph lineGraph;
	private ListView scaleList;
	private ArrayAdapter scaleAdapter;
	HorizontalScrollView scrollView;
	
	private String[] unitPrices;
	/**
	 * Six scale labels, top value first; the ArrayAdapter wraps this same array, so it must keep
	 * its length and be rewritten in place, never reassigned.
	 */
	private String[] scaleLabels = new String[]{"0","0","0","0","0","0"};
	private int unitIndex = 0;
	/**
	 * Price per energy unit, multiplied into the summed readings in renderData; set by
	 * loadSettings and replaced by updateUnit.
	 */
	private double price = 0;
	
	private final Handler handler = new EnergyMonthHandler(this);
	
	final void dismissProgress(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	private void loadData(){
		if(attached){
			// Each call starts a separate thread running a DayEnergyTask for deviceId, which
			// reports back through handler.
			DayEnergyTask task = new DayEnergyTask(getActivity(), deviceId, handler);
			new Thread(task).start();
		}
	}
	
	private void loadSettings(){
		unitIndex = menuActivity.getUnitIndex();
		price = menuActivity.getUnitPrice();
	}
	
	final void renderData(String json){
		if(!attached) return;
		List<Float> listEnergy = new ArrayList<Float>();
		List<Integer> listTime = new ArrayList<Integer>();
		Map<Integer, Float> mapData = new HashMap<Integer, Float>();
		if(json != null){
			try{
				// Each array element is an object with a single key, the day of the month, whose
				// value is that day's energy as a string; e.g. {"5":"1.23456"} gives day 5 with
				// 1.235 after half-up rounding to three places.
				JSONArray array = new JSONObject(json).getJSONArray("data");
				Log.w("EnergyMonthFragment", "data length " + array.length());
				if(array.length() != 0){
					for(int i=0; i<array.length(); i++){
						JSONObject obj = array.getJSONObject(i);
						String time = obj.names().get(0).toString();
						float energy = Float.parseFloat(obj.getString(time));
						float result = new BigDecimal(energy).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
						listEnergy.add(result);
						listTime.add(Integer.parseInt(time));
						mapData.put(Integer.parseInt(time), result);
					}
				}else{
					// An empty array becomes a single zero reading on day 1, so the graph still
					// draws a flat zero line.
					float energy = Float.parseFloat("0");
					float result = new BigDecimal(energy).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
					listEnergy.add(result);
					listTime.add(Integer.parseInt("1"));
					mapData.put(Integer.parseInt("1"), result);
				}		
			}catch(Exception e){
				// A parse failure keeps whatever entries were read before it; rendering stops
				// below only if none were read.
				Log.e("EnergyMonthFragment", e.getMessage(), e);
			}
		}else{
			// A null reply is treated the same as an empty array.
			float energy = Float.parseFloat("0");
			float result = new BigDecimal(energy).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
			listEnergy.add(result);
			listTime.add(Integer.parseInt("1"));
			mapData.put(Integer.parseInt("1"), result);
		}
		
		if(mapData.isEmpty()){
			return;
		}
		
		Calendar calendar = Calendar.getInstance();
	    // Starts 29 days back, so the 30 points end on today.
	    calendar.add(Calendar.DAY_OF_MONTH, -29);
	    
		GraphData result = new GraphData();
		int firstDayIndex = -1;
		float maxEnergy = Collections.max(listEnergy);
		float minEnergy = Collections.min(listEnergy);
		// With fewer than 30 readings, missing days plot as zero, so the scale floor is forced to
		// 0 instead of the smallest reading.
		if(listEnergy.size() < 30){
			minEnergy = 0;
		}
		for(int j=0; j<=5; j++){
			// j runs from the minimum (j=0) to the maximum (j=5), stored in reverse so index 0 is
			// the top; e.g. max 12 and min 0 give 12.0, 9.6, 7.2, 4.8, 2.4, 0.0.
			float scaleValue = j/5f * (maxEnergy-minEnergy) + minEnergy;
			scaleLabels[5-j] = String.format("%.1f", scaleValue);
		}

		float total = 0;
		for(int i=0; i<listEnergy.size(); i++){
			total += listEnergy.get(i);
		}
		
		for(int i=0; i<30; i++){
			GraphPoint point = new GraphPoint();
			point.setIndex(i);
			point.setLabel(getString(R.string.unit_day, calendar.get(Calendar.DAY_OF_MONTH)));
			// Readings are matched by day number only, and days without one plot as 0; a day
			// number that occurs twice in the window, as when it spans a short month, gets the
			// same value at both points.
			if(listTime.contains(calendar.get(Calendar.DAY_OF_MONTH))){
				float energy = mapData.get(calendar.get(Calendar.DAY_OF_MONTH));
				point.setValue(energy);
			}else{
				point.setValue(0);
			}		
			result.addPoint(point);
			// Records the index where a new month begins; it stays -1 when the window holds no
			// 1st, as when it covers days 2 to 31 of a 31-day month.
			if(calendar.get(Calendar.DAY_OF_MONTH) == 1){
				firstDayIndex = i;
			}
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		scaleAdapter.notifyDataSetChanged();
		
		ViewGroup.LayoutParams params = lineGraph.getLayoutParams();
        // Width is 22 columns of 50 dp converted to pixels, regardless of the 30 points.
        params.width = ConversionUtils.dipToPx(getActivity(), 50.0F) * 22;
        lineGraph.setLayoutParams(params);
        lineGraph.setSubValue(firstDayIndex);
        lineGraph.setLineToFill(0);
        lineGraph.addLine(result);
        
        DecimalFormat df = new DecimalFormat("0.000");
        // Cost is the summed energy times price, and CO2 is the same sum times 0.785.
        float cost = (float)(total * price);
        energyText.setText(df.format(ConversionUtils.round(total)));
        co2Text.setText(df.format(ConversionUtils.round(total * 0.785F)));
        costText.setText(df.format(ConversionUtils.round(cost)));
        
        // Scrolls to 400 px short of the graph's right end; the 20 ms post on the current thread's
        // looper runs after this method returns, so the new width can apply first.
        final int scrollWidth = params.width - 400;
		new Handler().postDelayed(new Runnable(){
			public void run() {
				scrollView.scrollTo(scrollWidth, 0);
			}
		}, 20);
	}
	
	private void initViews(){
		lineGraph = rootView.findViewById(R.id.energy_graph);
		co2Text = rootView.findViewById(R.id.tv_today_co2);
		scrollView = rootView.findViewById(R.id.horizontal_scroll2);
		energyText = rootView.findViewById(R.id.tv_energy);
		costText = rootView.findViewById(R.id.tv_cost);
		scaleList = rootView.findViewById(R.id.energy_scale);
		energyUnitLabel = rootView.findViewById(R.id.energy_unit);
		energyUnitLabel.setText("Kw");
		
		scaleAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.energy_scale_list_item, scaleLabels);
		scaleList.setAdapter(scaleAdapter);
		
		priceUnitText = rootView.findViewById(R.id.tv_unit);
		// Needs unitPrices from onAttach and unitIndex from loadSettings, so both must already be
		// set.
		priceUnitText.setText(unitPrices[unitIndex]);
	}
	
	/**
	 * Keeps the new price for the next renderData, and the cost text already shown is not
	 * recalculated; index only picks the label and is not stored in unitIndex.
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
		// The host must be an EnergyMenuActivity, or this cast throws ClassCastException.
		menuActivity = (EnergyMenuActivity)activity;
		attached = true;
		unitPrices = getResources().getStringArray(R.array.unit_price);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.energy_month_content_layout, null);
		// The activity's device must already be set, because its MAC address serves as the id for
		// every data load.
		device = menuActivity.device;
		deviceId = device.getMacAddress();
		// Must come before initViews, which uses unitIndex to choose the price label.
		loadSettings();
		initViews();
		lineGraph.setUnit("Kw");
		return rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		attached = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the fragment reloads the month data.
		loadData();
	}

}
