package com.pelralia.monmentum.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelralia.droid.util.ExecutorUtils;
import com.pelralia.monmentum.engine.SynchUpDeviceTask;
import com.pelralia.monmentum.engine.SynchUpImageTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Binding is refused, so this service can only be started. Each start runs a device sync task
 * every 3 s and an image sync task every 5 s, each on its own single-thread scheduler, with the
 * first run after one period.
 */
public class SynchUpService extends Service {
    
    private ScheduledExecutorService deviceSyncExecutor;
    private ScheduledExecutorService imageSyncExecutor;
    
    @Override
    public void onDestroy() {
        ExecutorUtils.shutdown(deviceSyncExecutor);
        ExecutorUtils.shutdown(imageSyncExecutor);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so clients must use startService.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start replaces the schedulers of the first, so those are stopped first.
        ExecutorUtils.shutdown(deviceSyncExecutor);
        ExecutorUtils.shutdown(imageSyncExecutor);
        deviceSyncExecutor = Executors.newSingleThreadScheduledExecutor();
        // Runs of one task never overlap; a run longer than 3000 ms delays the next one.
        deviceSyncExecutor.scheduleAtFixedRate(new SynchUpDeviceTask(this), 1000 * 3, 1000 * 3, TimeUnit.MILLISECONDS);
        
        imageSyncExecutor = Executors.newSingleThreadScheduledExecutor();
        imageSyncExecutor.scheduleAtFixedRate(new SynchUpImageTask(this), 1000*5, 1000*5, TimeUnit.MILLISECONDS);
        
        return Service.START_STICKY;
    }
}
