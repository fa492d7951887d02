/*
 * Decodes framed device packets into a result map holding the command byte, the affected Device
 * and, for RF commands, an RFDevice with its key/value readings. parseBytes works on bytes already
 * in memory and creates a Device through obtainDevice when the MAC is unknown. parseStream reads
 * one frame from a stream, only looks up devices already in DeviceRegistry, and writes server
 * address, session key and heartbeat into the shared AppSettings singleton. Both copy the frame
 * into a 256-byte array, read the control byte at index 1 and optionally decrypt. They then switch
 * on the command byte at offset 7 and pass sub-payloads to the private helpers, which write
 * results straight onto the Device. Every returned map carries the four keys cmdType, device,
 * rfDevice and rfValues, with null where a command set nothing.
 */
package com.pelralia.monmentum.engine;

import android.annotation.SuppressLint;
import android.util.Log;

import com.pelralia.droid.util.ByteUtils;
import com.pelralia.droid.util.StringUtils;
import com.pelralia.droid.net.FrameBuffer;
import com.pelralia.monmentum.dao.DeviceDao;
import com.pelralia.monmentum.domain.AntiThief;
import com.pelralia.monmentum.domain.AppSettings;
import com.pelralia.monmentum.domain.CountDown;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.RFDevice;
import com.pelralia.monmentum.domain.SensorReading;
import com.pelralia.monmentum.domain.TimeSwitcher;
import com.pelralia.monmentum.network.AlarmUtils;
import com.pelralia.monmentum.network.BytesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息解析类
 * 对收到的指令进行解析，生成设备数据。
 */
@SuppressLint("NewApi")
public final class PacketParser {
	
	/**
	 * Returns the registered Device for this MAC, or a fresh unregistered one, and overwrites its
	 * priority on every call. Priority 1 marks a new object, which the 0x23 branch of parseBytes
	 * later adds to the registry; 0 marks one already known. Both paths make sure an auth key is
	 * set, so the AES step in parseBytes always has a key to try.
	 */
	private static Device obtainDevice(String mac){
		Device device = DeviceRegistry.getInstance().findDeviceByAddress(mac);
		if(device == null){
			device = new Device();
			device.setMacAddress(mac);
			device.setPriority(1);
			device.setAuthKey("0123456789abcdef");
		}else{
			device.setPriority(0);
			if(device.getAuthKey() == null){
				device.setAuthKey("0123456789abcdef");
			}
		}
		return device;
	}
	
