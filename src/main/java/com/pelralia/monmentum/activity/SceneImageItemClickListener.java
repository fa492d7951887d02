/*
 * Handles taps in the add-scene icon grid once checkPermissions passes. The last position opens a
 * dialog of image source options that reports back through ImageChooserCallback2. Any other
 * position marks that icon selected and redraws the grid.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.widget.AdapterView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.network.PopupDialog;

/**
 * Selects a scene icon; the last item opens the image source chooser.
 */
public class SceneImageItemClickListener implements AdapterView.OnItemClickListener {

    final AddSceneActivity activity;

    protected SceneImageItemClickListener(AddSceneActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When checkPermissions returns false, the tap does nothing here.
        if (activity.checkPermissions()) {
            // The last cell is found from the bitmap count. With 5 bitmaps, position 4 opens the
            // chooser and positions 0 to 3 select an icon.
            if (position == activity.iconBitmaps.size() - 1) {
                String[] imageOptions = activity.getResources().getStringArray(R.array.choose_image);
                PopupDialog imageChooser = new PopupDialog(activity.context, new ImageChooserCallback2(this), imageOptions);
                imageChooser.show();
            } else {
                activity.iconAdapter.setSelected(position);
                activity.iconAdapter.notifyDataSetChanged();
            }
        }
    }
}
