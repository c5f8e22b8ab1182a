/*
 * Shows a time picker preset to the hour and minute passed in its arguments, in 24- or 12-hour
 * form per the device setting, with a positive button labelled "Speichern". onTimeSet pads the
 * chosen values to two digits, e.g. 7 and 5 become "07" and "05".
 */
package com.example.taxi;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

public class timepicker_edit extends DialogFragment implements TimePickerDialog.OnTimeSetListener  {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Callers must supply an arguments Bundle with "stunde" and "minute"; a missing key reads
        // as 0.
        Bundle b = getArguments();
        final int stunde = b.getInt("stunde");
        final int minute = b.getInt("minute");


        // Create a new instance of TimePickerDialog and return it
        TimePickerDialog tpd = new TimePickerDialog(getActivity(), this,stunde,minute, DateFormat.is24HourFormat(getActivity()));

        tpd.setButton(TimePickerDialog.BUTTON_POSITIVE, "Speichern", tpd);

        return tpd   ;
    }



    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Do something with the time chosen by the user
        System.out.println(hourOfDay+" "+minute);


        String hst = Integer.toString(hourOfDay);
        String mst = Integer.toString(minute);


        if(hst.length()==1){hst="0"+hst;}
        if(mst.length()==1){mst="0"+mst;}


    }
}
