/*
 * Fetches monthly energy figures for one device and reports them through a Handler. run calls
 * queryMonthEnergy, which sends a GET with the access key and MAC through the inherited httpGet,
 * using the AppPrefs credentials. Unlike the day and watt queries, it sends no time zone. The
 * handler gets 0 on an exception, 4369 with non-blank JSON as obj, and 8738 otherwise.
 */
package com.pelralia.monmentum.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.pelralia.droid.util.StringUtils;
import com.pelralia.monmentum.storage.AppPrefs;

public class MonthEnergyTask extends BaseTask {

    private AppPrefs account;
    private Handler handler;
    private String macAddress;

    public MonthEnergyTask(Context context, String macAddress, Handler handler){
        this.handler = handler;
        this.macAddress = macAddress;
        account = new AppPrefs(context);
    }

    private void queryMonthEnergy(){
        Uri uri = Uri.parse("https://cloud.example/api/device/energy/month");
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("accessKey", "YOUR_ACCESS_KEY");
        builder.appendQueryParameter("macAddress", macAddress);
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
        // A body that StringUtils.isBlank rejects is treated as a failure, yet it is still passed
        // to the handler as obj.
        if(!StringUtils.isBlank(json)){
            handler.sendMessage(handler.obtainMessage(4369, json));
        }
        else{
            handler.sendMessage(handler.obtainMessage(8738, json));
        }
    }

    @Override
    public void run() {
        queryMonthEnergy();
    }

}
