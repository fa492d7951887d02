package com.pelralia.monmentum.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.storage.AppPrefs;

import java.util.Calendar;
import java.util.Date;

public class WattTask extends BaseTask {

    private AppPrefs account;
    private Handler handler;
    private String macAddress;

    public WattTask(Context context, String macAddress, Handler handler){
        this.handler = handler;
        this.macAddress = macAddress;
        account = new AppPrefs(context);
    }

    private void queryWatt(){
        Calendar calendar = Calendar.getInstance();
        int offset = calendar.getTimeZone().getOffset(new Date().getTime());
        int hours = offset / 3600000;
        String timeZone = "GMT" + (hours >= 0 ? ("+" + hours) : hours);
        Uri uri = Uri.parse("https://cloud.example/api/device/watt");
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
        builder.appendQueryParameter("username", account.getUsername());
        builder.appendQueryParameter("password", account.getPassword());
        builder.appendQueryParameter("macAddress", macAddress);
        builder.appendQueryParameter("timeZone", timeZone);
        String url = builder.build().toString();
        String json = null;
        try{
            json = httpGet(url);
            Log.w("QueryTwentyFourPowerTask", "doGet json " + json);

        }
        catch(Exception e){
            handler.sendEmptyMessage(0);
            Log.e("QueryTwentyFourPowerTask", e.getMessage(), e);
        }
        if(!StringUtils.isBlank(json)){
            handler.sendMessage(handler.obtainMessage(4369, json));
        }
        else{
            handler.sendMessage(handler.obtainMessage(8738, json));
        }
    }

    @Override
    public void run() {
        queryWatt();
    }

}
