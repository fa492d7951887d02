/*
 * Reads the selected unit and the typed unit price from MeasureEditActivity, saves both to user
 * preferences, and returns them to the caller as extras before finishing.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelralia.droid.util.StringUtils;

class MeasureEditConfirmClickListener implements OnClickListener {
	
	final MeasureEditActivity activity;
	
	MeasureEditConfirmClickListener(MeasureEditActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		activity.unitIndex = activity.unitSpinner.getSelectedItemPosition();
		String priceText = activity.unitPriceEdit.getText().toString();
		// Empty text, or text that fails to parse such as "abc", becomes a price of 0 rather than
		// blocking confirmation.
		if(StringUtils.isEmpty(priceText)){
			activity.unitPrice = 0;
		}
		else{
			try{
				activity.unitPrice = Double.parseDouble(priceText);
			}
			catch(Exception ex){
				activity.unitPrice = 0;
			}
		}
		// The price is narrowed to float for preferences, while the unit_price extra keeps the
		// full double.
		activity.userPrefs.savePriceSetting((float)activity.unitPrice, activity.unitIndex);
		data.putExtra("unit_index", activity.unitIndex);
		data.putExtra("unit_price", activity.unitPrice);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}

}
