/*
 * Runs on the server handler's thread and turns queued messages into calls on the TCP sender, for
 * devices that ServiceMessageHandler found offline but authorized. It also drives the connection
 * cycle: 8193 tries to connect while not logged in and reschedules itself every 10 seconds, 4099
 * resends login and reschedules itself after 5 seconds, 8194 rebuilds the server receiver, and
 * 8199 resets the session and restarts the connect loop. The payload type of each code must match
 * what ServiceMessageHandler queued.
 */
package com.pelralia.monmentum.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.domain.AntiThief;
import com.pelralia.monmentum.domain.AppSettings;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.TimeSwitcher;
import com.pelralia.monmentum.engine.DeviceRegistry;

import java.util.ArrayList;
import java.util.List;

class ServerMessageCallback implements Handler.Callback {
    
    final NetworkService service;
    
    ServerMessageCallback(NetworkService service){
        this.service = service;
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what){
            case 4098:
                // reconnect is given the server handler itself.
                service.deviceController.reconnect(service.serverHandler);//reconnect
                break;
            case 4099:
                service.deviceController.sendLogin();
                // Each run sends one login and queues the next run 5000 ms later. It keeps
                // repeating as long as the handler runs and nothing removes pending 4099 messages.
                service.serverHandler.sendEmptyMessageDelayed(4099, 1000 * 5);//repeat login command
                break;
            case 4101:
                Device target = (Device) msg.obj;
                service.deviceController.sendDeviceQuery(target);
                break;
            case 4103:
                target = (Device) msg.obj;
                service.deviceController.sendDeviceInfo(target);
                break;
            case 4104:
                target = (Device) msg.obj;
                // As on the local path, no label is sent for a null device or for an empty update
                // text.
                if(target != null && !StringUtils.isEmpty(target.getUpdateText())){
                    service.deviceController.sendDeviceLabel(target);
                }
                break;
            case 4105:
                target = (Device) msg.obj;
                service.deviceController.sendDeviceCode(target);
                break;
            case 4113:
                target = service.deviceManager.findDeviceByAddress((String) msg.obj);
                if(target != null){
                    service.deviceController.sendPowerCommand(target);
                }
                break;
            case 4114:
                Bundle bundle = (Bundle) msg.obj;
                String mac = bundle.getString("mac");
                TimeSwitcher timer = bundle.getParcelable("time_switcher");
                // The timer is read before the lookup but used only if the address resolves to a
                // device.
                target = service.deviceManager.findDeviceByAddress(mac);
                if(target != null){
                    service.deviceController.sendTimeSwitcher(target, timer);
                }
                break;
            case 4115:
                target = (Device) msg.obj;
                if(target != null){
                    service.deviceController.sendTimerQuery(target);
                }
                break;
            case 4116:
                bundle = (Bundle) msg.obj;
                target = service.deviceManager.findDeviceByAddress(bundle.getString("mac"));
                ArrayList timerList = bundle.getParcelableArrayList("time_switcher_list");
                // Unlike the local callback, an empty timer list is also skipped here.
                if(target != null && timerList != null && !timerList.isEmpty()){
                    service.deviceController.deleteTimeSwitchers(target, timerList);
                }
                break;
            case 4129:
                bundle = (Bundle) msg.obj;
                target = bundle.getParcelable("item");
                service.deviceController.sendDeviceWithBundle(target, bundle);//forward to server
                break;
            case 4130:
                bundle = (Bundle) msg.obj;
                target = service.deviceManager.findDeviceByAddress(bundle.getString("mac"));
                if(target != null){
                    AntiThief antiThief = bundle.getParcelable("anti_thief");
                    service.deviceController.sendAntiThief(target, antiThief);
                }
                break;
            case 4131:
                target = (Device) msg.obj;
                if(target != null){
                    service.deviceController.sendAntiThiefQuery(target);
                }
                break;
            case 4133:
                target = (Device) msg.obj;
                if(target != null){
                    service.deviceController.sendDeviceQuery(target);
                }
                break;
            case 4144:
                bundle = (Bundle) msg.obj;
                target = DeviceRegistry.getInstance().findDeviceByAddress(bundle.getString("mac"));
                service.deviceController.sendDeviceOptions(target, bundle);//forward to server
                break;
            case 4146:
                bundle = (Bundle) msg.obj;
                target = DeviceRegistry.getInstance().findDeviceByAddress(bundle.getString("mac"));
                service.deviceController.sendRfDeviceCommand(target, bundle);//forward to server
                break;
            case 4147:
                bundle = (Bundle) msg.obj;
                target = DeviceRegistry.getInstance().findDeviceByAddress(bundle.getString("mac"));
                service.deviceController.sendRfValueCommand(target, bundle);//forward to server
                break;
            case 8193:
                // Removing pending 8193 messages first keeps a single loop. If 8193 is posted
                // twice, the first run removes the queued copy and schedules its own, so one check
                // runs per 10 s.
                service.serverHandler.removeMessages(8193);
                // While logged in, the loop only reschedules itself and does not connect.
                if(!AppSettings.getInstance().loggedIn){
                    service.deviceController.connect(service.serverHandler);
                }
                //check again later
                service.serverHandler.sendEmptyMessageDelayed(8193, 10000);
                break;
            case 8194:
                // The new server receiver reads from the TcpSender's current socket.
                service.restartServerReceiver();
                break;
            case 8196:
                // Only offline devices get a state request; a null list sends nothing.
                List devices = service.deviceManager.getDevices();
                if(devices != null){
                    for(Device device : (List<Device>) devices){
                        if(!device.isOnline()){
                            service.deviceController.sendDeviceState(device);//send status
                        }
                    }
                }
                break;
            case 8199:
                //drop pending requests of this kind
                service.serverHandler.removeMessages(8199);
                //set flag
                AppSettings.getInstance().loggedIn = false;
                // Clearing loggedIn lets the 8193 queued below actually call connect.
                AppSettings.getInstance().session = null;
                //set devices to offline
                DeviceRegistry.getInstance().setAllDevicesOffline();
                //connect to server
                service.serverHandler.sendEmptyMessage(8193);
                // The client handler relays 12293 and 12290 to every registered client messenger.
                service.clientHandler.sendEmptyMessage(12293);
                service.clientHandler.sendEmptyMessage(12290);
                break;
            default:
                break;
        }
        return true;
    }
    
}
