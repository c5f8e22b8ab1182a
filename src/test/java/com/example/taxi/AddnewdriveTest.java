/*
 * Drives the add-drive screen under Robolectric and checks the messages it broadcasts for the
 * server. Each test starts Host and builds a fresh addnewdrive. The helpers finde and waehle
 * operate the date-time dialogs, and gesendet collects, in send order, the newdrive extra of every
 * broadcast on the drive action. wiederholen opens the repeat dialog and clicks its views in the
 * order given.
 */
package com.example.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddnewdriveTest {
	addnewdrive screen;
	int jahr = Calendar.getInstance().get(Calendar.YEAR);

	@Before
	public void setUp() throws Exception {
		Host.start();
		MainActivityTest.angemeldet();
		screen = Robolectric.buildActivity(addnewdrive.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		Host.stop();
	}

	/**
	 * Searches depth-first from view, the view itself included, and returns the first match in
	 * child order, or null if the tree has none.
	 */
	static <T extends View> T finde(View view, Class<T> art) {
		if (art.isInstance(view)) {
			return art.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T gefunden = finde(((ViewGroup) view).getChildAt(i), art);
			if (gefunden != null) {
				return gefunden;
			}
		}
		return null;
	}

	/** Picks in the latest CustomDateTimePicker or CustomDatePicker dialog and presses "Speichern". */
	static void waehle(int jahr, int monat, int tag, int stunde, int minute) {
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		finde(dialog, DatePicker.class).updateDate(jahr, monat, tag);
		// A date-only dialog has no TimePicker, so the time arguments are then ignored.
		TimePicker zeit = finde(dialog, TimePicker.class);
		if (zeit != null) {
			zeit.setHour(stunde);
			zeit.setMinute(minute);
		}
		ArrayList<View> knopf = new ArrayList<View>();
		// Save is found by its text rather than by an id, since the dialog builds its buttons in
		// code; the first match is clicked.
		dialog.findViewsWithText(knopf, "Speichern", View.FIND_VIEWS_WITH_TEXT);
		knopf.get(0).performClick();
	}

	String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	List<String> gesendet() {
		List<String> nachrichten = new ArrayList<String>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.example.taxi.drivebroadcast".equals(intent.getAction())) {
				nachrichten.add(intent.getStringExtra("newdrive"));
			}
		}
		return nachrichten;
	}

	@Test
	public void neueFahrtMitZeitAus24StundenWahlWirdGesendet() {
		// Compares only the first 13 characters, the date and the hour, so the minute at which the
		// screen was built does not matter.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date()).substring(0, 13), text(R.id.textView1).substring(0, 13));
		screen.showdatetimepicker(null);
		// Month is zero-based: 2 is March, so the label shows day 05, month 03, the current year
		// and 14:30.
		waehle(jahr, 2, 5, 14, 30);
		assertEquals("05.03." + jahr + " 14:30", text(R.id.textView1));
		((TextView) screen.findViewById(R.id.autoCompleteTextView1)).setText("Hauptplatz 1\nKlagenfurt");
		((TextView) screen.findViewById(R.id.editText1)).setText("Bitte\nklingeln");
		screen.savedrive(null);
		// The newlines typed into the address and the remark are sent as spaces.
		assertEquals("ADDDRIVE|112|Hauptplatz 1 Klagenfurt|Bitte klingeln|05.03." + jahr + " 14:30|0|1", gesendet().get(0));
		assertTrue(screen.isFinishing());
	}

	void wiederholen(int... knoepfe) {
		screen.driveagain(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int knopf : knoepfe) {
			dialog.findViewById(knopf).performClick();
		}
	}

	@Test
	public void wiederholteFahrtNenntTageUndEnddatum() {
		// Picks two days through radio0 and radio4, then button1 opens the end-date dialog.
		wiederholen(R.id.radio0, R.id.radio4, R.id.button1);
		waehle(2099, 11, 31, 0, 0);
		// The repeat dialog was shown before the date dialog, so it is the first shown dialog.
		Dialog wiederholung = ShadowDialog.getShownDialogs().get(0);
		assertEquals("31.12.2099", ((TextView) wiederholung.findViewById(R.id.button1)).getText());
		wiederholung.findViewById(R.id.save).performClick();
		// The two chosen days, Montag and Freitag, appear in the label and as the trailing fields
		// of the message.
		assertEquals("Wiederholung jeden: Montag, Freitag\nbis inklusive: 31.12.2099", text(R.id.repeatdrivelbl));
		screen.savedrive(null);
		// The message carries singleday, the end date and each day, each followed by a bar, hence
		// the trailing separator.
		assertTrue(gesendet().get(0).endsWith("|0|1|singleday|31.12.2099|Montag|Freitag|"));
		assertTrue(gesendet().get(0).startsWith("REPEATDRIVE|112|"));
	}

	@Test
	public void jedenTagUndTageOhneEnddatum() {
		wiederholen(R.id.radio2, R.id.radio7, R.id.button1);
		waehle(2099, 0, 9, 0, 0);
		ShadowDialog.getShownDialogs().get(0).findViewById(R.id.save).performClick();
		assertEquals("T?gliche Wiederholung bis inklusive 09.01.2099", text(R.id.repeatdrivelbl));
		// torepeat keeps the kind of repeat and the end date joined by a bar.
		assertEquals("everyday|09.01.2099", screen.torepeat);

		// Days without an end date: the drive is not repeated, and save sends a plain ADDDRIVE.
		wiederholen(R.id.radio0, R.id.save);
		assertEquals("Wird nicht wiederholt", text(R.id.repeatdrivelbl));
		screen.savedrive(null);
		assertTrue(gesendet().get(0).startsWith("ADDDRIVE|"));
	}

	@Test
	public void datumUndZeitEinzelnGewaehlt() {
		screen.showdatepicker(null);
		// Host.pump runs the main looper before the dialog is fetched and again after the click,
		// so the label shows the choice.
		Host.pump();
		DatePickerDialog datum = (DatePickerDialog) ShadowDialog.getLatestDialog();
		datum.updateDate(2099, 2, 5);
		datum.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pump();
		assertEquals("05.03.2099", text(R.id.datumlbl));

		screen.showtimepicker(null);
		Host.pump();
		TimePickerDialog zeit = (TimePickerDialog) ShadowDialog.getLatestDialog();
		zeit.updateTime(9, 5);
		zeit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pump();
		// Hour and minute are zero-padded to two digits, so 9 and 5 read 09:05.
		assertEquals("09:05", text(R.id.zeitlbl));
	}

	@Test
	public void adresseWirdVorgeschlagenUndGesendet() throws Exception {
		AutoCompleteTextView adresse = (AutoCompleteTextView) screen.findViewById(R.id.autoCompleteTextView1);
		ListAdapter vorschlaege = adresse.getAdapter();
		adresse.setText("Haupt");
		// Suggestions arrive asynchronously, so waitFor pumps the looper until the adapter holds 3
		// entries or 10 seconds pass.
		Host.waitFor(() -> vorschlaege.getCount() == 3);
		for (int i = 0; i < 3; i++) {
			assertTrue(((String) vorschlaege.getItem(i)).startsWith("Haupt"));
		}
		adresse.setText("Wörthersee Bahnhof");
		Host.waitFor(() -> vorschlaege.getCount() == 0);
		adresse.setText("wörther");
		Host.waitFor(() -> vorschlaege.getCount() == 5);
		// Taking the second suggestion as the address puts its full text into the ADDDRIVE
		// message.
		adresse.setText((String) vorschlaege.getItem(1));
		screen.savedrive(null);
		assertTrue(gesendet().get(0).startsWith("ADDDRIVE|112|Hauptbahnhof, Klagenfurt am Wörthersee|"));
	}
}
