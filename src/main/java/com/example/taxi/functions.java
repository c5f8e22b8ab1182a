package com.example.taxi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings. Every value lives in one SharedPreferences file.
 */
public class functions {

	public static final String PREFS = "taxi";

	SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void savetoprefs(String key, String value, Context context)
	{
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * Returns "" for a key that was never written.
	 */
	public String getprefs(String key, Context context)
	{
		return prefs(context).getString(key, "");
	}

	public void saveprefint(String key, int value, Context context)
	{
		prefs(context).edit().putInt(key, value).commit();
	}

	/**
	 * Stored as text, so the value keeps its full precision and getprefs can read it.
	 */
	public void savepos(String key, double value, Context context)
	{
		savetoprefs(key, String.valueOf(value), context);
	}
}
