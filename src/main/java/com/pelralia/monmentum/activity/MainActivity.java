/*
 * Main screen with a device list tab and a scene grid tab, chosen by deviceMode, a drag-out
 * settings menu, and an edit mode for selecting and deleting items. Lists are read from
 * DeviceRegistry. Each adapter is created on first use and then updated with setDevices or
 * setScenes. onResume refreshes both lists and the unread-message icon, then binds NetworkService;
 * onStop sends code 2 and unbinds. Requests to the service are sent only while serviceMessenger is
 * non-null. Two back presses within 2 seconds stop the services, close the database, clear the
 * login state and post MainKillRunnable 100 ms later.
 */
package com.pelralia.monmentum.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.R;
import com.pelralia.monmentum.adapter.DeviceAdapter;
import com.pelralia.monmentum.adapter.SceneListAdapter;
import com.pelralia.monmentum.dao.DatabaseHelper;
import com.pelralia.monmentum.dao.DeviceDao;
import com.pelralia.monmentum.dao.MessageDao;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.dao.SceneWifiDeviceDao;
import com.pelralia.monmentum.domain.AppSettings;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.engine.ConnectionChangeReceiver;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.network.NetUtil;
import com.pelralia.monmentum.service.NetworkService;
import com.pelralia.monmentum.service.SynchUpService;
import com.pelralia.monmentum.view.DragLayout;
import com.pelralia.monmentum.widget.DragSortListView;
import com.tencent.android.tpush.XGPushManager;

import java.util.List;

@SuppressWarnings("unchecked")
public class MainActivity extends DeleteAndRefreshableActivity {
	
	private ImageView addImage;
	private TextView mainInterfaceText;
	private TextView setIcoText;
	private TextView aboutIconText;
	private TextView accountSettingText;
	private TextView messageSettingText;
	private TextView helpIconGoneText;
	private TextView newsListText;
	private ImageView refreshImage;
	
	ImageView menuImage;
	ImageView backImage;
	LinearLayout settingSpreadLayout;
	LinearLayout helpIconLayout;
	LinearLayout deleteLayout;
	LinearLayout addLayout;
	
	DragSortListView deviceListView;
	GridView sceneGridView;
	
	DeviceAdapter deviceAdapter;
	SceneListAdapter sceneAdapter;
	
	Button sceneTabButton;
	Button deviceTabButton;
	
	DragLayout dragLayout;
	
	private ImageView deleteButton;

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long lastBackPressTime = 0;
	
	boolean editMode = false;
	boolean deviceMode = false;
	boolean reLogin = false;
	int lastToggledPosition = 0;
	
	private final Handler handler = new MainHandler(this);
	Messenger serviceMessenger;
	final Messenger replyMessenger = new Messenger(handler);
	
	boolean settingsExpanded = false;
	
	private final ServiceConnection connection = new MainServiceConnection(this);
	
	@SuppressWarnings("rawtypes")
	final void showDeviceDeleteDialog(List checkedItems){
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View innerView = inflater.inflate(R.layout.delete_item, null);
		Button cancelButton = innerView.findViewById(R.id.cancel);
		Button confirmButton = innerView.findViewById(R.id.confirm);
		
		cancelButton.setOnClickListener(new MainActionClickListener(this));
		confirmButton.setOnClickListener(new SaveSceneClickListener(this, checkedItems));
		
		showPopup(innerView, deleteLayout);
	}

	/**
	 * Same popup as showDeviceDeleteDialog, but confirm goes to ApplySceneClickListener.
	 */
	final void showSceneDeleteDialog(List checkedItems){
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View innerView = inflater.inflate(R.layout.delete_item, null);
		Button cancelButton = innerView.findViewById(R.id.cancel);
		Button confirmButton = innerView.findViewById(R.id.confirm);
		
		cancelButton.setOnClickListener(new MainActionClickListener(this));
		confirmButton.setOnClickListener(new ApplySceneClickListener(this, checkedItems));
		
		showPopup(innerView, deleteLayout);
	}

