/*
 * Runnable that, when run, kills the app's own process through Process.killProcess(myPid()).
 */
package com.pelralia.monmentum.activity;

class ForgetPasswordKillRunnable implements Runnable {
    
    final IcomenActivity activity;
    
    ForgetPasswordKillRunnable(IcomenActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
}
