/*
 * Turns Device data and command parameters into byte frames. Each builder produces a short command
 * body and hands it to encodeFrame with header fields taken from the Device or from fixed values.
 * encodeFrame stamps the shared static sequenceNumber into the payload and may AES-encrypt it. It
 * writes a text copy to the data log file from StorageDirs and only then advances the counter, so
 * each returned frame carries the number in use before the call. The builders that take no Device
 * (connect, login, reconnect and search) supply a fixed company code, device type and header array
 * instead.
 */
package com.pelralia.monmentum.engine;

import android.os.Bundle;
import android.util.Log;

import com.pelralia.droid.util.ByteUtils;
import com.pelralia.monmentum.domain.AntiThief;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.RFDevice;
import com.pelralia.monmentum.domain.TimeSwitcher;
import com.pelralia.monmentum.network.ByteConstants;
import com.pelralia.monmentum.network.BytesUtils;
import com.pelralia.monmentum.storage.StorageDirs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Builds outgoing device frames. Each public builder writes a command body whose first byte picks
 * the command, then passes it to encodeFrame, which adds the sequence number, company code, device
 * type, auth code and flag byte.
 */
public final class CommandBuilder {

    /**
     * One counter for every frame built in the process, whatever the device; encodeFrame puts its
     * value into the payload and then advances it.
     */
    private static int sequenceNumber = 0;
    /**
     * Guards the increment at the end of encodeFrame.
     */
    private static final Object sequenceLock = new Object();

    /**
     * encodeFrame does not use isEncrypted directly; it tests this flag with ByteUtils.isBitSet,
     * so these two constants decide both the flag byte on the wire and whether AES runs.
     */
    private static byte flagByte(boolean isEncrypted) {
        return isEncrypted ? (byte) 0x44 : (byte) 0x40;
    }

