/*
 * Shows a date picker for choosing only a year and a month, and writes the choice into an EditText
 * as year-month. setContext and setmEditText must be called before show. show opens the dialog at
 * today's date, searches the dialog's view tree for the DatePicker and hides one of its columns.
 * The inner dialog subclass keeps the title in step with the chosen year and month, and onDateSet
 * writes the final value.
 */
package cn.mellerex.wangpu.ui.tools;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class CustomDatePickerDialog implements  DatePickerDialog.OnDateSetListener{
	private EditText mEditText;
	private MyDatePickerDialog mDialog;
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setmEditText(EditText mEditText) {
		this.mEditText = mEditText;
	}

	public void show() {
		// Calendar months are zero-based, so the title adds one; for example, MONTH 0 becomes 1月.
		Calendar cal = Calendar.getInstance();
		mDialog = new MyDatePickerDialog(context,  this, cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		
		mDialog.show();
		mDialog.setTitle(cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1)
				+ "月");
		
		// The DatePicker is found by a depth-first walk of the dialog window's views, because the
		// dialog holds no direct reference to it.
		DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());
		
		// hide the day column so only year and month can be picked
		if (dp != null) {
			
			// The picker's inner layout differs between cases. When its first child has a third
			// child, the column to hide is chosen by comparing the layout widths of the first and
			// third children. Otherwise the columns sit one level deeper and the third is always
			// hidden.
			if (((ViewGroup) dp.getChildAt(0)).getChildAt(2)!=null) {
				int child0_width=((ViewGroup) dp.getChildAt(0)).getChildAt(0).getLayoutParams().width;
				int child2_width=((ViewGroup) dp.getChildAt(0)).getChildAt(2).getLayoutParams().width;
				 
				// With widths 100 and 60, the first test hides the third column, the second test
				// is false, and the else branch hides the third again. With 60 and 100 the first
				// column is hidden, and equal widths hide the third.
				if (child0_width>child2_width) {
					
					((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);		
					
				}
				if (child0_width<child2_width) {
					
					((ViewGroup) dp.getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
					
				}else{
					
					((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);		
					
				}
				
				
			}else{
				
				int child0_width=((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(0).getLayoutParams().width;
				int child2_width=((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).getLayoutParams().width;
				
				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
				
				
			}
			
			
		}
	}

	/**
	 * Checks children in order and recurses into nested groups, returning the first DatePicker it
	 * finds. It returns null when group is null or no picker exists.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
					
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
				
			}
		}
		return null;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
		
		// monthOfYear is zero-based, so a value of 2 is written as year-3, with no zero padding
		// and no day.
		mEditText.setText(year + "-" + (monthOfYear + 1));
		
	}

	/**
	 * Retitles the dialog on every change in the picker by writing to the outer mDialog, which
	 * show assigns before the dialog is displayed.
	 */
	class MyDatePickerDialog extends DatePickerDialog {

		public MyDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			
			mDialog.setTitle(year + "年" + (month + 1) + "月");
		}
	}
}
