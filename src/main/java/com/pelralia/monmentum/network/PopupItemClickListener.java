/*
 * Forwards taps on the first three popup rows to the dialog's listener and then dismisses the
 * dialog.
 */
package com.pelralia.monmentum.network;

import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener implements AdapterView.OnItemClickListener{
    final PopupDialog dialog;
    
    PopupItemClickListener(PopupDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only positions 0 to 2 are handled. A tap on any later row does nothing and leaves the
        // dialog open.
        switch(position) {
            case 0:
                dialog.listener.onSelect(0);
                dialog.dismiss();
                break;  

            case 1:
            	dialog.listener.onSelect(1);
                dialog.dismiss();
                break;
                
            case 2:
            	dialog.listener.onSelect(2);
                dialog.dismiss();
                break;
        }
    }
}
