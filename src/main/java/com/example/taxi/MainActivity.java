package com.example.taxi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main screen after login. Starts and binds TCPService, passes the drive messages of addnewdrive
 * and Drivedetails on to the server, lists the pre-ordered drives and the active drivers, and
 * registers SIP for push to talk.
 */
public class MainActivity extends Activity {
	public TCPService tcpService;
	public static final String mBroadcastStringAction = "com.example.taxi.TCPbroadcast";
	public static final String mDriveBroadcastAction = "com.example.taxi.drivebroadcast";
	boolean mIsBound;
	functions funk = new functions();
	public pjsip_functions sip;
	SimpleAdapter lvadapter;
	public ListView LV, pttLV;
	ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> fahrer = new ArrayList<HashMap<String, Object>>();

	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			tcpService = ((TCPService.LocalBinder)service).getService();
			System.out.println("erfolgreich connected in MAIN");
		}

		public void onServiceDisconnected(ComponentName className) {
			tcpService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Login stops the service after a successful login, so it is started again here.
		startService(new Intent(this, TCPService.class));
		bindService(new Intent(this, TCPService.class), mConnection, Context.BIND_AUTO_CREATE);
		mIsBound = true;
		registerReceiver(mReceiver, new IntentFilter(mBroadcastStringAction));
		registerReceiver(mDriveReceiver, new IntentFilter(mDriveBroadcastAction));

		LV = (ListView) findViewById(R.id.listView1);
		LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> fahrt = data.get(position);
				Intent intent = new Intent(MainActivity.this, Drivedetails.class);
				intent.putExtra("driveid", (String) fahrt.get("driveid"));
				intent.putExtra("datum", (String) fahrt.get("datum"));
				intent.putExtra("zeit", (String) fahrt.get("zeit"));
				intent.putExtra("adresse", (String) fahrt.get("Adresse"));
				intent.putExtra("bemerkung", (String) fahrt.get("Bemerkung"));
				startActivity(intent);
			}
		});
		pttLV = (ListView) findViewById(R.id.listViewptt);
		pttLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A second tap hangs up, as MakeCall does for a call that is up.
				sip.MakeCall("sip:" + fahrer.get(position).get("sipuser") + "@" + funk.getprefs("SIPSERVER", MainActivity.this), pttLV, position);
			}
		});

		sip = new pjsip_functions(this, this);
		sip.registersip(funk.getprefs("SIPSERVER", this), funk.getprefs("SIPUSER", this), funk.getprefs("SIPPASSWORT", this), (ImageView) findViewById(R.id.canhear));
	}

	/** Group push to talk: the first press calls the group, the second hangs up. */
	public void gruppenptt(View v)
	{
		sip.MakeCall("sip:" + funk.getprefs("gruppen_ptt", this) + "@" + funk.getprefs("SIPSERVER", this), (ImageView) v);
	}

	public void neuefahrt(View v)
	{
		startActivity(new Intent(this, addnewdrive.class));
	}

	public void erledigtefahrten(View v)
	{
		startActivity(new Intent(this, Erledigte_fahrten.class));
	}

	public void einstellungen(View v)
	{
		startActivity(new Intent(this, Einstellungen.class));
	}

	/** Save and delete in addnewdrive and Drivedetails reach the server through here. */
	private BroadcastReceiver mDriveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			tcpService.sendMessage(intent.getStringExtra("newdrive"));
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("tcpmessage");
			// The same connection report Login waits for. The list requests are keyed by the IMEI
			// stored at login.
			if (message.contains("Connecte") && tcpService != null) {
				String IMEI = funk.getprefs("IMEI", MainActivity.this);
				tcpService.sendMessage("GETDRIVES|" + IMEI);
				tcpService.sendMessage("GETACTIVEDRIVERS|" + IMEI);
			}
			else if (message.startsWith("GETDRIVES|")) {
				// Element 0 is the header, then 4 fields per drive: driveid, date time, address,
				// remark. Each answer replaces the whole list.
				data.clear();
				String[] splitrequest = message.split("\\|", -1);
				for (int count = 1; count + 3 < splitrequest.length; count = count + 4)
				{
					HashMap<String, Object> fahrt = new HashMap<String, Object>();
					String[] datumzeitsplit = splitrequest[count+1].split(" ");
					fahrt.put("driveid", splitrequest[count]);
					fahrt.put("datum", datumzeitsplit[0]);
					fahrt.put("zeit", datumzeitsplit[1].substring(0, 5));
					fahrt.put("Adresse", splitrequest[count+2]);
					fahrt.put("Bemerkung", splitrequest[count+3]);
					data.add(fahrt);
				}
				lvadapter = new SimpleAdapter(MainActivity.this, data, R.layout.fahrtenlayout, new String[] {"datum","zeit","Adresse","Bemerkung"}, new int[] {R.id.Datum,R.id.Zeit,R.id.Adresse,R.id.Bemerkung});
				LV.setAdapter(lvadapter);
			}
			else if (message.startsWith("GETACTIVEDRIVERS|")) {
				// 2 fields per driver: car number, SIP user.
				fahrer.clear();
				String[] splitrequest = message.split("\\|", -1);
				for (int count = 1; count + 1 < splitrequest.length; count = count + 2)
				{
					HashMap<String, Object> eintrag = new HashMap<String, Object>();
					eintrag.put("Wagennummer", splitrequest[count]);
					eintrag.put("sipuser", splitrequest[count+1]);
					fahrer.add(eintrag);
				}
				pttLV.setAdapter(new SimpleAdapter(MainActivity.this, fahrer, R.layout.active_drivers, new String[] {"Wagennummer"}, new int[] {R.id.activedriver}));
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(mReceiver);
		unregisterReceiver(mDriveReceiver);
		if (mIsBound) {
			unbindService(mConnection);
			mIsBound = false;
		}
		sip.deRegisterSip();
	}
}
