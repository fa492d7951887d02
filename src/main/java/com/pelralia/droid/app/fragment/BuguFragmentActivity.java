package com.pelralia.droid.app.fragment;

import android.support.v4.app.FragmentActivity;

/** Base of the library's fragment activities. */
public class BuguFragmentActivity extends FragmentActivity {
}
