/*
 * Holds one shared copy of the device and scene lists; getInstance creates it lazily with
 * double-checked locking on the class. loadData fills both lists from new DAO instances, while
 * reloadScenes refreshes scenes only and leaves cached Device objects and their runtime flags
 * untouched. Only addDevice writes through to storage; removeDevice and removeScene change the
 * cached lists alone.
 */
package com.pelralia.monmentum.engine;

import com.pelralia.monmentum.dao.DeviceDao;
import com.pelralia.monmentum.dao.SceneDao;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.Scene;

import java.util.Iterator;
import java.util.List;

/**
 * Process-wide cache of devices and scenes read from DeviceDao and SceneDao. Both lists stay null
 * until getDevices, getScenes or loadData runs. findDeviceByAddress, addDevice and
 * setAllDevicesOffline use devices directly, so it must be loaded first.
 */
public class DeviceRegistry {
    
    private List devices;
    private List scenes;
    private static DeviceRegistry instance = null;
    private final Object lock = new Object();
    
    private DeviceRegistry() {}
    
    public static DeviceRegistry getInstance() {
        if (instance == null) {
            synchronized (DeviceRegistry.class) {
                if (instance == null) {
                    instance = new DeviceRegistry();
                }
            }
        }
        return instance;
    }
    
    /**
     * Linear scan that compares MACs case-insensitively and returns the first match, or null if
     * none matches. address must not be null, since equalsIgnoreCase is called on it.
     */
    public Device findDeviceByAddress(String address) {
        Device device = null;
        Iterator iterator = devices.iterator();
        Device tempDevice;
        while (iterator.hasNext()) {
            tempDevice = (Device) iterator.next();
            if (address.equalsIgnoreCase(tempDevice.getMacAddress())) {
                device = tempDevice;
                break;
            }
        }
        return device;
    }
    
    public void removeDevice(Device device) {
        // Removal relies on the list's equals-based contains and remove; a null list, an empty
        // list or an absent item is a no-op.
        if (devices != null && devices.size() != 0 && devices.contains(device)) {
            devices.remove(device);
        }
    }
    
    public void removeScene(Scene scene) {
        if (scenes != null && scenes.size() != 0 && scenes.contains(scene)) {
            scenes.remove(scene);
        }
    }

    public List getDevices() {
        if(devices == null){
            loadData();
        }
        return devices;
    }

    public void addDevice(Device device) {
        // The lookup and insert happen under one lock, so two concurrent addDevice calls for the
        // same MAC store it once; the other methods do not take this lock.
        synchronized(lock) {
            if (findDeviceByAddress(device.getMacAddress()) == null) {
                DeviceDao dDao = new DeviceDao();
                // The device is persisted before it is cached, and only when no cached device has
                // the same MAC ignoring case.
                dDao.addDevice(device, false);
                devices.add(device);
            }
        }
    }

    public List getScenes() {
        if(scenes == null){
            loadData();
        }
        return scenes;
    }

    public void loadData() {
        DeviceDao dDao = new DeviceDao();
        devices = dDao.getAllDevices();
        SceneDao sDao = new SceneDao();
        scenes = sDao.getScenes();
    }
    
    public void reloadScenes() {
        SceneDao sDao = new SceneDao();
        scenes = sDao.getScenes();
    }
    
    public void setAllDevicesOffline() {
        for (Device d : (List<Device>) devices) {
            d.setOnline(false);
            // as after a heartbeat timeout (8198), so that the next search answer registers it again
            d.setBound(false);
            // Reset to the same fixed key string that CommandBuilder passes for address, connect
            // and search frames.
            d.setAuthKey("0123456789abcdef");
        }
    }

}
