/*
 * Holds one line-based TCP connection to a fixed host as a started, bindable Android service and
 * turns every line it reads into a broadcast limited to this package, with action
 * com.example.taxi.TCPbroadcast. onStartCommand runs connectSocket on a new thread, and its run()
 * connects, broadcasts Connected, then reads until the server closes or an error occurs. Each loss
 * schedules a Timer whose reconnect broadcasts noconnect and calls run() again, until onDestroy
 * sets destroyed. Bound components write lines through sendMessage, which uses the writer that the
 * current connection created.
 */
package com.example.taxi;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class TCPService  extends Service{

	public static final String SERVERIP = "drive.dispatch.example";   
	public static final int SERVERPORT =2222;
	private boolean mRun = false;
	/**
	 * Volatile because onDestroy sets it on the main thread while the reader and timer threads
	 * read it.
	 */
	private volatile boolean destroyed = false;
	private String serverMessage;
	PrintWriter out;
	BufferedReader in;
	InetAddress serverAddr;
	volatile Socket socket;
	public Timer timer;
	
	/**
	 * Returned to bound clients so they can reach this instance and call sendMessage directly.
	 */
	private final IBinder myBinder =  new LocalBinder();
    
	@Override
	public IBinder onBind(Intent intent) {
	return myBinder;
	}
	
	
	@Override
	public void onCreate() {
	super.onCreate();
	}

	
	public void IsBoundable(){
	}



	/**
	 * Each call writes on a fresh thread, so callers on the main thread do no socket I/O. While
	 * out is null, between a loss and the next connect, the message is only logged and lost.
	 */
	public void sendMessage(final String message)
	{
		Thread sendMess = new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				try{
						if (out != null && !out.checkError()) 
						{
							System.out.println("in sendMessage " + message + " hier ende" );
							out.println(message);
							out.flush();
						}
						else
						{
							System.out.println(message + " kann nicht gesendet werdn");
						}
			
				}
				catch(Exception ex)
				{
					System.out.println(" --- ------ --- --TCP Service error: ------ ------ --- ----" + ex.toString());
				}
				}
			
		});
		sendMess.start();

	}

	
	/**
	 * Every start command launches another connectSocket thread. START_STICKY asks the system to
	 * recreate the service after it has been killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		System.out.println("I am in on start");
		Runnable connect = new connectSocket();
		new Thread(connect).start();
		return START_STICKY ;
	}
	
	/**
	 * Closing the socket makes the reader thread's blocked readLine fail, so its finally block
	 * runs and schedules a timer. Because destroyed is set first, that timer's reconnect does
	 * nothing further.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try
		{
			System.out.println("TCP wird geschlossen -- Im OnDestroy beim Service");
			try
			{
				mRun = false;
				destroyed = true;
			}catch(Exception ex){
				System.out.println("MRun: " + ex.toString());
			}
			try{
				socket.close();
			}
			catch(Exception ex){
				System.out.println("Socket: " + ex.toString());
			}
			try{
				out.close();
			}
			catch(Exception ex){
				System.out.println("OUT: " + ex.toString());
			}
			try{
				in.close();
			}
			catch(Exception ex){
				System.out.println("IN: " + ex.toString());
			}
			try{
			timer.cancel();}catch(Exception eex){System.out.println("Fehler beim Timerabbruch: " + eex.toString());}
		}
		catch(Exception ex)
		{
			System.out.println("Fehler beim schlieen vom TCP CLient: " + ex.toString());
		}
	
	}
	
	
	public class LocalBinder extends Binder {

		public TCPService getService() {
	return TCPService.this;
	
	}
	}
	class connectSocket implements Runnable
	{
		/**
		 * Runs on the timer thread. It cancels the timer so no more ticks fire, then calls run()
		 * directly, so the next attempt blocks this same thread.
		 */
		public void reconnect()
		{
			try
			{
				timer.cancel();
			}
			catch(Exception exp)
			{
				System.out.println("Fehler beim Timerabbruch");
			}
			// A stopped service makes no further attempt.
			if (!destroyed)
			{
				try
				{
					Intent i = new Intent();
					i.setAction("com.example.taxi.TCPbroadcast");
					i.putExtra("tcpmessage", "noconnect");
					i.setPackage(getPackageName());
					sendBroadcast(i);
					run();
				}catch(Exception tt){System.out.println("FEHLER BEI INTENT vom TCP Service: " + tt.toString());}

			}
		}
		@Override
		public void run() 
		{
			try { 
				// A failed lookup or refused connection lands in the outer catch, which schedules
				// a retry without sending Connected.
				serverAddr = InetAddress.getByName(SERVERIP);
				System.out.println("TCP Client C: Connecting...");
				 socket = new Socket(serverAddr, SERVERPORT);
				// A connection made after onDestroy began is closed and not read.
				if (destroyed)
				{
					socket.close();
					return;
				}
				// Zero means no read timeout, so readLine waits until a line arrives or the socket
				// closes.
				socket.setSoTimeout(0);
				try {
					mRun = true;
					out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
					in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// Reports the connection the same way as its loss.
					Intent connected = new Intent();
					connected.setAction("com.example.taxi.TCPbroadcast");
					connected.putExtra("tcpmessage", "Connected");
					connected.setPackage(getPackageName());
					sendBroadcast(connected);
					// Each server line becomes one broadcast whose tcpmessage extra holds the
					// line, the same extra that carries Connected and noconnect.
					while (mRun) 
					{
						
							serverMessage = in.readLine();
							System.out.println("Kommt da was: " + serverMessage);
							if (serverMessage != null) 
							{
								System.out.println("Vom Server retour: " + serverMessage);
								Intent i = new Intent();
								i.setAction("com.example.taxi.TCPbroadcast");
								i.putExtra("tcpmessage", serverMessage);
								i.setPackage(getPackageName());
								sendBroadcast(i);
							}
							
							if(serverMessage==null)
							{
								// the server closed the connection
								try
								{
									// The finally block below repeats this cleanup once the loop
									// ends and then schedules the retry.
									socket.close();
								} catch(Exception fin){System.out.println("Fehler bei finally socket.close " + fin.toString());}
								try
								{
									mRun = false;
								} catch(Exception fin){System.out.println("Fehler mRun = false " + fin.toString());}
								try
								{
									out = null;
								} catch(Exception fin){System.out.println("Fehler bei out = null " + fin.toString());}
								try
								{
									in = null;
								} catch(Exception fin){System.out.println("Fehler bei in = null " + fin.toString());}
							}
							serverMessage = null;
						
					}
					
					System.out.println("TCP Client C: Sent.");
					
					System.out.println("TCP Client C: Done.");
				} catch (Exception e) {				
					System.out.println("TCP S: Error " + e.toString() );
				} finally {
					System.out.println("S: Error - socket.close()" );
					try
					{
						socket.close();
					} catch(Exception fin){System.out.println("Fehler bei finally socket.close " + fin.toString());}
					try
					{
						mRun = false;
					} catch(Exception fin){System.out.println("Fehler mRun = false " + fin.toString());}
					try
					{
						out = null;
					} catch(Exception fin){System.out.println("Fehler bei out = null " + fin.toString());}
					try
					{
						in = null;
					} catch(Exception fin){System.out.println("Fehler bei in = null " + fin.toString());}
					
					try
					{
						// Reached whenever the read loop ends, normally or by exception, so a
						// retry timer is started even after onDestroy. Its reconnect then sees
						// destroyed and stops.
						timer = new Timer();
						// The first retry comes after 1 s, then one every 2 s until reconnect
						// cancels the timer.
						timer.scheduleAtFixedRate(new TimerTask()
						{
							@Override
							public void run()
							{
								reconnect();
							}
						}, 1000, 2000);
					} catch(Exception fin){System.out.println("Fehler bei ersten Timer start " + fin.toString());}
	
				}
			} catch (Exception e) {
				System.out.println("TCP C: Error");
				try
				{
					timer = new Timer();
					timer.scheduleAtFixedRate(new TimerTask()
					{
						@Override
						public void run()
						{
							reconnect();
						}
					}, 1000, 2000);
				} catch(Exception fin){System.out.println("Fehler bei zweiten Timer start " + fin.toString());}
	
			}
		}
	}

}
