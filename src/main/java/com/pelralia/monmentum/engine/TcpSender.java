/*
 * Keeps one long-lived TCP connection to a control server and turns device actions into encoded
 * packets written to it. connect() opens a short-lived socket to a fixed host, sends a connect
 * packet, parses the reply and closes it again. reconnect() closes any current socket and opens
 * the lasting one to the host and port held in the shared AppSettings. It sends a reconnect packet
 * and, when logged in, replays login, device states, devices and RF scenes. Every public send
 * method is gated on AppSettings being logged in with a non-empty key, builds its bytes through
 * CommandBuilder and hands them to send(). send() writes only while reconnect()'s socket is
 * connected, so nothing goes out before reconnect() succeeds or after disconnect().
 */
package com.pelralia.monmentum.engine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.pelralia.droid.util.ByteUtils;
import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.dao.SceneRfDeviceDao;
import com.pelralia.monmentum.domain.AntiThief;
import com.pelralia.monmentum.domain.AppSettings;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.RFDevice;
import com.pelralia.monmentum.domain.SceneRfDevice;
import com.pelralia.monmentum.domain.TimeSwitcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton; all sends share the socket field, its output stream and the AppSettings
 * instance, with no locking around them.
 */
@SuppressLint("NewApi")
public class TcpSender {
    
    /**
     * TCP send utility
     */
    
    private static TcpSender instance;
    
    /**
     * The lasting connection opened by reconnect(); it is null before the first reconnect and
     * after disconnect().
     */
    private Socket socket;
    /**
     * The streams of the socket that reconnect() opened; connect() keeps its own.
     */
    private OutputStream outputStream;
    /**
     * Read only during reconnect(), to parse the server's reply to the reconnect packet.
     */
    private InputStream inputStream;
    
    /**
     * Shared settings object; its loggedIn flag and key gate every send, and its server host and
     * port are where reconnect() connects.
     */
    private AppSettings config;
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TcpSender getInstance(){
        if(instance == null){
            instance = new TcpSender();
        }
        return instance;
    }
    
    /**
     * Runs once, when getInstance() first creates the singleton, and overwrites clientId and key
     * in the shared settings.
     */
    private TcpSender(){  
        config = AppSettings.getInstance();
        config.clientId = "FFFFFFFFFFFF";
        config.key = "0123456789abcdef";
    }
    
    /**
     * Silently drops the packet when the socket is null, closed or not connected, when
     * outputStream is null, or when data is empty. An IOException is only logged, so callers never
     * learn that a write failed.
     */
    private void send(byte[] data) {
        if(socket != null && !socket.isClosed() && socket.isConnected()){
            try{
                if(outputStream != null && !ByteUtils.isEmpty(data)){
                    outputStream.write(data);
                    outputStream.flush();
                }
            }catch(IOException ex){
                Log.e("TcpSender", ex.getMessage(), ex);
            }
        }
    }
    
    //connect
    // Uses a temporary socket to the fixed server: sends the handshake, reads the reply and closes it again
    public void connect(Handler handler){
        // This local socket shadows the field, so the handshake never touches the lasting
        // connection that send() uses.
        Socket socket = null;
        try{
            socket = new Socket();
            socket.setTcpNoDelay(true);
            socket.connect(new InetSocketAddress("tcp.example", 9531), 6000);
            // The read timeout of 6000 ms stops parseStream from blocking forever; on expiry it
            // throws SocketTimeoutException, which the catch below logs.
            socket.setSoTimeout(6000);
            InputStream inputStream = socket.getInputStream();
            OutputStream outputStream = socket.getOutputStream();
            byte[] data = CommandBuilder.buildConnectPacket(config.clientId);
            outputStream.write(data);
            outputStream.flush();
            PacketParser.parseStream(inputStream, "0123456789abcdef");
            // Message 4098 goes to the handler only when, after the reply has been parsed,
            // settings hold a host and a non-zero port.
            if(config.serverHost != null && config.serverPort != 0){
                handler.sendEmptyMessage(4098);
            }
        }catch(Exception ex){
            Log.e("TcpSender", ex.getMessage(), ex); 
        }finally{
            try{
                if(socket != null){
                    socket.close();
                }
            }catch(IOException e){
                
            }
        }
    }
    
