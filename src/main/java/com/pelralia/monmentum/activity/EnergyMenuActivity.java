/*
 * Shows energy data for one Wi-Fi device on three pages (today, month and year) in a ViewPager.
 * The tab labels and the edit icon all route through onClick. A price unit and a unit price are
 * loaded from AppPrefs and handed to MeasureEditActivity for editing. The values it returns are
 * pushed into each of the three fragments. If the device's MAC address is not found in
 * DeviceRegistry, no views are wired and the layout stays inert.
 */
package com.pelralia.monmentum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.adapter.EnergyMenuAdapter;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.SceneWifiDevice;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.fragment.EnergyMonthFragment;
import com.pelralia.monmentum.fragment.EnergyTodayFragment;
import com.pelralia.monmentum.fragment.EnergyYearFragment;
import com.pelralia.monmentum.storage.AppPrefs;

import java.util.ArrayList;

public class EnergyMenuActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * 菜单文本标签：一天、一月、一年
	 */
    TextView dayLabel;
    TextView monthLabel;
    TextView yearLabel;
    
    private ImageView backIcon;
    private View dayTab;
    private View monthTab;
    private View yearTab;
    private ViewPager viewPager;
    private ImageView editIcon;
    
    private ArrayList fragments;
    /**
     * Null when the registry has no device for the MAC address; setup is then skipped.
     */
    public Device device;//设备信息
    /**
     * Current unit choice and price, defaulting to 0 and 0.0 until read from preferences and
     * replaced after editing.
     */
    private int unitIndex = 0;
    private double unitPrice = 0.0;
    
    private String deviceId;
    private AppPrefs unitSettings;
    
    /**
     * 初始化界面
     */
    private void setupViews() {
    	// Must exist before loadUnitSettings, which reads both values from it.
    	unitSettings = new AppPrefs(this);
    	loadUnitSettings();
        
        // The day tab starts highlighted, matching page 0, which the pager shows first.
        dayLabel.setTextColor(getResources().getColor(R.color.measure_common_text_selected_color));
        monthLabel.setTextColor(getResources().getColor(R.color.measure_common_text_color));
        yearLabel.setTextColor(getResources().getColor(R.color.measure_common_text_color));
  
        dayLabel.setBackgroundResource(R.drawable.jl_bg_yellow);
        monthLabel.setBackgroundResource(R.drawable.jl_bg_gray);
        yearLabel.setBackgroundResource(R.drawable.jl_bg_gray);

        // Order matters: onActivityResult casts by position (0 today, 1 month, 2 year), and
        // onClick selects pages by the same indexes.
        fragments = new ArrayList();
        fragments.add(new EnergyTodayFragment());
        fragments.add(new EnergyMonthFragment());
        fragments.add(new EnergyYearFragment());
        
        viewPager.setAdapter(new EnergyMenuAdapter(getSupportFragmentManager(), fragments));//ViewPager加载数据
        viewPager.setOnPageChangeListener(new EnergyTabPageListener(this));
    }
    
    private void loadUnitSettings() {
    	unitIndex = unitSettings.getPriceUnit();
    	// The price is saved as a float; read back through its text so 0.3 stays 0.3, not 0.30000001192092896.
    	unitPrice = Double.parseDouble(Float.toString(unitSettings.getPrice()));
	}
    
    /**
     * 初始化界面
     */
    private void initViews() {
    	viewPager = findViewById(R.id.vp_display2) ;
    	// With three pages, a limit of 1 keeps every page alive while the middle page is shown.
    	viewPager.setOffscreenPageLimit(1);
    	
        dayLabel = findViewById(R.id.twenty_four_hour);
        monthLabel = findViewById(R.id.month);
        yearLabel = findViewById(R.id.year);
        
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        
        dayTab = findViewById(R.id.ll_twenty_four_hour);
        monthTab = findViewById(R.id.ll_month);
        yearTab = findViewById(R.id.ll_year);
        editIcon = findViewById(R.id.iv_edit);
        
        dayTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        yearTab.setOnClickListener(this);
        editIcon.setOnClickListener(this);
    }
      
    private void openEditActivity() {
		Intent intent = new Intent(this, MeasureEditActivity.class);
		intent.putExtra("unit_index", unitIndex);
		intent.putExtra("unit_price", unitPrice);
	    // Request code 0 is the one onActivityResult checks before reading the edited values.
	    startActivityForResult(intent, 0);		
	}

    public int getUnitIndex() {
        return unitIndex;
    }

    public void goBack(View view) {
        finish();
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // Assumes the returned intent is present whenever the result is OK; missing extras
                // fall back to 0 and 0.0.
                unitIndex = data.getIntExtra("unit_index", 0);
                unitPrice = data.getDoubleExtra("unit_price", 0.0);
                EnergyTodayFragment todayFragment = ((EnergyTodayFragment) fragments.get(0));
                todayFragment.updateUnit(unitIndex, unitPrice);                       //一天更新价格
                EnergyMonthFragment monthFragment = ((EnergyMonthFragment) fragments.get(1));
                monthFragment.updateUnit(unitIndex, unitPrice);                     //一月更新价格
                EnergyYearFragment yearFragment = ((EnergyYearFragment) fragments.get(2));
                // The year page uses updateUnitPrice while the other two use updateUnit, each
                // given the same pair.
                yearFragment.updateUnitPrice(unitIndex, unitPrice);                     //一年更新价格
            }
            // Only OK results are passed on to super.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_twenty_four_hour:
			viewPager.setCurrentItem(0);
			break;
		case R.id.ll_month:
			viewPager.setCurrentItem(1);
			break;
		case R.id.ll_year:
			viewPager.setCurrentItem(2);
			break;
		case R.id.iv_edit:
			openEditActivity();
			break;
		}
	}
      
	@Override    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.energy_menu_layout);
		
		Intent intent = getIntent();
		if ( intent != null ) {
			SceneWifiDevice wifiDevice = intent.getParcelableExtra("item");
			deviceId = wifiDevice.getMacAddress();
			// The MAC address from the parcelled device is the registry lookup key.
			device = DeviceRegistry.getInstance().findDeviceByAddress(deviceId);
		}
		// initViews must run before setupViews, which styles the labels and configures the pager
		// it finds.
		if ( device != null ) {
			initViews(); 
			setupViews();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
