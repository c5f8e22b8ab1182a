/*
 * Lists the drives already completed, as fetched over the app's TCP service. onCreate binds to
 * TCPService and registers a receiver for the service's broadcasts. Once the binding connects, a
 * GETDONEDRIVES request carrying the stored IMEI is sent. The reply comes back as a broadcast
 * whose "tcpmessage" extra is split into one map per drive and shown in the ListView. Tapping a
 * row shows who entered and who accepted that drive. onDestroy undoes both the registration and
 * the binding.
 */
package com.example.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Erledigte_fahrten extends Activity{
	/**
	 * Null until onServiceConnected runs and again after the connection is lost.
	 */
	public TCPService tcpService;
	public static final String mBroadcastStringAction = "com.example.taxi.TCPbroadcast";
    private IntentFilter mIntentFilter;
    SimpleAdapter lvadapter;
    public ListView LV;
    /**
     * Backing list of the adapter; it is cleared and refilled on each GETDONEDRIVES reply.
     */
    ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    /**
     * True from doBindService until doUnbindService, so unbinding happens at most once per bind.
     */
    boolean mIsBound;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erledigte_fahrten);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Binding completes later, so tcpService is still null here. The request is therefore sent
        // from onServiceConnected.
        doBindService();
        LV = (ListView) findViewById(R.id.donedriveslv);
        
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastStringAction);
        // onServiceConnected only runs after onCreate returns on the main thread, so the receiver
        // is in place before the request is sent.
        registerReceiver(mReceiver, mIntentFilter);
    }

	public void back(View V)
	{
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Undoes both registrations made in onCreate; skipping either leaks the receiver or the
		// service connection.
		unregisterReceiver(mReceiver);
		doUnbindService();
	}
	private ServiceConnection mConnection = new ServiceConnection() {
        
		public void onServiceConnected(ComponentName className, IBinder service) {
            // Called when the connection with the service has been
            // established; cast the IBinder to the local binder to
            // access the service directly.
			System.out.println("Zum Service wird nun connected in MAIN");
            tcpService = ((TCPService.LocalBinder)service).getService();
        	System.out.println("erfolgreich connected in MAIN");
        	functions funk = new functions();
        	// The IMEI comes from the preference Login stores, so the server can tell which device
        	// is asking.
        	tcpService.sendMessage("GETDONEDRIVES|"+funk.getprefs("IMEI", Erledigte_fahrten.this));
        	
        }

        public void onServiceDisconnected(ComponentName className) {
            // Called when the connection with the service has been
            // unexpectedly lost.
        	tcpService = null;
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    
	{

        @Override
        public void onReceive(Context context, Intent intent) 
        {
            String action = intent.getAction();
            
            if (action.equals(mBroadcastStringAction)) 
            {
            	
            	String message = intent.getStringExtra("tcpmessage");
            	System.out.println(message + " von TCPService");
            	// Only replies containing the GETDONEDRIVES header are handled; other service
            	// broadcasts fall through and change nothing.
            	if (message.contains("GETDONEDRIVES|")) {
            		// Clearing first stops rows from an earlier reply from staying in the list.
            		data.clear();
            		
            		
            		// Element 0 is the header, then 5 fields per drive: date time, address,
            		// remark, car number, accepted by. Example: 11 elements give (11-1)/5 = 2
            		// drives; an incomplete trailing group is dropped. Limit -1 keeps trailing
            		// empty fields, so an empty last field still counts.
            		String[] splitrequest = message.split("\\|", -1);
            		int anzahl = (splitrequest.length-1)/5;
            		int count = 1;
            		for (int i = 0;i < anzahl;i++)
            		{
            		
            			HashMap<String, Object> fahrt = new HashMap<String, Object>();
            			// The date/time field must contain a space, and its time part must have at
            			// least 5 characters: "14:30:00" gives "14:30". Without them this line or
            			// the next throws.
            			String[] datumzeitsplit = splitrequest[count].split(" ");
            			System.out.println("Hier ist das Datum: "+datumzeitsplit[0]);
            			fahrt.put("datum", datumzeitsplit[0]);
            			fahrt.put("zeit", datumzeitsplit[1].substring(0, 5));
            			fahrt.put("Adresse", splitrequest[count+1]);
            			fahrt.put("Bemerkung", splitrequest[count+2]);
            			fahrt.put("Wagennummer", splitrequest[count+3]);
            			// The prefix is stored in the value itself, and onItemClick shows it as
            			// is.
            			fahrt.put("Wagennummer_angenommen", "Angenommen von: "+splitrequest[count+4]);
            			data.add(fahrt);
            			count = count + 5;
            		}
            		
            		// The key array and the id array pair by position, "datum" to R.id.Datum
            		// through "Wagennummer_angenommen" to R.id.angenommen_von. A new adapter is
            		// built for each reply.
            		lvadapter = new SimpleAdapter(Erledigte_fahrten.this, data, R.layout.erledigte_fahrten_layout, new String[] {"datum","zeit","Adresse","Bemerkung", "Wagennummer","Wagennummer_angenommen"}, new int[] {R.id.Datum,R.id.Zeit,R.id.Adresse,R.id.Bemerkung,R.id.wagennummer,R.id.angenommen_von});
            		LV.setAdapter(lvadapter);
            		// Set again on each reply; it reads lvadapter at click time, so it uses the
            		// newest list.
            		LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            			@Override
            			public void onItemClick(AdapterView parent, View view, int position, long id) {
            				// getItem returns the map from data at the tapped position.
            				HashMap<String,Object> obj = (HashMap<String,Object>) lvadapter.getItem(position);
            				String eingetragenvon = (String) obj.get("Wagennummer");

            				// Already reads "Angenommen von: <car number>", as in the list row.
            				String angenommenvon = (String) obj.get("Wagennummer_angenommen");

            				String alertmessage="";
            				// "Eingetragen von" shows the car number field, the fourth of each
            				// drive's five fields.
            				alertmessage = alertmessage + "Eingetragen von: " + eingetragenvon + "\n";
            				alertmessage = alertmessage + angenommenvon  + "\n";



            				new AlertDialog.Builder(Erledigte_fahrten.this)
            				.setTitle("Fahrtdetails")
            				.setMessage(alertmessage)
            				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            					public void onClick(DialogInterface dialog, int which){


            					}})

            					.setIcon(android.R.drawable.ic_dialog_alert).show();


            			}

            		});
            		
            		
            		
            		
            		
            	}
            	
            	
            }
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. mIsBound is set right after the
     * call, whatever bindService returns.
     */
    private void doBindService() {
        // Establish a connection with the service.
        bindService(new Intent(this, TCPService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
        System.out.println("Vor bindservice");
        
        // bindService connects asynchronously, so on a first bind tcpService is still null and this
        // branch is skipped.
        if (tcpService != null)
        {
        	System.out.println("In binservice");
        	tcpService.IsBoundable();
        }
    }

    /**
     * The mIsBound check turns repeated calls after the first into no-ops.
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
