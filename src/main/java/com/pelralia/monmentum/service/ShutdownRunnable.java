/*
 * Stops the server and local receivers and disconnects the TCP sender on a background thread when
 * NetworkService is destroyed. It nulls the receiver fields, so a later 8193 or
 * restartServerReceiver creates new receivers.
 */
package com.pelralia.monmentum.service;

class ShutdownRunnable implements Runnable {
    
    final NetworkService service;
    
    ShutdownRunnable(NetworkService service){
        this.service = service;
    }
    
    @Override
    public void run() {
        if(service.serverReceiver != null){
            service.serverReceiver.shutdown();
            service.serverReceiver = null;
        }
        
        if(service.localReceiver != null){
            service.localReceiver.shutdown();
            service.localReceiver = null;
        }
        
        if(service.deviceController != null){
            service.deviceController.disconnect();
        }
    }
    
}
