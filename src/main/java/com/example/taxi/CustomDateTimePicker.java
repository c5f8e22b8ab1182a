/*
 * Builds a dialog from a DatePicker, an optional TimePicker and two buttons, preset from the
 * calendar field that setDate fills. Each showDialog call builds fresh views, so setDate and
 * set24HourFormat take effect on the next call. On save, the picked fields go into a new cleared
 * Calendar, and every value passed to onSet is derived from it. Cancel only calls onCancel, and
 * both buttons dismiss the dialog after the listener returns.
 */
package com.example.taxi;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialog with a date and a time picker, preset to the date given. "Speichern" hands the chosen
 * values to the listener, "Abbrechen" calls onCancel; both close the dialog.
 */
public class CustomDateTimePicker {

	public interface ICustomDateTimeListener {
		/**
		 * monthNumber is zero-based (0 is January); hour12 runs from 1 to 12.
		 */
		public void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year,
				String monthFullName, String monthShortName, int monthNumber, int date,
				String weekDayFullName, String weekDayShortName, int hour24, int hour12, int min,
				int sec);

		public void onCancel();
	}

	Activity activity;
	ICustomDateTimeListener listener;
	/**
	 * Starts at the current time, so without setDate the dialog opens on now.
	 */
	Calendar calendar = Calendar.getInstance();
	boolean is24Hour = false;
	/** CustomDatePicker turns the time picker off. */
	boolean mitZeit = true;

	public CustomDateTimePicker(Activity a, ICustomDateTimeListener customDateTimeListener)
	{
		activity = a;
		listener = customDateTimeListener;
	}

	public void set24HourFormat(boolean is24HourFormat)
	{
		is24Hour = is24HourFormat;
	}

	/**
	 * A null date keeps the current preset.
	 */
	public void setDate(Date date)
	{
		if (date != null)
		{
			calendar.setTime(date);
		}
	}

	public void setDate(Calendar cal)
	{
		// Copies the instant rather than keeping cal, so later changes to cal do not move the
		// preset.
		calendar.setTime(cal.getTime());
	}

	public void showDialog()
	{
		final Dialog dialog = new Dialog(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);

		final DatePicker datePicker = new DatePicker(activity);
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		layout.addView(datePicker);

		// The time picker is built and preset even when mitZeit is false; it is then simply not
		// added to the layout.
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(is24Hour);
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		if (mitZeit)
		{
			layout.addView(timePicker);
		}

		Button speichern = new Button(activity);
		speichern.setText("Speichern");
		speichern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// Clearing zeroes hour, minute, second and millisecond, so the seconds passed on
				// are always 0 and a date-only pick comes out at midnight.
				c.clear();
				c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				if (mitZeit)
				{
					c.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
					c.set(Calendar.MINUTE, timePicker.getMinute());
				}
				// Calendar.HOUR gives 0 at noon and midnight, which map to 12, so hour 0 gives 12
				// and hour 13 gives 1.
				int hour12 = c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR);
				listener.onSet(dialog, c, c.getTime(), c.get(Calendar.YEAR),
						new SimpleDateFormat("MMMM").format(c.getTime()), new SimpleDateFormat("MMM").format(c.getTime()),
						c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
						new SimpleDateFormat("EEEE").format(c.getTime()), new SimpleDateFormat("EEE").format(c.getTime()),
						c.get(Calendar.HOUR_OF_DAY), hour12, c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
				dialog.dismiss();
			}
		});
		layout.addView(speichern);

		Button abbrechen = new Button(activity);
		abbrechen.setText("Abbrechen");
		abbrechen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancel();
				dialog.dismiss();
			}
		});
		layout.addView(abbrechen);

		dialog.setContentView(layout);
		dialog.show();
	}
}
