/*
 * Handles one received UDP datagram on a worker thread, turning it into Handler messages for the
 * owning LocalReceiver. Packets from this device's own Wi-Fi address, or whose first byte is not
 * 0x01, are dropped. Other packets are copied, parsed by PacketParser and dispatched on the parsed
 * command type. Notifications go to primaryHandler, while binding and heartbeat packets schedule
 * per-MAC timeout messages on secondaryHandler.
 */
package com.pelralia.monmentum.engine;

import android.os.Bundle;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.RFDevice;
import com.pelralia.monmentum.network.NetUtil;

import java.net.DatagramPacket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class PacketDispatchTask implements Runnable {
	
	DatagramPacket packet;
    byte[] data;
    
    final LocalReceiver owner;
	
	PacketDispatchTask(LocalReceiver owner, byte[] data, DatagramPacket packet){
        this.owner = owner;
		this.data = data;
		this.packet = packet;
	}

	@Override
	public void run() {
		String localIp = NetUtil.getWifiIpAddress();
		String remoteIp = packet.getAddress().getHostAddress();
		//ignore packets sent by this device and packets whose first byte is not 0x01
		if(!localIp.equals(remoteIp) && data[0] == (byte)0x01){
            // The copy runs from the packet's offset up to its reported length. Anything shorter
            // than 16 bytes is discarded before parsing.
            byte[] bytes = Arrays.copyOfRange(data, packet.getOffset(), packet.getLength());
            if(bytes.length >= 16){
                Map<String, Object> values = PacketParser.parseBytes(bytes);
                // A null result from the parser drops the packet without sending any message.
                if(values != null){
                    byte cmdType = (byte)values.get("cmdType");
                    Device device = (Device)values.get("device");
                    // Command types without a case send nothing.
                    switch(cmdType){
                        case (byte)0x01:
                            // On 0x01, the sending device is marked online at the source IP and no
                            // longer waiting. Control then falls through, so the same 12290
                            // notification as 0x02, 0x06 and 0x62 is sent.
                            if(device != null){
                                device.setIpAddress(remoteIp);
                                device.setWaiting(false);
                                device.setOnline(true);  //set 'online'
                            }
                            //falls through
                        case (byte)0x02:
                        case (byte)0x06:
                        case (byte)0x62:
                            owner.primaryHandler.sendEmptyMessage(12290);
                            break;

                        case (byte)0x0b:
                            owner.primaryHandler.sendEmptyMessage(12295);
                            break;
                        case (byte)0x0d:
                            // For 0x0d, primaryHandler gets only the RF device object, while
                            // secondaryHandler gets the whole parsed map.
                            owner.primaryHandler.sendMessage(owner.primaryHandler.obtainMessage(12296, values.get("rfDevice")));
                            owner.secondaryHandler.sendMessage(owner.secondaryHandler.obtainMessage(8201, values));
                            break;
                        case (byte)0x0a:
                            owner.primaryHandler.sendEmptyMessage(12292);
                            break;
                        case (byte)0x04:
                            owner.primaryHandler.sendEmptyMessage(12291);
                            break;
                        case (byte)0x11:
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("rfDevice", (RFDevice)values.get("rfDevice"));
                            bundle.putSerializable("rfValues", (HashMap)values.get("rfValues"));
                            owner.primaryHandler.sendMessage(owner.primaryHandler.obtainMessage(12297, bundle));
                            break;

                        case (byte)0x23:
                            //add a new device
                            if(device != null){
                                // A 0x23 packet is acted on only when the MAC and auth key are
                                // non-empty and the device is unbound. Setting bound makes later
                                // 0x23 packets for the same object do nothing.
                                if(!StringUtils.isEmpty(device.getMacAddress()) && !StringUtils.isEmpty(device.getAuthKey())){
                                    if(!device.isBound()){
                                        device.setBound(true);
                                        // Pending 8198 and 4100 messages for this MAC are cleared
                                        // first. A fresh 4100 is then posted for 30000 ms later,
                                        // and 8197 carries the device to secondaryHandler
                                        // immediately.
                                        owner.secondaryHandler.removeMessages(8198, device.getMacAddress());
                                        owner.secondaryHandler.removeMessages(4100, device.getMacAddress());
                                        owner.secondaryHandler.sendMessageDelayed(
                                                owner.secondaryHandler.obtainMessage(4100, device.getMacAddress()), 30000);
                                        owner.secondaryHandler.sendMessage(owner.secondaryHandler.obtainMessage(8197, device));
                                    }
                                }
                            }
                            break;
                        case (byte)0x61:
                            //reschedule the device timeouts from the interval the device reports
                            int FEEDBACK_INTERVAL = 1000;
                            if(device != null){
                                if(device.getHeartbeatSeconds() > 0){
                                    // Heartbeat seconds are converted to milliseconds. For
                                    // example, 20 s posts 4100 after 20000 ms and 8198 after 1.5 ×
                                    // 20000 = 30000 ms, each after removing the pending one. A
                                    // zero or negative interval leaves the existing timers as they
                                    // are.
                                    int delay = device.getHeartbeatSeconds() * FEEDBACK_INTERVAL;
                                    owner.secondaryHandler.removeMessages(4100, device.getMacAddress());
                                    owner.secondaryHandler.sendMessageDelayed(owner.secondaryHandler.obtainMessage(4100, device.getMacAddress()), delay);
                                    //wait one more time
                                    owner.secondaryHandler.removeMessages(8198, device.getMacAddress());
                                    owner.secondaryHandler.sendMessageDelayed(owner.secondaryHandler.obtainMessage(8198, device.getMacAddress()), (int)(1.5f * delay));
                                }
                            }
                            break;
                    }
                }
            }
		}
	}

}
