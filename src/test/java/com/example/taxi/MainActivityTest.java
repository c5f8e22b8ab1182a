/*
 * Tests MainActivity with the preferences Login would leave for car 12, which angemeldet writes
 * before each test. One test feeds a drive through Host.dispatch and follows it into the drive and
 * driver lists, into the Drivedetails intent, and through the drive broadcasts that go back to the
 * server. The other test presses the three buttons by their text and checks the screen each one
 * starts.
 */
package com.example.taxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Stores what Login stores for the device of car 12. */
	static void angemeldet() {
		Context app = RuntimeEnvironment.getApplication();
		functions funk = new functions();
		String[] werte = {"IMEI", Host.IMEI, "SIPSERVER", "sip.dispatch.example", "SIPUSER", "wagen12", "SIPPASSWORT", "geheim12",
				"Wagennummer", "12", "companyid", "1", "wagenid", "112", "gruppen_ptt", "gruppe1", "speaker", "1"};
		// werte holds key, value pairs, so the loop steps by two; the array must keep an even
		// length, or werte[i + 1] runs past its end.
		for (int i = 0; i < werte.length; i += 2) {
			funk.savetoprefs(werte[i], werte[i + 1], app);
		}
		// These fields are static, so without this reset a registration or call from an earlier
		// test would still be set.
		pjsip_functions.registered = false;
		pjsip_functions.currentCall = null;
	}

	static void klick(Activity activity, String text) {
		ArrayList<View> views = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText collects views whose text contains the given text, ignoring case; the
		// first match is clicked, and no match throws IndexOutOfBoundsException.
		views.get(0).performClick();
	}

	@Before
	public void setUp() throws Exception {
		Host.start();
		angemeldet();
	}

	@After
	public void tearDown() throws Exception {
		Host.stop();
	}

	@Test
	public void zeigtFahrtenUndFahrerUndReichtFahrtenZumServer() throws Exception {
		// The ADDDRIVE line is set before launch so that it is the drive the activity shows; its
		// address, remark and date with time reappear in the details extras below, and its last
		// field reappears as driveid.
		Host.dispatch.answer("ADDDRIVE|112|Hauptplatz 1|Bitte klingeln|01.02.2099 10:15|0|1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.waitFor(() -> main.LV.getCount() == 1 && main.pttLV.getCount() == 1);
		// The single driver row is car 14, not the logged-in car 12.
		assertEquals("14", ((java.util.Map<?, ?>) main.pttLV.getItemAtPosition(0)).get("Wagennummer"));

		shadowOf(main.LV).performItemClick(0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(Drivedetails.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("driveid"));
		// The date and time field 01.02.2099 10:15 is split at the space into datum and zeit.
		assertEquals("01.02.2099", details.getStringExtra("datum"));
		assertEquals("10:15", details.getStringExtra("zeit"));
		assertEquals("Hauptplatz 1", details.getStringExtra("adresse"));
		assertEquals("Bitte klingeln", details.getStringExtra("bemerkung"));

		// The message of a drive screen reaches the server, and its answer replaces the list.
		Intent neu = new Intent("com.example.taxi.drivebroadcast");
		neu.putExtra("newdrive", "ADDDRIVE|112|Alter Platz 20||03.04.2099 08:05|0|1");
		// Each broadcast's newdrive line goes on to the server, and the list is rebuilt from its
		// answer. ADDDRIVE brings two rows, and DELETEDRIVE for drive 1 leaves only the new drive,
		// whose empty remark reads as an empty string.
		main.sendBroadcast(neu);
		Host.waitFor(() -> main.LV.getCount() == 2);
		Intent weg = new Intent("com.example.taxi.drivebroadcast");
		weg.putExtra("newdrive", "DELETEDRIVE|1|112|1");
		main.sendBroadcast(weg);
		Host.waitFor(() -> main.LV.getCount() == 1);
		assertEquals("", ((java.util.Map<?, ?>) main.LV.getItemAtPosition(0)).get("Bemerkung"));
	}

	@Test
	public void dieDreiKnoepfeOeffnenIhreBildschirme() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[][] knoepfe = {{"Neue Fahrt", addnewdrive.class.getName()}, {"Erledigte Fahrten", Erledigte_fahrten.class.getName()},
				{"Einstellungen", Einstellungen.class.getName()}};
		for (String[] knopf : knoepfe) {
			klick(main, knopf[0]);
			assertEquals(knopf[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Einstellungen is built directly because the click yields only an Intent; the last view
		// containing its title text must be visible.
		Einstellungen einstellungen = Robolectric.buildActivity(Einstellungen.class).setup().get();
		assertEquals("Einstellungen", einstellungen.getTitle());
		ArrayList<View> views = new ArrayList<View>();
		einstellungen.getWindow().getDecorView().findViewsWithText(views, "Einstellungen", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(View.VISIBLE, ((TextView) views.get(views.size() - 1)).getVisibility());
	}
}
