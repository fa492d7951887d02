package com.pelralia.monmentum.service;

/**
 * Stops both receiver threads, then disconnects the TcpSender. The fields are nulled so later
 * checks see no thread.
 */
class ShutdownRunnable implements Runnable {
    
    final NetworkService service;
    
    ShutdownRunnable(NetworkService service){
        this.service = service;
    }
    
    @Override
    public void run() {
        if(service.syncThread != null){
            service.syncThread.shutdown();
            service.syncThread = null;
        }
        
        if(service.searchThread != null){
            service.searchThread.shutdown();
            service.searchThread = null;
        }
        
        if(service.deviceController != null){
            service.deviceController.disconnect();
        }
    }
    
}
