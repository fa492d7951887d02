/*
 * Handles messages from bound clients on the looper of the thread that built it as a
 * NetworkService field. Codes 1 and 2 register and unregister a client's replyTo messenger. Device
 * codes look up the device and forward either the Device, the address or the Bundle, as each
 * callback expects. Control codes post to one or both queues, some with a delay, and the 12289 to
 * 12297 group is broadcast back to clients through sendToClients. Both handlers must already exist
 * when device or control messages arrive, since every forwarding case uses them directly.
 */
package com.pelralia.monmentum.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.engine.DeviceRegistry;

/**
 * Receives messages from clients; device requests go to the local handler
 * when the device is online, otherwise to the server handler when it is authorized.
 */
class ServiceMessageHandler extends Handler {
    
    /**
     * Gives access to both handlers, the device registry and the client list.
     */
    final NetworkService service;
    
    ServiceMessageHandler(NetworkService service){
        this.service = service;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
            case 1:
                // Adding the same messenger twice keeps two entries, so that client gets each
                // broadcast twice; remove drops only one entry.
                service.clientMessengers.add(msg.replyTo);
                break;
            case 2:
                service.clientMessengers.remove(msg.replyTo);
                break;
            case 4097:
                // The Bundle with "searchTag" is passed through unchanged; search only goes
                // through the local path.
                service.localHandler.sendMessage(service.localHandler.obtainMessage(4097, msg.obj));
                break;
            case 4101:
                String mac = (String) msg.obj;//mac address
                Device d = service.deviceManager.findDeviceByAddress(mac);
                if(d != null){
                    if(d.isOnline()){
                        // The resolved Device, not the address, is queued, because both callbacks
                        // cast the 4101 payload to Device.
                        service.localHandler.sendMessage(service.localHandler.obtainMessage(4101, d));
                    } else if(d.isAuthorized()) {
                        service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4101, d));
                    }
                }
                break;
            case 4102:
                Device device = ((Bundle) msg.obj).getParcelable("item");
                // Lock changes are only sent locally, so an offline device's request is dropped.
                // The Device comes from the Bundle's "item" entry and is not looked up.
                if(device != null && device.isOnline()){
                    service.localHandler.sendMessage(service.localHandler.obtainMessage(4102, msg.obj));
                }
                break;
            case 4103:
                mac = (String) msg.obj;
                d = service.deviceManager.findDeviceByAddress(mac);
                if(d != null){
                    // 4103 goes to the server for any known device, whether it is online or not.
                    service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4103, d));
                }
                break;
            case 4104:
                mac = (String) msg.obj;
                d = service.deviceManager.findDeviceByAddress(mac);
                // A device with an empty update text is never sent. Both callbacks check this again.
                if(d != null && !StringUtils.isEmpty(d.getUpdateText())){
                    if(d.isOnline()){
                        service.localHandler.sendMessage(service.localHandler.obtainMessage(4104, d));
                    } else if(d.isAuthorized()){
                        service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4104, d));
                    }
                }
                break;
            case 4113:
                mac = (String) msg.obj;
                d = service.deviceManager.findDeviceByAddress(mac);
                if(d != null){
                    if(d.isOnline()){
                        // The address string is forwarded here, not the Device, because both
                        // callbacks look 4113 devices up again.
                        service.localHandler.sendMessage(service.localHandler.obtainMessage(4113, msg.obj));
                    } else if(d.isAuthorized()){
                        service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4113, msg.obj));
                    }
                }
                break;
            case 4114:
                mac = ((Bundle) msg.obj).getString("mac");
                d = service.deviceManager.findDeviceByAddress(mac);
                if(d != null){
                    if(d.isOnline()){
                        service.localHandler.sendMessage(service.localHandler.obtainMessage(4114, msg.obj));
                    } else if(d.isAuthorized()){
                        service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4114, msg.obj));
                    }
                }
                break;
            case 4115:
                // Timer queries still waiting in this queue are removed, so from a burst only the
                // one being handled is forwarded.
                service.clientHandler.removeMessages(4115);
                mac = (String) msg.obj;
                d = service.deviceManager.findDeviceByAddress(mac);
                if(d != null){
                    if(d.isOnline()){
                        service.localHandler.sendMessage(service.localHandler.obtainMessage(4115, d));
                    } else if(d.isAuthorized()){
                        service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4115, d));
                    }
                }
                break;
            case 4116:
                mac = ((Bundle) msg.obj).getString("mac");
                d = service.deviceManager.findDeviceByAddress(mac);
                if(d != null){
                    if(d.isOnline()){
                        service.localHandler.sendMessage(service.localHandler.obtainMessage(4116, msg.obj));
                    } else if(d.isAuthorized()){
                        service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4116, msg.obj));
                    }
                }
                break;
            case 4119:
            case 4120:
            case 4121:
            case 4128:
            case 4148:
            case 4149:
            case 4150:
            case 4151:
            case 4152:
            case 4153:
            case 4160:
            case 4161:
                Bundle bundle = (Bundle) msg.obj;
                // The original code is stored as "msgType" because all of these are forwarded
                // under the single code 4129. For example, a 4150 Bundle for an online device
                // reaches the local callback as 4129 with msgType 4150.
                bundle.putInt("msgType", msg.what);//add msg type
                Device gDevice = bundle.getParcelable("item");
                if(gDevice != null){
                    if(gDevice.isOnline()){
                        service.localHandler.sendMessage(service.localHandler.obtainMessage(4129, bundle));
                    } else if(gDevice.isAuthorized()){
                        service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4129, bundle));
                    }
                }
                break;
            case 4130:
                bundle = (Bundle) msg.obj;
                mac = bundle.getString("mac");
                d = service.deviceManager.findDeviceByAddress(mac);
                if(d != null){
                    if(d.isOnline()){
                        service.localHandler.sendMessage(service.localHandler.obtainMessage(4130, msg.obj));
                    } else if(d.isAuthorized()){
                        service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4130, msg.obj));
                    }
                }
                break;
            case 4131:
                mac = (String) msg.obj;
                d = service.deviceManager.findDeviceByAddress(mac);
                if(d != null){
                    if(d.isOnline()){
                        service.localHandler.sendMessage(service.localHandler.obtainMessage(4131, d));
                    } else if(d.isAuthorized()){
                        service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4131, d));
                    }
                }
                break;
            case 4133:
                mac = (String) msg.obj;
                d = service.deviceManager.findDeviceByAddress(mac);
                if(d != null){
                    if(d.isOnline()){
                        service.localHandler.sendMessage(service.localHandler.obtainMessage(4133, d));
                    } else if(d.isAuthorized()){
                        service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4133, d));
                    }
                }
                break;
            case 4144:
                bundle = (Bundle) msg.obj;
                mac = bundle.getString("mac");
                d = DeviceRegistry.getInstance().findDeviceByAddress(mac);
                // 4144 is only sent locally, so nothing is queued for an offline device, even
                // though the server callback handles 4144.
                if(d != null && d.isOnline()){
                    service.localHandler.sendMessage(service.localHandler.obtainMessage(4144, bundle));
                }
                break;
            case 4146:
                bundle = (Bundle) msg.obj;
                mac = bundle.getString("mac");
                d = DeviceRegistry.getInstance().findDeviceByAddress(mac);
                if(d != null){
                    if(d.isOnline()){
                        service.localHandler.sendMessage(service.localHandler.obtainMessage(4146, bundle));
                    } else if(d.isAuthorized()){
                        service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4146, bundle));
                    }
                }
                break;
            case 4147:
                bundle = (Bundle) msg.obj;
                mac = bundle.getString("mac");
                d = DeviceRegistry.getInstance().findDeviceByAddress(mac);
                if(d != null){
                    if(d.isOnline()){
                        service.localHandler.sendMessage(service.localHandler.obtainMessage(4147, bundle));
                    } else if(d.isAuthorized()){
                        service.serverHandler.sendMessage(service.serverHandler.obtainMessage(4147, bundle));
                    }
                }
                break;
            case 8193:
                // Both queues get 8193: the local one starts its receiver if needed, and the
                // server one starts its connect loop.
                service.localHandler.sendEmptyMessage(8193);
                service.serverHandler.sendEmptyMessage(8193);
                break;
            case 8195:
                boolean hide = (Boolean) msg.obj;
                // msg.obj must be a non-null Boolean, because unboxing null throws.
                service.localHandler.sendMessage(service.localHandler.obtainMessage(8195, hide));
                break;
            case 8200:
                // This removes search requests still waiting in the local queue; a search already
                // running is not stopped.
                service.localHandler.removeMessages(4097);
                break;
            case 8208:
                // The session reset runs on the server queue after 1500 ms, and the device list
                // with hide set to false is sent on the local queue after 2000 ms, 500 ms later.
                service.serverHandler.sendEmptyMessageDelayed(8199, 1500);
                service.localHandler.sendMessageDelayed(service.localHandler.obtainMessage(8195, false), 2000);
                break;
            case 12289:
            case 12290:
            case 12291:
            case 12292:
            case 12293:
            case 12295:
            case 12296:
            case 12297:
                // These codes are only relayed to clients; any code not listed in this switch is
                // ignored.
                service.sendToClients(msg.what, msg.obj);
                break;
            default:
                break;
        }
    }
    
}