	/**
	 * Returns null when the bytes can't be loaded into a frame, when the possibly decrypted frame
	 * is shorter than 8 bytes, or when control bit 1 is clear and the command is not 0x06, 0x07 or
	 * 0x11. Otherwise it returns the map, even for commands that fall to the default branch.
	 */
	public static Map<String,Object> parseBytes(byte[] bytes){
	    Map<String,Object> map = new HashMap<String,Object>();
	    FrameBuffer fb = new FrameBuffer(ByteOrder.BIG_ENDIAN,256,8,1,0);
        try {
            fb.putBytes(bytes);
        } catch (Exception e) {
            Log.e("ReceviedDataParser", e.getMessage(), e);
            return null;
        }
        // A fresh 256-byte array keeps the fixed offsets 1 to 7 read below inside bounds, whatever
        // the frame length.
        byte[] data = new byte[256];
        fb.copyFrame(data, 0);
        byte ctrl = data[1];
        // Bit 6 of the control byte marks an encrypted frame; bit 2 sets lock state 1 on the
        // device.
        boolean hasAES = ByteUtils.isBitSet(data[1],6);
        boolean hasTransfer = ByteUtils.isBitSet(data[1],2);
        // Bytes 2 to 7 hold the six-byte MAC, whose hex string is the registry lookup key.
        byte[] macBytes = Arrays.copyOfRange(data, 2, 8);
        String mac = ByteUtils.toHexString(macBytes);
        Device device = obtainDevice(mac);
        device.setLockState(hasTransfer?1:0);
        // Only the first dataLength bytes reported by the frame buffer are kept, and this trimmed
        // copy is what gets decrypted.
        int dataLength = fb.frameLength(data, 0);
        byte[] binBytes = Arrays.copyOfRange(data, 0, dataLength);      
        // Decryption replaces the whole frame, header included, and dataLength follows the
        // decrypted size. A null result skips the length update and falls to the check below,
        // which returns null.
        if(hasAES && device.getAuthKey() != null){
            binBytes = BytesUtils.decrypt(binBytes, device.getAuthKey());
            if(binBytes != null){
                dataLength = binBytes.length;
            }
        }
        // At least 8 bytes are needed so that offset 7 holds a command byte; a 7-byte frame
        // returns null here.
        if(binBytes == null || binBytes.length < 8){
            return null;
        }
        RFDevice rfDevice = null;
        HashMap<Integer, Integer> rfData = null;
        // Byte 0 of this payload is the command code and its arguments follow, so the length
        // checks below count the command byte too; for example, 0x06 needs 5 bytes, the command
        // plus four data bytes.
        byte[] comDataBytes = Arrays.copyOfRange(binBytes, 7, dataLength);
        byte cmdType = comDataBytes[0];
        // 控制字节第1位未置位时只处理这几类指令
        if(!ByteUtils.isBitSet(ctrl,1) && cmdType != 0x06 && cmdType != 0x07 && cmdType != 0x11){
            return null;
        }
        byte[] dataBytes;
        byte[] firstLengthBytes;
        byte[] lengthBytes;
        switch(cmdType){
        case 0x06:
            if(comDataBytes.length >= 5){
                device.setOnline(true);
                // Of the four data bytes, byte 0 selects the switch and byte 2 is its state. Only
                // switch 0 updates the device, with 0xFF meaning on and any other value off; 0x06
                // also marks the device online, unlike 0x01 and 0x02.
                dataBytes = Arrays.copyOfRange(comDataBytes, 1, 5);
                byte switchIndex = dataBytes[0];
                byte state = dataBytes[2];//开关状态
                if(switchIndex == 0){
                    device.setOn(state==(byte)0xFF);
                }
            }
            break;
        case 0x01:
        case 0x02:
            if(comDataBytes.length >= 5){
                dataBytes = Arrays.copyOfRange(comDataBytes, 1, 5);
                byte switchIndex = dataBytes[0];
                byte state = dataBytes[2];
                if(switchIndex == 0){
                    device.setOn(state==(byte)0xFF);
                }
            }
            break;
        case 0x04:
            parseTimeSettings(comDataBytes,device);
            break;
        case 0x23:
            // Device announcement, handled only for a device not yet online and with more than 12
            // payload bytes, because the key starts at payload offset 12. Payload bytes 1-4 are
            // the IP and bytes 12 onward the AES key as text. Frame bytes 3, 4 and 5-6 give
            // company code, device type and auth code as hex strings.
            if(comDataBytes.length > 12 && !device.isOnline()){
                byte companyCode = binBytes[3];
                byte deviceType = binBytes[4];
                byte[] authCode = Arrays.copyOfRange(binBytes, 5, 7);
                byte[] ipBytes = Arrays.copyOfRange(comDataBytes, 1, 5);
                byte[] keyBytes = Arrays.copyOfRange(comDataBytes, 12, comDataBytes.length);
                String ipAddress = BytesUtils.toIpAddress(ipBytes);
                String aesKey = new String(keyBytes);
                // An empty IP is only logged; the device is still marked online with that address.
                if(StringUtils.isEmpty(ipAddress)){
                    Log.d("ReceviedDataParser","device ip is null!!!");
                }
                device.setOnline(true);
                device.setIpAddress(ipAddress);
                // The announced key replaces the default one, so later encrypted frames for this
                // MAC are decrypted with it.
                device.setAuthKey(aesKey);
                device.setCompanyCode(ByteUtils.toHexString(new byte[]{companyCode}));
                device.setDeviceType(ByteUtils.toHexString(new byte[]{deviceType}));
                device.setAuthCode(ByteUtils.toHexString(authCode));
                // Types 0x11, 0x12, 0x14, 0x15 and 0x16 get the default plug name only when no
                // name exists, so a name already set is kept; other types keep whatever name they
                // have.
                switch(deviceType){
                case 0x11:
                    if(StringUtils.isEmpty(device.getDeviceName())){
                        device.setDeviceName("Lumora\u00a0Smart\u00a0Plug");
                    }
                    break;
                case 0x12:
                case 0x15:
                case 0x16:
                    if(StringUtils.isEmpty(device.getDeviceName())){
                        device.setDeviceName("Lumora\u00a0Smart\u00a0Plug");
                    }
                    break;
                case 0x14:
                    if(StringUtils.isEmpty(device.getDeviceName())){
                        device.setDeviceName("Lumora\u00a0Smart\u00a0Plug");
                    }
                    break;
                    }
                // Priority 1 means obtainDevice created this object, so it enters the registry
                // only on its first announcement.
                if(device.getPriority() == 1){ 
                    DeviceRegistry.getInstance().addDevice(device);
                }
            }
            break;
        case 0x11:
            // RF report: a fresh RFDevice and value map are filled by parseRfData and returned
            // through the map, and the Device itself is not changed.
            rfDevice = new RFDevice();
            rfData = new HashMap<Integer, Integer>();
            parseRfData(comDataBytes, rfDevice, rfData);
            break;
        case 0x0D:
            if(comDataBytes.length >= 7){
                // Only the variant whose first argument is 1 builds an RFDevice, from a four-byte
                // address code at payload 2-5 and a kind byte at 6; otherwise rfDevice stays null.
                if(comDataBytes[1] == 1){
                    rfDevice = new RFDevice();
                    String addressCode = ByteUtils.toHexString(Arrays.copyOfRange(comDataBytes, 2, 6)); 
                    rfDevice.setAddressCode(addressCode);
                    rfDevice.setKind(comDataBytes[6]);
                }
            }
            break;
        case 0x0A:
            parseAntiThief(comDataBytes,device);
            break;
        case 0x0B:
            parseEnergyData(comDataBytes,device);
            break;
        case 0x61:
        	if(comDataBytes.length >= 3){
        		// The two bytes after the command give the heartbeat interval, stored on the
        		// device.
        		short heartbeatSeconds = ByteUtils.toShort(Arrays.copyOfRange(comDataBytes, 1, 3));
        		device.setHeartbeatSeconds(heartbeatSeconds);
                device.setOnline(true);
            }
            break;
        case 0x62:
            if(comDataBytes.length >= 7){
            	firstLengthBytes = Arrays.copyOfRange (comDataBytes, 1, 2);
            	byte firstLength=firstLengthBytes[0];
            	// The payload is a length-prefixed field that is skipped, then a length-prefixed
            	// firmware version, then a length-prefixed device name. Each length is a signed
            	// byte, so a negative length, or one reaching past the payload, stops parsing with
            	// nothing set. Example: lengths 2, 3 and 4 put the version at 5-7 and the name at
            	// 9-12, which needs a payload of at least 13 bytes.
            	if(firstLength < 0 || firstLength + 3 > comDataBytes.length){
            		break;
            	}
            	lengthBytes = Arrays.copyOfRange (comDataBytes, firstLength + 2, firstLength + 3);
            	byte firmwareVersionLength = lengthBytes[0];
            	if(firmwareVersionLength < 0 || firstLength + 4 + firmwareVersionLength > comDataBytes.length){
            		break;
            	}
            	String firmwareVersion = new String(Arrays.copyOfRange(comDataBytes, firstLength + 3, firstLength + 3+firmwareVersionLength));
            	lengthBytes = Arrays.copyOfRange (comDataBytes, firstLength + 3+firmwareVersionLength, firstLength + 4+firmwareVersionLength);
                byte deviceNameLength = lengthBytes[0];
                if(deviceNameLength < 0 || firstLength + 4 + firmwareVersionLength + deviceNameLength > comDataBytes.length){
                    break;
                }
            	String deviceName = new String(Arrays.copyOfRange(comDataBytes, firstLength + 4+firmwareVersionLength, firstLength + 4 + firmwareVersionLength + deviceNameLength));
                device.setFirmwareVersion(firmwareVersion);
                // The name is taken and saved through DeviceDao only when the device has none, so
                // an existing name is never overwritten; the firmware version is updated in any
                // case.
                if(StringUtils.isEmpty(device.getDeviceName())){
                    device.setDeviceName(deviceName);
                    DeviceDao dao = new DeviceDao();
                    dao.updateDevice(device, false);
                }
            }
            break;
        default:
            break;
        }
        map.put("cmdType", cmdType);
        map.put("device", device);
        map.put("rfDevice", rfDevice);
        map.put("rfValues", rfData);
        return map;
	}
	
