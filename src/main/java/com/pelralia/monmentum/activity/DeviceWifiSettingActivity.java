/*
 * Shows the settings screen for one Wi-Fi device: its icon, name, power state and an expandable
 * list of timer, countdown, anti-theft and energy groups. The device is looked up in
 * DeviceRegistry by the MAC address of the SceneWifiDevice passed in the intent. Each request to
 * NetworkService goes out through serviceMessenger as a Message with a numeric code and either the
 * MAC string or a Bundle keyed "mac". Most sends are followed by a delayed code posted to the
 * local handler, and replyMessenger lets the service reach that same handler. The service is bound
 * in onResume and unbound in onStop, while a Timer started in onCreate runs DeviceWifiRefreshTask
 * every 5 s until onDestroy.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.adapter.DeviceScheduleAdapter;
import com.pelralia.monmentum.dao.SceneWifiDeviceDao;
import com.pelralia.monmentum.domain.AntiThief;
import com.pelralia.monmentum.domain.CountDown;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.SceneWifiDevice;
import com.pelralia.monmentum.domain.TimeSwitcher;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.network.AlarmUtils;
import com.pelralia.monmentum.network.BitmapUtil;
import com.pelralia.monmentum.service.NetworkService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Serves as its own listener for button clicks, long presses on list rows and clicks on list group
 * headers.
 */
public class DeviceWifiSettingActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener, ExpandableListView.OnGroupClickListener {

	private Button switchButton;
	private ProgressBar waitProgress;
	private ImageView backButton;
	private ImageView iconView;
	private TextView nameView;
	private ImageView editButton;
	private ExpandableListView expandableList;
	private DeviceScheduleAdapter adapter;
	private Timer timer;
	/**
	 * The three pending flags are raised together by queryDeviceSettings and cleared together by
	 * resetFlags. They are package-visible, so other classes in this package can read them.
	 */
	boolean firstRun = true;
	boolean pendingAntiThief = false;
	boolean pendingTimers = false;
	boolean pendingCountDowns = false;
	
    /**
     * Comes from the "wifi_setting" intent extra and is reloaded through SceneWifiDeviceDao on
     * every resume; its MAC and scene id are the lookup keys.
     */
    private SceneWifiDevice sceneDevice = null;
    
    /**
     * Each refresh method replaces this field with a fresh DeviceRegistry lookup by MAC, so the
     * registry's latest object is the one used.
     */
    Device device;
    
    private final ServiceConnection serviceConnection = new DeviceWifiConnection(this);
    Messenger serviceMessenger;
    
    /**
     * Delayed codes posted by the send methods land on this handler; replyMessenger wraps the same
     * handler so the service can answer into it.
     */
    final DeviceWifiHandler handler = new DeviceWifiHandler(this);
    final Messenger replyMessenger = new Messenger(handler);
    
    /**
     * Sends code 4116 with the list under "time_switcher_list", then posts 4096 to the local
     * handler after 1500 ms. The delayed post sits after the send in the try block, so it is
     * skipped when the send throws, and the RemoteException is swallowed.
     */
    private void deleteTimeSwitchers(ArrayList<TimeSwitcher> list){
    	Bundle bundle = new Bundle();
    	bundle.putString("mac", device.getMacAddress());
    	bundle.putParcelableArrayList("time_switcher_list",list);
    	try{
        	Message msg = Message.obtain(null, 4116,bundle);
    		serviceMessenger.send(msg);
    		handler.sendEmptyMessageDelayed(4096, 1500);
    	}catch(RemoteException e){
    	}
    }
    
    //请求设备设置，参数决定发送哪种查询
    void queryDeviceSettings(boolean primaryQuery){
        if(serviceMessenger != null){
        	try{
        		// true sends 4115 and false sends 4131; in both cases the payload is the bare MAC
        		// string, not a Bundle.
        		serviceMessenger.send(Message.obtain(null, primaryQuery ? 4115 : 4131, device.getMacAddress()));
        	}catch(RemoteException e){
        		e.printStackTrace();
        	}
        	// The flags are raised even if the send threw, but only when serviceMessenger was
        	// non-null.
        	pendingTimers = true;
        	pendingCountDowns = true;
        	pendingAntiThief = true;
        }
    }
    
