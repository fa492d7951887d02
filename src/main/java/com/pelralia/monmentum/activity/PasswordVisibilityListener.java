/*
 * Switches the add-device password field between visible and masked text whenever the checkbox
 * changes state.
 */
package com.pelralia.monmentum.activity;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.widget.CompoundButton;

/**
 * Toggles the password field between plain text and password mode.
 */
class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final AddDeviceActivity activity;

    PasswordVisibilityListener(AddDeviceActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Both branches combine TYPE_CLASS_TEXT with a password variation. The visible
            // variation shows the characters and the other masks them.
            activity.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            activity.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // After the switch the cursor is moved to the end of the text, for example offset 8 for an
        // 8-character password.
        Editable editable = activity.passwordEdit.getText();
        Selection.setSelection(editable, editable.length());
    }
}
