/*
 * Listens on UDP port 8530 in its own thread and hands each datagram to a PacketDispatchTask on a
 * single-thread executor. Packets are therefore processed one at a time in arrival order while
 * receiving continues. Once the socket is bound, the thread posts message 8195 carrying true to
 * the secondary handler after 300 ms. shutdown sets the stopped flag, stops the executor and
 * closes the socket, which together end the loop.
 */
package com.pelralia.monmentum.engine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelralia.droid.util.ExecutorUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalReceiver extends Thread {
    
    Handler primaryHandler;
    Handler secondaryHandler;
    private volatile boolean stopped;
    private DatagramSocket socket;
    private ExecutorService executor;
    
    public LocalReceiver(Handler main, Handler second) {
        this.primaryHandler = main;
        this.secondaryHandler = second;
        executor = Executors.newSingleThreadExecutor();
    }
    
    /**
     * Closing the socket makes a blocked receive throw. The stopped check after receive then ends
     * the loop without dispatching.
     */
    public void shutdown() {
        stopped = true;
        ExecutorUtils.shutdown(executor);
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        try {
            socket = new DatagramSocket(8530);
        } catch (SocketException ex) {
            Log.e("LocalReceiverThread", ex.getMessage(), ex);
            return;
        }
        if(socket == null)
            return;

        Message message = this.secondaryHandler.obtainMessage(8195, true);
        this.secondaryHandler.sendMessageDelayed(message, 300);

        while (!stopped) {
            // 接收字节数组报文
            byte[] recvBuf = new byte[256];
            DatagramPacket datagramPacket = new DatagramPacket(recvBuf, recvBuf.length);
            try {
                 socket.receive(datagramPacket);
            } catch (Exception ex) {
                Log.e("LocalReceiverThread", ex.getMessage(), ex);
                // A failed receive is logged and skipped. continue returns to the while test,
                // which ends the loop once shutdown has set stopped.
                continue;
            }
            if(stopped){
                break;
            }

            final PacketDispatchTask task = new PacketDispatchTask(LocalReceiver.this, recvBuf, datagramPacket);
            try{
                // After shutdown the executor may reject the task; that exception is dropped.
                executor.submit(task);
            } catch (Exception ex) {
            }
        }
        if(socket != null)
            socket.close();
    }

}
