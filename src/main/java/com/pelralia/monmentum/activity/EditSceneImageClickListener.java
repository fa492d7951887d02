/*
 * Handles taps on the scene icon grid once permissions pass. The last position opens a chooser
 * popup whose choice goes to ImageChooserCallback. Any other position becomes the adapter's
 * selected icon and triggers a redraw.
 */
package com.pelralia.monmentum.activity;

import android.view.View;
import android.widget.AdapterView;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.network.PopupDialog;

public class EditSceneImageClickListener implements AdapterView.OnItemClickListener {
    
    final EditSceneActivity activity;
    
    protected EditSceneImageClickListener(EditSceneActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If checkPermissions() returns false, the tap ends here with no change to the selection.
        if(!activity.checkPermissions()) {
            return;
        }
        // The final slot, icons.size() - 1, is the chooser entry. With 5 icons, position 4 opens
        // the popup and positions 0 to 3 are selected.
        if(position == (activity.icons.size() - 1)){
            //choose image
            String[] items = activity.getResources().getStringArray(R.array.choose_image);
            PopupDialog dialog = new PopupDialog(activity.context, new ImageChooserCallback(this), items);
            dialog.show();
        } else {
            activity.iconAdapter.setSelected(position);
            activity.iconAdapter.notifyDataSetChanged();
        }
    }
    
}
