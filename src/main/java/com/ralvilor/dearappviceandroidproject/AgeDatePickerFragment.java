package com.ralvilor.dearappviceandroidproject;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Dialog that asks for a birth date and passes the picked date to the hosting activity, which must
 * be a LoginAge or the cast in onDateSet fails.
 */
public class AgeDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	
	int todayYear, todayMonth, todayDay, pickYear, pickMonth, pickDay;
	boolean oldEnough = false;
	
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Calendar is used to find today's date
		final Calendar c = Calendar.getInstance();
		todayYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so it is passed on
		// unchanged.
		todayMonth = c.get(Calendar.MONTH);
		todayDay = c.get(Calendar.DAY_OF_MONTH);
		// subtract 16 years from today's date
		todayYear -= 16;
 
        // Return a new instance of DatePickerDialog. 16 years before today's date is the default.
        DatePickerDialog dp = new DatePickerDialog(getActivity(), this, todayYear, todayMonth, todayDay);

        // Return the DatePickerDialog
        return dp;
    }
    
    /**
     * The month arrives zero-based (0 = January). handleAge takes day, month, year, the reverse of
     * this method's parameter order.
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
    	((LoginAge) getActivity()).handleAge( day,  month,  year);
    	
	}

}
