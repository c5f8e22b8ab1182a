/*
 * Runs the Login activity under Robolectric against the dispatch server that Host starts before
 * each test and stops after it. Tests observe each result through the login layout's background
 * colour, the stored preferences, the next started activity, the latest toast and the lines in
 * Host.dispatch.received. oeffnen waits until the layout turns opaque white before any PIN is
 * sent. pinEingeben types the PIN into the dialog opened by openpin and presses its positive
 * button.
 */
package com.example.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * funk reads and writes the preference store the activity uses; one test also reads that store
	 * directly through functions.PREFS.
	 */
	functions funk = new functions();

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@After
	public void tearDown() throws Exception {
		// @After runs even when a test fails, so Host is stopped before the next test starts it
		// again.
		Host.stop();
	}

	static int farbe(Login login) {
		// Returns the background as an ARGB int; the cast needs loginlayout to have a
		// ColorDrawable background, otherwise it throws ClassCastException.
		return ((ColorDrawable) login.findViewById(R.id.loginlayout).getBackground()).getColor();
	}

	Login oeffnen() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// 0xFFFFFFFF is opaque white, the colour these tests take as the sign that the line to
		// dispatch is up.
		Host.waitFor(() -> farbe(login) == 0xFFFFFFFF);
		return login;
	}

	void pinEingeben(Login login, String pin) {
		// openpin gets a null view because nothing was clicked; the dialog is then fetched as the
		// latest one shown, so no other dialog may open in between.
		login.openpin(null);
		Host.pump();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.username)).setText(pin);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void ohneWagennummerStartetDerDienstUndDasLayoutIstRotBisZurVerbindung() throws Exception {
		// A playtone set before launch must survive it, while speaker, not set here, comes out as
		// 1 and version as 2.6.
		funk.savetoprefs("playtone", "0", RuntimeEnvironment.getApplication());
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// Right after setup the layout shows 0xFFC11B17, the colour before the connection; the
		// final wait shows it later turns white.
		assertEquals(0xFFC11B17, farbe(login));
		assertEquals(Host.IMEI, funk.getprefs("IMEI", login));
		assertEquals("0", funk.getprefs("playtone", login));
		assertEquals("1", funk.getprefs("speaker", login));
		assertEquals("2.6", funk.getprefs("version", login));
		Host.waitFor(() -> farbe(login) == 0xFFFFFFFF);
	}

	@Test
	public void gespeicherteWagennummerOeffnetGleichDenHauptbildschirm() {
		funk.savetoprefs("Wagennummer", "12", RuntimeEnvironment.getApplication());
		// With a Wagennummer already stored, Login starts MainActivity and finishes; the activity
		// is also destroyed, and once pending work has run, Host.started must be false.
		Login login = Robolectric.buildActivity(Login.class).setup().destroy().get();
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("Anmeldung erfolgreich", ShadowToast.getTextOfLatestToast());
		Host.pump();
		assertFalse(Host.started);
	}

	@Test
	public void ohneRechteFragtLoginDieVierAn() {
		// Denying only RECORD_AUDIO is enough to trigger the request, and Login asks for four
		// permissions in it, not just the denied one.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals(4, shadowOf(login).getLastRequestedPermission().requestedPermissions.length);
	}

	@Test
	public void richtigerPinMeldetAnUndSpeichertDieZwoelfFelder() throws Exception {
		Login login = oeffnen();
		pinEingeben(login, "1234");
		Host.waitFor(() -> login.isFinishing());
		// The first line the server received is LOGIN, the device IMEI and the PIN joined by
		// pipes, for example LOGIN|<IMEI>|1234.
		assertEquals("LOGIN|" + Host.IMEI + "|1234", Host.dispatch.received.get(0));
		assertEquals("sip.dispatch.example", funk.getprefs("SIPSERVER", login));
		assertEquals("wagen12", funk.getprefs("SIPUSER", login));
		assertEquals("12", funk.getprefs("Wagennummer", login));
		assertEquals("112", funk.getprefs("wagenid", login));
		assertEquals("gruppe1", funk.getprefs("gruppen_ptt", login));
		assertEquals("0", funk.getprefs("auto_pickup", login));
		// zweite_warnung is stored as an int, so it is read with getInt rather than through
		// getprefs like the other fields.
		assertEquals(10, login.getSharedPreferences(functions.PREFS, 0).getInt("zweite_warnung", 0));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Anmeldung erfolgreich", ShadowToast.getTextOfLatestToast());
		// The host made a fresh, unstarted service in place of the stopped one.
		Host.pump();
		assertFalse(Host.started);
	}

	@Test
	public void falscherPinUndUnbekanntesGeraetZeigenIhreMeldung() throws Exception {
		Login login = oeffnen();
		// Past the int range and with a leading zero: sent as typed.
		pinEingeben(login, "09999999999");
		// The wrong PIN goes out unchanged and its only visible answer is this toast.
		Host.waitFor(() -> "Der Pin ist nicht korrekt".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("LOGIN|" + Host.IMEI + "|09999999999", Host.dispatch.received.get(0));

		// With IMEI set to 1, the same valid PIN now gets the not-authorized toast; Login stays
		// open and stores no Wagennummer.
		funk.savetoprefs("IMEI", "1", login);
		pinEingeben(login, "1234");
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("nicht autorisiert"));
		assertFalse(login.isFinishing());
		assertEquals("", funk.getprefs("Wagennummer", login));
	}

	@Test
	public void leererPinSendetNichts() throws Exception {
		Login login = oeffnen();
		pinEingeben(login, "");
		// The sleep gives any send time to happen and pump runs posted work, so the empty checks
		// below would catch a late send instead of passing too early.
		Thread.sleep(500);
		Host.pump();
		assertTrue(Host.dispatch.received.isEmpty());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void geschlossenVorDerAntwortGibtEmpfaengerUndDienstFrei() throws Exception {
		ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
		Host.pump();
		// The test has no assertion of its own; it fails only if Host.schliessen or the pending
		// work before it throws.
		Host.schliessen(controller);
	}

	@Test
	public void verlorenesNetzMachtRotUndDerDienstVerbindetWieder() throws Exception {
		Login login = oeffnen();
		// Stopping the dispatch server turns the layout back to 0xFFC11B17. After a restart the
		// service reconnects on its own, and the GETDRIVES line passed to fragmentreturnvalue
		// arriving at the server shows that the new line carries messages.
		Host.dispatch.stop();
		Host.waitFor(() -> farbe(login) == 0xFFC11B17);
		Host.dispatch.start();
		Host.waitFor(() -> farbe(login) == 0xFFFFFFFF);
		login.fragmentreturnvalue("GETDRIVES|" + Host.IMEI);
		Host.waitFor(() -> Host.dispatch.received.contains("GETDRIVES|" + Host.IMEI));
	}

	@Test
	public void einGestoppterDienstVersuchtKeineNeueVerbindung() throws Exception {
		Login login = oeffnen();
		// Once the service's onDestroy has run, losing the server must not change the colour; the
		// 3.5 s sleep and pump give any reconnect attempt and its colour change time to show
		// before the check.
		Host.service.onDestroy();
		Host.dispatch.stop();
		Thread.sleep(3500);
		Host.pump();
		assertEquals(0xFFFFFFFF, farbe(login));
	}
}
