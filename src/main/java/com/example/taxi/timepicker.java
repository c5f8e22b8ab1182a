package com.example.taxi;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class timepicker extends DialogFragment implements TimePickerDialog.OnTimeSetListener  {



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);

        int minute = c.get(Calendar.MINUTE);
        // The default time is five minutes from now. For example, 13:57 gives 14:02, and 23:58
        // wraps to 00:03 through % 24.
        minute=minute+5;

        // Überlauf in die nächste Stunde
        if(minute>59){minute=minute-60;hour=(hour+1)%24;}

        // Create a new instance of TimePickerDialog and return it
        TimePickerDialog tpd = new TimePickerDialog(getActivity(), this,hour,minute, DateFormat.is24HourFormat(getActivity()));

        // The label is replaced with "Speichern". Passing tpd as the listener keeps the button
        // committing the chosen time.
        tpd.setButton(TimePickerDialog.BUTTON_POSITIVE, "Speichern", tpd);

        return tpd   ;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Do something with the time chosen by the user
        System.out.println(hourOfDay+" "+minute);


        String hst = Integer.toString(hourOfDay);
        String mst = Integer.toString(minute);

        // Zero-pads both parts, so 9 and 5 give "09:05".
        if(hst.length()==1){hst="0"+hst;}
        if(mst.length()==1){mst="0"+mst;}

        // The host activity must contain a view with id zeitlbl.
        TextView settime = (TextView) getActivity().findViewById(R.id.zeitlbl);
        settime.setText(hst+":"+mst);


    }
}
