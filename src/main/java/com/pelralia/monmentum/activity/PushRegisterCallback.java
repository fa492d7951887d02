/*
 * Logs the result of push registration for LoginActivity. On failure it logs the error code and
 * message and calls registerXgPush() again, so each failure starts another attempt at once.
 */
package com.pelralia.monmentum.activity;

import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;

class PushRegisterCallback implements XGIOperateCallback {
    
    final LoginActivity activity;
    
    PushRegisterCallback(LoginActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(Object data, int flag) {
        Log.w("TPush", "注册成功，设备token为：" + data);
    }

    @Override
    public void onFail(Object data, int errCode, String msg) {
        Log.w("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
        activity.registerXgPush();
    }
    
}
