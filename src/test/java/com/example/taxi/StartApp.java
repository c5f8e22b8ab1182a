package com.example.taxi;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app as a person would, under Robolectric, with the stand-ins of stubs/,
 * and prints what the Login screen shows once the line to the dispatch stand-in is up.
 * The test command leaves it out; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.start();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		View layout = login.findViewById(R.id.loginlayout);
		try {
			Host.waitFor(() -> ((ColorDrawable) layout.getBackground()).getColor() == 0xFFFFFFFF);
		} catch (AssertionError noLine) {
			System.out.println("No line to the dispatch stand-in yet.");
		}
		StringBuilder screen = new StringBuilder();
		texts(layout, screen);
		System.out.println("\n==== " + login.getClass().getSimpleName() + " (" + login.getTitle() + ")"
				+ "\n     background: #" + Integer.toHexString(((ColorDrawable) layout.getBackground()).getColor()).substring(2).toUpperCase()
				+ "\n     texts in view:" + screen + "\n");
		Host.stop();
	}

	static void texts(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