    /**
     * Countdowns reuse code 4116 and the "time_switcher_list" key after conversion with
     * toTimeSwitcher; only the delayed code, 4098, differs from the timer path.
     */
    private void deleteCountDowns(ArrayList<CountDown> list){
    	ArrayList<TimeSwitcher> countdownlist = new ArrayList<TimeSwitcher>();
    	for(CountDown countDown: list){
    		countdownlist.add(countDown.toTimeSwitcher());
    	}

    	Bundle bundle = new Bundle();
    	bundle.putString("mac", device.getMacAddress());
    	bundle.putParcelableArrayList("time_switcher_list",countdownlist);
    	try{
        	Message msg = Message.obtain(null, 4116,bundle);
    		serviceMessenger.send(msg);
    		handler.sendEmptyMessageDelayed(4098, 1500);
    	}catch(RemoteException e){
    	}
    }
    
    /**
     * Only the first entry is used. deleteItem always passes a one-element list. The alarm mode is
     * set to 0 on that object itself before it is sent under "anti_thief" with code 4130, and 4097
     * follows after 1500 ms.
     */
    private void deleteAntiThief(ArrayList<AntiThief> list){
    	AntiThief antiThief = list.get(0);
    	antiThief.setAlarmMode((byte) 0);
    	
    	Bundle bundle = new Bundle();
    	bundle.putString("mac", device.getMacAddress());
    	bundle.putParcelable("anti_thief", antiThief);
    	try{
        	Message msg = Message.obtain(null, 4130,bundle);
    		serviceMessenger.send(msg);
    		handler.sendEmptyMessageDelayed(4097, 1500);
    	}catch(RemoteException e){
    	}
    }
    
    /**
     * The views must be found before initAdapter and updatePowerButton run, because both write to
     * them.
     */
    private void initViews(){
    	Intent intent = this.getIntent();
    	switchButton = this.findViewById(R.id.btn_switch);
    	waitProgress = this.findViewById(R.id.pb_wait);
    	backButton = this.findViewById(R.id.iv_back);
    	iconView = this.findViewById(R.id.iv_icon);
    	nameView = this.findViewById(R.id.tv_name);
    	editButton = findViewById(R.id.iv_edit);
    	expandableList = this.findViewById(R.id.elv_option);

    	if(intent!=null){
    		sceneDevice = intent.getParcelableExtra("wifi_setting");
    	}
    	// The registry lookup uses the scene device's MAC, and initAdapter and updatePowerButton
    	// both need the resulting device.
    	device = DeviceRegistry.getInstance().findDeviceByAddress(sceneDevice.getMacAddress());
    	initAdapter();
    	updatePowerButton(device);
    
    	backButton.setOnClickListener(this);
    	switchButton.setOnClickListener(this);
    	expandableList.setOnItemLongClickListener(this);
    	expandableList.setOnGroupClickListener(this);
    	editButton.setOnClickListener(this);
    }
    
