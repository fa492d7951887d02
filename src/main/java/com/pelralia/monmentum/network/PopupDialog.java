/*
 * Shows the given strings in a title-less list dialog with a dimmed background. Taps go to
 * PopupItemClickListener, which reports the position to the listener and closes the dialog.
 */
package com.pelralia.monmentum.network;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.adapter.PopupArrayAdapter;

public class PopupDialog extends  Dialog {
	private Context context;
    /**
     * Package-private so that PopupItemClickListener can call it.
     */
    ItemSelectListener listener;
    private ListView listView;
    private String[] items;
	public PopupDialog(Context context,ItemSelectListener listener,String[] items) {
		super(context);
		this.listener = listener;
		this.context = context;
		this.items = items;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alertdialog);
		listView = findViewById(R.id.lv_back_popup_window);
		listView.setAdapter(new PopupArrayAdapter(context, R.id.lv_back_popup_window, items));
		listView.setOnItemClickListener(new PopupItemClickListener(this));
		Window win = getWindow();//得到对话框的窗口．
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// An empty BitmapDrawable replaces the default window background. The attributes are
		// written back with setAttributes so the 0.5 dim takes effect.
		win.setBackgroundDrawable(new BitmapDrawable());
		lp.dimAmount = 0.5f;//设置背景变暗的程度
		win.setAttributes(lp);
	}
}