	/**
	 * Unlike parseBytes, this blocks while reading one frame, returns null on an I/O error or a
	 * failed decryption, creates no devices, and decrypts with the caller's key instead of a
	 * per-device key. Server replies write into the shared AppSettings. Device commands need the
	 * MAC to be registered; otherwise device stays null and most branches skip.
	 */
	public static Map<String,Object> parseStream(InputStream in, String key){
		AppSettings settings = AppSettings.getInstance();
		Map<String,Object> map = new HashMap<String,Object>();
		FrameBuffer frameBuf = new FrameBuffer(ByteOrder.BIG_ENDIAN,256,8,1,0);
		try {
			frameBuf.readFrame(in);
		} catch (IOException e) {
			return null;
		}
		byte[] data = new byte[256];
		frameBuf.copyFrame(data, 0);
		boolean hasAES = ByteUtils.isBitSet(data[1],6);
		// Bit 2 is recorded as lock state only for a device already in the registry.
		boolean fromRelay = ByteUtils.isBitSet(data[1],2);
		byte[] macBytes = Arrays.copyOfRange(data, 2, 8);
		String mac = ByteUtils.toHexString(macBytes);
		Device device = DeviceRegistry.getInstance().findDeviceByAddress(mac);
		if(device != null){
		    device.setLockState(fromRelay?1:0);
		}
		int length = frameBuf.frameLength(data, 0);
		byte[] cmdDeviceData = Arrays.copyOfRange(data, 0, length);
		// Decryption happens only when a key is passed; with bit 6 set and a null key, the raw
		// frame is parsed as it is.
		if(hasAES && key != null){
			byte[] decryptedBytes = BytesUtils.decrypt(cmdDeviceData, key);
			if(decryptedBytes == null){
				return null;
			}
			length = decryptedBytes.length;
			cmdDeviceData = decryptedBytes;
		}
		if(cmdDeviceData == null || cmdDeviceData.length < 8){
			return null;
		}
		RFDevice rfDevice = null;
		HashMap<Integer, Integer> rfData = null;
		byte[] comDataBytes = Arrays.copyOfRange(cmdDeviceData, 7, length);
		byte cmd = comDataBytes[0];
		switch(cmd) {
			case (byte)0x81:
				// Server address reply: payload bytes 1-4 are the IPv4 address and bytes 5-6 the
				// port, both written to AppSettings.
				if(comDataBytes.length >= 7){
					byte[] ip = Arrays.copyOfRange(comDataBytes, 1, 5);
					String ipAddr = BytesUtils.toIpAddress(ip);
					byte[] port = Arrays.copyOfRange(comDataBytes, 5, 7);
					int iPort = ByteUtils.toShort(port);
					if(ip != null){
						settings.serverHost = ipAddr;
					}
					settings.serverPort = (short)iPort;
			    }
				break;
			case (byte)0x82:
 				// Login reply: everything after the first two payload bytes becomes the session
 				// key text. ServerReceiverThread passes that key back into later calls for
 				// decryption, and the session is marked logged in.
 				if(comDataBytes.length > 2){
					byte[] dataBytes = Arrays.copyOfRange(comDataBytes, 2, comDataBytes.length);
					String sessionKey = new String(dataBytes);
					settings.key = sessionKey;
					settings.loggedIn = true;
			    }
				break;
			case (byte)0x84:
				// Authorization result at payload byte 1, where 1 means authorized; 0x85 carries
				// the same flag at byte 2.
				if(comDataBytes.length >= 2 && device != null){
					byte result = comDataBytes[1];
					device.setAuthorized(result==1);
				}
				break;
            case (byte)0x85:
                if(comDataBytes.length >= 3 && device != null){
                    byte state = comDataBytes[2];
                    device.setAuthorized(state==1);
                }
                break;
			case (byte)0x86:
				// Update info is a length-prefixed latest version starting at byte 1, then a
				// length-prefixed update text, and a negative or too-long length stops with
				// nothing set. For example, a version length of 3 reads bytes 2-4 and takes the
				// text length from byte 5.
				if(comDataBytes.length >= 5 && device != null){
					byte[] dataBytes = Arrays.copyOfRange(comDataBytes, 1, 2);
					byte latestVersionLength = dataBytes[0];
					if(latestVersionLength < 0 || latestVersionLength + 3 > comDataBytes.length){
						break;
					}
					String latestVersion = new String(Arrays.copyOfRange(comDataBytes, 2, latestVersionLength + 2));

					dataBytes = Arrays.copyOfRange(comDataBytes, latestVersionLength + 2, latestVersionLength + 3);
					byte updateTextLength = dataBytes[0];
					if(updateTextLength < 0 || latestVersionLength + 3 + updateTextLength > comDataBytes.length){
						break;
					}
					String updateText = new String(Arrays.copyOfRange(comDataBytes, latestVersionLength + 3, latestVersionLength + 3+updateTextLength));
					device.setLatestVersion(latestVersion);
					device.setUpdateText(updateText);
			    }
				break;
			case 0x01:
			case 0x02:
			case 0x06:
				// Same switch layout as in parseBytes, but here 0x06 does not mark the device
				// online.
				if(comDataBytes.length >= 5 && device != null){
					byte[] dataBytes = Arrays.copyOfRange(comDataBytes, 1, 5);
					byte switchIndex = dataBytes[0];
					byte state = dataBytes[2];//开关状态
					if(switchIndex == (byte)0x00){
					    device.setOn(state==(byte)0xFF);
					}
			    }
				break;
			case 0x04:
				parseTimeSettings(comDataBytes,device);
				break;
			case 0x0A:
				parseAntiThief(comDataBytes,device);
				break;
			case 0x0D:
				if(comDataBytes.length >= 7 && comDataBytes[1] == 1){
					rfDevice = new RFDevice();
					String addressCode = ByteUtils.toHexString(Arrays.copyOfRange(comDataBytes, 2, 6)); 
					rfDevice.setAddressCode(addressCode);
					rfDevice.setKind(comDataBytes[6]);
				}
				break;
			case 0x11:
                rfDevice = new RFDevice();
                rfData = new HashMap<Integer, Integer>();
                parseRfData(comDataBytes, rfDevice, rfData);
                break;
			case 0x61:
				// The interval goes into AppSettings, where ServerReceiverThread reads it to
				// reschedule heartbeat timers.
				if(comDataBytes.length >= 3){
					byte[] heartbeatBytes = Arrays.copyOfRange(comDataBytes, 1, comDataBytes.length);
					settings.heartbeatSeconds = ByteUtils.toShort(heartbeatBytes);//以秒为单位。小于等于0，则不发送心跳。
				}
				break;
			case 0x0B:
                // parseEnergyData itself ignores a null device.
                parseEnergyData(comDataBytes, device);
                break;
			case 0x62:
				if(comDataBytes.length >= 7 && device != null){
					byte[] dataBytes = Arrays.copyOfRange(comDataBytes, 1, 2);
					byte firstLength = dataBytes[0];
					if(firstLength < 0 || firstLength + 3 > comDataBytes.length){
						break;
					}
					dataBytes = Arrays.copyOfRange(comDataBytes, firstLength + 2, firstLength + 3);
					byte firmwareVersionLength = dataBytes[0];
					if(firmwareVersionLength < 0 || firstLength + 4 + firmwareVersionLength > comDataBytes.length){
						break;
					}
					String firmwareVersion = new String(Arrays.copyOfRange(comDataBytes, firstLength + 3, firstLength + 3 + firmwareVersionLength));
					dataBytes = Arrays.copyOfRange(comDataBytes, firstLength + 3 + firmwareVersionLength, firstLength + 4 + firmwareVersionLength);
					byte deviceNameLength = dataBytes[0];
					if(deviceNameLength < 0 || firstLength + 4 + firmwareVersionLength + deviceNameLength > comDataBytes.length){
						break;
					}
					String deviceName = new String(Arrays.copyOfRange(comDataBytes, firstLength + 4 + firmwareVersionLength, firstLength + 4 + firmwareVersionLength + deviceNameLength));
					device.setFirmwareVersion(firmwareVersion);
					if(StringUtils.isEmpty(device.getDeviceName())){
						device.setDeviceName(deviceName);
						DeviceDao dao = new DeviceDao();
	                    dao.updateDevice(device, false);
					}
			    }
				break;
			default:break;
		}
		map.put("cmdType", cmd);
		map.put("device", device);
		map.put("rfDevice", rfDevice);
		map.put("rfValues", rfData);
		return map;
	}
	
