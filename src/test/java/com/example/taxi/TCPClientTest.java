package com.example.taxi;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import dispatch.DispatchServer;

public class TCPClientTest {

	/** Sends LOGIN until an answer comes: sendMessage drops a line while no connection is open. */
	static String anmelden(TCPClient client, BlockingQueue<String> lines) throws InterruptedException {
		String answer = null;
		for (int i = 0; i < 100 && answer == null; i++) {
			client.sendMessage("LOGIN|" + Host.IMEI + "|1234");
			answer = lines.poll(100, TimeUnit.MILLISECONDS);
		}
		return answer;
	}

	@Test
	public void versuchtEsWiederSendetUndReichtDieAntwortWeiter() throws Exception {
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		TCPClient client = new TCPClient(lines::add, null);
		Thread loop = new Thread(client::connect);
		loop.start();
		// The first attempt fails: the server comes up only afterwards, and a retry reaches it.
		Thread.sleep(500);
		DispatchServer server = new DispatchServer("stubs/devices.txt");
		server.start();
		String answer = anmelden(client, lines);
		assertTrue(answer.startsWith("LOGIN|sip.dispatch.example|wagen12|"));
		// The server drops the line: the client notices the end of the stream and connects again.
		server.stop();
		server.start();
		answer = anmelden(client, lines);
		assertTrue(answer.startsWith("LOGIN|"));
		client.timeractive = false;
		client.stopClient();
		server.stop();
	}
}
