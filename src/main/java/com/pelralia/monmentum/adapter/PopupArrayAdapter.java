/*
 * Shows an array of strings as popup rows using the select_image_item layout. Each row sets its
 * left compound drawable's level to the row position, so a level-list drawable there can pick a
 * different icon per row.
 */
package com.pelralia.monmentum.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelralia.monmentum.R;

public class PopupArrayAdapter extends ArrayAdapter {
	
	
	private LayoutInflater inflater; 
	
	public PopupArrayAdapter(Context context, int textViewResourceId,
			String[] objects) { 
		super(context, textViewResourceId, objects); 
		inflater = LayoutInflater.from(context);
		
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) { 
		if(convertView == null){
			convertView = inflater.inflate(R.layout.select_image_item, parent, false);
		}
		TextView textView = convertView.findViewById(R.id.tv_back_popup);
		Drawable[] compoundDrawables = textView.getCompoundDrawables();
		// Index 0 is the left drawable; the layout must supply one, or setLevel fails on null.
		Drawable leftDrawable = compoundDrawables[0]; 
		//this works on level-list drawables
		leftDrawable.setLevel(position); 
		// The items are the Strings passed to the constructor.
		textView.setText((CharSequence)getItem(position));

		return convertView; 
	} 

}
