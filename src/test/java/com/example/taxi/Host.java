package com.example.taxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import dispatch.DispatchServer;
import places.PlacesServer;

/**
 * Plays Android's part for the app under Robolectric, and no more: runs the stand-ins of stubs/,
 * hands the device an IMEI, grants the permissions as the user would, creates TCPService for
 * starting and binding and destroys it when stopped, and runs the main looper.
 */
public class Host {
	public static final String IMEI = "356938035643809";
	public static DispatchServer dispatch;
	static PlacesServer places;
	public static TCPService service;
	static boolean started;

	public static void start() throws Exception {
		dispatch = new DispatchServer("stubs/devices.txt");
		dispatch.start();
		if (places == null) {
			places = new PlacesServer("stubs/addresses.txt");
			places.start(System.getProperty("places.keystore"));
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		createService();
	}

	public static void stop() throws Exception {
		service.onDestroy();
		dispatch.stop();
	}

	/** Made ahead of the bind, as Android would make it on binding. */
	static void createService() {
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(TCPService.class).create().get();
		started = false;
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TCPService.class), service.onBind(null));
	}

	/** Handles the services the app started or stopped, then runs what the main looper holds. */
	public static void pump() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		while (app.getNextStoppedService() != null) {
			service.onDestroy();
			createService();
		}
		// Robolectric records each bindService as a start too; the app starts its service once.
		Intent intent;
		while ((intent = app.getNextStartedService()) != null) {
			if (!started) {
				service.onStartCommand(intent, 0, 1);
				started = true;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Destroys the screen, which must let go of one receiver and one service binding. */
	static void schliessen(ActivityController<?> controller) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		int receivers = app.getRegisteredReceivers().size(), bindings = app.getBoundServiceConnections().size();
		controller.destroy();
		assertEquals(receivers - 1, app.getRegisteredReceivers().size());
		assertEquals(bindings - 1, app.getBoundServiceConnections().size());
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		pump();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			pump();
		}
	}
}
