/*
 * Checks the done-drives screen against the dispatch server that Host runs. Two drives are set up,
 * and the screen lists only the one from the earlier year. Its details dialog names both the car
 * that entered the drive and the car that took it. The screen is then closed through
 * Host.schliessen.
 */
package com.example.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ErledigteFahrtenTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		MainActivityTest.angemeldet();
	}

	@After
	public void tearDown() throws Exception {
		Host.stop();
	}

	@Test
	public void listetDieVergangenenFahrten() throws Exception {
		Host.dispatch.answer("ADDDRIVE|114|Hauptplatz 1|Bitte klingeln|01.02.2020 10:15|0|1");
		Host.dispatch.answer("ADDDRIVE|112|Alter Platz 20|morgen|01.02.2099 10:15|0|1");
		// The main screen has started the service and its line is up.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One listed active driver means the service has answered MainActivity's GETACTIVEDRIVERS
		// request.
		Host.waitFor(() -> main.pttLV.getCount() == 1);
		ActivityController<Erledigte_fahrten> controller = Robolectric.buildActivity(Erledigte_fahrten.class).setup();
		Erledigte_fahrten screen = controller.get();
		// One entry: the drive from the earlier year, not the later one.
		Host.waitFor(() -> screen.LV.getCount() == 1);
		assertTrue(Host.dispatch.received.contains("GETDONEDRIVES|" + Host.IMEI));
		Map<?, ?> fahrt = (Map<?, ?>) screen.LV.getItemAtPosition(0);
		assertEquals("01.02.2020 10:15 Hauptplatz 1 Bitte klingeln 14 Angenommen von: 14", fahrt.get("datum") + " " + fahrt.get("zeit") + " "
				+ fahrt.get("Adresse") + " " + fahrt.get("Bemerkung") + " " + fahrt.get("Wagennummer") + " " + fahrt.get("Wagennummer_angenommen"));

		// Another car took the drive: the details name both.
		screen.sendBroadcast(new Intent(Erledigte_fahrten.mBroadcastStringAction).putExtra("tcpmessage", "GETDONEDRIVES|01.02.2020 10:15|Hauptplatz 1||14|12"));
		Host.pump();
		shadowOf(screen.LV).performItemClick(0);
		assertEquals("Fahrtdetails", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("Eingetragen von: 14\nAngenommen von: 12\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		screen.back(null);
		assertTrue(screen.isFinishing());
		// Closed, the screen lets go of its receiver and of the service.
		Host.schliessen(controller);
	}
}
