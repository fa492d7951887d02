package com.pelralia.monmentum.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.pelralia.monmentum.activity.AddAntiThiefActivity;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Picks the start or the stop date of AddAntiThiefActivity: it opens at the date the activity
 * shows and hands the chosen date back in the activity's date format.
 */
public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

	private static final String IS_START_DATE = "isStartDate";

	/** Used by the fragment manager when it recreates the dialog; the arguments come back with it. */
	public DatePickerDialog() {
	}

	public DatePickerDialog(boolean isStartDate) {
		Bundle args = new Bundle();
		args.putBoolean(IS_START_DATE, isStartDate);
		setArguments(args);
	}

	private boolean isStartDate() {
		return getArguments().getBoolean(IS_START_DATE);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AddAntiThiefActivity activity = (AddAntiThiefActivity) getActivity();
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(activity.getDateFormat().parse(isStartDate() ? activity.getStartDate() : activity.getStopDate()));
		} catch (ParseException e) {
			// an unreadable date opens the dialog at today
		}
		return new android.app.DatePickerDialog(activity, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		AddAntiThiefActivity activity = (AddAntiThiefActivity) getActivity();
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, dayOfMonth);
		String date = activity.getDateFormat().format(calendar.getTime());
		if (isStartDate()) {
			activity.setStartDate(date);
		} else {
			activity.setStopDate(date);
		}
	}
}
