/*
 * Runs on the local handler's thread and turns each queued message into a call on the UDP sender
 * held by NetworkService, after unpacking or looking up the target device from msg.obj. The
 * payload type depends on the code: some cases carry a Device, some a MAC string resolved through
 * the DeviceRegistry, and some a Bundle with "mac" or "item" keys, which must match what
 * ServiceMessageHandler queued. Code 8193 starts the LocalReceiver thread when needed, 8197 and
 * 8198 act on device state, and 8201 hands an RF device to the TCP sender. Every message, unknown
 * codes included, is reported as handled.
 */
package com.pelralia.monmentum.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.domain.AntiThief;
import com.pelralia.monmentum.domain.AppSettings;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.RFDevice;
import com.pelralia.monmentum.domain.TimeSwitcher;
import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.engine.LocalReceiver;

import java.util.ArrayList;
import java.util.Map;

class LocalMessageCallback implements Handler.Callback {
    
    /**
     * The owning service; its senders, registry and handlers are read here, and its localReceiver
     * field is replaced by case 8193.
     */
    final NetworkService service;
    
    LocalMessageCallback(NetworkService service){
        this.service = service;
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        // Each case casts msg.obj to the type it expects, so the sender must match it: for
        // example, 4100 needs a String address while 4101 needs a Device.
        switch(msg.what){
            case 4097:
                Bundle bundle = (Bundle) msg.obj;
                int tag = bundle.getInt("searchTag");
                service.localDeviceController.sendSearchCommand(tag);
                break;
            case 4100:
                // The device is looked up by address, so an unknown address sends nothing.
                Device device = service.deviceManager.findDeviceByAddress((String) msg.obj);
                if(device != null){
                    service.localDeviceController.sendInfo(device);
                }
                break;
            case 4101:
                device = (Device) msg.obj;
                service.localDeviceController.sendStatusRequest(device);
                break;
            case 4102:
                bundle = (Bundle) msg.obj;
                // This Bundle carries the Device itself under "item", not an address, and the lock
                // flag under "toLock".
                device = bundle.getParcelable("item");
                boolean toLock = bundle.getBoolean("toLock");
                service.localDeviceController.sendLockState(device, toLock);
                break;
            case 4104:
                device = (Device) msg.obj;
                // Nothing is sent for a null device or for one whose update text is empty.
                if(device != null && !StringUtils.isEmpty(device.getUpdateText())){
                    service.localDeviceController.sendRefresh(device);
                }
                break;
            case 4113:
                device = service.deviceManager.findDeviceByAddress((String) msg.obj);
                if(device != null){
                    service.localDeviceController.sendPowerCommand(device);
                }
                break;
            case 4114:
                bundle = (Bundle) msg.obj;
                device = service.deviceManager.findDeviceByAddress(bundle.getString("mac"));
                if(device != null){
                    TimeSwitcher timer = bundle.getParcelable("time_switcher");
                    service.localDeviceController.sendTimeSwitcher(device, timer);
                }
                break;
            case 4115:
                device = (Device) msg.obj;
                if(device != null){
                    service.localDeviceController.sendTimerQuery(device);
                }
                break;
            case 4116:
                bundle = (Bundle) msg.obj;
                device = service.deviceManager.findDeviceByAddress(bundle.getString("mac"));
                ArrayList timerList = bundle.getParcelableArrayList("time_switcher_list");
                // Both the device and the list must be present, but an empty list is still passed
                // on here; the server callback skips it.
                if(device != null && timerList != null){
                    service.localDeviceController.deleteTimeSwitchers(device, timerList);
                }
                break;
            case 4129:
                bundle = (Bundle) msg.obj;
                device = bundle.getParcelable("item");
                // The whole Bundle is passed along, so extra keys such as "msgType", set by
                // ServiceMessageHandler, reach the sender.
                service.localDeviceController.sendDeviceWithBundle(device, bundle);
                break;
            case 4130:
                bundle = (Bundle) msg.obj;
                device = service.deviceManager.findDeviceByAddress(bundle.getString("mac"));
                if(device != null){
                    AntiThief antiThief = bundle.getParcelable("anti_thief");
                    service.localDeviceController.sendAntiThief(device, antiThief);
                }
                break;
            case 4131:
                device = (Device) msg.obj;
                if(device != null){
                    service.localDeviceController.sendAntiThiefQuery(device);
                }
                break;
            case 4133:
                device = (Device) msg.obj;
                if(device != null){
                    service.localDeviceController.sendPing(device);
                }
                break;
            case 4144:
                bundle = (Bundle) msg.obj;
                // The looked-up device is passed on as returned, without a null check, together
                // with the full Bundle.
                device = DeviceRegistry.getInstance().findDeviceByAddress(bundle.getString("mac"));
                service.localDeviceController.sendQueryWithBundle(device, bundle);
                break;
            case 4146:
                bundle = (Bundle) msg.obj;
                device = DeviceRegistry.getInstance().findDeviceByAddress(bundle.getString("mac"));
                service.localDeviceController.sendRfDeviceCommand(device, bundle);
                break;
            case 4147:
                bundle = (Bundle) msg.obj;
                device = DeviceRegistry.getInstance().findDeviceByAddress(bundle.getString("mac"));
                service.localDeviceController.sendRfValueCommand(device, bundle);
                break;
            case 8193:
                // A receiver is created only if none exists or the last one has finished, so a
                // repeated 8193 while a receiver is alive does nothing.
                if(service.localReceiver == null || !service.localReceiver.isAlive()){
                    // The new receiver is given both the client handler and this local handler.
                    service.localReceiver = new LocalReceiver(service.clientHandler, service.localHandler);
                    service.localReceiver.start();
                }
                break;
            case 8195:
                // msg.obj must be a non-null Boolean, because unboxing null throws.
                boolean hide = (Boolean) msg.obj;
                service.localDeviceController.sendAllDevices(service.serverHandler, hide);
                break;
            case 8197:
                Device target = (Device) msg.obj;
                if(target != null){
                    // Only an online device gets the local query and status request.
                    if(target.isOnline()){
                        service.localDeviceController.sendQuery(target);
                        service.localDeviceController.sendStatusRequest(target);
                    }
                    // Separately, a priority-1 device gets an off-then-on state pair over TCP, but
                    // only while logged in with a key set.
                    if(target.getPriority() == 1){
                        AppSettings settings = AppSettings.getInstance();
                        if(settings.loggedIn && settings.key != null ){
                            service.deviceController.sendDeviceStateOff(target);
                            service.deviceController.sendDeviceStateOn(target);
                        }
                    }
                }
                break;
            case 8198:
                device = service.deviceManager.findDeviceByAddress((String)msg.obj);
                if(device != null){
                    // The device state is changed before 12290 is queued, so clients handling it
                    // see the device as offline, unbound and with the default key. A
                    // heartbeat is then sent to it.
                    device.setOnline(false);
                    device.setBound(false);
                    device.setAuthKey("0123456789abcdef");
                    service.clientHandler.sendEmptyMessage(12290);
                    service.localDeviceController.sendHeartbeat(device);
                }
                break;
            case 8201:
                // The map must hold the Device under "device" and the RF device under "rfDevice".
                // This message arrives on the local queue but is sent over TCP.
                Map map = (Map) msg.obj;
                Device d = (Device) map.get("device");
                RFDevice rf = (RFDevice) map.get("rfDevice");
                service.deviceController.sendRfDevice(d, rf);
                break;
            default:
                break;
        }
        // Returning true tells Handler the message was consumed, so its own handleMessage is not
        // called.
        return true;
    }
    
}
