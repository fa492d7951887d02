/*
 * Shows the devices of one scene in a drag-sortable list, wifi devices first and then RF devices,
 * and saves their order. initViews reloads the Scene passed as "scene_item" from SceneDao, builds
 * SceneDeviceAdapter over displayDevices and wires the listener classes; the package-private
 * fields (editMode, deviceListView, deviceAdapter, scene, currentDevice) are reachable by those
 * classes in this package. onResume reloads the devices and the scene name. A back key in edit
 * mode calls persistDevices, which renumbers wifi and RF devices separately in list order and
 * writes them through the DAOs.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.adapter.SceneDeviceAdapter;
import com.pelralia.monmentum.dao.SceneDao;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.dao.SceneWifiDeviceDao;
import com.pelralia.monmentum.domain.AbstractSceneDevice;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.Scene;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.domain.SceneWifiDevice;
import com.pelralia.monmentum.widget.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class AddMainSceneDeviceActivity extends Activity {
    
    DragSortListView deviceListView;
    private ImageView addButton;
    private ImageView backButton;
    private ImageView editButton;
    private TextView titleView;
    
    SceneDeviceAdapter deviceAdapter;
    
    Scene scene;
    
    Device currentDevice;
    
    boolean editMode = false;
    
    private List<SceneWifiDevice> wifiDevices = new ArrayList<SceneWifiDevice>();
    
    private List<SceneRfDevice> rfDevices = new ArrayList<SceneRfDevice>();
    
    /**
     * The adapter is built over this same list object, so loadDevices clears and refills it rather
     * than replacing it.
     */
    List<AbstractSceneDevice> displayDevices = new ArrayList<AbstractSceneDevice>();
    
    /**
     * Re-reads the scene by id so a name changed on another screen shows when this one resumes.
     */
    private void reloadScene(){
        if(scene != null){
            scene = new SceneDao().findBySceneId(scene.getSceneId());
            titleView.setText(scene.getSceneName());
        }
    }
    
    /**
     * Wifi devices are looked up by the scene object and RF devices by scene id; wifi rows are
     * added first, which sets the initial list order.
     */
    private void loadDevices(){
        displayDevices.clear();
        wifiDevices = new SceneWifiDeviceDao().getDevicesByScene(scene);
        rfDevices = new SceneRfDeviceDao().getDevicesByScene(scene.getSceneId());
        displayDevices.addAll(wifiDevices);
        displayDevices.addAll(rfDevices);
    }
    
    private void initViews(){
        Intent intent = getIntent();
        if(intent != null){
            scene = intent.getParcelableExtra("scene_item");
            // The parcel is used only for its id, and the stored copy replaces it.
            scene = new SceneDao().findBySceneId(scene.getSceneId());
        }
        titleView = findViewById(R.id.scene_title);
        titleView.setText(scene.getSceneName());
        addButton = findViewById(R.id.btn_add);
        addButton.setOnClickListener(new OpenAddSceneDeviceListener(this));
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new DoneOrCloseClickListener(this));
        editButton = findViewById(R.id.iv_edit);
        editButton.setOnClickListener(new OpenEditSceneListener(this));
        deviceListView = findViewById(R.id.lv_device);
        // Pull-to-refresh is turned off, and dragging stays off until edit mode turns it on.
        deviceListView.initPullHeader();
        deviceListView.setIsAllowPull(false);
        loadDevices();
        deviceAdapter = new SceneDeviceAdapter(this, displayDevices);
        deviceListView.setAdapter(deviceAdapter);
        deviceAdapter.setDeleteListener(new EditModeExitCallback(this));
        deviceListView.setDragEnabled(false);
        deviceListView.setOnItemLongClickListener(new ItemLongClickEditListener(this));
        deviceListView.setDropListener(new DeviceDragListener(this));
        deviceListView.setOnItemClickListener(new DeviceItemClickListener(this));
    }
    
    final void showOfflineNotice(){
        Toast.makeText(this, R.string.device_offline_notify, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Leaves edit mode, then saves the on-screen order. Each kind has its own counter: for the
     * list [wifiA, rf1, wifiB], wifiA gets 0, rf1 gets 0 and wifiB gets 1.
     */
    final void persistDevices(){
        editMode = false;
        deviceListView.setDragEnabled(false);
        deviceAdapter.setNormalMode(true);
        deviceAdapter.notifyDataSetChanged();
        
        List<AbstractSceneDevice> devices = deviceAdapter.getDevices();
        SceneWifiDeviceDao wifiDeviceDao = new SceneWifiDeviceDao();
        SceneRfDeviceDao rfDeviceDao = new SceneRfDeviceDao();
        SceneWifiDevice wifiDevice = new SceneWifiDevice();
        SceneRfDevice rfDevice = new SceneRfDevice();
        int wifiOrderNum = 0;
        int rfOrderNum = 0;

        for(int i=0;i<devices.size();i++){
            AbstractSceneDevice sceneDevice = devices.get(i);
            // device kind 1 is a wifi device, anything else an RF device
            if (sceneDevice.getDeviceKind() == 1) {
                wifiDevice = (SceneWifiDevice) sceneDevice;
                wifiDevice.setOrderNumber(wifiOrderNum);
                wifiDeviceDao.updateDevice(wifiDevice,false);
                wifiOrderNum++;
            } else {
                rfDevice = (SceneRfDevice) sceneDevice;
                rfDevice.setOrderNumber(rfOrderNum);
                rfDeviceDao.updateDevice(rfDevice, false);
                rfOrderNum++;
            }
            deviceAdapter.notifyDataSetInvalidated();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In edit mode, back only saves and leaves edit mode; a second back then finishes.
            if(editMode){
                persistDevices();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_main_scene_device_2);
        initViews();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        loadDevices();
        if (deviceAdapter == null) {
            deviceAdapter = new SceneDeviceAdapter(this, displayDevices);
            deviceListView.setAdapter(deviceAdapter);
        } else{
            // The adapter gets the same list that loadDevices just refilled.
            deviceAdapter.setDevices(displayDevices);
        }
        reloadScene();
    }

}
