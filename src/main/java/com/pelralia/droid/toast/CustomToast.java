/*
 * Builds toasts whose view is inflated from ResourceLayouts.bugu_pad_toast, with the message
 * placed in the view with ResourceIds.bugu_pad_toast_text. The static makeToast does the work. The
 * instance method show(String) calls it with the context stored by the Context constructor, so
 * that constructor must be used before show.
 */
package com.pelralia.droid.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.droid.ResourceIds;
import com.pelralia.droid.ResourceLayouts;

public class CustomToast extends Toast {
	
	private Context context;
	
	protected CustomToast() {
		super(null);
	}
	
	public CustomToast(Context context) {
		super(context);
		this.context = context;
	}
	
	/** Shows s for LENGTH_SHORT in the bugu_pad_toast layout, as makeToast builds it. */
	public void show(String s) {
		// A new Toast is made on each call, so this instance's own view and duration are never the
		// ones shown.
		makeToast(context, s, Toast.LENGTH_SHORT).show();
	}
	
	public static Toast makeToast(Context context, CharSequence s, int duration) {
		// A plain Toast is returned, not a CustomToast.
		Toast toast = new Toast(context);
		LayoutInflater layoutInflater = (LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// Inflating with a null root gives the layout's root view unattached, ready for setView.
		View layout = layoutInflater.inflate(ResourceLayouts.bugu_pad_toast, null);
		// A null result, from a layout without this id, makes setText throw.
		TextView textView = layout.findViewById(ResourceIds.bugu_pad_toast_text);
		textView.setText(s);
		toast.setView(layout);
		toast.setDuration(duration);
		return toast;
	}
	
}
