/*
 * Edits the period held in EcommApplication.mBeginDate and mEndDate with two spinner-style date
 * pickers. onCreate parses both stored strings as year-month-day and loads them into the pickers.
 * Ok formats the picked dates back as "yyyy-MM-dd", stores them in the same static fields and
 * finishes with RESULT_OK and an empty intent, so callers must read the new period from those
 * fields. Cancel finishes without setting a result, which reaches the caller as RESULT_CANCELED.
 */
package ru.belroren.ecomsupervisor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Date;

public class StatisticFiltrActivity extends AppCompatActivity {
	Toolbar toolbar;
	  protected DatePicker mDatePickerDateBegin;
	  protected DatePicker mDatePickerDateEnd;

	  
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    setContentView(R.layout.statistic_filtr);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    
    mDatePickerDateBegin = (DatePicker)findViewById(R.id.datePickerDateBegin);  
    mDatePickerDateEnd = (DatePicker)findViewById(R.id.datePickerDateEnd);    
    // The calendar and spinner toggles exist only from API 11, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        mDatePickerDateBegin.setCalendarViewShown(false);
        mDatePickerDateBegin.setSpinnersShown(true);
        mDatePickerDateEnd.setCalendarViewShown(false);
        mDatePickerDateEnd.setSpinnersShown(true);
    }
	
	// Both stored dates must split on "-" into at least three numeric parts, or parsing throws
	// here; the month is 1-based in the string, so a month part "03" becomes picker month 2.
	String[] splitedDate = EcommApplication.mBeginDate.split("-");
    int year = Integer.parseInt(splitedDate[0]);
    int month = Integer.parseInt(splitedDate[1]);
    int day = Integer.parseInt(splitedDate[2]);
    mDatePickerDateBegin.updateDate(year, month - 1, day);  
    splitedDate = EcommApplication.mEndDate.split("-");
    year = Integer.parseInt(splitedDate[0]);
    month = Integer.parseInt(splitedDate[1]);
    day = Integer.parseInt(splitedDate[2]);
    mDatePickerDateEnd.updateDate(year, month - 1, day);  
 	
	Button btnOk = (Button) findViewById(R.id.buttonOk);
	btnOk.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
    		Intent intent = new Intent();
    		String beginDate, endDate;
            // The Date(int, int, int) constructor counts years from 1900 and takes a 0-based
            // month, which matches DatePicker.getMonth, so subtracting 1900 hands it the picked
            // year.
            int year1 = mDatePickerDateBegin.getYear()-1900;
            int month1 = mDatePickerDateBegin.getMonth();
            int day1 = mDatePickerDateBegin.getDayOfMonth();
            Date date = new Date(year1, month1, day1);
    		beginDate =  DateFormat.format("yyyy-MM-dd", date.getTime()).toString();
    		
            int year2 = mDatePickerDateEnd.getYear()-1900;
            int month2 = mDatePickerDateEnd.getMonth();
            int day2 = mDatePickerDateEnd.getDayOfMonth();
            Date date2 = new Date(year2, month2, day2); 
    		endDate =  DateFormat.format("yyyy-MM-dd", date2.getTime()).toString();
    		
   			EcommApplication.mBeginDate = beginDate;
   			EcommApplication.mEndDate = endDate;
            
    		setResult(RESULT_OK, intent);
    		finish();
        }
      });

    Button btnCancel = (Button) findViewById(R.id.buttonCancel);
    btnCancel.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	finish();
        }
      });
 }
}
