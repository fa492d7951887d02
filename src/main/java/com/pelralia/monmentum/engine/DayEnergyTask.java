/*
 * Fetches daily energy figures for one device from the cloud endpoint when run, and reports the
 * outcome to the caller's Handler. run delegates to queryDayEnergy. It builds a GET URL with the
 * access key, the device MAC, the current GMT offset and a 30-day window. It then calls the
 * inherited httpGet with the username and password read from AppPrefs. The handler gets 0 if the
 * request throws, 4369 with the JSON as obj when the body is non-blank, and 8738 otherwise.
 */
package com.pelralia.monmentum.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.storage.AppPrefs;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DayEnergyTask extends BaseTask {

    private AppPrefs account;
    private Handler handler;
    private String macAddress;

    public DayEnergyTask(Context context, String macAddress, Handler handler){
        this.handler = handler;
        this.macAddress = macAddress;
        account = new AppPrefs(context);
    }

    private void queryDayEnergy(){
        Calendar calendar = Calendar.getInstance();
        // The offset is taken for the current instant, so daylight saving is included. For
        // example, +19800000 ms gives hours 5 and minutes 19800000/60000%60 = 30, which formats as
        // "GMT+5:30".
        int offset = calendar.getTimeZone().getOffset(new Date().getTime());
        int hours = offset / 3600000;
        // The sign comes from offset, not hours, so -1800000 (hours 0) still yields "GMT-0:30".
        String timeZone = "GMT" + (offset >= 0 ? "+" : "-") + Math.abs(hours) + ":" + String.format(Locale.US, "%02d", Math.abs(offset) / 60000 % 60);
        Uri uri = Uri.parse("https://cloud.example/api/device/energy/day");
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
        builder.appendQueryParameter("macAddress", macAddress);
        builder.appendQueryParameter("timeZone", timeZone);
        builder.appendQueryParameter("days", "30");
        String url = builder.build().toString();
        String json = null;
        try{
            json = httpGet(url, account.getUsername(), account.getPassword());
        }
        catch(Exception e){
            handler.sendEmptyMessage(0);
            Log.e("QueryTwentyFourPowerTask", e.getMessage(), e);
            return;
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
        queryDayEnergy();
    }

}
