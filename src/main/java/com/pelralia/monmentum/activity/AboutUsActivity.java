package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelralia.monmentum.R;

/*
 * 关于我们
 */
public class AboutUsActivity extends Activity {

    /**
     * Static screen opened from the side menu: it only inflates its layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
    }
    
}
