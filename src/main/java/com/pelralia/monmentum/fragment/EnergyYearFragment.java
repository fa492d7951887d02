/*
 * Shows a twelve-month energy line graph for the device chosen in the hosting EnergyMenuActivity,
 * with total energy, a CO2 figure and a cost. Each onResume starts a MonthEnergyTask on a new
 * thread, and its results come back through EnergyYearHandler, which calls renderData or
 * hideProgress on the thread that created the handler. renderData parses per-month values and lays
 * out twelve points ending with the current month. It fills the six-step scale list and posts an
 * EnergyYearScrollTask that scrolls the graph near its right end. The attached flag, set in
 * onAttach and cleared in onDetach, lets late results be dropped once the fragment has left its
 * activity.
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
import com.pelralia.monmentum.engine.MonthEnergyTask;
import com.pelralia.monmentum.storage.AppPrefs;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnergyYearFragment extends Fragment{
	
	/**
	 * Cast in onAttach, so the host must be an EnergyMenuActivity or the cast throws; it supplies
	 * the device, the price index and the price.
	 */
	private EnergyMenuActivity menuActivity;
	/**
	 * Package-visible so EnergyYearScrollTask can scroll it.
	 */
	HorizontalScrollView horizontalScroll;
	private LineGraph energyGraph;
	private TextView unitView, costView, energyView, energyUnitView, co2View;
	private ListView scaleList;
	private ArrayAdapter scaleAdapter;
	private ProgressDialog progressDialog;
	private String deviceId;
	private Device device;
	private AppPrefs dataHelper;
	/**
	 * Backs scaleAdapter directly, so renderData rewrites these six labels in place, with index 0
	 * as the maximum and index 5 as the minimum.
	 */
	private String[] scaleValues = new String[]{"0", "0", "0", "0", "0", "0"};
	private View rootView;
	private int priceIndex = 0;
	/**
	 * Multiplied by the total energy to give the cost; updateUnitPrice may change it even while
	 * detached.
	 */
	private double price = 0;
	private String[] unitPrices;
	/**
	 * Created with the fragment, so it delivers on the looper of the thread that constructed the
	 * fragment.
	 */
	private final Handler handler = new EnergyYearHandler(this);
	/**
	 * True between onAttach and onDetach; it guards renderData, requestData and the unit label
	 * update.
	 */
	private boolean attached;
	
	private void loadPrices() {
		priceIndex = menuActivity.getUnitIndex();
		price = menuActivity.getUnitPrice();
	}
	
	/**
	 在界面显示获取的数据
	 */
	final void renderData(String json) {
		// Results can arrive from the worker thread after detachment, so they are dropped here.
		if(!attached) {   //界面已经被销毁
			return ;
		}
		final ArrayList<Float> values = new ArrayList<Float>();  //能量值列表
		final ArrayList<Integer> months = new ArrayList<Integer>();
		// Keys are 1-based month numbers with no year, so two entries for the same month overwrite
		// each other.
		Map<Integer, Float> energyByMonth = new HashMap<Integer, Float>();
		if(json != null) {
			try {
				JSONArray array = new JSONObject(json).getJSONArray("data");
				if(array.length() != 0) {
					for (int j = 0; j < array.length(); j++) {
						JSONObject obj = array.getJSONObject(j);
						// Each element is a one-key object such as {"3":"12.5"}, where the key is
						// the month number and the value is that month's energy.
						String key = obj.names().get(0).toString();
						float energy = Float.parseFloat(obj.getString(key));
						BigDecimal bigDecimal =   new   BigDecimal(energy);
						// Rounds half up to three decimals, so 12.3456 becomes 12.346, subject to
						// float precision.
						float roundedEnergy = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue(); 
						values.add(roundedEnergy);
						months.add(Integer.parseInt(key));
						energyByMonth.put(Integer.parseInt(key), roundedEnergy);
					}
				} else {
					// An empty data array yields a single zero entry for month 1, so a flat graph
					// is still drawn.
					String key = "1";
					float energy = Float.parseFloat("0");
					BigDecimal bigDecimal =   new   BigDecimal(energy);
					float roundedEnergy = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue(); 
					values.add(roundedEnergy);
					months.add(Integer.parseInt(key));
					energyByMonth.put(Integer.parseInt(key), roundedEnergy);
				}
			} catch (Exception ex) {
				// A parse failure keeps the entries read so far; if none were read, energyByMonth
				// stays empty and nothing is redrawn.
				Log.e("EnergyYearFragment", ex.getMessage(), ex);
			}
		} else {
			String key = "1";
			float energy = Float.parseFloat("0");
			BigDecimal bigDecimal =   new   BigDecimal(energy);
			float roundedEnergy = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue(); 
			values.add(roundedEnergy);
			months.add(Integer.parseInt(key));
			energyByMonth.put(Integer.parseInt(key), roundedEnergy);
		}
		if(!energyByMonth.isEmpty()) {
			String[] monthNames = getResources().getStringArray(R.array.month_array);
			int[] monthDays = new int[12];
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int pastDays = day - 1;
			int days = 0;
			// monthDays ends with the current month's elapsed days at index 11 and the lengths of
			// the eleven preceding months before it; days is their sum.
			monthDays[11] = pastDays;
			days += pastDays;
			// Starts from the month after the current one, a year back, or from January of the
			// same year in December; in May 2024 the loop walks June 2023 to April 2024.
			if(month== 11) {
				month = 0;
			} else {
				year = year - 1;
				month = month + 1;
			}
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DATE, 1);
			for(int i = 0; i < 11; i++) {
				monthDays[i] = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				days += monthDays[i];
				month++;
				if(month == 12) {
					year++;
					month = 0;
				}
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, month);
			}
			// After the loop, month is back at the current month, so nowMonth is the next month,
			// 0-based and wrapped from 12 to 0, and the graph ends on the current month.
			int nowMonth = month + 1;
			if(nowMonth == 12) {
				year++;
				nowMonth= 0;
			}
			final GraphData data = new GraphData();
			float totalEnergy = 0;
			for(int i = 0; i< values.size(); i++) {
				totalEnergy+= values.get(i);
			}
			// values is never empty here, because it is filled together with energyByMonth.
			float maxValue = Collections.max(values);
			float minValue = Collections.min(values);
			// With fewer than twelve months of data, the scale is anchored at zero.
			if(values.size() < 12) {  //不足一年
				minValue = 0;
			}
			// Writes six evenly spaced labels from max down to min; max 10 and min 0 give 10.0,
			// 8.0, 6.0, 4.0, 2.0 and 0.0 in the default locale.
			for(int i = 0; i <= 5; i++) {
				float value = (maxValue - minValue) * ((float)i / (float)5) + minValue;
				scaleValues[5 - i] = String.format("%.1f", value);
			}
			// firstMonthIndex ends as the graph index labelled month 0, which is always found within
			// the 12 steps.
			int firstMonthIndex = -1;
			for(int i = 0; i < 12; i++) {
				GraphPoint point = new GraphPoint();
				point.setIndex(i);
				point.setLabel(monthNames[nowMonth]);
				// Month names are 0-based but the data keys are 1-based, hence nowMonth + 1;
				// months with no data plot as zero.
				if(months.contains(nowMonth + 1)) {
					point.setValue(energyByMonth.get(nowMonth + 1));
				} else {
					point.setValue(0);
				}
				data.addPoint(point);
				// In May the points run from June to May, so January lands at index 7; in December
				// it lands at index 0.
				if(nowMonth == 0) {
					firstMonthIndex = i;
				}
				nowMonth++;
				if(nowMonth == 12) {
					nowMonth = 0;
				}
			}
			scaleAdapter.notifyDataSetChanged();
			ViewGroup.LayoutParams layoutParams = energyGraph.getLayoutParams();
			// Gives each of the twelve months 50 dp of width.
			layoutParams.width = ConversionUtils.dipToPx(getActivity(), 50) * 12;
			energyGraph.setLayoutParams(layoutParams);
			energyGraph.setSubValue(firstMonthIndex);
			energyGraph.setLineToFill(0);
			energyGraph.addLine(data);
			DecimalFormat df = new DecimalFormat("0.000");
			// totalEnergy holds the summed energy, and cost is that total times the unit price.
			float cost = (float) (totalEnergy * price);
			energyView.setText(df.format(ConversionUtils.round(totalEnergy)));
			co2View.setText(df.format(ConversionUtils.round(totalEnergy * 0.785f)));
			costView.setText(df.format(ConversionUtils.round(cost)));
			// Scrolls so the right end stays in view, posted to run 20 ms later, after this method
			// returns and the new width has been set.
			int scrollX = layoutParams.width - 400;
			new Handler().postDelayed(new EnergyYearScrollTask(this, scrollX), 20);
		}
	}
	
	/**
	 *隐藏ProgressDiaog
	 */
	final void hideProgress() {
		 // Does nothing when no dialog exists or it is no longer showing.
		 if (progressDialog != null && progressDialog.isShowing()) {
			 progressDialog.dismiss();
	     }
	}
	
	/**
	 *请求数据
	 */
	private void requestData() {
		if(!attached)
			return ;
		// Each call starts a new thread; its results reach renderData or hideProgress through
		// handler.
		MonthEnergyTask task = new MonthEnergyTask(getActivity(), deviceId, handler);
		new Thread(task).start();
	}
	
	private void initViews() {
		energyGraph = rootView.findViewById(R.id.energy_graph);
		horizontalScroll = rootView.findViewById(R.id.horizontal_scroll2);
		energyView = rootView.findViewById(R.id.tv_energy);
		costView = rootView.findViewById(R.id.tv_cost);
		scaleList = rootView.findViewById(R.id.energy_scale);
		energyUnitView = rootView.findViewById(R.id.energy_unit);
		co2View = rootView.findViewById(R.id.tv_year_co2);
		energyUnitView.setText("Kw");
		scaleAdapter = new ArrayAdapter(getActivity(), R.layout.energy_scale_list_item, scaleValues);
		scaleList.setAdapter(scaleAdapter);
		unitView = rootView.findViewById(R.id.tv_unit);
		// Needs onAttach to have loaded unitPrices and loadPrices to have set priceIndex.
		unitView.setText(unitPrices[priceIndex]);
	}
	
	public void updateUnitPrice(int priceIndex, double price) {
		// The price is stored even when detached so a later render uses it; only the label update
		// needs the views.
		this.price = price;
		if(!attached)
			return ;
		unitView.setText(unitPrices[priceIndex]);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		menuActivity = (EnergyMenuActivity) activity;
		attached = true;
		unitPrices = getResources().getStringArray(R.array.unit_price);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.energy_year_content_layout, null);
		// Relies on onAttach having set menuActivity; the device's MAC address is the id passed to
		// MonthEnergyTask.
		device = menuActivity.device;
		deviceId = device.getMacAddress();
		dataHelper = new AppPrefs(getActivity());
		// Must come before initViews, which uses priceIndex for the unit label.
		loadPrices();
		initViews();
		energyGraph.setUnit("W");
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
		// Fetches again on every resume, not only on first display.
		requestData();
	}
}