    private void refreshSceneDevice(){
    	if(sceneDevice!=null){
    		// Re-reading by MAC and scene id on each resume picks up name and image changes stored
    		// through the DAO.
    		sceneDevice = new SceneWifiDeviceDao().findDevice(sceneDevice.getMacAddress(), sceneDevice.getSceneId());
    		Bitmap bitmap = BitmapUtil.loadBitmap(DeviceWifiSettingActivity.this, sceneDevice.getImageName());
    		// The corner radius is one eighth of the bitmap width; for example, a 128-pixel-wide
    		// image gets a radius of 16.
    		Bitmap roundedBitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, bitmap.getWidth()/8);
    		iconView.setImageBitmap(roundedBitmap);
    		nameView.setText(sceneDevice.getDeviceName());
    	}
    }
    
    /**
     * Relay on (isOn) and not waiting (isWaiting) shows the on icon. Relay off and not waiting
     * shows the off icon. Waiting hides the button and shows the spinner instead.
     */
    void updatePowerButton(Device device){
    	if(device.isOn() && !device.isWaiting()){
    		switchButton.setBackgroundResource(R.drawable.power_on_big);
    		switchButton.setVisibility(View.VISIBLE);
    		waitProgress.setVisibility(View.GONE);
    	}
    	else if(!device.isOn() && !device.isWaiting()){
    		switchButton.setBackgroundResource(R.drawable.power_off_big);
    		switchButton.setVisibility(View.VISIBLE);
    		waitProgress.setVisibility(View.GONE);
    	}
    	else if(device.isWaiting()){
    		switchButton.setVisibility(View.GONE);
    		waitProgress.setVisibility(View.VISIBLE);
    	}
    	else{
    		switchButton.setBackgroundResource(R.drawable.power_off_big);
    		switchButton.setVisibility(View.VISIBLE);
    		waitProgress.setVisibility(View.GONE);
    	}
    }
    
    private void resetFlags(){
    	pendingAntiThief = false;
    	pendingTimers = false;
    	pendingCountDowns = false;
    }
    
    
    /**
     * Re-reads the device and gives its timer list to the adapter; a null list leaves the adapter
     * as it was. If no adapter exists yet, one is built with empty groups instead, so the list is
     * not applied on that call.
     */
    final void refreshTimeSwitchers(){
    	device = DeviceRegistry.getInstance().findDeviceByAddress(device.getMacAddress());
    	List<TimeSwitcher> tslist = device.getTimeSwitchers();
    	if(tslist!=null)
    	{
	    	if(adapter==null){
	    		initAdapter();
	    	}
	    	else{
	    		adapter.setTimerList(tslist);
	    	}
    	}
    }
    
    /**
     * Same pattern as refreshTimeSwitchers, applied to the countdown list.
     */
    final void refreshCountDowns(){
    	device = DeviceRegistry.getInstance().findDeviceByAddress(device.getMacAddress());
    	List<CountDown> cdlist = device.getCountDowns();
    	if(cdlist!=null)
    	{
	    	if(adapter==null){
	    		initAdapter();
	    	}
	    	else{
	    		adapter.setCountDownList(cdlist);
	    	}
    	}
    }
    
    /**
     * Same pattern as refreshTimeSwitchers, applied to the anti-theft list.
     */
    final void refreshAntiThiefs(){
    	device = DeviceRegistry.getInstance().findDeviceByAddress(device.getMacAddress());
    	List<AntiThief> antilist = device.getAntiThiefs();
    	if(antilist!=null)
    	{
	    	if(adapter==null){
	    		initAdapter();
	    	}
	    	else{
	    		adapter.setAntiThiefList(antilist);
	    	}
    	}
    }
    
    private void initAdapter(){
    	List allScheduleLst = new ArrayList();
    	// Four empty groups; deleteItem treats group index 0, 1 and 2 as timer, countdown and
    	// anti-theft, and group 3 (energy) opens the energy menu.
    	for(int i=0; i<4; i++){
    		allScheduleLst.add(new ArrayList());
    	}
    	// The adapter gets the device reference held at this moment. Later reassignments of the
    	// device field do not change the reference passed here.
    	adapter = new DeviceScheduleAdapter(DeviceWifiSettingActivity.this, allScheduleLst, device);
    	expandableList.setAdapter(adapter);
    }
    
    //启动网络服务
    private void bindNetworkService() {
        Intent intent = new Intent(DeviceWifiSettingActivity.this,NetworkService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; serviceConnection receives
        // the bind callbacks.
        bindService(intent,serviceConnection,Context.BIND_AUTO_CREATE);
    }
    
    //解绑网络服务
    private void unbindNetworkService(){
        // Code 2 carrying replyMessenger goes out first when serviceMessenger is set; the binding
        // is released either way.
        if(serviceMessenger != null){
        	try{
            	Message msg = Message.obtain(null, 2);
            	msg.replyTo = replyMessenger;
            	serviceMessenger.send(msg);
        	}catch(RemoteException e){
        	}
        }
        unbindService(serviceConnection);
    }
    
    /**
     * Reached from a click on group 3; the scene device travels under "item".
     */
    protected void openEnergyMenu(){
    	Intent intent = new Intent(this,EnergyMenuActivity.class);
    	intent.putExtra("item", sceneDevice);
    	startActivity(intent);
    }
    
    /**
     * The edit screen receives the scene device together with its kind.
     */
    private void openEditDevice(){
     	Intent intent = new Intent(this, EditDeviceActivity.class);
    	intent.putExtra("device", sceneDevice);
    	intent.putExtra("deviceType", sceneDevice.getDeviceKind());
    	startActivity(intent);
    }
    
    /**
     * Setting waiting first makes updatePowerButton show the spinner. Message 4112 with the device
     * follows 3 s later.
     */
    protected void switchDevice(){
    	device.setWaiting(true);
    	updatePowerButton(device);
    	// sendPowerToggle returns without sending when no messenger is set, but the 3 s follow-up
    	// is posted either way.
    	sendPowerToggle(device);
    	handler.sendMessageDelayed(handler.obtainMessage(4112,device), 3000);
    }
    
    /**
     * Removes the child from the adapter first, then sends the removed item to the matching delete
     * method as a one-element list. A childIndex of -1 marks a group row and is ignored, and any
     * group index above 2 does nothing.
     */
    public void deleteItem(int groupIndex, int childIndex){
    	if(childIndex==-1) return;
    	switch(groupIndex){
    		case 0:
				TimeSwitcher ts = adapter.removeTimer(childIndex);
				ArrayList<TimeSwitcher> timers = new ArrayList<TimeSwitcher>();
				timers.add(ts);
    			deleteTimeSwitchers(timers);
		    	break;
    		case 1:
				CountDown cd = adapter.removeCountDown(childIndex);
				ArrayList<CountDown> countDowns = new ArrayList<CountDown>();
				countDowns.add(cd);
    			deleteCountDowns(countDowns);
		    	break;
    		case 2:
    			AntiThief at = adapter.removeAntiThief(childIndex);
				ArrayList<AntiThief> antiThiefs = new ArrayList<AntiThief>();
				antiThiefs.add(at);
    			deleteAntiThief(antiThiefs);
		    	break;
		    default:
		    	break;
    	}
    }
    
    protected ProgressDialog progressDialog;
    /**
     * An open dialog is dismissed before the field is replaced, so only one is ever shown.
     * Touching outside does not close it, and the caller's handler receives 65535 after 2500 ms.
     */
    protected void showRefreshDialog(Handler handler){
		dismissRefreshDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.refresh_tip));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
    	handler.sendEmptyMessageDelayed(65535,2500);
    }
    
    public void sendPowerToggle(Device dev){
    	if(serviceMessenger == null) return;
    	try{
        	// Code 4113 carries only the MAC string.
        	serviceMessenger.send(Message.obtain(null, 4113,dev.getMacAddress()));
    	}catch(RemoteException e){
    	}
    }
    
    public void sendTimeSwitcher(TimeSwitcher ts){
    	// The switcher is first passed through AlarmUtils.rebaseSwitcher and the result is sent
    	// with code 4114. Here 4096 is posted outside the try block, so it follows even when the
    	// send throws.
    	ts = AlarmUtils.rebaseSwitcher(ts);
    	Bundle bundle = new Bundle();
    	bundle.putParcelable("time_switcher", ts);
    	bundle.putString("mac", device.getMacAddress());
    	
    	try{
    		serviceMessenger.send(Message.obtain(null, 4114,bundle));
    	}catch(RemoteException e){
    	}
    	handler.sendEmptyMessageDelayed(4096, 1500);
    }
    
    protected void dismissRefreshDialog(){
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.device_wifi_setting);
    	initViews();
    	timer = new Timer();
    	// The first run comes after 5 s and later runs every 5 s, on the Timer's own background
    	// thread rather than the main thread.
    	timer.schedule(new DeviceWifiRefreshTask(this), 5000, 5000);
	}
	
	@Override
	protected void onDestroy() {
    	if(timer!=null){
			// cancel stops future runs; purge then drops the cancelled tasks from the timer's
			// queue.
			timer.cancel();
			timer.purge();
		}
    	resetFlags();
		super.onDestroy();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        bindNetworkService();
        // Clearing the flags on resume means no query from an earlier visit still counts as
        // pending.
        resetFlags();
        refreshSceneDevice();
    }

    @Override
    protected void onStop() {
        unbindNetworkService();
        resetFlags();
        super.onStop();
    }
	
    @Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_edit:
			openEditDevice();
			break;
		case R.id.btn_switch:
			switchDevice();
			break;
		default:
			break;
	}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false still lets the list expand or collapse group 3 after the energy menu
		// opens.
		if(groupPosition==3){
			openEnergyMenu();
		}
		return false;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The group and child indexes are read from the row's view tags; a child of -1 means a
		// group row, so no dialog is shown for it.
		int groupIndex = (Integer)view.getTag(R.id.expande_group_id);
		int childIndex = (Integer)view.getTag(R.id.expande_child_id);
		if(childIndex==-1) return false;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.delete_notify));
		builder.setPositiveButton(getResources().getString(R.string.confirm),
		new DeviceWifiDialogClickListener(this,groupIndex,childIndex));
		builder.setNegativeButton(getResources().getString(R.string.cancel), null);
		builder.create().show();
		return false;
	}
}
