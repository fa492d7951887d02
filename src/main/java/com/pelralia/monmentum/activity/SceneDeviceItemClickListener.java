/*
 * Handles taps in the icon grid of the add-scene-device screen, and does nothing if the permission
 * check fails. The last position opens a popup to pick or take a custom image, and any other
 * position becomes the selected icon.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.widget.AdapterView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.network.PopupDialog;

public class SceneDeviceItemClickListener implements AdapterView.OnItemClickListener {

	final AddSceneDeviceActivity activity;

	protected SceneDeviceItemClickListener(AddSceneDeviceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!activity.checkPermissions()) {
			return;
		}
		//最后一张图片是自定义图片的显示，可以在本地或用相机进行更该，其他图片则从本地取
		if (position == activity.iconBitmaps.size() - 1) {
			// With five bitmaps, position 4 opens the chooser and positions 0 to 3 select an icon,
			// and ImageChooserListener acts on the popup's chosen index.
			String[] itemArray = activity.getResources().getStringArray(R.array.choose_image);
			PopupDialog dialog = new PopupDialog(activity.context, new ImageChooserListener(this), itemArray);
			dialog.show();
		} else {
			//点击非最后一张图片时，让选中的项的checkbox为真，同时显示自定义的图片
			activity.iconAdapter.setSelectedIndex(position);
			// Invalidating the data set makes the grid redraw so that the new selection shows.
			activity.iconAdapter.notifyDataSetInvalidated();
		}
	}

}
