/*
 * On pull-to-refresh, schedules onRefreshComplete() 3000 ms later and asks MainActivity to query
 * status, so the spinner stops after 3 s even if no reply arrives. Load-more does nothing.
 */
package com.pelralia.monmentum.activity;

import com.pelralia.monmentum.widget.PullRefreshListener;

class MainPullRefreshCallback implements PullRefreshListener {
    
    final MainActivity activity;
    
    MainPullRefreshCallback(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        MainPullDelayHandler handler = new MainPullDelayHandler(this);
        handler.sendEmptyMessageDelayed(0, 3000);
        activity.sendQueryStatus();
    }

    @Override
    public void onLoadMore() {
        
    }
    
}
