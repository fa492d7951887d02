/*
 * Screen for choosing a unit and a unit price. Starting values come from the intent extras
 * "unit_index" and "unit_price", which default to 0. Saving and closing are handled by separate
 * listener classes, and the cancel button and back image share the close listener.
 */
package com.pelralia.monmentum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.storage.AppPrefs;

public class MeasureEditActivity extends Activity {
	
	//UI component
	Spinner unitSpinner;
	EditText unitPriceEdit;
	
	int unitIndex = 0;
	double unitPrice = 0D;
	AppPrefs userPrefs;
	
	private Button saveButton;
	private Button cancelButton;
	private ImageView backImage;
	
	private void initData(){
		Intent intent = getIntent();
		unitIndex = intent.getIntExtra("unit_index", 0);
		unitPrice = intent.getDoubleExtra("unit_price", 0D);
		unitSpinner.setSelection(unitIndex);
		// String.valueOf on a double shows the default price 0 as "0.0"; the cursor is then moved
		// to the end.
		unitPriceEdit.setText(String.valueOf(unitPrice));
		Editable etext = unitPriceEdit.getText();
	    Selection.setSelection(etext, etext.length());
		userPrefs = new AppPrefs(this);
	}

	public void bindViews(){
		backImage = findViewById(R.id.iv_back);
		backImage.setOnClickListener(new MeasureEditCloseClickListener(this));
		unitSpinner = findViewById(R.id.sp_unit);
		unitPriceEdit = findViewById(R.id.et_unit_price);
		saveButton = findViewById(R.id.btn_save);
		saveButton.setOnClickListener(new MeasureEditConfirmClickListener(this));
		cancelButton = findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new MeasureEditCloseClickListener(this));
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.measure_edit);
        // bindViews must run before initData, which writes into the spinner and the price field.
        bindViews();
        initData();
    }

}
