/*
 * Shows a dialog with two spinner-style date pickers for the start and end of a period and returns
 * the chosen range to the fragment that opened it. The two dates arrive as "yyyy-MM-dd" strings
 * under BEGIN_DATE and END_DATE, either in the fragment arguments or, after recreation, in the
 * saved state. OK writes both pickers back in the same format into an Intent and calls the target
 * fragment's onActivityResult directly; Cancel only dismisses.
 */
package ru.belroren.ecomsupervisor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Date;

public class DateFilterDialog extends DialogFragment  {

	protected DatePicker mDatePickerDateBegin;
	protected DatePicker mDatePickerDateEnd;
	
	/**
	 * Hold the incoming date strings as read in onCreateView; the pickers are not written back
	 * here, so the saved state keeps these strings rather than the picker values.
	 */
	protected String mBeginDate;
	protected String mEndDate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.statistic_filtr, container, false);
    	// Saved state wins over arguments, so a rotated dialog is rebuilt from what
    	// onSaveInstanceState stored; both strings must be non-null because the split calls below
    	// run outside the try blocks.
    	if (savedInstanceState!=null) {
    		mBeginDate = savedInstanceState.getString("BEGIN_DATE");
    		mEndDate = savedInstanceState.getString("END_DATE");
    	} else {
    		mBeginDate = getArguments().getString("BEGIN_DATE");
    		mEndDate = getArguments().getString("END_DATE");
    	}
        getDialog().setTitle("Фильтр");
        
        mDatePickerDateBegin = (DatePicker) v.findViewById(R.id.datePickerDateBegin);
        mDatePickerDateEnd = (DatePicker) v.findViewById(R.id.datePickerDateEnd);
        // Spinner mode without the calendar view is only set on Honeycomb and later, where these
        // setters exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	mDatePickerDateBegin.setCalendarViewShown(false);
        	mDatePickerDateBegin.setSpinnersShown(true);
        	mDatePickerDateEnd.setCalendarViewShown(false);
        	mDatePickerDateEnd.setSpinnersShown(true);
        }

        // Splitting on "-" gives year, month and day; the month is one-based in the string but
        // DatePicker counts from 0, so month 5 becomes index 4.
        String[] splittedDate = mBeginDate.split("-");
        try {
		    int year = Integer.parseInt(splittedDate[0]);
		    int month = Integer.parseInt(splittedDate[1]);
		    int dayOfMonth = Integer.parseInt(splittedDate[2]);
		    mDatePickerDateBegin.updateDate(year, month-1, dayOfMonth);
        } catch(Exception e) {
        	// malformed date: the picker keeps its current date
        }

        String[] splittedDate1 = mEndDate.split("-");
        try {
	        int year1 = Integer.parseInt(splittedDate1[0]);
	        int month1 = Integer.parseInt(splittedDate1[1]);
	        int dayOfMonth1 = Integer.parseInt(splittedDate1[2]);
	        mDatePickerDateEnd.updateDate(year1, month1-1, dayOfMonth1);
        } catch(Exception e) {
        	// malformed date: the picker keeps its current date
        }
        
        
        Button buttonOk = (Button) v.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
		    	Bundle bundle = new Bundle();
				// The deprecated Date(int, int, int) constructor takes the year minus 1900 and a
				// zero-based month, which matches DatePicker.getMonth() as it is, so only the year
				// needs adjusting.
				int year = mDatePickerDateBegin.getYear()-1900;	
				int month = mDatePickerDateBegin.getMonth();
				int day = mDatePickerDateBegin.getDayOfMonth();
			    // Formatting with the same "yyyy-MM-dd" pattern keeps the result readable by the
			    // split at the top of this method when the dialog is opened again.
			    String date = DateFormat.format("yyyy-MM-dd", new Date(year, month , day).getTime()).toString(); 
		    	bundle.putString("BEGIN_DATE", date);
		    	
				year = mDatePickerDateEnd.getYear()-1900;	
				month = mDatePickerDateEnd.getMonth();
				day = mDatePickerDateEnd.getDayOfMonth();
				date = DateFormat.format("yyyy-MM-dd", new Date(year, month , day).getTime()).toString(); 
		    	bundle.putString("END_DATE", date);
		    	intent.putExtras(bundle);
		    	// The result goes straight to the target fragment under FILTR_REQUEST, so the
		    	// caller has to set a target fragment before showing the dialog.
		    	getTargetFragment().onActivityResult(EcommApplication.FILTR_REQUEST, Activity.RESULT_OK, intent);
				dismiss();
			}
        });

        
        Button buttonCancel = (Button) v.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
        });
        
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys are only written when set, so a missing value reads back as null on restore.
        super.onSaveInstanceState(outState);
        if (mBeginDate!=null) outState.putString("BEGIN_DATE", mBeginDate);
        if (mEndDate!=null) outState.putString("END_DATE", mEndDate);
    }
	    
	@Override
	public void onStart() {
	    super.onStart();
	}

}
