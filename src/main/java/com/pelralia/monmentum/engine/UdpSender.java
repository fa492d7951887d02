package com.pelralia.monmentum.engine;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pelralia.droid.util.ByteUtils;
import com.pelralia.momentum.MyApplication;
import com.pelralia.monmentum.domain.AntiThief;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.TimeSwitcher;
import com.pelralia.monmentum.network.NetUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class UdpSender {
    
    /**
     * The only field of the class; every caller shares this one reference and nothing else is kept
     * between calls.
     */
    private static UdpSender instance;
    
    private UdpSender(){}
    
    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static UdpSender getInstance(){
        if(instance==null){
            instance = new UdpSender();
        }
        return instance;
    }
    
    /**
     * Broadcasts one packet on a new socket and returns at once when ByteUtils.isEmpty reports the
     * data empty. If the socket cannot be created the error is logged and nothing is sent. A send
     * failure is logged and the socket is still closed.
     */
    private void sendBroadcast(byte[] data){
        if(ByteUtils.isEmpty(data))
            return;
        DatagramSocket ds = null;
        try {
            ds = new DatagramSocket();
            // Enables SO_BROADCAST so the socket is allowed to send to a broadcast address.
            ds.setBroadcast(true);
        } catch (SocketException ex) {
            Log.e("UdpSender", ex.getMessage(), ex);
        }
        if(ds != null){
            DatagramPacket dp = new DatagramPacket(data, data.length);
            try {
                if(NetUtil.getBroadcastAddress() == null){
                    dp.setAddress(InetAddress.getByName("255.255.255.255"));
                }else{
                    dp.setAddress(NetUtil.getBroadcastAddress());   // Broadcast Address
                }
            } catch (UnknownHostException ex) {
                Log.e("UdpSender", ex.getMessage(), ex);
            }
            // The same fixed port, 8530, is used for broadcast and unicast packets.
            dp.setPort(8530);
           try{
               ds.send(dp);   // Send
           }catch(IOException e){
               Log.e("UdpSender", e.getMessage(), e);
           }finally{
               // Closed in finally so each call releases its socket whether or not the send
               // succeeded.
               ds.close();
            }
        }
    }
    
    /**
     * Unicasts one packet to ip on port 8530 through a new socket that is closed after the send. A
     * null or empty ip string is logged and dropped before any socket is made. The data array is
     * used as given, with no emptiness check.
     */
    private void sendToAddress(byte[] data, String ip){
        if(TextUtils.isEmpty(ip)){
            Log.i("UdpSender", "ip is null");
            return;
        }
        DatagramSocket ds = null;
        try {
            ds = new DatagramSocket();
            // Broadcast stays off because the packet goes to a single address.
            ds.setBroadcast(false);
        } catch (SocketException ex) {
            // 创建失败时不发送
        }
        if(ds != null){
            DatagramPacket dp = new DatagramPacket(data, data.length);
            try {
                // The address string may be a literal IP or a host name. If it cannot be resolved,
                // the error is logged and the send is still attempted; it fails and is logged too.
                dp.setAddress(InetAddress.getByName(ip));
            } catch (UnknownHostException ex) {
                Log.e("UdpSender", ex.getMessage(), ex);
            }
            dp.setPort(8530);
           try{
               ds.send(dp);   // Send
           }catch(IOException | IllegalArgumentException e){
               Log.e("UdpSender", e.getMessage(), e);
           }finally{
               ds.close();
            }
        }
    }
    
    //未连接时广播搜索指令
    public void sendSearchCommand(int searchType){
        // Search packets are only built and sent while MyApplication.isConnected() is false; when
        // connected the call does nothing at all.
        MyApplication app = MyApplication.getInstance();
        if(!app.isConnected()){
            byte[] data = null;
            // Types 1 to 38 follow a cycle of six: (searchType - 1) % 6 selects, in order, (true,
            // 17), (true, 18), (true, 20), (true, 21), (true, 22) and (false, 17). For example 14
            // gives 13 % 6 = 1, so (true, 18), and 24 gives 23 % 6 = 5, so (false, 17). The cycle
            // ends at 38, whose remainder 1 gives (true, 18). Any value outside 1 to 38 matches no
            // case and data stays null.
            switch (searchType) {
                case 1:{
                    data = CommandBuilder.buildSearchCommand(true, (byte) 17);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 2:{
                    data = CommandBuilder.buildSearchCommand(true, (byte) 18);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 3:{
                    data = CommandBuilder.buildSearchCommand(true, (byte) 20);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break; 
                case 4:{
                    data = CommandBuilder.buildSearchCommand(true, (byte) 21);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 5:{
                    data = CommandBuilder.buildSearchCommand(true, (byte) 22);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 6:
                {
                    // Every sixth type is the only one built with false as the first argument, and
                    // its log label differs from the other five.
                    data = CommandBuilder.buildSearchCommand(false, (byte) 17);
                    Log.d("UdpSender", "搜索指令:汉枫：" + ByteUtils.toHexString(data));
                }
                break;
                case 7:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 17);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 8:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 18);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 9:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 20);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 10:{
                    data = CommandBuilder.buildSearchCommand(true, (byte) 21);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }  
                break;
                case 11:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 22);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 12:{
                    data = CommandBuilder.buildSearchCommand(false, (byte) 17);
                    Log.d("UdpSender", "搜索指令:汉枫：" + ByteUtils.toHexString(data));
                }
                break;
                case 13:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 17);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 14:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 18);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 15:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 20);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 16:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 21);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 17:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 22);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 18:
                {
                    data = CommandBuilder.buildSearchCommand(false, (byte) 17);
                    Log.d("UdpSender", "搜索指令:汉枫：" + ByteUtils.toHexString(data));
                }
                break;
                case 19:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 17);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 20:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 18);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 21:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 20);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 22:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 21);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 23:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 22);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 24:
                {
                    data = CommandBuilder.buildSearchCommand(false, (byte) 17);
                    Log.d("UdpSender", "搜索指令:汉枫：" + ByteUtils.toHexString(data));
                }
                break;
                case 25:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 17);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 26:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 18);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 27:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 20);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 28:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 21);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 29:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 22);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 30:
                {
                    data = CommandBuilder.buildSearchCommand(false, (byte) 17);
                    Log.d("UdpSender", "搜索指令:汉枫：" + ByteUtils.toHexString(data));
                }
                break;
                case 31:{
                    data = CommandBuilder.buildSearchCommand(true, (byte) 17);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 32:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 18);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 33:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 20);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 34:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 21);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 35:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 22);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 36:
                {
                    data = CommandBuilder.buildSearchCommand(false, (byte) 17);
                    Log.d("UdpSender", "搜索指令:汉枫：" + ByteUtils.toHexString(data));
                }
                break;
                case 37:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 17);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
                case 38:
                {
                    data = CommandBuilder.buildSearchCommand(true, (byte) 18);
                    Log.d("UdpSender", "搜索指令:利尔达：" + ByteUtils.toHexString(data));
                }
                break;
            }
            // One broadcast per call; repeating the search is left to the caller.
            this.sendBroadcast(data);
        }
    }
    
    //给所有设备各广播一次包
    public void sendAllDevices(Handler handler, boolean isOld) {
        // Address frames go out in the order DeviceRegistry returns the devices, one broadcast and
        // one socket per device. An empty registry sends nothing but still schedules the follow-up
        // when isOld is false.
        List<Device> list = DeviceRegistry.getInstance().getDevices();
        for(Device device : list){
            byte[] data = CommandBuilder.buildAddressFrame(device);
            sendBroadcast(data);
        }
        // The handler is only touched on this branch, so it must be non-null whenever isOld is
        // false.
        if(!isOld){
            //一秒钟后再发一次
            handler.sendEmptyMessageDelayed(8196, 1000L);
        }
    }
    
    /**
     * Every per-device command below is sent as unicast to the address string device.getIpAddress().
     * A null device is ignored. A device with an empty ipAddress is logged and dropped by
     * sendToAddress.
     */
    public void sendPowerCommand(Device device){
        if(device != null){
            // Both the key and the address are read from the same device object, so they always
            // describe the same unit.
            byte[] data = CommandBuilder.buildPowerCommand(device, device.getAuthKey());
            this.sendToAddress(data, device.getIpAddress());
        }
    }
    
    public void sendDeviceWithBundle(Device device, Bundle bundle){
        if(device != null){
            // The bundle is passed to buildMessageCommand unchanged; the keys it must hold are
            // decided there.
            byte[] data = CommandBuilder.buildMessageCommand(device, device.getAuthKey(), bundle);
            this.sendToAddress(data, device.getIpAddress());
        }
    } 
    
    public void sendAntiThief(Device device, AntiThief at){
        if(device != null){
            // The AntiThief settings are handed to the builder as given, with no null check here.
            byte[] data = CommandBuilder.buildAntiThiefCommand(device, device.getAuthKey(), at);
            this.sendToAddress(data, device.getIpAddress());
        }
    }
    
    public void sendTimeSwitcher(Device device, TimeSwitcher ts){
        if(device != null){
            // One TimeSwitcher produces one packet; sending several needs one call each.
            byte[] data = CommandBuilder.buildTimeSwitchCommand(device, device.getAuthKey(), ts);
            this.sendToAddress(data, device.getIpAddress());
        }
    }
    
    public void deleteTimeSwitchers(Device device, ArrayList<TimeSwitcher> list){
        if(device != null){
            // One delete packet per timer, each identified only by ts.getSlot(), sent back to back
            // on separate sockets with no wait between them. An empty list sends nothing.
            for(TimeSwitcher ts : list){
                byte[] data = CommandBuilder.buildTimerDelete(device, device.getAuthKey(), ts.getSlot());
                this.sendToAddress(data, device.getIpAddress());
            }
        }
    }
    
    public void sendLockState(Device device, boolean toLock){
        // This is the only sender that also checks ipAddress and authKey for null before building the
        // packet.
        if(device!=null && device.getIpAddress()!=null && device.getAuthKey()!=null){
            // The key is checked above but not passed as an argument, unlike most builders in this
            // class.
            byte[] data = CommandBuilder.buildLockCommand(toLock, device);
            this.sendToAddress(data, device.getIpAddress());
        }
    }
    
    public void sendQuery(Device device){
        if(device != null){
            // Uses buildPollCommand; the reply, if any, is not read by this class since the socket
            // is closed right after sending.
            byte[] data = CommandBuilder.buildPollCommand(device, device.getAuthKey());
            this.sendToAddress(data, device.getIpAddress());
        }
    }
    
    public void sendQueryWithBundle(Device device, Bundle bundle){
        if(device != null){
            // Same routing as sendQuery, but the packet comes from buildTypeCommand with the
            // caller's bundle.
            byte[] data = CommandBuilder.buildTypeCommand(device, device.getAuthKey(), bundle);
            this.sendToAddress(data, device.getIpAddress());
        }
    }
    
    public void sendAntiThiefQuery(Device device){
        if(device != null){
            // Queries the anti-theft settings rather than setting them; compare sendAntiThief,
            // which carries an AntiThief value.
            byte[] data = CommandBuilder.buildAntiThiefQuery(device, device.getAuthKey());
            this.sendToAddress(data, device.getIpAddress());
        }
    }
    
    public void sendRfDeviceCommand(Device device, Bundle bundle){
        if(device != null){
            // The RF device and RF value senders differ only in the builder they call; both pass
            // the bundle through unchanged.
            byte[] data = CommandBuilder.buildRfDeviceCommand(device, device.getAuthKey(), bundle);
            this.sendToAddress(data, device.getIpAddress());
        }
    }
    
    public void sendStatusRequest(Device device){
        if(device != null){
            // Builds the status-request packet; sendPing below sends exactly the same bytes.
            byte[] data = CommandBuilder.buildStatusRequest(device, device.getAuthKey());
            this.sendToAddress(data, device.getIpAddress());
        }
    }
    
    public void sendRfValueCommand(Device device, Bundle bundle){
        if(device != null){
            // The bundle supplies the value to send; its layout is decided by buildRfValueCommand.
            byte[] data = CommandBuilder.buildRfValueCommand(device, device.getAuthKey(), bundle);
            this.sendToAddress(data, device.getIpAddress());
        }
    }
    
    public void sendRefresh(Device device){
        if(device != null){
            // A refresh is sent as the packet from buildTextCommand.
            byte[] data = CommandBuilder.buildTextCommand(device, device.getAuthKey());
            this.sendToAddress(data, device.getIpAddress());
        }
    }
    
    public void sendInfo(Device device){
        if(device != null){
            // This builder is called without the device key, unlike the other per-device
            // builders.
            byte[] data = CommandBuilder.buildTimestampCommand(device);
            this.sendToAddress(data, device.getIpAddress());
        }
    }
    
    public void sendTimerQuery(Device device){
        if(device != null){
            // Queries the device's timers; deleting them uses the slot numbers through
            // deleteTimeSwitchers.
            byte[] data = CommandBuilder.buildTimerQuery(device, device.getAuthKey());
            this.sendToAddress(data, device.getIpAddress());
        }
    }
    
    public void sendPing(Device device){
        if(device != null){
            // Identical to sendStatusRequest on the wire, so the two names produce the same packet
            // for the same device.
            byte[] data = CommandBuilder.buildStatusRequest(device, device.getAuthKey());
            this.sendToAddress(data, device.getIpAddress());
        }
    }

    /**
     * There is no null check here: the device goes straight to buildAddressFrame. The packet is
     * broadcast, not sent to device.getIpAddress().
     */
    public void sendHeartbeat(Device device) {
        byte[] data = CommandBuilder.buildAddressFrame(device);
        // Same packet and path as one iteration of sendAllDevices, without the delayed Handler
        // follow-up.
        this.sendBroadcast(data);
    }
    
}
