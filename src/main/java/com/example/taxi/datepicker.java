/*
 * Shows a date picker preset to today and, when a date is confirmed, writes it as dd.MM.yyyy into
 * the view datumlbl of the hosting activity.
 */
package com.example.taxi;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class datepicker extends DialogFragment
							implements DatePickerDialog.OnDateSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
	   // Use the current date as the default date in the picker
	   final Calendar c = Calendar.getInstance();
	   int year = c.get(Calendar.YEAR);
	   int month = c.get(Calendar.MONTH);
	   int day = c.get(Calendar.DAY_OF_MONTH);

	   // Create a new instance of DatePickerDialog and return it
	   DatePickerDialog  dpd =  new DatePickerDialog(getActivity(), this, year, month, day);
	   // The positive button is relabelled with the dialog itself as listener, so pressing it
	   // delivers onDateSet.
	   dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, "Speichern", dpd);
	   return dpd;
	   
	}

	public void onDateChanged(DatePicker view, int year, int month, int day)
	{
		
		System.out.println(year+" "+month+" "+day);
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Picker months run 0 to 11, so March arrives as 2 and is written as "03".
		month++;
	System.out.println(year+" "+month+" "+day);
		String dayst = Integer.toString(day);
		String monthst = Integer.toString(month);
		
		if(dayst.length() == 1)
		{
		dayst = "0"+dayst;	
		}
		if(monthst.length() == 1)
		{
		monthst = "0"+monthst;
		}
		
		TextView setdate = (TextView) getActivity().findViewById(R.id.datumlbl);
		setdate.setText(dayst+"."+monthst+"."+year);
     
		
		
}
}
