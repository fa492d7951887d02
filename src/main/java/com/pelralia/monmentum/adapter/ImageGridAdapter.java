/*
 * Backs an image grid with a list of bitmaps, drawing each one with rounded corners over a border
 * that marks the single selected position. addBitmap inserts a new bitmap ahead of the list's
 * final entry and refreshes the grid. setSelected only stores the index, so the caller must
 * refresh the grid before the new border shows.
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

public class ImageGridAdapter extends BaseAdapter {
	
	private Context context;
	private List bitmaps;
	//Selected item
	private int selected = -1;
	
	public ImageGridAdapter(Context context, List bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
	}
	
	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public void addBitmap(Bitmap bitmap){
		if(bitmaps != null && bitmap != null){
			// insert before the last item
			bitmaps.add(bitmaps.size() - 1, bitmap);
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
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.gv_image_item, parent,false);
		}
		ImageView imageView = convertView.findViewById(R.id.iv_image);
		Bitmap bitmap = (Bitmap)bitmaps.get(position);
		if(bitmap != null){
            // The corner radius is one eighth of the width, so a 160px-wide bitmap gets 20px
            // corners.
            bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, bitmap.getWidth() / 8);
			imageView.setImageBitmap(bitmap);
		}
		
		ImageView borderView = convertView.findViewById(R.id.iv_background);
		if(selected == position){
			borderView.setBackgroundResource(R.drawable.device_image_select_border);
		}else{
			borderView.setBackgroundResource(R.drawable.device_image_noselect_border);
		}
		
		return convertView;
	}

}