	/**
	 * Every element must be a Device, or the cast in the loop throws ClassCastException; each
	 * device's MAC is marked deleted.
	 */
	final void deleteSceneRfDevices(List checkedItems){
		SceneRfDeviceDao dao = new SceneRfDeviceDao();
		for(Device device : (List<Device>)checkedItems){
			dao.markDeletedByMac(device.getMacAddress());
		}
	}
	
	final void deleteSceneWifiDevices(List checkedItems){
		SceneWifiDeviceDao dao = new SceneWifiDeviceDao();
		for(Device device : (List<Device>)checkedItems){
			dao.markDeletedByMac(device.getMacAddress());
		}
	}
	
	/**
	 * The settings menu is wired before the drag layout's listener is set.
	 */
	private void initDragLayout(){
		initSettingMenu();
		dragLayout = findViewById(R.id.dl);
		menuImage = findViewById(R.id.iv_menu);
		dragLayout.setDragListener(new EmptyViewCallback(this));
	}
	
	private void initSettingMenu(){
		mainInterfaceText = findViewById(R.id.tv_main_interface);
		setIcoText = findViewById(R.id.tv_set_ico);
		aboutIconText = findViewById(R.id.tv_about_ico);
		accountSettingText = findViewById(R.id.tv_account_setting);
		messageSettingText = findViewById(R.id.tv_messege_setting);
		settingSpreadLayout = findViewById(R.id.ll_setting_spread);
		helpIconGoneText = findViewById(R.id.tv_help_ico_gone);
		helpIconLayout = findViewById(R.id.ll_help_ico);
		helpIconGoneText.setOnClickListener(new NotOpenToastClickListener(this));
		//设置页面事件监听
		mainInterfaceText.setOnClickListener(new DeviceActionClickListener(this));
		aboutIconText.setOnClickListener(new OpenAboutUsClickListener(this));
		setIcoText.setOnClickListener(new ToggleVisibilityClickListener(this));
		accountSettingText.setOnClickListener(new OpenSettingClickListener(this));
		messageSettingText.setOnClickListener(new OpenMessageSettingClickListener(this));
	}
	
	/**
	 * The refresh progress is shown before the views are found. Drag starts off and
	 * pull-to-refresh on, which is the normal-mode state that exitEditMode restores. Connection
	 * types are updated before the connectivity receiver is registered.
	 */
	private void initViews(){
		showRefreshProgress(handler);
		initDragLayout();
		newsListText = findViewById(R.id.tv_news_list);
		newsListText.setOnClickListener(new MainMessageListClickListener(this));
		refreshImage = findViewById(R.id.iv_refresh);
		refreshImage.setOnClickListener(new MainRefreshClickListener(this));
		deviceListView = findViewById(R.id.lv_device);
		sceneGridView = findViewById(R.id.gv_sence);
		deleteButton = findViewById(R.id.btn_delete);
		backImage = findViewById(R.id.iv_back);
		deleteLayout = findViewById(R.id.ll_delete);
		addLayout = findViewById(R.id.ll_add);
		sceneTabButton = findViewById(R.id.btn_top_main_scene);
		deviceTabButton = findViewById(R.id.btn_top_main_device);
		addImage = findViewById(R.id.btn_add);
		addImage.setOnClickListener(new MainAddDeviceClickListener(this));
		sceneGridView.setOnItemClickListener(new MainItemClickListener(this));
		sceneGridView.setOnItemLongClickListener(new MainItemLongClickListener(this));
		menuImage.setOnClickListener(new MainRefreshButtonListener(this));
		deviceListView.initPullHeader();
        deviceListView.setIsAllowPull(true);
        deviceListView.setDragEnabled(false);
        deviceListView.setDropListener(new MainDeviceSortListener(this));
        deviceListView.setOnItemLongClickListener(new MainEditModeLongClickListener(this));
        deviceListView.setOnPullListener(new MainPullRefreshCallback(this));
		deleteButton.setOnClickListener(new MainDeleteClickListener(this));
		backImage.setOnClickListener(new MainCancelEditListener(this));
		sceneTabButton.setOnClickListener(new MainExitEditClickListener(this));
		deviceTabButton.setOnClickListener(new MainEnterEditClickListener(this));
		reLogin = getIntent().getBooleanExtra("reLogin", false);
		//init network
		NetUtil.updateConnectionTypes(this);
		registerConnectionReceiver();
	}
	
