package com.pelralia.droid.app;

import android.app.Activity;

/** Base of the library's activities. */
public class BuguActivity extends Activity {
}
