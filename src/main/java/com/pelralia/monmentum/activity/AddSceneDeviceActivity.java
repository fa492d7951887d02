/*
 * Adds a device to the scene passed in the "scene" intent extra. The main-device spinner lists the
 * DeviceRegistry devices by name. Choosing one swaps the control spinner's entries according to
 * the device's type string. The control spinner's position is mapped to a numeric type through
 * controlTypes. That type, the selected device, the trimmed name and the saved icon are combined
 * into either a SceneWifiDevice or a SceneRfDevice, each stored by its own DAO, with the icon name
 * queued in ImageQueueDao. RESULT_OK activity results with request code 4 save an RF device under
 * a returned address code. Codes 5 to 7 can mark one of three remembered RF devices deleted. Every
 * RESULT_OK result is then passed to the ActivityResultDispatcher, which is rebuilt on each
 * resume.
 */
package com.pelralia.monmentum.activity;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelralia.droid.util.ByteUtils;
import com.pelralia.droid.util.FileUtil;
import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.adapter.ImageSelectAdapter;
import com.pelralia.monmentum.dao.ImageQueueDao;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.dao.SceneWifiDeviceDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.ItemRecord;
import com.pelralia.monmentum.domain.Scene;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.domain.SceneWifiDevice;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.network.ActivityResultDispatcher;
import com.pelralia.monmentum.network.PermissionUtil;
import com.pelralia.monmentum.storage.StorageDirs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class AddSceneDeviceActivity extends Activity{
	Context context;
    private GridView iconGrid;
    private Button nextButton;
    private ImageView backView;
    Spinner mainDeviceSpinner,controlSpinner;
    EditText nameEdit;
      
    /**
     * Bitmaps whose indices match the grid adapter positions; saveIcon reads the selected one.
     */
    ArrayList iconBitmaps;
    ImageSelectAdapter iconAdapter;
    /**
     * Filled from DeviceRegistry in the same order as the spinner names, so a main-spinner
     * position indexes straight into this list.
     */
    List devices;
    /**
     * Read from the "scene" extra at the end of initViews. Its id scopes every saved device and
     * the address-code uniqueness check, so the activity needs that extra to save anything.
     */
    private Scene scene;
	/**
	 * Saved and restored through the instance-state bundle under "tempFilePath".
	 */
	File tempFile;
	
    protected Resources resources;
    private String[] singleNameArray;
	private String[] controlNameArray;
	/**
	 * The three name lists are cleared and refilled in place on each resume, so they always hold
	 * the current resource strings. They back the control spinner adapters built in
	 * updateControlSpinner.
	 */
	private ArrayList singleNames = new ArrayList();		
	private ArrayList controlNames = new ArrayList();
	private ArrayList wifiNames = new ArrayList();
	/**
	 * Maps a control-spinner position to a numeric type. For example, position 2 gives 3 and
	 * position 4 gives 10. The selected position must stay below the 11 entries added in
	 * initControlTypes.
	 */
	ArrayList controlTypes = new ArrayList();

	/**
	 * firstRfDevice, secondRfDevice and thirdRfDevice are the devices deleteRfDevice removes when
	 * results with request codes 5, 6 and 7 report that no single study happened.
	 */
	SceneRfDevice firstRfDevice;
	SceneRfDevice secondRfDevice;
	SceneRfDevice thirdRfDevice;
	
	/**
	 * Replaced in onResume; only the most recently built dispatcher receives results.
	 */
	ActivityResultDispatcher activityResultDispatcher = new ActivityResultDispatcher(this, new DeviceImageLoadCallback(this));
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_scene_device);
        context = this;
        resources = getResources();
        // Runs once before initViews; controlTypes is a field that is never cleared, so calling
        // this again would append duplicates.
        initControlTypes();
        initViews();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			String tempFilePath = savedInstanceState.getString("tempFilePath");
			if (!StringUtils.isEmpty(tempFilePath)) {
				tempFile = new File(tempFilePath);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, which also refreshes the strings after a configuration or
		// locale change.
		singleNameArray = getResources().getStringArray(R.array.control_single_name_array);
        setSingleNames(singleNameArray);
        controlNameArray = getResources().getStringArray(R.array.control_name_array);
        setControlNames(controlNameArray);
        wifiNames.clear();
        wifiNames.add(getResources().getString(R.string.wifi_device));
        activityResultDispatcher = new ActivityResultDispatcher(this, new DeviceImageLoadCallback(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (tempFile != null) {
			outState.putString("tempFilePath", tempFile.getAbsolutePath());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		checkPermissions();
	}
	
	/**
	 * Asks for CAMERA and WRITE_EXTERNAL_STORAGE together, with request code 9, when
	 * PermissionUtil reports they are not held. The answer arrives asynchronously, so false only
	 * means a request is pending.
	 */
	final boolean checkPermissions(){
		boolean granted = false;
		if(!PermissionUtil.hasPermissions(context, permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE)){
			ActivityCompat.requestPermissions(this, new String[]{
					permission.CAMERA,
					permission.WRITE_EXTERNAL_STORAGE
			}, 9);
		}
		else{
			granted = true;
		}
		
		return granted;
	}
	
	private void initViews(){
		
        iconGrid = findViewById(R.id.gv_icons);
        nextButton = findViewById(R.id.btn_bing);
        backView = findViewById(R.id.iv_back);
       
        mainDeviceSpinner = findViewById(R.id.sp_main_device);
        controlSpinner = findViewById(R.id.sp_control);
        nameEdit = findViewById(R.id.et_name);
        
        // Sets the main spinner's adapter before the selection listener is attached, so the
        // listener's position always indexes the devices list loaded here.
        loadDevices();
        
        mainDeviceSpinner.setOnItemSelectedListener(new DeviceSpinnerSelectionListener(this));
        
        backView.setOnClickListener(new AddSceneDeviceCloseListener(this));
        
        nextButton.setOnClickListener(new AddSceneDeviceNextClickListener(this));
        
        // loadIcons returns the default selection, which is 0, and the grid adapter is preselected
        // with it.
        int iconSelected = this.loadIcons();
        
        iconAdapter = new ImageSelectAdapter(this, iconBitmaps);       
        iconAdapter.setSelectedIndex(iconSelected);
        iconGrid.setAdapter(iconAdapter);
        iconGrid.setOnItemClickListener(new SceneDeviceItemClickListener(this));        
        Intent intent = getIntent();
        scene = intent.getParcelableExtra("scene");
    }
	
	/**
	 * Builds a list of device names in the same order as the given list. The list must hold only
	 * Device objects, or the cast throws.
	 */
	private List namesOf(List devices){
		List names = new ArrayList();
		int count = devices.size();
		for(int i = 0; i < count; ++i){
			names.add(((Device)devices.get(i)).getDeviceName());
		}
		return names;
	}
	
	/**
	 * Takes the registry's current device list once; devices added to the registry later do not
	 * appear until the activity is rebuilt.
	 */
	private void loadDevices(){
		DeviceRegistry registry = DeviceRegistry.getInstance();
		devices = registry.getDevices();
		List names = namesOf(devices);
		ArrayAdapter adapter = new ArrayAdapter(context, R.layout.custom_spinner_text_item, names);
		adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        this.mainDeviceSpinner.setAdapter(adapter);
	}
	
	private void setControlNames(String[] namesArr){
		controlNames.clear();
		for(String name : namesArr){
			controlNames.add(name);
		}
	}
	    
	private void setSingleNames(String[] namesArr){
		singleNames.clear();
		for(String name : namesArr){
			singleNames.add(name);
		}
	}
	
	/**
	 * Eleven type codes in control-spinner order; the position-to-type mapping depends on this
	 * order matching the spinner's entries.
	 */
	private void initControlTypes(){
		controlTypes.add(0);
		controlTypes.add(1);
		controlTypes.add(3);
		controlTypes.add(4);
		controlTypes.add(10);
		controlTypes.add(11);
		controlTypes.add(17);
		controlTypes.add(19);
		controlTypes.add(20);
		controlTypes.add(21);
		controlTypes.add(22);
	}
	
	/**
	 * Indices 0 to 6 are built-in device icons and 7 is the add marker; saveIcon relies on 7 as
	 * the boundary.
	 */
	private int loadIcons(){
    	iconBitmaps = new ArrayList();
    	iconBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.bulb_95_95));
    	iconBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.tv_95_95));
    	iconBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.air_conditioning_95_95));
    	iconBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.water_dispenser_95_95));
    	iconBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.fan_95_95));
    	iconBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.rice_cooker_95_95));
    	iconBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.washer_95_95));
    	iconBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.mark_add_normal));
    	
    	// index of the icon selected by default
    	return 0;
    }  
	
	/**
	 * Draws random values until the DAO reports that the derived code is unused within the current
	 * scene, so the result is unique per scene. nextInt(0xffffff) yields 0 to 0xfffffe, since the
	 * bound is exclusive. The code is the hex form of those bytes with its first two characters
	 * dropped. There is no retry limit.
	 */
	private String generateDeviceCode(){
		int num = 0;
		String addressCode = null;
		boolean exists = true;
		SceneRfDeviceDao dao = null;
		do{
			Random rand = new Random();
			num = rand.nextInt(0xffffff);
			byte[] buf = ByteUtils.toBytes(num);
			String hex = ByteUtils.toHexString(buf);
			addressCode = hex.substring(2);
			
			dao = new SceneRfDeviceDao();
			exists = dao.exists(addressCode, scene.getSceneId());
		} while(exists == true);
		return addressCode;
	}
	
    /**
     * Same naming rule as in scene creation, but with a "dev_" prefix. For example, selection 4
     * gives "dev_4.png", which is reused if present. Selection 7 gets a new UUID file name on each
     * save.
     */
    protected String saveIcon() {
		StorageDirs sd = new StorageDirs();
		File dir = sd.getIconDir();

		int selectedIndex = iconAdapter.getSelectedIndex();
		Bitmap bitmap = (Bitmap) iconBitmaps.get(selectedIndex);
		String iconName = "";
		if (selectedIndex < 7) {
			iconName = "dev_" + selectedIndex + ".png";
		} else {
			String uuid = UUID.randomUUID().toString();
			iconName = uuid + ".png";
		}
		File file = new File(dir, iconName);
		
		// check if the file exists
		if (file.exists()) {
			return iconName;
		}
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (FileNotFoundException ex) {
			Log.e("AddSceneDeviceActivity", ex.getMessage(), ex);
		} finally {
			FileUtil.closeQuietly(fos);
		}
		
		return iconName;
	}
    
    /**
     * Chooses the control entries by the device's type string. "11" and "16" use singleNames, "12"
     * and "15" use controlNames, and "14" uses the single wifi entry. Any other type keeps
     * whatever adapter the spinner already had. The position must be a valid index into devices.
     */
    void updateControlSpinner(int position){
    	if(((Device)devices.get(position)).getDeviceType().equals("11")
				|| ((Device)devices.get(position)).getDeviceType().equals("16")){
			ArrayAdapter controlAdapter = new ArrayAdapter(context, R.layout.custom_spinner_text_item, singleNames);
			controlAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        	controlSpinner.setAdapter(controlAdapter);
		}
		else if(((Device)devices.get(position)).getDeviceType().equals("12")
				|| ((Device)devices.get(position)).getDeviceType().equals("15")){
			ArrayAdapter controlAdapter = new ArrayAdapter(context, R.layout.custom_spinner_text_item, controlNames);
			controlAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        	controlSpinner.setAdapter(controlAdapter);
		}
		else if(((Device)devices.get(position)).getDeviceType().equals("14")){
			ArrayAdapter controlAdapter = new ArrayAdapter(context, R.layout.custom_spinner_text_item, wifiNames);
			controlAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        	controlSpinner.setAdapter(controlAdapter);
		}
    }
	
	// get wifi device information then save it to database
    public void saveWifiDevice(){
    	int position = mainDeviceSpinner.getSelectedItemPosition();
		Device device = (Device)devices.get(position);
		String macAddress = device.getMacAddress();
		String sceneId = scene.getSceneId();
		
		SceneWifiDeviceDao dao = new SceneWifiDeviceDao();
		boolean isExist = dao.exists(macAddress, sceneId);
		if(isExist){
			Toast.makeText(this, getResources().getString(R.string.tip_has_scene_wifi_device), Toast.LENGTH_LONG).show();
		}
		else{
			int controlPosition = controlSpinner.getSelectedItemPosition();
			// The control spinner position becomes a type code through controlTypes, so the
			// spinner must not have more entries than that list.
			int type = (Integer)controlTypes.get(controlPosition);
	    	
			// type == 0 deviceKind == 1
			// type != 0 deviceKind == 2
			int deviceKind = 0;
			// For example, position 0 gives type 0 and kind 1, while position 4 gives type 10 and
			// kind 2.
			if(type == 0){
				deviceKind = 1;
			}
			else{
				deviceKind = 2;
			}
			
			// The icon is written only after the duplicate check passes, so a rejected device
			// leaves no new icon file.
			String iconName = saveIcon();
	    	if(!StringUtils.isEmpty(iconName)){
	    		ItemRecord record = new ItemRecord();
	    		record.setImageName(iconName);
	    		ImageQueueDao qdao = new ImageQueueDao();
	    		qdao.addToImageQueue(record);
	    	}
	    	
			String deviceName = nameEdit.getText().toString().trim();
			
			SceneWifiDevice wifiDevice = new SceneWifiDevice();
			wifiDevice.setMacAddress(macAddress);
			wifiDevice.setDeviceName(deviceName);
			wifiDevice.setImageName(iconName);
			wifiDevice.setCompanyCode(device.getCompanyCode());
			wifiDevice.setDeviceType(device.getDeviceType());
			wifiDevice.setAuthCode(device.getAuthCode());
			wifiDevice.setSceneId(sceneId);
			wifiDevice.setDeviceKind(deviceKind);
			
			// The activity finishes only after the device has been stored.
			dao.saveDevice(wifiDevice, false);
			
			finish();
		}
		
	}
    
    /**
     * Saves an RF device with a freshly generated address code and the type passed in by the
     * caller. The device kind is always 2, whatever the type. The stored item is returned so the
     * caller can keep it for a later deleteRfDevice.
     */
    SceneRfDevice saveRfDevice(int type){
    	String iconName = saveIcon();
    	if(!StringUtils.isEmpty(iconName)){
    		ItemRecord record = new ItemRecord();
    		record.setImageName(iconName);
    		ImageQueueDao qdao = new ImageQueueDao();
    		qdao.addToImageQueue(record);
    	}
    	
    	String deviceName = nameEdit.getText().toString().trim();
    	int position = mainDeviceSpinner.getSelectedItemPosition();
		Device device = (Device)devices.get(position);
		
    	// Generated after the icon has been saved, and loops until the scene has no device with
    	// that code.
    	String addressCode = generateDeviceCode();
    	String macAddress = device.getMacAddress();
    	String sceneId = scene.getSceneId();
    	
    	SceneRfDevice deviceItem = new SceneRfDevice();
    	deviceItem.setMacAddress(macAddress);
    	deviceItem.setDeviceName(deviceName);
    	deviceItem.setImageName(iconName);
    	deviceItem.setType(type);
    	deviceItem.setAddressCode(addressCode);
    	deviceItem.setSceneId(sceneId);
    	deviceItem.setDeviceKind(2);
    	
    	SceneRfDeviceDao dao = new SceneRfDeviceDao();
    	dao.saveDevice(deviceItem, false);
    	
    	return deviceItem;
    }
    
    /**
     * Looks the stored row up again by MAC address, address code and scene id, then marks it
     * deleted as a one-element list. The given device must not be null.
     */
    private void deleteRfDevice(SceneRfDevice deviceItem){
    	SceneRfDeviceDao dao = new SceneRfDeviceDao();
    	SceneRfDevice storedDevice = dao.findDevice(deviceItem.getMacAddress(),
    			deviceItem.getAddressCode(), deviceItem.getSceneId());
    	List deleteList = new ArrayList();
    	deleteList.add(storedDevice);
    	dao.markDeleted(deleteList);
    }
    
    /**
     * Like saveRfDevice, but uses an address code supplied from outside and derives the kind from
     * the type: 1 for type 0, otherwise 2. It does not finish the activity; the code-4 branch of
     * onActivityResult does that.
     */
    public void saveRfDeviceWithAddress(String addressCode){
    	int controlPosition = controlSpinner.getSelectedItemPosition();
    	int type = (Integer)controlTypes.get(controlPosition);
    	
    	// type == 0 deviceKind == 1
		// type != 0 deviceKind == 2
		int deviceKind = 0;
		if(type == 0){
			deviceKind = 1;
		}
		else{
			deviceKind = 2;
		}
    	
    	String iconName = saveIcon();
    	if(!StringUtils.isEmpty(iconName)){
    		ItemRecord record = new ItemRecord();
    		record.setImageName(iconName);
    		ImageQueueDao qdao = new ImageQueueDao();
    		qdao.addToImageQueue(record);
    	}

    	int position = mainDeviceSpinner.getSelectedItemPosition();
    	Device device = (Device)devices.get(position);
    	String deviceName = nameEdit.getText().toString().trim();
    	String macAddress = device.getMacAddress();
    	String sceneId = scene.getSceneId();
    	
    	SceneRfDevice deviceItem = new SceneRfDevice();
    	deviceItem.setMacAddress(macAddress);
    	deviceItem.setDeviceName(deviceName);
    	deviceItem.setImageName(iconName);
    	deviceItem.setType(type);
    	deviceItem.setAddressCode(addressCode);
    	deviceItem.setSceneId(sceneId);
    	deviceItem.setDeviceKind(deviceKind);
    	
    	SceneRfDeviceDao dao = new SceneRfDeviceDao();
    	dao.saveDevice(deviceItem, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; any other result skips the switch, super and the
		// dispatcher.
		if (resultCode == Activity.RESULT_OK) {
			switch(requestCode){
			case 4:
				{
				// An empty or missing address code returns at once, skipping super and the
				// dispatcher for this result.
				String code = data.getStringExtra("address_code");
				if(!StringUtils.isEmpty(code)){
					saveRfDeviceWithAddress(code);
					finish();
				}
				else{
					return;
				}
				}
				break;
			case 5:
				{
				// has_single_study defaults to true, so a reply without the extra keeps the
				// device; isFinish defaults to false, so the screen stays open.
				boolean hasSingleStudy = data.getBooleanExtra("has_single_study", true);
				boolean isFinish = data.getBooleanExtra("isFinish", false);
				if(!hasSingleStudy){
					deleteRfDevice(firstRfDevice);
				}
				if(isFinish){
					finish();
				}
				}
				break;
			case 6:
				{
				boolean hasSingleStudy = data.getBooleanExtra("has_single_study", true);
				boolean isFinish = data.getBooleanExtra("isFinish", false);
				if(!hasSingleStudy){
					deleteRfDevice(secondRfDevice);
				}
				if(isFinish){
					finish();
				}
				}
				break;
			case 7:
				{
				boolean hasSingleStudy = data.getBooleanExtra("has_single_study", true);
				boolean isFinish = data.getBooleanExtra("isFinish", false);
				if(!hasSingleStudy){
					deleteRfDevice(thirdRfDevice);
				}
				if(isFinish){
					finish();
				}
				}
				break;
			}				
			// Also reached after finish() in cases 4 to 7; finish() only schedules the close, so
			// the dispatcher still sees the result.
			super.onActivityResult(requestCode, resultCode, data);
			activityResultDispatcher.dispatch(requestCode, resultCode, data);
		}
	}	
}