    //disconenct
    public void disconnect(){
        // Nulling the field makes send() skip all writes until the next reconnect(); the stream
        // fields are left as they were, but send() checks the socket first.
        if (socket != null) { 
            try { 
                socket.close(); 
            } catch (IOException ex) { 
                
            } 
            socket = null;
        }
    }
    
    //re-connect
    public void reconnect(Handler handler){
        // Closes the previous connection first, so only one lasting socket is open at a time.
        disconnect();
        try{
            socket = new Socket();
            socket.setTcpNoDelay(true);
            // A null host or a port outside 0 to 65535 makes InetSocketAddress throw
            // IllegalArgumentException, which ends up in the catch below.
            socket.connect(new InetSocketAddress(config.serverHost, config.serverPort), 6000);
            // Storing the streams in fields is what lets send() write to this new socket
            // afterwards.
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            byte[] data = CommandBuilder.buildReconnectPacket(config.clientId);
            outputStream.write(data);
            outputStream.flush();
            PacketParser.parseStream(inputStream, "0123456789abcdef");
            // When logged in, pending 8193 messages are removed, 8194 is sent now and 8196 follows
            // after one second. Then login, device states, devices and RF scenes are written in
            // that order on the same stream.
            if(config.loggedIn && !StringUtils.isEmpty(config.key)){
                handler.removeMessages(8193);
                handler.sendEmptyMessage(8194);
                handler.sendEmptyMessageDelayed(8196, 1000L);
                sendLogin();
                sendAllDeviceStates();
                sendAllDevices();
                sendAllRfScenes();
            }
        }catch(Exception ex){
            Log.e("TcpSender", ex.getMessage(), ex); 
        }
    }
    
    //send login packet
    public void sendLogin(){
        if(config.loggedIn && !StringUtils.isEmpty(config.key)){
            byte[] data = CommandBuilder.buildLogin(config.clientId, config.key);
            send(data);
        }
    }
    
    //send a device
    public void sendDeviceWithBundle(Device device, Bundle bundle){
        // The same gate as every send method below: a null device, a logged-out state or an empty
        // key means nothing is built or sent.
        if(device != null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            byte[] data = CommandBuilder.buildMessageCommand(device, config.key, bundle);
            send(data);
        }
    }
    
    //send device state
    public void sendDeviceState(Device device){
        if(device != null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            byte[] data = CommandBuilder.buildStateRequest(device, config.key);
            send(data);
        }
    }
    
    //send anti-thief data
    public void sendAntiThief(Device device, AntiThief antiThief){
        if(device != null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            byte[] data = CommandBuilder.buildAntiThiefCommand(device, config.key, antiThief);
            send(data);
        }
    }
    
    //send RF Device remote control
    public void sendRfDevice(Device device, RFDevice rfDevice){
        // An RF device also needs a non-empty address code, since that code is passed to the RF
        // command builder.
        if(device != null && rfDevice != null && config.loggedIn && !StringUtils.isEmpty(config.key) && !StringUtils.isEmpty(rfDevice.getAddressCode())){
            byte[] data = CommandBuilder.buildRfCommand(device, config.key, true, rfDevice.getAddressCode());
            send(data);
        }
    }
    
    //send a new timer setting
    public void sendTimeSwitcher(Device device, TimeSwitcher timer){
        if(device != null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            byte[] data = CommandBuilder.buildTimeSwitchCommand(device, config.key, timer);
            send(data);
        }
    }
    
    //delete timers
    public void deleteTimeSwitchers(Device device, ArrayList<TimeSwitcher> list){
        if(device != null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            // Sends one delete packet per timer, addressed by its slot; an empty list sends
            // nothing.
            for(TimeSwitcher t : list){
                byte[] data = CommandBuilder.buildTimerDelete(device, config.key, t.getSlot());
                send(data);
            }
        }
    }
    
    //send all devices
    public void sendAllDevices(){
        if(config.loggedIn && !StringUtils.isEmpty(config.key)){
            // Sends one device command per registered device, each built with the flag set to
            // true.
            List<Device> list = DeviceRegistry.getInstance().getDevices();
            for(Device device : list){
                byte[] data = CommandBuilder.buildDeviceCommand(device, config.key, true);
                send(data);
            }
        }
    }
    