	/**
	 * Only the variant with byte 1 equal to 0 is handled. It first resets the timer and countdown
	 * lists to empty, so a malformed payload leaves the device with no timers rather than its old
	 * ones. The rest must be whole 8-byte records, at least one of them; an 18-byte payload, for
	 * example, gives two records.
	 */
	private static void parseTimeSettings(byte[] bytes, Device device){
		if(device != null && bytes.length > 1){
		    if(bytes[1] == (byte)0){
                List<TimeSwitcher> switchers = new ArrayList<TimeSwitcher>();
                List<CountDown> countDowns = new ArrayList<CountDown>();
                device.setTimeSwitchers(switchers);
                device.setCountDowns(countDowns);
                int rawDataLength = bytes.length - 2;//去除两个头字节
                if(rawDataLength % 8 != 0){
                    return;
                }
                if(bytes.length<10){
                    return;
                }
                byte[] data = Arrays.copyOfRange(bytes, 2, bytes.length);//去除两个头字节
                int count = data.length/8;
                for(int i=0; i<count; i++){
                    byte[] tmpBytes = Arrays.copyOfRange(data, i*8, (i+1)*8);
                    // Each record is slot, a config byte whose bit 7 is the enabled flag, hour,
                    // minute, then four bytes whose third is the action, where 0xFF gives 1 and
                    // any other value 0.
                    byte slot = tmpBytes[0];
                    byte configBit = tmpBytes[1];
                    byte hour = tmpBytes[2];
                    byte minute = tmpBytes[3];
                    byte[] exprieTime = Arrays.copyOfRange(tmpBytes, 4, 8);
                    boolean enabled = ByteUtils.isBitSet(configBit, 7);
                    // An out-of-range record is dropped, and the remaining records are still
                    // parsed.
                    if(hour < 0 || hour > 24 || minute < 0 || minute > 60){
                        continue;
                    }
                    // Slots up to 10 become timed switchers built from the config byte, hour and
                    // minute. Higher slots are countdowns and are kept only when enabled.
                    if(slot <= 10){
                        TimeSwitcher ts = AlarmUtils.buildSwitcher(configBit, hour, minute);
                        ts.setSlot(slot);
                        ts.setEnabled(enabled ? 1 : 0);
                        ts.setAction(exprieTime[2]==(byte)0xFF?1:0);
                        switchers.add(ts);
                    }else{
                        if(enabled){
                            CountDown countDown = new CountDown();
                            countDown.setHour(hour);
                            countDown.setMinute(minute);
                            countDown.setSlot(slot);
                            countDown.setAction(exprieTime[2]==(byte)0xFF?1:0);
                            countDowns.add(countDown);
                        }
                    }
                }
            }
		}
	}
	