    /**
     * Body for buildSearchCommand: 0x23 followed by the bytes of the all-F broadcast address. An
     * exception leaves a shorter array instead of propagating.
     */
    private static byte[] buildBroadcastFrame() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(0x23);
            baos.write(ByteUtils.hexToBytes("FFFFFFFFFFFF"));
        } catch (Exception e) {
        }
        return baos.toByteArray();
    }

    /**
     * Body is 0x23 plus the device MAC bytes. It is framed with the fixed default key rather than
     * a caller key, so when encryptType is 1 the payload is encrypted under that fixed string.
     */
    public static byte[] buildAddressFrame(Device device) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(0x23);
            baos.write(ByteUtils.hexToBytes(device.getMacAddress()));
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), "0123456789abcdef", ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Body is the single byte 0x0B. With encryptType 1 the payload is encrypted with authKey; any
     * other encryptType value sends it in clear.
     */
    public static byte[] buildStatusRequest(Device device, String authKey) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(0x0B);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Body is 05 00 slot, 3 bytes.
     */
    public static byte[] buildTimerDelete(Device device, String authKey, byte slot) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(5);
            baos.write(0);
            baos.write(slot);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Body is 8, the address bytes from the "addressCode" hex string, then one command byte chosen
     * by "msgType". Several types share a byte: 4119, 4120 and 4148 all give 96, and 4121 and 4152
     * both give 112. A msgType outside the listed cases adds nothing, so the body ends after the
     * address.
     */
    public static byte[] buildMessageCommand(Device device, String authKey, Bundle params) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // write(int) on ByteArrayOutputStream declares no IOException, so single-byte writes need
        // no try; only the array write below does.
        baos.write(8);
        byte[] addressBytes = ByteUtils.hexToBytes(params.getString("addressCode"));
        try {
            baos.write(addressBytes);
        } catch (Exception e) {
        }
        switch (params.getInt("msgType")) {
            case 4119:
                baos.write(96);
                break;
            case 4120:
                baos.write(96);
                break;
            case 4121:
                baos.write(112);
                break;
            // Only this case writes two bytes: 0, then the dimmer level. write keeps the low 8
            // bits, so a dimmer of 300 is sent as 44 (300 - 256).
            case 4128:
                baos.write(0);
                baos.write(params.getInt("dimmer"));
                break;
            case 4148:
                baos.write(96);
                break;
            case 4149:
                baos.write(97);
                break;
            case 4150:
                baos.write(98);
                break;
            case 4151:
                baos.write(99);
                break;
            case 4152:
                baos.write(112);
                break;
            case 4153:
                baos.write(113);
                break;
            case 4160:
                baos.write(114);
                break;
            case 4161:
                baos.write(115);
                break;
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Body is 9, the alarm mode, the start and end times as converted by ByteUtils.toBytes, then
     * the level. The width of each time field comes from whichever toBytes overload matches the
     * getter's type. If any write throws, the bytes written so far are still framed.
     */
    public static byte[] buildAntiThiefCommand(Device device, String authKey, AntiThief antiThief) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(9);
            baos.write(antiThief.getAlarmMode());
            baos.write(ByteUtils.toBytes(antiThief.getStartTime()));
            baos.write(ByteUtils.toBytes(antiThief.getEndTime()));
            baos.write(antiThief.getLevel());
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Body is 03 00 slot days hour minute action, 7 bytes. An action of 1 writes
     * maskHigh and any other value writes maskLow.
     */
    public static byte[] buildTimeSwitchCommand(Device device, String authKey, TimeSwitcher timer) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(3);
            baos.write(0);
            baos.write(timer.getSlot());
            baos.write(timer.getDays());
            baos.write(timer.getHour());
            baos.write(timer.getMinute());
            baos.write(timer.getAction() == 1 ? ByteConstants.maskHigh : ByteConstants.maskLow);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Body is 0x83 (written as 131), then 1 for on or 0 for off, then 6 and 0: four bytes in all.
     */
    public static byte[] buildDeviceCommand(Device device, String authKey, boolean isOn) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(131);
            baos.write(isOn ? 1 : 0);
            baos.write(6);
            baos.write(0);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Same first two bytes as buildDeviceCommand, then 17 and the RF code. The RF code is parsed by
     * hexToBytes, so it must be hex text.
     */
    public static byte[] buildRfCommand(Device device, String authKey, boolean isOn, String rfCode) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(131);
            baos.write(isOn ? 1 : 0);
            baos.write(17);
            // If this write throws, the body stops after the first three bytes and is still
            // framed.
            baos.write(ByteUtils.hexToBytes(rfCode));
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Fixed header used whatever the device: unencrypted flag, company code -54 (0xCA), device
     * type -95 (0xA1), headerD. write(-127) stores 0x81 because only the low 8 bits are kept.
     */
    public static byte[] buildConnectPacket(String clientId) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(-127);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        // The clientId goes in the MAC position and is parsed by hexToBytes like a MAC, so it must
        // be hex text.
        return encodeFrame(false, clientId, "0123456789abcdef", (byte) -54, (byte) -95,
                ByteConstants.headerD, detail);
    }

    /**
     * Same fixed header as buildConnectPacket, with the single body byte 97 (0x61) and the
     * caller's key.
     */
    public static byte[] buildLogin(String clientId, String authKey) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(97);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(false, clientId, authKey, (byte) -54, (byte) -95,
                ByteConstants.headerD, detail);
    }

    /**
     * Returns null for any deviceType other than 17, 18, 20, 21 or 22. Every case uses the broadcast
     * MAC and the body from buildBroadcastFrame. 20 uses company code -61 with headerC, and 17 with
     * isOn false uses -63 with headerA.
     */
    public static byte[] buildSearchCommand(boolean isOn, byte deviceType) {
        // The default -62 (0xC2) also serves case 17 when isOn is true, where it is paired with
        // headerB as in cases 18, 21 and 22.
        byte companyCode = -62;
        byte[] dataBytes = null;
        byte[] bc = buildBroadcastFrame();
        switch (deviceType) {
            case 18:
                dataBytes = encodeFrame(false, "FFFFFFFFFFFF", "0123456789abcdef", (byte) -62, deviceType, ByteConstants.headerB, bc);
                break;
            case 20:
                dataBytes = encodeFrame(false, "FFFFFFFFFFFF", "0123456789abcdef", (byte) -61, deviceType, ByteConstants.headerC, bc);
                break;
            case 21:
                dataBytes = encodeFrame(false, "FFFFFFFFFFFF", "0123456789abcdef", (byte) -62, deviceType, ByteConstants.headerB, bc);
                break;
            case 22:
                dataBytes = encodeFrame(false, "FFFFFFFFFFFF", "0123456789abcdef", (byte) -62, deviceType, ByteConstants.headerB, bc);
                break;
            case 17:
                if (!isOn) {
                    companyCode = -63;
                }
                dataBytes = encodeFrame(false, "FFFFFFFFFFFF", "0123456789abcdef", companyCode, deviceType,
                        isOn ? ByteConstants.headerB : ByteConstants.headerA, bc);
                break;
        }
        return dataBytes;
    }

    /**
     * Body is 0x24 (written as 36) plus the MAC bytes. Unlike the other Device builders,
     * encryption comes from the encrypted argument rather than encryptType, and the key is the
     * device's own getAuthKey.
     */
    public static byte[] buildLockCommand(boolean encrypted, Device device) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(36);
            baos.write(ByteUtils.hexToBytes(device.getMacAddress()));
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(encrypted, device.getMacAddress(), device.getAuthKey(), ByteUtils.toByte(device.getCompanyCode()), ByteUtils.toByte(device.getDeviceType()),
                ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Frame layout: 0x01, flag, MAC bytes, one length byte, payload. The payload is 0x00, the
     * two-byte sequence, companyCode, deviceType, authCode and orgData, AES-encrypted with
     * authKey when encrypt is set.
     */
    private static byte[] encodeFrame(boolean isEncrypted, String mac, String authKey,
                                      byte companyCode, byte deviceType, byte[] authCode,
                                      byte[] orgData) {
        byte flag = flagByte(isEncrypted);
        boolean encrypt = ByteUtils.isBitSet(flag, 6);
        // The MAC must be hex text; a 12-digit MAC yields 6 bytes. These bytes sit in clear before
        // the length byte even when the payload is encrypted.
        byte[] macBytes = ByteUtils.hexToBytes(mac);

        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        try {
            // Worked size: with a 4-byte authCode and the one-byte body 0x0B, the clear payload is
            // 1 + 2 + 1 + 1 + 4 + 1 = 10 bytes. With a 12-digit MAC the frame is then 1 + 1 + 6 +
            // 1 + 10 = 19 bytes.
            payload.write(0);
            // Uses the counter's current value; the increment at the end of this method gives the
            // next frame value + 1.
            payload.write(ByteUtils.toBytes((short) sequenceNumber));
            payload.write(companyCode);
            payload.write(deviceType);
            payload.write(authCode);
            payload.write(orgData);
        } catch (IOException e) {
        }

        byte[] encryptedPayload;
        if (encrypt) {
            // The length byte written later counts the bytes returned here, so it reflects any
            // size change made by encryptAes.
            encryptedPayload = BytesUtils.encryptAes(payload.toByteArray(), authKey);
        } else {
            encryptedPayload = payload.toByteArray();
        }

        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        try {
            frame.write(1);
            frame.write(flag);
            frame.write(macBytes);

            // Only the log line uses this timestamp; it never enters the frame. The pattern uses
            // hh, the 12-hour field of SimpleDateFormat, with no AM/PM marker.
            Calendar cal = Calendar.getInstance(Locale.CHINESE);
            Date date = cal.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss ", Locale.CHINESE);
            String dateStr = sdf.format(date);
            StorageDirs dirs = new StorageDirs();
            // StorageDirs decides where this file lives. A failure to open or write it is caught
            // below and does not stop the frame being built.
            File file = dirs.getDataFile();

            // append the frame header and the payload as sent to the data log file
            try {
                FileWriter fw = new FileWriter(file, true);
                fw.write("\r\n");
                fw.write("data length: " + encryptedPayload.length);
                fw.write("\r\n");
                fw.write(dateStr);
                // At this point the frame holds only 0x01, the flag and the MAC. The length byte
                // and payload are appended after logging.
                for (byte b : frame.toByteArray()) {
                    fw.write(String.format("%02X ", b));
                }
                // Writer.write(int) emits one character whose code is the length, not its decimal
                // digits. The log therefore holds that character between the header hex and the
                // payload hex.
                fw.write(encryptedPayload.length);
                for (byte b : encryptedPayload) {
                    fw.write(String.format("%02X ", b));
                }
                fw.flush();
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Takes the low 8 bits of the length, so a payload of 300 bytes would be announced as
            // 44.
            frame.write(encryptedPayload.length);
            frame.write(encryptedPayload);
        } catch (IOException e) {
        }

        // Runs after the frame is complete, even if writing the log failed, so every call consumes
        // one number.
        synchronized (sequenceLock) {
            // At 32767 the counter returns to 0 rather than becoming 32768, which would turn
            // negative when cast to short.
            if (sequenceNumber >= 32767) {
                sequenceNumber = 0;
            } else {
                sequenceNumber++;
            }
        }
        return frame.toByteArray();
    }

    /**
     * Body is 0x61 (97) and the current Unix time in seconds, truncated to int and converted by
     * ByteUtils.toBytes. Like buildLockCommand, it takes the key from the device's getAuthKey
     * instead of a caller argument.
     */
    public static byte[] buildTimestampCommand(Device device) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(97);
            int seconds = (int) (System.currentTimeMillis() / 1000L);
            baos.write(ByteUtils.toBytes(seconds));
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), device.getAuthKey(), ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Body is the single byte 98 (0x62).
     */
    public static byte[] buildPollCommand(Device device, String authKey) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(98);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Body is 13 and the "type" value. If the key is missing, Bundle.getInt returns 0, so the body
     * becomes 13 0.
     */
    public static byte[] buildTypeCommand(Device device, String authKey, Bundle params) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(13);
        baos.write(params.getInt("type"));
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Same shape as buildDeviceCommand, but the third byte is 133 (0x85) instead of 6.
     */
    public static byte[] buildDeviceStateCommand(Device device, String authKey, boolean isOn) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(131);
            baos.write(isOn ? 1 : 0);
            baos.write(133);
            baos.write(0);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Same fixed header as buildConnectPacket. Body byte -126 is sent as 0x82.
     */
    public static byte[] buildReconnectPacket(String clientId) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(-126);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(false, clientId, "0123456789abcdef", (byte) -54, (byte) -95,
                ByteConstants.headerD, detail);
    }

    /**
     * Body is 0x86, written as -122, whose low 8 bits give that value.
     */
    public static byte[] buildDeviceInfo(Device device, String authKey) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(-122);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Body is 16, the RF device address bytes, its kind and a trailing 0. The RFDevice must be
     * stored under "rfDevice": otherwise getParcelable returns null and getAddressCode throws
     * before any frame is built.
     */
    public static byte[] buildRfDeviceCommand(Device device, String authKey, Bundle params) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        RFDevice rfDev = params.getParcelable("rfDevice");
        byte[] rfCode = ByteUtils.hexToBytes(rfDev.getAddressCode());
        // Logs the parsed address length to logcat on every call.
        Log.i("CommandBuilder", "addressBytes.lenth" + rfCode.length);
        try {
            baos.write(16);
            baos.write(rfCode);
            baos.write(rfDev.getKind());
            baos.write(0);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Body is 101 (0x65), a one-byte UTF-8 length, then the text. Text over 255 bytes gets a
     * wrapped length. If getUpdateText throws, the body is only 0x65.
     */
    public static byte[] buildTextCommand(Device device, String authKey) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(101);
            byte[] textBytes = device.getUpdateText().getBytes("UTF-8");
            baos.write(textBytes.length);
            baos.write(textBytes);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Body is 15, the RF address bytes and the kind, then "num" and "value" from the Bundle, each
     * cut to its low 8 bits.
     */
    public static byte[] buildRfValueCommand(Device device, String authKey, Bundle params) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        RFDevice rfDev = params.getParcelable("rfDevice");
        byte[] rfCode = ByteUtils.hexToBytes(rfDev.getAddressCode());
        try {
            baos.write(15);
            baos.write(rfCode);
            baos.write(rfDev.getKind());
            baos.write(params.getInt("num"));
            baos.write(params.getInt("value"));
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Body is 0x84, written as -124.
     */
    public static byte[] buildStateRequest(Device device, String authKey) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(-124);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Body is 2 followed by ByteConstants.zeroAddress.
     */
    public static byte[] buildModeCommand(Device device, String authKey) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(2);
            baos.write(ByteConstants.zeroAddress);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * The mask choice runs opposite to buildTimeSwitchCommand's action 1: a device whose isOn is
     * true gets maskLow, and one that is off gets maskHigh.
     */
    public static byte[] buildPowerCommand(Device device, String authKey) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(1);
            baos.write(device.isOn() ? ByteConstants.maskLow : ByteConstants.maskHigh);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Body is 4 0 0; compare buildTimerDelete, which puts the slot in the third byte.
     */
    public static byte[] buildTimerQuery(Device device, String authKey) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(4);
            baos.write(0);
            baos.write(0);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }

    /**
     * Body is the single byte 10.
     */
    public static byte[] buildAntiThiefQuery(Device device, String authKey) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(10);
        } catch (Exception e) {
        }
        byte[] detail = baos.toByteArray();
        return encodeFrame(device.getEncryptType() == 1, device.getMacAddress(), authKey, ByteUtils.toByte(device.getCompanyCode()),
                ByteUtils.toByte(device.getDeviceType()), ByteUtils.hexToBytes(device.getAuthCode()), detail);
    }
}
