/*
 * Checks the drive-details screen, built from the same five extras MainActivity passes when a
 * listed drive is tapped. Edits, deletion and the route are triggered through the screen's click
 * handlers. gesendet returns the newdrive extra of the first broadcast the application sent. The
 * last test shows datepicker_edit and timepicker_edit directly with their arguments.
 */
package com.example.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrivedetailsTest {
	Drivedetails screen;

	@Before
	public void setUp() throws Exception {
		Host.start();
		MainActivityTest.angemeldet();
		Intent intent = new Intent();
		intent.putExtra("driveid", "5");
		intent.putExtra("datum", "01.02.2099");
		intent.putExtra("zeit", "10:15");
		intent.putExtra("adresse", "Hauptplatz 1");
		intent.putExtra("bemerkung", "Bitte klingeln");
		screen = Robolectric.buildActivity(Drivedetails.class, intent).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		Host.stop();
	}

	String gesendet() {
		// Only the first broadcast is read, so each test checks a single sent message.
		return shadowOf(screen.getApplication()).getBroadcastIntents().get(0).getStringExtra("newdrive");
	}

	@Test
	public void fahrtWirdMitNeuerZeitGeaendert() {
		assertEquals("Hauptplatz 1", screen.adresse.getText().toString());
		assertEquals("Bitte klingeln", screen.bemerkung.getText().toString());
		// datumzeit joins the date and time extras with a space.
		assertEquals("01.02.2099 10:15", screen.datumzeit.getText().toString());
		screen.pickdatum(null);
		DatePicker datum = AddnewdriveTest.finde(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class);
		TimePicker zeit = AddnewdriveTest.finde(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TimePicker.class);
		// The picker opens on the drive's own time; the month reads 1, February, because it is
		// zero-based.
		assertEquals("2099 1 1 10:15", datum.getYear() + " " + datum.getMonth() + " " + datum.getDayOfMonth() + " " + zeit.getHour() + ":" + zeit.getMinute());
		AddnewdriveTest.waehle(2099, 2, 6, 9, 7);
		// Month 2 and day 6 at 9:07 come out as 06.03 and 09:07, zero-padded.
		assertEquals("06.03.2099 09:07", screen.datumzeit.getText().toString());
		screen.adresse.setText("Alter Platz 20");
		screen.savedrive(null);
		// The drive id comes right after UPDATEDRIVE, followed by the changed address, the kept
		// remark and the new date and time.
		assertEquals("UPDATEDRIVE|5|112|Alter Platz 20|Bitte klingeln|06.03.2099 09:07|1", gesendet());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void loeschenFragtErstUndRouteZeigtDieAdresse() {
		screen.deletedrive(null);
		AlertDialog frage = (AlertDialog) ShadowDialog.getLatestDialog();
		// Declining the question sends nothing; only the positive button broadcasts the delete.
		frage.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.pump();
		assertTrue(shadowOf(screen.getApplication()).getBroadcastIntents().isEmpty());
		screen.deletedrive(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pump();
		assertEquals("DELETEDRIVE|5|112|1", gesendet());

		screen.showroute(null);
		Intent route = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// The address goes URL-encoded into a geo query, so its space becomes %20.
		assertEquals("geo:0,0?q=Hauptplatz%201", route.getData().toString());
	}

	@Test
	public void bearbeitungsWaehlerOeffnenMitIhrenArgumenten() {
		Bundle tag = new Bundle();
		tag.putInt("jahr", 2099);
		// monat is one-based here: 3 opens the picker on zero-based month 2, March.
		tag.putInt("monat", 3);
		tag.putInt("tag", 5);
		DialogFragment datum = new datepicker_edit();
		datum.setArguments(tag);
		datum.show(screen.getFragmentManager(), "datum");
		Host.pump();
		DatePicker picker = ((DatePickerDialog) datum.getDialog()).getDatePicker();
		assertEquals("2099 2 5", picker.getYear() + " " + picker.getMonth() + " " + picker.getDayOfMonth());

		Bundle uhr = new Bundle();
		uhr.putInt("stunde", 9);
		uhr.putInt("minute", 7);
		DialogFragment zeit = new timepicker_edit();
		zeit.setArguments(uhr);
		zeit.show(screen.getFragmentManager(), "zeit");
		Host.pump();
		// The hour and minute are read from the dialog's saved state.
		Bundle stand = ((TimePickerDialog) zeit.getDialog()).onSaveInstanceState();
		assertEquals("9:7", stand.getInt("hour") + ":" + stand.getInt("minute"));
	}
}
