package com.pelralia.monmentum.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelralia.monmentum.R;

/**
 * Routes MonthEnergyTask results to the year fragment. Code 0 also hides progress and, while the
 * fragment is added, shows a connection-failure toast. Both 0 and 8738 render the empty fallback.
 */
class EnergyYearHandler extends Handler {

	final EnergyYearFragment yearFragment;
	
	EnergyYearHandler(EnergyYearFragment yearFragment) {
		this.yearFragment= yearFragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			yearFragment.hideProgress();
			if(!yearFragment.isAdded()) break;
			String tip = yearFragment.getResources().getString(R.string.tip_connect_server_fail);
			Toast.makeText(yearFragment.getActivity(), tip, Toast.LENGTH_LONG).show();
			yearFragment.renderData(null);
			break;
		case 4369:
			String json = (String) msg.obj;
			yearFragment.renderData(json);
			break;
		case 8738:
			yearFragment.renderData(null);
			break;
		}
	}
}
