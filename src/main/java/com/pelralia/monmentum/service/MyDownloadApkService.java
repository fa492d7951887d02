/*
 * Configures the inherited downloader before handing the start to it: the APK address is built
 * from the "remoteVersion" extra, downloaded once and saved under a relative path.
 */
package com.pelralia.monmentum.service;

import android.content.Intent;

import com.pelralia.droid.net.DownloadFileService;

public class MyDownloadApkService extends DownloadFileService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
        // A start intent without extras makes getExtras return null, and this line then throws.
        String version = intent.getExtras().getString("remoteVersion");
        
        String url = "https://updates.example/files/momentum-" + version + ".apk";
        setDownloadOnce(true);
        setDownloadUrl(url);
        setRelativePath("/momentum/apk");
        
        return super.onStartCommand(intent, flags, startId);
    }
    
}
