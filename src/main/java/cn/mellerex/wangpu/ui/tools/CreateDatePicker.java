/*
 * Opens a date dialog set to today and writes the picked date into the given EditText.
 */
package cn.mellerex.wangpu.ui.tools;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

/**
 * 日期选择框：打开在今天，选中的日期以 "yyyy-MM-dd" 写入输入框
 */
public class CreateDatePicker implements DatePickerDialog.OnDateSetListener {
	private Context context;
	private EditText mEditText;

	public CreateDatePicker(Context context, EditText mEditText) {
		this.context = context;
		this.mEditText = mEditText;
	}

	public void showDatePickerDialog() {
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, which is the form DatePickerDialog takes.
		new DatePickerDialog(context, this, cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based and is padded to two digits, so year 2026, month 0, day 5
		// becomes "2026-01-05".
		mEditText.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
	}
}
