/*
 * Shows a date picker preset from the fragment's arguments "jahr", "monat" (1 to 12) and "tag", so
 * the caller must set them before showing it.
 */
package com.example.taxi;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

public class datepicker_edit extends DialogFragment
							implements DatePickerDialog.OnDateSetListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
	   // Use the date passed in the arguments as the default date in the picker

	    Bundle b = getArguments();

	    
	    // getArguments is used unchecked, so the fragment must be created with an arguments
	    // Bundle.
	    int jahr = b.getInt("jahr");
	    // DatePickerDialog wants months 0 to 11, so an argument of 3 becomes 2.
	    int monat = b.getInt("monat") - 1;
	    int tag = b.getInt("tag");
	    
	    System.out.println("erhalten: " + tag + " " + monat + " " + jahr);
	    
	   // Create a new instance of DatePickerDialog and return it
	   DatePickerDialog  dpd =  new DatePickerDialog(getActivity(), this, jahr, monat, tag);
	   dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, "Speichern", dpd);
	   return dpd;
	   
	}

 	@Override
 	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Converts the month back to 1 to 12 and pads day and month to two digits: day 4, month 0
		// give "04" and "01".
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
		
	
     
		
		
}
}
