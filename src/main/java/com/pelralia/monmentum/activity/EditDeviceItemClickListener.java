/*
 * Handles taps on the edit device icon grid once checkPermissions passes: the final cell opens a
 * chooser whose result goes to EditDeviceChooseImageCallback, and any other cell becomes the
 * adapter's selected icon.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.widget.AdapterView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.network.PopupDialog;

public class EditDeviceItemClickListener implements AdapterView.OnItemClickListener {

    final EditDeviceActivity activity;

    protected EditDeviceItemClickListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // When checkPermissions returns false, the tap is ignored.
        if (activity.checkPermissions()) {
            // the last cell opens the image source chooser
            if (position == activity.icons.size() - 1) {
                String[] items = activity.getResources().getStringArray(R.array.choose_image);
                PopupDialog dialog = new PopupDialog(activity.context, new EditDeviceChooseImageCallback(this), items);
                dialog.show();
            } else {
                // With 5 entries in icons, positions 0 to 3 reach here, while position 4 opened
                // the chooser above.
                activity.iconAdapter.setSelected(position);
                activity.iconAdapter.notifyDataSetChanged();
            }
        }
    }
}
