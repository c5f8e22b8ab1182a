/*
 * Shows the einstellungen layout and holds no other logic.
 */
package com.example.taxi;

import android.app.Activity;
import android.os.Bundle;

public class Einstellungen extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.einstellungen);
		
	}

}
