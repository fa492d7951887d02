package com.pelralia.monmentum.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pelralia.monmentum.R;

/**
 * Routes results for EnergyMonthFragment on the thread that created it. Code 0 also dismisses
 * progress and, while the fragment is added, shows a connection-failure toast. Both 0 and 8738
 * render the empty fallback.
 */
class EnergyMonthHandler extends Handler {
	
	final EnergyMonthFragment monthFragment;
	
	EnergyMonthHandler(EnergyMonthFragment monthFragment) {
		this.monthFragment = monthFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			monthFragment.dismissProgress();
			if(!monthFragment.isAdded()) break;
			String tip = monthFragment.getResources().getString(R.string.tip_connect_server_fail);
			Toast.makeText(monthFragment.getActivity(), tip, Toast.LENGTH_LONG).show();
			monthFragment.renderData(null);
			break;
		case 4369:
			String json = (String) msg.obj;
			Log.w("EnergyMonthFragment", "json " + json);
			monthFragment.renderData(json);
			break;
		case 8738:
			monthFragment.renderData(null);
			break;
		}
	}
}