	private void exitApp(){
		stopService(new Intent(this, SynchUpService.class));
		stopService(new Intent(this, NetworkService.class));
		DatabaseHelper.getInstance().closeDatabase();
		AppSettings setting = AppSettings.getInstance();
		setting.loggedIn = false;
        setting.currentUser = null;
        MyApplication.getInstance().setFirstLaunch(true);
        
		Handler exitHandler = new Handler();
		exitHandler.postDelayed(new MainKillRunnable(this), 100);
	}
	
	/**
	 * Sets the level of the first compound drawable (left side): any unread message, e.g. 3, gives
	 * level 1, and 0 unread gives level 0.
	 */
	private void updateNewsIcon(){
		MessageDao dao = new MessageDao();
		int count = dao.countUnread();
		Drawable[] drawables = newsListText.getCompoundDrawables();
		if(count != 0){
			drawables[0].setLevel(1);
		}else{
			drawables[0].setLevel(0);
		}
	}
	
	/**
	 * Reloads scenes into the registry before reading them; the adapter is created once and
	 * updated afterwards.
	 */
	private void refreshSceneList(){
		DeviceRegistry.getInstance().reloadScenes();
		List scenes = DeviceRegistry.getInstance().getScenes();
		//show in GridView
		if(sceneAdapter == null){
			sceneAdapter = new SceneListAdapter(scenes, this, handler);
			sceneGridView.setAdapter(sceneAdapter);
		}else{
			sceneAdapter.setScenes(scenes);
		}
	}
	
	/**
	 * Unlike scenes, devices are not reloaded here; the registry's current list is used as is.
	 */
	private void refreshDeviceList(){
		List<Device> devices = DeviceRegistry.getInstance().getDevices();
		if(deviceAdapter==null){
			deviceAdapter = new DeviceAdapter(devices, this, handler);
			deviceListView.setAdapter(deviceAdapter);
		}else{
			deviceAdapter.setDevices(devices);
		}
	}

	// Reloads the list of the tab that deviceMode now selects.
	final void refreshTabState(){
		if(deviceMode){
			refreshDeviceList();
		}else{
			refreshSceneList();
		}
	}

	/**
	 * Registered in initViews and unregistered in onDestroy.
	 */
	private ConnectionChangeReceiver connectionReceiver;
	
	private void registerConnectionReceiver(){
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		connectionReceiver = new ConnectionChangeReceiver();
		registerReceiver(connectionReceiver, intentFilter);
	}
	
	private void unregisterConnectionReceiver(){
		if(connectionReceiver!=null){
			unregisterReceiver(connectionReceiver);
		}
	}