	/**
	 * Needs at least 8 payload bytes: address code at 1-4, kind at 5, then key and value byte
	 * pairs from offset 6, with a trailing odd byte ignored. Bytes are signed, so 0x80 to 0xFF
	 * come out as negative integers in the map. A 9-byte payload holds one pair, from bytes 6 and
	 * 7.
	 */
	public static void parseRfData(byte[] bytes, RFDevice rfDevice, HashMap<Integer, Integer> data){
		if(bytes.length >= 8){
			byte[] addrCode = Arrays.copyOfRange(bytes, 1, 5); 
			rfDevice.setAddressCode(ByteUtils.toHexString(addrCode));
			rfDevice.setKind(bytes[5]);
			int count = (bytes.length-6) / 2;
			for(int i=0; i<count; i++){
				int key = bytes[6+i*2];
				int value = bytes[6+i*2+1];
				data.put(key, value);
			}
	    }
	}
	
	/**
	 * Resets the device's anti-theft list to empty, then adds one entry only for an exactly
	 * 11-byte payload whose config byte has bit 7 set. The whole config byte also serves as the
	 * alarm mode, bytes 2-5 and 6-9 are start and end times read as ints, and byte 10 is the
	 * level.
	 */
	private static void parseAntiThief(byte[] bytes, Device device){
		if(device != null){
			List<AntiThief> alarmSettings = new ArrayList<AntiThief>();
			device.setAntiThiefs(alarmSettings);
			if(bytes.length != 11){
				return;
			}
			byte configByte = bytes[1];
			boolean enable = ByteUtils.isBitSet(configByte, 7);
			if(!enable){
				return;
			}
			AntiThief alarmSetting = new AntiThief();
			alarmSetting.setAlarmMode(configByte);
			int startTime = ByteUtils.bytesToInt(Arrays.copyOfRange(bytes, 2, 6));
			alarmSetting.setStartTime(startTime);
			int stopTime = ByteUtils.bytesToInt(Arrays.copyOfRange(bytes, 6, 10));
			alarmSetting.setEndTime(stopTime);
			byte level = bytes[10];
			alarmSetting.setLevel(level);
			alarmSettings.add(alarmSetting);
		}
	}
	
	/**
	 * Each byte range is turned into hex text and parsed as a decimal number, so every hex digit
	 * must be 0-9. If the voltage bytes give the text 2205 the voltage is 2205, and current text
	 * 0150 gives 150 / 100 = 1.5.
	 */
	private static void parseEnergyData(byte[] bytes, Device device){
		if(device !=null && bytes.length >= 9){
			SensorReading energyData = new SensorReading();
			int voltage = Integer.parseInt(ByteUtils.toHexString(Arrays.copyOfRange(bytes, 1, 3)));
			energyData.setVoltage(voltage);
			float current = Integer.parseInt(ByteUtils.toHexString(Arrays.copyOfRange(bytes, 3, 5))) / 100f;
			energyData.setCurrent(current);
			double power = Float.parseFloat(ByteUtils.toHexString(Arrays.copyOfRange(bytes, 5, 9))) / 10f;
			energyData.setPower(power);
			float peak = Integer.parseInt(ByteUtils.toHexString(Arrays.copyOfRange(bytes, 9, 13))) / 100f;
			energyData.setPeak(peak);
			device.setReading(energyData);
		}
	}
}
