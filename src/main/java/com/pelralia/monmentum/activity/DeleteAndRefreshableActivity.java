/*
 * Gives subclasses one bottom-anchored popup and one refresh progress dialog at a time, each
 * replacing the one before. showPopup dismisses any popup that is showing, then shows the given
 * content full-width at the bottom of the parent. showRefreshProgress closes any open dialog,
 * opens a new one and schedules message 65535 on the caller's handler after 2,000 ms.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.pelralia.monmentum.R;

/*
 * Base activity that shows a popup window at the bottom and a refresh progress dialog.
 */
public abstract class DeleteAndRefreshableActivity extends Activity {
	
	protected PopupWindow popupWindow;
	protected ProgressDialog progressDialog;
	
	protected void dismissPopup(){
		if(popupWindow!=null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	protected void showPopup(View contentView, View parent){
		dismissPopup();
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// An empty BitmapDrawable background set together with setFocusable(true) is the usual
		// PopupWindow setup for letting outside touches and the back key dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	protected void showRefreshProgress(Handler handler) {
	    // cancel last progress
		dismissProgress();
	 	progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.refresh_tip));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        handler.sendEmptyMessageDelayed(65535, 2000);
	}
	
	protected void dismissProgress() {
		// Does nothing when no dialog has been created yet or it is already closed.
		if(progressDialog!=null){
		    if(progressDialog.isShowing()){
		        progressDialog.dismiss();
		    }
		}
	}
}
