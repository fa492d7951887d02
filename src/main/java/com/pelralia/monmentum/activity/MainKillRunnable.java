/*
 * Runnable that, when run, kills the app's own process with Process.killProcess(myPid()).
 */
package com.pelralia.monmentum.activity;

class MainKillRunnable implements Runnable {
    
    final MainActivity activity;
    
    MainKillRunnable(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
}
