/*
 * Keeps a line-based TCP connection to a fixed host and port and passes each line it reads to an
 * OnMessageReceived listener. connect() blocks its calling thread while it opens the socket and
 * reads lines until the server closes or an error occurs. After that, while timeractive is true,
 * it schedules a Timer that calls connect() again after 1 s and then every 2 s. sendMessage writes
 * through the writer that the latest connect() created.
 */
package com.example.taxi;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class TCPClient{

	private String TAG = "TCP Client";
	private String SERVERIP;
	private int SERVERPORT ;
	private OnMessageReceived mMessageListener = null;
	private boolean mRun = false;
	private PrintWriter out;
	private BufferedReader in;
	private String serverMessage;
	Timer timer;
	public boolean timeractive = true;
	public TCPClient(OnMessageReceived listener, Context mContext) {
		mMessageListener = listener;
		SERVERIP = "sip.dispatch.example";
		SERVERPORT = 2222;	
	}
	/**
	 * The message is dropped without notice when no connection has been made yet or the writer has
	 * recorded an error.
	 */
	public void sendMessage(final String message){

		if (out != null && !out.checkError()) {
			out.println(message);
			out.flush();
		}

	}

	/**
	 * Only clears the flag, which the read loop checks after the next line or close. The finally
	 * block in connect() still schedules a retry while timeractive is true.
	 */
	public void stopClient(){

		mRun = false;

	}


	public void connect()
	{
		mRun = true;
		try
		{
			try
			{
				// Stops the retry timer whose task may be running this very call. On the first
				// call no timer exists yet, and the catch absorbs that error.
				timer.cancel();
			}catch(Exception ex){
				System.out.println(ex.toString());
			}
			InetAddress serverAddr = InetAddress.getByName(SERVERIP);
			Socket socket = new Socket(serverAddr, SERVERPORT);
			try {
				out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
				in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				while(mRun){
					serverMessage = in.readLine();
					// the server closed the connection: the loop ends and a retry is scheduled
					if(serverMessage==null){
						mRun = false;
					}
					if(serverMessage!=null && mMessageListener!=null){
						mMessageListener.messageReceived(serverMessage);
					}
					serverMessage = null;
				}
				
			} catch (Exception e) {
				System.out.println("S: Error #### " + e.toString() );
			} finally {
				System.out.println("S: Error - socket.close()" );
				socket.close();
				mRun = false;
				System.out.println("Timer: " + timeractive);
				if(timeractive)
				{
					// retry the connection every two seconds
					timer = new Timer();
					timer.scheduleAtFixedRate(new TimerTask()
					{
						@Override
						public void run()
						{
							connect();
						}
					}, 1000, 2000);
				}
			}
			} catch (Exception e) {
			System.out.println("C: Error -- " + e.toString() );
			mRun = false;
			System.out.println("Timer: " + timeractive);
			if(timeractive)
			{
				if(timer != null)
				{
					timer.cancel();
				}
				timer = new Timer();
				timer.scheduleAtFixedRate(new TimerTask()
				{
					@Override
					public void run()
					{
						connect();
					}
				}, 1000, 2000);
			}
			
		}

	}

	public interface OnMessageReceived {
		public void messageReceived(String message);
	}
}
