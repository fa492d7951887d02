/*
 * Bound Android service that owns the messaging setup. Clients talk to it through a Messenger
 * backed by ServiceMessageHandler, which routes device requests to two background HandlerThreads:
 * one callback uses the UDP sender and the other the TCP sender. The package-private fields are
 * the state that those callbacks and ShutdownRunnable read and change. onCreate must run before
 * any device message arrives, since it creates the handlers and senders that routing uses.
 * onDestroy releases the multicast lock, shuts down the receivers and the TCP connection on a
 * separate thread, and quits both looper threads.
 */
package com.pelralia.monmentum.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pelralia.monmentum.engine.DeviceRegistry;
import com.pelralia.monmentum.engine.LocalReceiver;
import com.pelralia.monmentum.engine.NetworkManager;
import com.pelralia.monmentum.engine.ServerReceiverThread;
import com.pelralia.monmentum.engine.TcpSender;
import com.pelralia.monmentum.engine.UdpSender;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class NetworkService extends Service {

    /**
     * A HandlerThread can be started only once, so these are started only from onCreate.
     */
    private final HandlerThread localThread = new HandlerThread("momentum_local");
    private final HandlerThread serverThread = new HandlerThread("momentum_server");
    
    LocalReceiver localReceiver;
    ServerReceiverThread serverReceiver;
    
    Handler localHandler;
    Handler serverHandler;
    
    TcpSender deviceController;//used by the server handler
    UdpSender localDeviceController;//used by the local handler
    DeviceRegistry deviceManager;
    
    /**
     * Reply messengers of bound clients, added and removed by ServiceMessageHandler codes 1 and 2,
     * and pruned by sendToClients.
     */
    ArrayList clientMessengers = new ArrayList();
    final Handler clientHandler = new ServiceMessageHandler(this);
    
    private final Messenger messenger = new Messenger(clientHandler);
    
    /*************Recreate thread serverReceiver on the sender's socket*************/
    
    final void restartServerReceiver() {
        // Any live receiver is shut down first so only one reads the socket. The new one binds to
        // whatever socket the TcpSender holds at this moment.
        if(serverReceiver != null && serverReceiver.isAlive()){
            serverReceiver.shutdown();
            serverReceiver = null;
        }
        serverReceiver = new ServerReceiverThread(deviceController.getSocket(), clientHandler, serverHandler);
        serverReceiver.start();
    }
    
    /***********Send a message to all registered clients************************************/
    
    final void sendToClients(int what, Object obj){
        //loop down instead of up, it is possible to remove the current one
        for(int i=(clientMessengers.size()-1); i>=0; i--){
            try {
                Messenger messenger = (Messenger) clientMessengers.get(i);
                // A RemoteException means the client's messenger can no longer be reached, so that
                // entry is removed; going downward keeps the indices still to be visited valid.
                messenger.send(Message.obtain(null, what, obj));
            } catch (RemoteException ex) {
                clientMessengers.remove(i);
            } 
        }
    }
    
    /************Create threads and handlers*****************************/
    
    private void startThreadsAndHandlers(){
        localThread.start();
        // Each callback gets the service itself and reads the senders onCreate assigned just
        // before this call.
        localHandler = new Handler(localThread.getLooper(), new LocalMessageCallback(this));
        
        serverThread.start();
        serverHandler = new Handler(serverThread.getLooper(), new ServerMessageCallback(this));
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        deviceManager = DeviceRegistry.getInstance();
        
        NetworkManager.getInstance().acquireMulticastLock();
        deviceController = TcpSender.getInstance();
        localDeviceController = UdpSender.getInstance();
        
        startThreadsAndHandlers();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read.
        return Service.START_STICKY;
    }
    
    @Override
    public void onDestroy() {
        NetworkManager.getInstance().releaseMulticastLock();
        
        // Shutdown runs on its own thread, so onDestroy does not wait for it. The loopers are quit
        // right after, which discards any messages still queued.
        new Thread(new ShutdownRunnable(this)).start();
        
        localThread.quit();
        serverThread.quit();
        
        super.onDestroy();
    }
    
}
