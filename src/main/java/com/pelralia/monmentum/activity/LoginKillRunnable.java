/*
 * Runnable that, when run, kills the current app process through Process.killProcess(myPid()).
 */
package com.pelralia.monmentum.activity;

class LoginKillRunnable implements Runnable {
    
    final LoginActivity activity;
    
    LoginKillRunnable(LoginActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
}
