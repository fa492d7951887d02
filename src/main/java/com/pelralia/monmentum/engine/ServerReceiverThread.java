/*
 * Runs a loop on its own thread that reads frames from a server socket through
 * PacketParser.parseStream, using the session key held in AppSettings. Each parsed command is
 * turned into Handler messages, with device events sent to deviceHandler and reply notifications
 * to replyHandler. shutdown sets a volatile flag and closes the socket from another thread, which
 * ends a blocked read and lets the loop exit.
 */
package com.pelralia.monmentum.engine;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.pelralia.monmentum.domain.AppSettings;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.RFDevice;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class ServerReceiverThread extends Thread {
	
	private Socket socket;
	/**
	 * Written by shutdown on another thread and read before every frame, hence volatile.
	 */
	private volatile boolean stopped;
	private Handler deviceHandler;
	private Handler replyHandler;
	
	public ServerReceiverThread(Socket socket, Handler replyHandler, Handler deviceHandler){
		this.socket = socket;
		this.replyHandler = replyHandler;
		this.deviceHandler = deviceHandler;
	}
	
	/**
	 * A second call finds the socket already null and only sets the flag again; close errors are
	 * ignored.
	 */
	public void shutdown(){
		stopped = true;
		if(socket != null){
			try {
				socket.close();
			} catch (IOException e) {}
			socket = null;
		}
	}
	
	@Override
	public void run() {
		if(socket == null){
			return;
		}
		// A pushback stream lets the loop peek one byte after a failed parse and return it to the
		// stream.
		PushbackInputStream in = null;
		try {
			in = new PushbackInputStream(socket.getInputStream());
		} catch (IOException e) {
			Log.e("ServerReceiverThread", e.getMessage(), e);
		}
		if(in == null){
			return;
		}
		while(!stopped){
			AppSettings settings = AppSettings.getInstance();
			// The key is read anew for each frame, so a key stored by a 0x82 login reply applies
			// to the next frame.
			Map<String,Object> map = PacketParser.parseStream(in, settings.key);
			if(map == null){
				// A frame that can't be read gives null, and so does every call once the stream has
				// ended: the receiver stops there, and the next session starts a new one.
				try {
					// A byte of -1 or an I/O error ends the loop. Otherwise the byte is pushed
					// back so the next parse starts from it and no data is lost.
					int next = in.read();
					if(next < 0){
						break;
					}
					in.unread(next);
				} catch (IOException e) {
					break;
				}
				continue;
			}
			Device device = (Device)map.get("device");
			// cmdType is stored as a boxed Byte, so cases with the high bit set need their (byte)
			// casts to match.
			byte cmd = (Byte)(map.get("cmdType"));
			switch(cmd){
            case (byte)0x84:
                // 0x84 sends 4101 only for a device not yet online, while 0x85 sends it for every
                // authorized device; replyHandler gets 12290 in either case.
                if(device != null && device.isAuthorized()){
                    deviceHandler.sendMessage(deviceHandler.obtainMessage(4105, device));
                    if(!device.isOnline()){
                        deviceHandler.sendMessage(deviceHandler.obtainMessage(4101, device));
                    }
                }
                replyHandler.sendEmptyMessage(12290);
                break;
            case (byte)0x85:
                if(device != null && device.isAuthorized()){
                    deviceHandler.sendMessage(deviceHandler.obtainMessage(4105, device));
                    deviceHandler.sendMessage(deviceHandler.obtainMessage(4101, device));
                }
                replyHandler.sendEmptyMessage(12290);
                break;
			case 0x01:
			    if(device != null){
			        device.setWaiting(false);
			    }
			    replyHandler.sendEmptyMessage(12290);
			    break;
			case 0x02:
			case 0x06:
			case 0x62:
			    replyHandler.sendEmptyMessage(12290);
			    break;
			case (byte)0x86:
                if(device != null && device.getFirmwareVersion() != null && device.getLatestVersion() != null){
                    // Versions are compared as floats, so 1.2 against 1.10 reads as 1.2 against
                    // 1.1 and no update message is sent.
                    if(Float.parseFloat(device.getFirmwareVersion())<Float.parseFloat(device.getLatestVersion())){
                        replyHandler.sendEmptyMessage(12289);
                    }
                }
                break;
			case 0x04:
				replyHandler.sendEmptyMessage(12291);
				break;
			case 0x0A:
				replyHandler.sendEmptyMessage(12292);
				break;
			case 0x11:
				Bundle bundle = new Bundle();
				// The RF results from the parser travel to replyHandler inside a Bundle.
				bundle.putParcelable("rfDevice", (RFDevice)map.get("rfDevice"));
				bundle.putSerializable("rfValues", (HashMap)map.get("rfValues"));
				replyHandler.sendMessage(replyHandler.obtainMessage(12297, bundle));
				break;
            case 0x61:
                // 按心跳间隔重新安排发送与超时检查
                if(settings.heartbeatSeconds > 0){
                    // Both timers are restarted rather than stacked, because pending 4099 and 8199
                    // messages are removed first. 8199 fires at 1.5 times the interval, so 30 s
                    // gives delays of 30000 ms and 45000 ms.
                    int millis = settings.heartbeatSeconds * 1000;
                    deviceHandler.removeMessages(4099);
                    deviceHandler.sendEmptyMessageDelayed(4099, millis);
                    deviceHandler.removeMessages(8199);
                    deviceHandler.sendEmptyMessageDelayed(8199, (int)(1.5f*millis));
                }
                break;
            case 0x0B:
                replyHandler.sendEmptyMessage(12295);
                break;
			default:break;
			}
		}
	}
}
