/*
 * Tests the SIP handling of MainActivity on top of the pjsua2 classes in stubs/. There, Account
 * decides registration from its config alone, and Call reaches each state at once and writes one
 * log line per action through Endpoint. oeffnen launches the activity with car 12's settings and
 * runs pending work, and symbol reads which resource the canhear icon came from. anruf hands an
 * incoming call to the static pjsip_functions.account while capturing System.out, where the tests
 * look for those log lines. Static fields in pjsip_functions carry the account and the current
 * call between these steps.
 */
package com.example.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SipTest {
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.start();
		MainActivityTest.angemeldet();
		// returnbusy is static and one test sets it to true, so it is cleared before every test.
		pjsip_functions.returnbusy = false;
	}

	@After
	public void tearDown() throws Exception {
		Host.stop();
	}

	void oeffnen() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.pump();
	}

	int symbol() {
		// Idling the main looper for five seconds runs delayed icon updates first;
		// getCreatedFromResId then gives the drawable resource the icon was loaded from.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return shadowOf(((ImageView) main.findViewById(R.id.canhear)).getDrawable()).getCreatedFromResId();
	}

	/** An incoming call, as the network would bring it; returns what the SIP library logged. */
	String anruf(int callId) {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Autoflush makes each printed line reach log at once; the finally block restores
		// System.out even when onIncomingCall throws, so later output is not swallowed.
		System.setOut(new PrintStream(log, true));
		try {
			OnIncomingCallParam prm = new OnIncomingCallParam();
			prm.setCallId(callId);
			// The stub Account never calls onIncomingCall by itself, so the test calls it on its
			// own thread, as the network would.
			pjsip_functions.account.onIncomingCall(prm);
			Host.pump();
		} finally {
			System.setOut(out);
		}
		return log.toString();
	}

	@Test
	public void registriertSichErneuertUndMeldetSichAb() {
		oeffnen();
		// The stub Account answers 200 when the registrar URI has a host and a credential carries
		// a user name, and the stored SIPSERVER and SIPUSER supply both.
		assertEquals("Registration successful", main.sip.lastRegStatus);
		assertEquals(R.drawable.sipregistered, symbol());
		// In the stub Account, a non-renewing registration always reports 200 with expiration 0,
		// which is read here as an unregistration.
		main.sip.deRegisterSip();
		Host.pump();
		assertEquals("Unregistration successful", main.sip.lastRegStatus);
		// After deleteaccount the list is empty, so the registersip call below must add exactly
		// one new account.
		main.sip.deleteaccount();
		assertTrue(pjsip_functions.app.accList.isEmpty());
		// Registering again builds a new account.
		main.sip.registersip("sip.dispatch.example", "wagen12", "geheim12", (ImageView) main.findViewById(R.id.canhear));
		Host.pump();
		assertEquals("Registration successful", main.sip.lastRegStatus);
		assertEquals(1, pjsip_functions.app.accList.size());
	}

	@Test
	public void ohneSipEinstellungenScheitertDieRegistrierung() {
		// An empty SIPSERVER leaves the registrar URI without a host, so register reports 401 and
		// the reason Unauthorized ends the status text.
		new functions().savetoprefs("SIPSERVER", "", RuntimeEnvironment.getApplication());
		oeffnen();
		assertEquals("Registration failed: Unauthorized", main.sip.lastRegStatus);
		assertEquals(R.drawable.sipnotregistered, symbol());
	}

	@Test
	public void gruppenKnopfRuftUndLegtAuf() {
		oeffnen();
		ImageView knopf = (ImageView) main.findViewById(R.id.imageButton1);
		// The stub Call passes through CALLING and CONFIRMED inside makeCall, so the busy icon and
		// currentCall are set as soon as the click returns; the second click hangs up, and pump
		// lets the follow-up work run.
		knopf.performClick();
		assertEquals(android.R.drawable.presence_audio_busy, shadowOf(knopf.getBackground()).getCreatedFromResId());
		assertTrue(pjsip_functions.currentCall != null);
		knopf.performClick();
		Host.pump();
		assertEquals(android.R.drawable.ic_btn_speak_now, shadowOf(knopf.getBackground()).getCreatedFromResId());
		assertNull(pjsip_functions.currentCall);
	}

	@Test
	public void fahrerZeileWirdGruenUndWiederWeiss() throws Exception {
		oeffnen();
		Host.waitFor(() -> main.pttLV.getCount() == 1);
		// The 100 ms idle lets the list lay out its rows; without it, getChildAt(0) may return
		// null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shadowOf(main.pttLV).performItemClick(0);
		assertEquals(Color.GREEN, ((ColorDrawable) main.pttLV.getChildAt(0).getBackground()).getColor());
		shadowOf(main.pttLV).performItemClick(0);
		Host.pump();
		assertEquals(Color.WHITE, ((ColorDrawable) main.pttLV.getChildAt(0).getBackground()).getColor());
		assertNull(pjsip_functions.currentCall);

		// A row below the first screen of a scrolled list.
		StringBuilder fahrer = new StringBuilder("GETACTIVEDRIVERS");
		// Thirty drivers, cars 20 to 49, go out in one GETACTIVEDRIVERS message sent as a
		// tcpmessage broadcast.
		for (int i = 20; i < 50; i++) {
			fahrer.append("|" + i + "|wagen" + i);
		}
		main.sendBroadcast(new Intent(MainActivity.mBroadcastStringAction).putExtra("tcpmessage", fahrer.toString()));
		Host.pump();
		main.pttLV.setSelection(25);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shadowOf(main.pttLV).performItemClick(25);
		// getChildAt counts only visible rows, so position 25 becomes index 25 minus the first
		// visible position; for example, it is child 5 when row 20 is first.
		assertEquals(Color.GREEN, ((ColorDrawable) main.pttLV.getChildAt(25 - main.pttLV.getFirstVisiblePosition()).getBackground()).getColor());
	}

	@Test
	public void einFehlgeschlagenerRufWirdNichtGehalten() throws Exception {
		oeffnen();
		Host.waitFor(() -> main.pttLV.getCount() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		MyAccount konto = pjsip_functions.account;
		// With no account, as after a failed setup, makeCall throws.
		pjsip_functions.account = null;
		ImageView knopf = (ImageView) main.findViewById(R.id.imageButton1);
		knopf.performClick();
		assertEquals(android.R.drawable.ic_btn_speak_now, shadowOf(knopf.getBackground()).getCreatedFromResId());
		assertNull(pjsip_functions.currentCall);
		shadowOf(main.pttLV).performItemClick(0);
		assertEquals(Color.WHITE, ((ColorDrawable) main.pttLV.getChildAt(0).getBackground()).getColor());
		assertNull(pjsip_functions.currentCall);
		pjsip_functions.account = konto;
		String log = anruf(7);
		assertTrue(log, log.contains("Call 7 answered 200"));
	}

	@Test
	public void ankommenderAnrufWirdStummAngenommenEinZweiterBekommt486() {
		oeffnen();
		// The first incoming call is answered with 200, becomes currentCall and gets a muted
		// microphone; a second call that arrives while it lasts is hung up with 486, and call 7
		// stays current.
		String log = anruf(7);
		assertTrue(log, log.contains("Call 7 answered 200"));
		assertEquals(7, pjsip_functions.currentCall.getId());
		assertTrue(pjsip_functions.am.isMicrophoneMute());
		// speaker "1" routes the call to Bluetooth SCO, away from the speakerphone that registration turned on.
		assertFalse(pjsip_functions.am.isSpeakerphoneOn());

		log = anruf(8);
		assertTrue(log, log.contains("Call 8 hung up 486"));
		assertEquals(7, pjsip_functions.currentCall.getId());
	}

	@Test
	public void besetztLehntJedenAnrufOhneTonAb() {
		oeffnen();
		pjsip_functions.returnbusy = true;
		// MediaInfo(100, 0) gives every source a 100 ms duration and no preparation delay, so
		// ShadowMediaPlayer can prepare it. When busy, the call is refused with 486 and mp stays
		// null, so no tone was started.
		ShadowMediaPlayer.setMediaInfoProvider(quelle -> new ShadowMediaPlayer.MediaInfo(100, 0));
		String log = anruf(9);
		assertTrue(log, log.contains("Call 9 hung up 486"));
		assertNull(pjsip_functions.currentCall);
		assertNull(main.sip.mp);
	}

	@Test
	public void toeneSpielenIhreDatei() {
		oeffnen();
		ShadowMediaPlayer.setMediaInfoProvider(quelle -> new ShadowMediaPlayer.MediaInfo(100, 0));
		String[] arten = {"call", "alarm", "beep", "keepalive"};
		// arten and dateien are parallel arrays: playtone(arten[i]) must leave mp playing
		// dateien[i], so both arrays need the same order and length.
		int[] dateien = {R.raw.test2, R.raw.alarmsound2, R.raw.beep2, R.raw.keepalive};
		for (int i = 0; i < arten.length; i++) {
			main.sip.playtone(arten[i]);
			assertEquals(dateien[i], shadowOf(main.sip.mp).getSourceResId());
			// mp refers to the player of the latest tone, which must be in STARTED state after
			// each call.
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(main.sip.mp).getState());
		}
	}
}
