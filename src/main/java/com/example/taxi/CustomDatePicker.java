/*
 * Provides a date-only picker by wrapping CustomDateTimePicker. The constructor builds the wrapped
 * dialog, turns its time picker off, and passes its callbacks through an adapter that drops the
 * hour, minute and second values. set24HourFormat, setDate and showDialog only forward to the
 * wrapped picker, so setDate must come before showDialog to preset the dialog.
 */
package com.example.taxi;

import android.app.Activity;
import android.app.Dialog;

import java.util.Calendar;
import java.util.Date;

/**
 * The CustomDateTimePicker dialog without the time picker; its listener gets the date values only.
 */
public class CustomDatePicker {

	public interface ICustomDateTimeListener {
		/**
		 * monthNumber is zero-based (0 is January).
		 */
		public void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year,
				String monthFullName, String monthShortName, int monthNumber, int date,
				String weekDayFullName, String weekDayShortName);

		public void onCancel();
	}

	CustomDateTimePicker picker;

	public CustomDatePicker(Activity a, final ICustomDateTimeListener customDateTimeListener)
	{
		picker = new CustomDateTimePicker(a, new CustomDateTimePicker.ICustomDateTimeListener() {
			@Override
			public void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year,
					String monthFullName, String monthShortName, int monthNumber, int date,
					String weekDayFullName, String weekDayShortName, int hour24, int hour12, int min,
					int sec) {
				customDateTimeListener.onSet(dialog, calendarSelected, dateSelected, year, monthFullName,
						monthShortName, monthNumber, date, weekDayFullName, weekDayShortName);
			}

			@Override
			public void onCancel() {
				customDateTimeListener.onCancel();
			}
		});
		// The wrapped picker reads this when it builds the dialog and again on save. With it
		// false, the time picker is never added, and the saved hour and minute stay 0.
		picker.mitZeit = false;
	}

	public void set24HourFormat(boolean is24HourFormat)
	{
		picker.set24HourFormat(is24HourFormat);
	}

	public void setDate(Calendar cal)
	{
		picker.setDate(cal);
	}

	public void showDialog()
	{
		picker.showDialog();
	}
}
