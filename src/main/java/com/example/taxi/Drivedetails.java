/*
 * Shows one pre-booked drive, lets the user edit its address, remark and date/time, and sends the
 * result as a pipe-separated command. onCreate fills the views from intent extras and keeps the
 * drive id and car id in fields. pickdatum, savedrive and deletedrive read those fields and views
 * later, so onCreate must have run first. The date/time text is both what is shown and what is
 * sent, and pickdatum parses it back to preselect the picker. Save and delete broadcast the
 * command to this app under the action "com.example.taxi.drivebroadcast" with the extra
 * "newdrive", then close the screen.
 */
package com.example.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Drivedetails extends Activity {
	EditText bemerkung;
	EditText adresse;
	/**
	 * Holds "date time" as one text; pickdatum parses it as "dd.MM.yyyy HH:mm" and savedrive sends
	 * it unchanged.
	 */
	TextView datumzeit;
	/**
	 * Identifies the drive in the UPDATEDRIVE and DELETEDRIVE commands.
	 */
	String driveid;
	/**
	 * Read from the "wagenid" preference, not "Wagennummer".
	 */
	String wagennummer;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    Log.d("Orientation", "Orientation changed");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drivedetails);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The caller must supply extras; without them b is null and the next line throws.
		Bundle b = getIntent().getExtras();
		String Bemerkung = b.getString("bemerkung");
		String Adresse = b.getString("adresse");
		String Datum = b.getString("datum");
		String Zeit = b.getString("zeit");

		driveid = b.getString("driveid");
		functions funk = new functions();
		wagennummer = funk.getprefs("wagenid", this);
		
		
    	System.out.println("sehe ich nicht mehr");
    	bemerkung = (EditText) findViewById(R.id.bemerkungdetails);
    	adresse = (EditText) findViewById(R.id.adressedetails);
    	datumzeit = (TextView) findViewById(R.id.datumzeit);
    	bemerkung.setText(Bemerkung);
    	adresse.setText(Adresse);
    	// Datum and Zeit are joined by one space, so pickdatum can only preselect them when they
    	// form "dd.MM.yyyy HH:mm".
    	datumzeit.setText(Datum+" "+Zeit);

	}
	
	/**
	 * Closes without sending, so any edits are discarded.
	 */
	public void cancel(View w)
	{
		finish();
	}
	
	@SuppressWarnings("deprecation")
	public void pickdatum(View w) {
    	
    	
    	final CustomDateTimePicker custom;
    	// initialize
        custom = new CustomDateTimePicker(this,
                new CustomDateTimePicker.ICustomDateTimeListener() {
 
                    @Override
                    public void onSet(Dialog dialog, Calendar calendarSelected,
                            Date dateSelected, int year, String monthFullName,
                            String monthShortName, int monthNumber, int date,
                            String weekDayFullName, String weekDayShortName,
                            int hour24, int hour12, int min, int sec) {
                    	// Builds the same pattern pickdatum parses; monthNumber gets +1, so day 5,
                    	// monthNumber 2, hour 9, min 7 becomes "05.03.<year> 09:07".
                    	String datumzeit_neu = pad(calendarSelected.get(Calendar.DAY_OF_MONTH)) + "."
                                + pad((monthNumber + 1)) + "." + year
                                + " " + pad(hour24) + ":" + pad(min)
                                ;
                    	// Writing back into the same view makes a later save send the new value
                    	// and the next pick start from it.
                    	datumzeit.setText(datumzeit_neu);
                    }
 
                    @Override
                    public void onCancel() {
 
                    }
                });
        /**
         * Use the 24-hour format
         */
        custom.set24HourFormat(true);
 
        final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        Date date = null;
         
        try {
            // If the text does not match the pattern, the stack trace is printed and date stays
            // null when it is handed to setDate.
            date = format.parse(datumzeit.getText().toString());
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println("Datum = "  + date);
        /**
         * Preselect the current date and time of the drive when it pops up
         */
        custom.setDate(date);
        custom.showDialog();
    }
	public void deletedrive (View w)
	{
		
		// Only the "JA" button sends the delete command; the dialog cannot be dismissed without
		// choosing a button.
		new AlertDialog.Builder(this)
		.setTitle("L?schen?")
		.setMessage("Wollen Sie diese Vorbestellung wirklich l"+'\uFFFD'+"schen?")
		.setPositiveButton("JA", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which){
			functions funk = new functions();
			// Field order: command, drive id, car id, company id from preferences.
			String willbesend = "DELETEDRIVE|" + driveid + "|" + wagennummer + "|" + funk.getprefs("companyid", Drivedetails.this);
			
			Intent intent = new Intent();
			intent.setAction("com.example.taxi.drivebroadcast");
			// Limiting the intent to this package keeps the command inside the app.
			intent.setPackage(getPackageName());
	    	intent.putExtra("newdrive", willbesend);
	    	sendBroadcast(intent);
	    	// The screen closes right after broadcasting, without waiting for any reply.
	    	finish();
			}
		})
		.setNegativeButton("NEIN", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which){
			dialog.dismiss();
			}
		})
		.setCancelable(false)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.show();
		
		
		

		
	}
	public void savedrive(View w)
	{
		
		functions funk = new functions();
		
		// Field order: command, drive id, car id, address, remark, date/time, company id; the
		// texts are joined as typed, so a "|" inside the address or remark adds a field.
		String willbesend = "UPDATEDRIVE|"+ driveid + "|" + wagennummer + "|" +adresse.getText().toString()+"|"+bemerkung.getText().toString()+"|"+datumzeit.getText().toString() + "|" + funk.getprefs("companyid", Drivedetails.this);
		
		Intent intent = new Intent();
		intent.setAction("com.example.taxi.drivebroadcast");
		intent.setPackage(getPackageName());
    	intent.putExtra("newdrive", willbesend);
    	sendBroadcast(intent);
    	finish();
	}
	public void showroute(View w)
	{
		// The address text is encoded into a geo: query, so reserved characters such as # and &
		// stay part of it; 0,0 with q= makes the map app search by that text.
		Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(adresse.getText().toString()));
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
		
		startActivity(mapIntent);
		
		
	}
	/**
	 * Zero-pads only 0 to 9: 7 gives "07", 12 gives "12", -3 gives "-3".
	 */
	public static String pad(int integerToPad)
	{
		return integerToPad < 10 && integerToPad>=0 ? "0" + String.valueOf(integerToPad) : String.valueOf(integerToPad)	;
	}
}