	private void bindNetworkService(){
		Intent intent = new Intent(this, NetworkService.class);
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
	
	private void unbindNetworkService(){
		if(serviceMessenger != null){
			try{
				Message msg = Message.obtain(null, 2);
				msg.replyTo = replyMessenger;
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
			}
		}
		this.unbindService(connection);
	}
	
	/**
	 * In device mode, the order the adapter now holds is saved. Each device's list index becomes
	 * its order number, its selection is cleared, and it is written through DeviceDao. For
	 * example, [C, A, B] after a drag stores C=0, A=1, B=2. Drag is turned off and pull is turned
	 * on again.
	 */
	final void exitEditMode(){
		if(deviceMode){
			dismissPopup();
			deleteLayout.setVisibility(View.GONE);
			addLayout.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.GONE);
			menuImage.setVisibility(View.VISIBLE);
			deviceListView.setDragEnabled(false);
			deviceAdapter.setNormalMode(true);
			List<Device> devices = deviceAdapter.getDevices();
			Log.e("MainActivity", "list.size " + devices.size());
			if(devices != null && !devices.isEmpty()){
				DeviceDao dao = new DeviceDao();
				for(int i=0; i<devices.size(); i++){
					Device device = devices.get(i);
					device.setSelected(false);
					device.setOrderNumber(i);
					dao.updateDevice(device, false);
				}
			}
			editMode = false;
			deviceListView.setIsAllowPull(true);
			deviceAdapter.notifyDataSetChanged();
		}else{
			// The scene branch saves nothing; it only leaves select mode and redraws.
			dismissPopup();
			deleteLayout.setVisibility(View.GONE);
			addLayout.setVisibility(View.VISIBLE);
			backImage.setVisibility(View.GONE);
			menuImage.setVisibility(View.VISIBLE);
			
			sceneAdapter.setSelectMode(false);
			editMode = false;
			sceneAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Code 4113 carries the device MAC; nothing happens when not bound.
	 */
	public void sendDeviceToService(Device device){
		if(serviceMessenger == null) return;
		try{
			Message msg = Message.obtain(null, 4113);
			msg.obj = device.getMacAddress();
			serviceMessenger.send(msg);
		} catch (RemoteException e) {}
	}
	
	/**
	 * The device tab opens AddDeviceActivity directly. The scene tab starts AddSceneActivity for a
	 * result with request code 2, which onActivityResult handles.
	 */
	public void addDevice(View view) {
		if(deviceMode){
			Intent intent = new Intent(this, AddDeviceActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, AddSceneActivity.class);
			startActivityForResult(intent, 2);
		}
	}
	
	public void sendQueryStatus(){
		if(serviceMessenger == null) return;
		showRefreshProgress(handler);
		try{
        	// Code 8195 with a boxed false in obj; the progress indicator is shown only when the
        	// service is bound.
        	Message msg = Message.obtain(null, 8195, false);
        	serviceMessenger.send(msg);
        }catch(RemoteException e){}
	}

	public void requestNetworkRefresh(){
		if(serviceMessenger!=null){
			// The toast and code 8208 both depend on being bound.
			Toast.makeText(this, getString(R.string.change_net_tip), Toast.LENGTH_SHORT).show();
			try{
				Message msg = Message.obtain(null, 8208);
				serviceMessenger.send(msg);
			}catch(RemoteException e){}
		}
	}

	//after user create single scene
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Only RESULT_OK is handled, and super is called only in that case; request code 2 reloads
        // scenes the same way refreshSceneList does.
        if (resultCode == RESULT_OK) { 
            switch (requestCode) {  
	            case 2:  
	            	DeviceRegistry.getInstance().reloadScenes();
	        		List scenes = DeviceRegistry.getInstance().getScenes();
	        		//show in GridView
	        		if(sceneAdapter == null){
	        			sceneAdapter = new SceneListAdapter(scenes, this, handler);
	        			sceneGridView.setAdapter(sceneAdapter);
	        		}else{
	        			sceneAdapter.setScenes(scenes);
	        		}
	                break;  
            }  
            super.onActivityResult(requestCode, resultCode, data);  
        }  
    } 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initViews();
	}

	@Override
	protected void onDestroy() {
		unregisterConnectionReceiver();
		// Replaces the account push registration with the "*" registration, as the login screen's
		// back key does.
		XGPushManager.unregisterPush(getApplicationContext());
		XGPushManager.registerPush(getApplicationContext(), "*");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// In edit mode, back only leaves edit mode.
			if(editMode){
				exitEditMode();
			}else{
				// Presses more than 2000 ms apart show the toast and restart the window. For
				// example, presses at t=0 and t=1500 exit, while t=0 and t=2500 show the toast
				// again.
				if((System.currentTimeMillis()-lastBackPressTime)>2000){
					Toast.makeText(this, getResources().getString(R.string.tip_exit_smart_home), Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				}else{
					exitApp();
					onBackPressed();
				}
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
	    return result;
	}

	@Override
    protected void onResume() {
        super.onResume();
        //show Device list
        refreshDeviceList();
        refreshSceneList();
        updateNewsIcon();
        
        bindNetworkService();
    }
    
    @Override
	protected void onStop(){
		unbindNetworkService();
		super.onStop();
	}
}
