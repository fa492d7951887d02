/*
 * Each click on the bound view builds a new DatePickerDialog with true and shows it through the
 * owning activity's support fragment manager.
 */
package com.pelralia.monmentum.activity;

import android.view.View;

import com.pelralia.monmentum.widget.DatePickerDialog;

class AddAntiThiefStartDateClickListener implements View.OnClickListener {
	
	final AddAntiThiefActivity activity;
	
	AddAntiThiefStartDateClickListener(AddAntiThiefActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//弹出开始日期选择对话框
		DatePickerDialog newFragment = new DatePickerDialog(true);
		newFragment.show(activity.getSupportFragmentManager(), "startDate");
	}

}
