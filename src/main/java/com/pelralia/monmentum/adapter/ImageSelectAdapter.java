/*
 * Feeds a grid of selectable images, drawing each with rounded corners. The selected cell gets a
 * highlighted border. The caller owns the bitmap list and the selected index; setSelectedIndex
 * does not redraw by itself.
 */
package com.pelralia.monmentum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.network.BitmapUtil;

import java.util.List;

public class ImageSelectAdapter extends BaseAdapter {

	private Context context;
	private List bitmaps;
	/**
	 * -1 means no image is selected, because no position matches it.
	 */
	private int selectedIndex = -1;

	public ImageSelectAdapter(Context context, List bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;			
	}
	
	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	public void setSelectedIndex(int index){
		selectedIndex = index;
	}
	
	public void addBitmap(Bitmap image){
		if(bitmaps != null && image != null){
			// Inserts before the current last element, so the last entry stays last. With 3 items,
			// the new image goes to index 2. The list must be non-empty, or the index is -1.
			bitmaps.add(bitmaps.size() - 1, image);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bitmap.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gv_add_scene_device_image_item, parent, false);
		ImageView imageView = convertView
				.findViewById(R.id.iv_image);
		
		Bitmap bitmap = (Bitmap)bitmaps.get(position);
		if(bitmap != null){
			// The corner radius is one eighth of the width: a 160 px wide image gets 20 px
			// corners. Null entries are not drawn.
			bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, bitmap.getWidth()/8);
		}

		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
		}
		
		ImageView borderBackground = convertView
				.findViewById(R.id.iv_background);
		// Only the cell whose position equals selectedIndex gets the selected border.
		if(this.selectedIndex == position){
			borderBackground.setBackgroundResource(R.drawable.device_image_select_border);
		} else {
			borderBackground.setBackgroundResource(R.drawable.device_image_noselect_border);
		}
		return convertView;
	}
}