    //send all device state
    public void sendAllDeviceStates(){
        if(config.loggedIn && !StringUtils.isEmpty(config.key)){
            List<Device> list = DeviceRegistry.getInstance().getDevices(); 
            for(Device device : list ){
                byte[] data = CommandBuilder.buildDeviceStateCommand(device, config.key, true);
                send(data);
            }
        }
    }
    
    //send rf scene
    public void sendAllRfScenes(){
        if(config.loggedIn && !StringUtils.isEmpty(config.key)){
            List<Device> devices = DeviceRegistry.getInstance().getDevices();
            for( Device device : devices ){
                // Looks up the stored RF scene entries by each device's MAC address and sends one
                // RF command per entry's address code.
                SceneRfDeviceDao srdDao = new SceneRfDeviceDao();
                List<SceneRfDevice> srds = srdDao.getDevicesByMac( device.getMacAddress() ); 
                for( SceneRfDevice srd : srds ){
                    byte[] data = CommandBuilder.buildRfCommand(device, config.key, true, srd.getAddressCode());
                    send(data);
                }
            }
        }
    }
    
    public void sendTimerQuery(Device device){
        if(device != null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            byte[] data = CommandBuilder.buildTimerQuery(device, config.key);
            send(data);
        }
    }
    
    public void sendDeviceStateOn(Device device){
        if(device != null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            // Uses the same builder and flag as sendAllDevices(), so a single device gets the same
            // packet as in the full resync.
            byte[] data = CommandBuilder.buildDeviceCommand(device, config.key, true);
            send(data);
        }
    }
    
    public void sendDeviceStateOff(Device device){
        if(device !=null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            byte[] data = CommandBuilder.buildDeviceStateCommand(device, config.key,true);
            send(data);
        }
    }
    
    public void sendGpio(Device device) {
        if(device != null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            byte[] data = CommandBuilder.buildModeCommand(device, config.key);
            // Logs the device name and MAC address before the packet is written.
            Log.e("TcpSender", "TCP send GPIO "+device.getDeviceName()+device.getMacAddress());
            send(data);
        }
    }
    
    public void sendPowerCommand(Device device){
        if(device != null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            byte[] data = CommandBuilder.buildPowerCommand(device, config.key);
            send(data);
        }
    }
    
    public void sendDeviceLabel(Device device){
        if(device != null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            byte[] data = CommandBuilder.buildTextCommand(device, config.key);
            send(data);
        }
    }
    
    public void sendDeviceOptions(Device device, Bundle bundle){
        if(device != null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            byte[] data = CommandBuilder.buildTypeCommand(device, config.key, bundle);
            send(data);
        }
    }
    
    public void sendDeviceInfo(Device device){
        if(device!=null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            byte[] data = CommandBuilder.buildDeviceInfo(device, config.key);
            send(data);
        }
    }
    
    public void sendDeviceCode(Device device){
        if(device != null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            // Builds the same mode command as sendGpio(), without the log line.
            byte[] data = CommandBuilder.buildModeCommand(device, config.key);
            send(data);
        }
    }
    
    public void sendRfDeviceCommand(Device device, Bundle bundle){
        if(device != null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            byte[] data = CommandBuilder.buildRfDeviceCommand(device, config.key, bundle);
            send(data);
        }
    }
    
    public void sendAntiThiefQuery(Device device){
        if(device!=null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            byte[] data = CommandBuilder.buildAntiThiefQuery(device, config.key);
            send(data);
        }
    }
    
    public void sendRfValueCommand(Device device, Bundle bundle){
        if(device!=null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            byte[] data = CommandBuilder.buildRfValueCommand(device, config.key, bundle);
            send(data);
        }
    }
    
    public void sendDeviceQuery(Device device){
        if(device != null && config.loggedIn && !StringUtils.isEmpty(config.key)){
            byte[] data = CommandBuilder.buildStatusRequest(device, config.key);
            send(data);
        }
    }

    /**
     * Returns the lasting connection, which is null before reconnect() or after disconnect(), or
     * an unconnected socket after a failed reconnect().
     */
    public Socket getSocket() {
        return socket;
    }
    
}
