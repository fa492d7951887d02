/*
 * Edits the name and icon of one scene device, either a Wi-Fi device or an RF device, chosen by
 * the launching intent. onCreate finds the views, then initData reloads the device from its DAO,
 * fills the name field and builds the icon grid through loadIcons. When saving, the selected
 * bitmap is written as a PNG into the icon directory. The image name goes into the image queue
 * when it differs from the stored one. The device is then updated through its DAO before the
 * screen closes. Activity results go to a dispatcher bound to EditDeviceImageLoadCallback, and
 * tempFile's path survives recreation through the saved instance state.
 */
package com.pelralia.monmentum.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelralia.droid.util.FileUtil;
import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.adapter.ImageGridAdapter;
import com.pelralia.monmentum.dao.ImageQueueDao;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.dao.SceneWifiDeviceDao;
import com.pelralia.monmentum.domain.ItemRecord;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.domain.SceneWifiDevice;
import com.pelralia.monmentum.network.ActivityResultDispatcher;
import com.pelralia.monmentum.network.BitmapUtil;
import com.pelralia.monmentum.network.PermissionUtil;
import com.pelralia.monmentum.storage.StorageDirs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EditDeviceActivity extends Activity {

	private Button cancelButton;
	private Button saveButton;
	private ImageView backIcon;
	private EditText nameEditText;
	private GridView iconGrid;
	private Resources resources;
	/**
	 * Values other than 1 or 2, including the default 0 when the extra is missing, leave both
	 * device fields null; save then only shows the retry tip and closes.
	 */
	private int deviceType = 0;
	/**
	 * Only the field matching deviceType is filled; the other stays null for the life of the
	 * screen.
	 */
	private SceneWifiDevice wifiDevice;
	private SceneRfDevice rfDevice;
	
	ImageGridAdapter iconAdapter;
	Context context;
	/**
	 * Grid bitmaps in display order: seven built-in icons at indexes 0 to 6, then an optional
	 * custom icon, then the add marker, which is always last.
	 */
	List icons;
	/**
	 * Absolute path is written to and read from the "tempFilePath" key so it survives the activity
	 * being recreated.
	 */
	File tempFile;

	// Set from the start, as a result can come before onResume (the screen recreated meanwhile).
	ActivityResultDispatcher activityResultDispatcher = new ActivityResultDispatcher(this, new EditDeviceImageLoadCallback(this));
	
	//初始化控件
	private void initViews() {
		backIcon = findViewById(R.id.iv_back);
		cancelButton = findViewById(R.id.btn_cancel);
		saveButton = findViewById(R.id.btn_save);
		nameEditText = findViewById(R.id.et_name);
		iconGrid = findViewById(R.id.gv_icons);
	}
	
	//获取数据
	private void initData() {
		// Must be set before loadIcons, which decodes every built-in icon from these resources.
		resources = getResources();
		Intent intent = getIntent();
		if ( intent != null ) {
			deviceType = intent.getIntExtra("deviceType", 0);  //1-Wi-Fi， 2-RF。
			if ( deviceType == 1 ) {
				wifiDevice = intent.getParcelableExtra("device");
				SceneWifiDeviceDao wifiDeviceDao = new SceneWifiDeviceDao();
				// The parcel only supplies the lookup keys; the object edited and saved from here
				// on is the stored record found by MAC address and scene id.
				wifiDevice = wifiDeviceDao.findDevice(wifiDevice.getMacAddress(), wifiDevice.getSceneId());
				nameEditText.setText(wifiDevice.getDeviceName());
			} else if ( deviceType == 2 ) {
				rfDevice = intent.getParcelableExtra("device");
				SceneRfDeviceDao rfDeviceDao = new SceneRfDeviceDao();
				// RF devices also need their address code to find the stored record, since several
				// can share one MAC address in a scene.
				rfDevice = rfDeviceDao.findDevice(rfDevice.getMacAddress(), rfDevice.getAddressCode(), rfDevice.getSceneId());
				nameEditText.setText(rfDevice.getDeviceName());
			}
			Editable etext = nameEditText.getText();		
			Selection.setSelection(etext, etext.length()); //设置光标置改名的文字尾；
		}
		// Runs after the device is loaded because the initial selection comes from the device's
		// stored image name.
		int selectedIndex = loadIcons();
		iconAdapter = new ImageGridAdapter(this, icons);
		iconAdapter.setSelected(selectedIndex);
		iconGrid.setAdapter(iconAdapter);
		iconGrid.setOnItemClickListener(new EditDeviceItemClickListener(this));
	}
	
	/**
	 * Builds the icon list and returns the index to select. Names of 10 characters or fewer are
	 * built-in names, whose fifth character is the index. For example, "dev_3.png" gives
	 * substring(4, 5) = "3", so index 3. Longer names are custom files: their bitmap is added at
	 * index 7, the marker goes to 8, and size 9 minus 2 selects 7. No stored name selects 0.
	 */
	private int loadIcons() {
		icons = new ArrayList();
		icons.add(BitmapFactory.decodeResource(resources, R.drawable.bulb_95_95));
		icons.add(BitmapFactory.decodeResource(resources, R.drawable.tv_95_95));
		icons.add(BitmapFactory.decodeResource(resources, R.drawable.air_conditioning_95_95));
		icons.add(BitmapFactory.decodeResource(resources, R.drawable.water_dispenser_95_95));
		icons.add(BitmapFactory.decodeResource(resources, R.drawable.fan_95_95));
		icons.add(BitmapFactory.decodeResource(resources, R.drawable.rice_cooker_95_95));
		icons.add(BitmapFactory.decodeResource(resources, R.drawable.washer_95_95));
		
		String imageName = null;
		if ( deviceType == 1 ) {
			if ( wifiDevice != null ) {
				imageName = wifiDevice.getImageName();
			}
		} else if ( deviceType == 2 ) {
			if ( rfDevice != null ) {
				imageName = rfDevice.getImageName();
			}
		}
		if ( !StringUtils.isEmpty(imageName) ) {    //如果有自定义图标；
			// A length over 10 is what marks a custom file name; built-in names like "dev_6.png"
			// are 9 characters.
			if ( imageName.length() > 10 ) {      //如果是自定义图标名；
				Bitmap currentBitmap = BitmapUtil.loadBitmap(this, imageName);
				icons.add(currentBitmap);
			}
		}
		// Added after the optional custom icon so the marker stays the last cell.
		icons.add(BitmapFactory.decodeResource(resources, R.drawable.mark_add_normal));
		
		int selectedIndex = 0;
		if ( !StringUtils.isEmpty(imageName) ) {
			if ( imageName.length() <= 10 ) {      //如果不是自定义图标名；
				selectedIndex = Integer.parseInt(imageName.substring(4, 5));
			} else { //如果是自定是图标名；
				selectedIndex = icons.size() - 2; //选择前一个图标；
			}
		}
		return selectedIndex;
	}
	
	//监听事件
	private void bindListeners(){
		backIcon.setOnClickListener(new EditDeviceFinishListener(this));
		cancelButton.setOnClickListener(new EditDeviceFinishListener(this));
		saveButton.setOnClickListener(new EditDeviceSaveListener(this));
	}	
	
	final void close() {
		this.finish();
	}
	
	/**
	 * Asks for camera and storage access under request code 9 when either is missing and returns
	 * false; the grant arrives asynchronously, so a false result only means the request was made.
	 */
	final boolean checkPermissions() {
		boolean granted = true;
		if (!PermissionUtil.hasPermissions(context, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
			9);
			granted = false;
		}
		return granted;
	}
	
	protected String saveIcon() {
		StorageDirs storageDirs = new StorageDirs();
		File iconDir = storageDirs.getIconDir();
		// Indexes 0 to 6 map to fixed names such as "dev_2.png", so a built-in icon is written
		// once and shared; any higher index gets a fresh random name on every save.
		int selectedIndex = iconAdapter.getSelected();
		Bitmap bitmap = (Bitmap) icons.get(selectedIndex);
		String filename;
		if ( selectedIndex < 7 ) {
			filename = "dev_" + selectedIndex + ".png";
		} else {
			filename = UUID.randomUUID().toString() + ".png";
		}
		File file = new File(iconDir, filename);
		// An existing file is never overwritten, which keeps a built-in icon from being rewritten
		// each time it is chosen.
		if (!file.exists()) { 
			FileOutputStream outputStream = null;
	        try {
	        	outputStream = new FileOutputStream(file);
	    		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			} catch (FileNotFoundException e) {
				Log.e("EditDeviceActivity",e.getMessage(), e);		
			} finally {
				FileUtil.closeQuietly(outputStream);
			}	    			
		}
		return filename;
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped here, so neither super nor the dispatcher ever
        // sees them.
        if ( resultCode == RESULT_OK ) {
            super.onActivityResult(requestCode, resultCode, data);
            activityResultDispatcher.dispatch(requestCode, resultCode, data);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_device);
		context = this;
		// initViews must run before initData, which writes into the name field and grid it finds.
		initViews();
		initData();
		bindListeners();
	}
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        if ( savedInstanceState != null ) {
	        String path = savedInstanceState.getString("tempFilePath");
	        if ( !StringUtils.isEmpty(path) ) {
	        	tempFile = new File(path);
	        }
        }
    }

	@Override
	protected void onResume() {
	    super.onResume();
	    // Rebinds the dispatcher to this instance on each resume, replacing the one made when the
	    // field was initialised.
	    activityResultDispatcher = new ActivityResultDispatcher(this, new EditDeviceImageLoadCallback(this));
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if ( tempFile != null ) {
        	outState.putString("tempFilePath", tempFile.getAbsolutePath()); 
        }
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the permission request repeats each time the screen becomes
		// visible while access is missing.
		checkPermissions();
	}

	public void save(View view) {
		String deviceName = nameEditText.getText().toString().trim();
		if ( StringUtils.isEmpty(deviceName) ) {
			Toast.makeText(this, resources.getString(R.string.tip_name_empty), Toast.LENGTH_LONG).show();
		} else {
			String imageName = saveIcon();
			if ( this.deviceType == 1 ) {
				if ( imageName != null ) {
					// The image is queued only when its name differs from the stored one;
					// reselecting the current built-in icon adds nothing.
					if ( !imageName.equals(wifiDevice.getImageName()) ) {
						ItemRecord item = new ItemRecord();
						item.setImageName(imageName);
						ImageQueueDao dao = new ImageQueueDao();
						dao.addToImageQueue(item);		
					}
					wifiDevice.setImageName(imageName);
				}
				wifiDevice.setDeviceName(deviceName);
				SceneWifiDeviceDao deviceDao = new SceneWifiDeviceDao();
				deviceDao.updateDevice(wifiDevice, false);
			} else if ( this.deviceType == 2 ) {
				if ( imageName != null ) {
					if ( !imageName.equals(rfDevice.getImageName()) ) {
						ItemRecord item = new ItemRecord();
						item.setImageName(imageName);
						ImageQueueDao dao = new ImageQueueDao();
						dao.addToImageQueue(item);	
					}
					rfDevice.setImageName(imageName);
				}
				rfDevice.setDeviceName(deviceName);
				SceneRfDeviceDao deviceDao = new SceneRfDeviceDao();
				deviceDao.updateDevice(rfDevice, false);
			} else {
				// Reached only when deviceType is neither 1 nor 2, so there is no device to
				// update.
				Toast.makeText(this, resources.getString(R.string.tip_late_try), Toast.LENGTH_LONG).show();
			}
			// Closes the screen in all three device-type branches; only an empty name keeps it
			// open.
			this.finish();
		}
	}
    
}
