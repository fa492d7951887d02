package com.pelralia.monmentum.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.monmentum.R;

/**
 * Routes results for EnergyTodayFragment. Code 0 dismisses progress and, while the fragment is
 * added, shows a connection-failure toast. Both 0 and 8738 render with null, the empty fallback.
 */
class EnergyTodayHandler extends Handler {

	final EnergyTodayFragment todayFragment;
	
	EnergyTodayHandler(EnergyTodayFragment todayFragment) {
		this.todayFragment = todayFragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			todayFragment.dismissProgress();
			if(!todayFragment.isAdded()) break;
			String tip = todayFragment.getResources().getString(R.string.tip_connect_server_fail);
			Toast.makeText(todayFragment.getActivity(), tip, Toast.LENGTH_LONG).show();
			todayFragment.renderData(null);
			break;
		case 4369:
			String json = (String) msg.obj;
			todayFragment.renderData(json);
			break;
		case 8738:
			todayFragment.renderData(null);
			break;
		}
	}
}
