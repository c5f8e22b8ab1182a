/*
 * Runs the device login before the main screen opens. onCreate requests four permissions, stores
 * the IMEI and the app version, and writes defaults for four settings that are still empty. If a
 * car number was already stored, it skips login and opens MainActivity at once. Otherwise it
 * starts and binds TCPService and registers a receiver for its broadcasts. The PIN dialog then
 * calls fragmentreturnvalue, which sends "LOGIN|IMEI|PIN" through the bound service. A LOGIN reply
 * is stored field by field in preferences; then the service is stopped and MainActivity replaces
 * this screen. Failure replies show a toast, and connection status messages change the background.
 */
package com.example.taxi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class Login extends Activity implements Pineingabe.fragmentreturnvalue {
	/**
	 * Helper used for every preference read and write in this activity.
	 */
	functions funktionen = new functions();
    /**
     * Null until onServiceConnected runs; fragmentreturnvalue depends on it being set.
     */
    public TCPService tcpService;
    private ServiceConnection mConnection = new ServiceConnection() {
        
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Called when the connection with the service has been
            // established; cast the IBinder to the local binder to
            // access the service directly.
        	System.out.println("Zum Service wird nun connected im LOGIN");
            tcpService = ((TCPService.LocalBinder)service).getService();
        	System.out.println("erfolgreich connected in LOGIN");
        }
        public void onServiceDisconnected(ComponentName className) {
            // Called when the connection with the service has been
            // unexpectedly lost.
        	tcpService = null;
        }
    };
    /**
     * True from doBindService until doUnbindService; onDestroy uses it to tell whether the LOGIN
     * reply was already handled.
     */
    boolean mIsBound;
    public static final String mBroadcastStringAction = "com.example.taxi.TCPbroadcast";
    private IntentFilter mIntentFilter;
    /**
     * Set only in onRequestPermissionsResult; onCreate uses a local variable of the same name
     * instead.
     */
    TelephonyManager telephonyManager;
    


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginform);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int hasReadPhoneState = ContextCompat.checkSelfPermission(this,
        	    Manifest.permission.READ_PHONE_STATE);
        int hasWriteExternalStorage = ContextCompat.checkSelfPermission(this,
        	    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasRecordAudio = ContextCompat.checkSelfPermission(this,
        	    Manifest.permission.RECORD_AUDIO);
        int hasFineLocation = ContextCompat.checkSelfPermission(this,
        	    Manifest.permission.ACCESS_FINE_LOCATION);

        	// All four permissions are requested together when any one is missing; request code 1
        	// is the one onRequestPermissionsResult handles.
        	String[] needRights = {Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO,Manifest.permission.ACCESS_FINE_LOCATION};
        	if (hasReadPhoneState != PackageManager.PERMISSION_GRANTED
        			||  hasWriteExternalStorage != PackageManager.PERMISSION_GRANTED
        			||  hasRecordAudio != PackageManager.PERMISSION_GRANTED
        			|| hasFineLocation != PackageManager.PERMISSION_GRANTED
        	    ) {
        	    ActivityCompat.requestPermissions(this,needRights,
        	            1);
        	}
        // Without READ_PHONE_STATE, getDeviceId throws a SecurityException. It is swallowed here,
        // and the IMEI is stored later once the permission result comes in.
        try {
        	TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        	funktionen.savetoprefs("IMEI", telephonyManager.getDeviceId(), this);
        	}
        catch (Exception ex)
        {
        	
        }
        // Written on every start, not only the first.
        funktionen.savepos("version", 2.6, this);
        String autoanswer = funktionen.getprefs("autoanswer", this);
		// An empty value counts as unset, so a default is written only once and later user choices
		// are kept: autoanswer "0", and playtone, listencalls and speaker "1".
		if (autoanswer.equals(""))
		{
			funktionen.savetoprefs("autoanswer", "0", this);
		}
		String playtone = funktionen.getprefs("playtone", this);
		if (playtone.equals(""))
		{
			funktionen.savetoprefs("playtone", "1", this);
		}
		String listencalls = funktionen.getprefs("listencalls", this);
		if (listencalls.equals(""))
		{
			funktionen.savetoprefs("listencalls", "1", this);
		}
		String speaker = funktionen.getprefs("speaker", this);
		if (speaker.equals(""))
		{
			funktionen.savetoprefs("speaker", "1", this);
		}
		
		
		
		// A non-empty car number means an earlier LOGIN reply was stored. In that case no service
		// is bound and no receiver is registered, so onDestroy's mIsBound check skips cleanup.
		String Wagennummer = funktionen.getprefs("Wagennummer", this);
		if (!Wagennummer.equals("")) {
    		Intent myIntent = new Intent(Login.this, MainActivity.class);
    		Login.this.startActivity(myIntent);
    		Login.this.finish();
			funktionen.savetoprefs("Servicestate", "stopped", Login.this);
    		Toast.makeText(Login.this, "Anmeldung erfolgreich", Toast.LENGTH_LONG).show();
    	    
    	} else {
    		try {
            
    	    // The service is started as well as bound, so it keeps running on its own; the LOGIN
    	    // handler ends it with stopService.
    	    startService(new Intent(this, TCPService.class));
    	    doBindService();
    	    mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(mBroadcastStringAction);
            registerReceiver(mReceiver, mIntentFilter);
            funktionen.savetoprefs("Servicestate", "started", Login.this);
            RelativeLayout loginl = (RelativeLayout) findViewById(R.id.loginlayout);
    		// Uses the same background as a "nocon" message until a "Connecte" message sets it
    		// back.
    		loginl.setBackgroundColor(Color.parseColor("#C11B17"));
    		
			}catch (Exception ex)
			
			{
				System.out.println("EXception bei Login Bind service: "+ex.toString());
			}
    	}
	
	
	
	
}
    @SuppressLint("Override")
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					System.out.println("Jetzt den telmanager zuweisen");
					telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		        	funktionen.savetoprefs("IMEI", telephonyManager.getDeviceId(), this);
				} else {
					Toast.makeText(this, "Starten Sie die APP neu um erneut die Anfrage zu bekommen!", Toast.LENGTH_SHORT).show();
				}

				return;
			}
		}
	}
    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    
	{
    

        @Override
        public void onReceive(Context context, Intent intent) 
        {
            String action = intent.getAction();
            
            if (action.equals(mBroadcastStringAction)) 
            {
            	
            	String message = intent.getStringExtra("tcpmessage");
            	// The login answer carries the SIP credentials, so it is not logged
            	if (!message.contains("LOGIN|"))
            	{
            		System.out.println(message);
            	}
            	System.out.println("Hier sind wir unterwegs");
            	
            	// "LOGINFAILED|..." does not contain "LOGIN|", since "LOGIN" is followed by "F"
            	// there, so failure replies reach the branches below.
            	if (message.contains("LOGIN|")) 
            	{
            		
            		
            		System.out.println("VOM LOGIN");
            		// Releasing the binding and the receiver first means a second LOGIN reply is
            		// not handled, and onDestroy skips cleanup because mIsBound is now false.
            		doUnbindService();
    	        	System.out.println("Service unbinded .....");
    	        	
    	        	
    	        	Login.this.unregisterReceiver(mReceiver);
    	        	System.out.println("Receiver unregistered .....");
            		
            		// Fields 1 to 9 are required, and 5 and 6 must parse as integers. Fields 10 to
            		// 12 each have their own try, so a reply of 10 elements still logs in, and
            		// those preferences are left unchanged.
            		String[] splitrequest = message.split("\\|",-1);
            		
            		functions funk = new functions();
            		funk.savetoprefs("SIPSERVER", splitrequest[1], Login.this);
            		funk.savetoprefs("SIPUSER", splitrequest[2], Login.this);
            		funk.savetoprefs("SIPPASSWORT", splitrequest[3], Login.this);
            		funk.savetoprefs("Wagennummer", splitrequest[4], Login.this);
            		funk.saveprefint("erste_warnung", Integer.parseInt(splitrequest[5]), Login.this);
            		funk.saveprefint("zweite_warnung", Integer.parseInt(splitrequest[6]), Login.this);
            		funk.savetoprefs("companyid", splitrequest[7], Login.this);
            		funk.savetoprefs("wagenid", splitrequest[8], Login.this);
            		funk.savetoprefs("gruppen_ptt", splitrequest[9], Login.this);
            		
            		
            		try {
            		System.out.println("IN ptt isactive");
            		funk.savetoprefs("ptt_isactive", splitrequest[10], Login.this);
            		}	
            		catch (Exception ex)
            		{
            			
            		}
            		
            		try {
            			
                		// The index is read inside the try, so a missing field 11 is caught here.
                		System.out.println("IN ist Zentrale : "+ splitrequest[11]);
                		funk.savetoprefs("ist_Zentrale", splitrequest[11], Login.this);
            		}catch (Exception ex)
            		{
            			System.out.println("Fehler bei ist Zentrale");
            		}
            		
            		try {
                		System.out.println("IN auto pickup " + splitrequest[12]);
                		funk.savetoprefs("auto_pickup", splitrequest[12], Login.this);
            		}	
            		catch (Exception ex)
            		{
            			
            		}
            		
            		// The service is stopped before leaving. The second doUnbindService is a
            		// no-op, because mIsBound is already false.
            		stopService(new Intent(Login.this, TCPService.class));
               		Login.this.doUnbindService();
            		Intent myIntent = new Intent(Login.this, MainActivity.class);
            		Login.this.startActivity(myIntent);
            		Login.this.finish();
            		Toast.makeText(Login.this, "Anmeldung erfolgreich", Toast.LENGTH_LONG).show();
            	}else if(message.equals("LOGINFAILED|PINFALSCH"))
            	{
            		  Toast.makeText(Login.this, "Der Pin ist nicht korrekt", Toast.LENGTH_LONG).show();
            	}
            	else if(message.equals("LOGINFAILED|NICHTVORHANDEN"))
            	{
            		Toast.makeText(Login.this, "Ger?t nicht autorisiert", Toast.LENGTH_LONG).show();    	    
            	}
            	else if(message.contains("nocon"))
            	{
            		RelativeLayout loginl = (RelativeLayout) findViewById(R.id.loginlayout);
            		loginl.setBackgroundColor(Color.parseColor("#C11B17"));
            	}
            	else if(message.contains("Connecte"))
            	{
            		RelativeLayout loginl = (RelativeLayout) findViewById(R.id.loginlayout);
            		loginl.setBackgroundColor(Color.parseColor("#FFFFFF"));
            	}
            	else
            	{
            		System.out.println("Nicht behandelter Fehler");
            	}
            	
            	
            }
        }
    };
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    Log.d("Orientation", "Orientation changed");
	}
    
    public void openpin(View w)
    {
    	// Pineingabe's onAttach requires the host to implement its callback interface, which this
    	// activity does.
    	DialogFragment newFragment = new Pineingabe();
        newFragment.show(getFragmentManager(), "test");
    }
    @Override
    public void fragmentreturnvalue(String message)
    {
    	// Sent through the bound service. Before onServiceConnected, tcpService is null and this
    	// call throws, which Pineingabe catches.
    	tcpService.sendMessage(message);
    }
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	System.out.println("Im destroy!!!!!!");
    	// Still bound means the LOGIN answer has not come: receiver and binding are released here.
    	if (mIsBound) {
    		unregisterReceiver(mReceiver);
    		doUnbindService();
    	}
    	System.out.println("Service stopped .....");
    }
    /**
     * mIsBound is set right after the call, even though the connection arrives later in
     * onServiceConnected.
     */
    private void doBindService() {
        // Establish a connection with the service.
        bindService(new Intent(this, TCPService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
        System.out.println("Vor bindservice");
        
        if (tcpService != null)
        {
        	System.out.println("In binservice");
        	tcpService.IsBoundable();
        }
    }

    /**
     * Guarded, so calling it again after the LOGIN handler has unbound does nothing.
     */
    private void doUnbindService() {
        if (mIsBound) {
            // Detach our existing connection.
        	System.out.println("Service wird geschlossen");
        	
            unbindService(mConnection);
            mIsBound = false;
        }
    }
}
