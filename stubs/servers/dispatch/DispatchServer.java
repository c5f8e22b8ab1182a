// Stand-in for the dispatch server (stubs/), which can't be had here: a plain TCP server on port 2222,
// one line a message, that plays the server's side of the app's protocol with the devices of
// stubs/devices.txt and drives kept in memory. It prints every line it receives.
package dispatch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DispatchServer {
	public static final int PORT = 2222;
	// IMEI|PIN|SIPSERVER|SIPUSER|SIPPASSWORT|Wagennummer|erste_warnung|zweite_warnung|companyid|wagenid|...
	static final int IMEI = 0, PIN = 1, SIPUSER = 3, WAGENNUMMER = 5, COMPANY = 8, WAGENID = 9;
	private final List<String[]> devices = new ArrayList<String[]>();
	/** Each drive: id, companyid, date time, address, remark, car number, repeat spec. */
	private final List<String[]> drives = new ArrayList<String[]>();
	private int nextDriveId = 1;
	private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
	/** Every line received, in order. */
	public final List<String> received = new CopyOnWriteArrayList<String>();
	private ServerSocket server;
	private Thread accepting;

	public DispatchServer(String devicesFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(devicesFile), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				devices.add(line.split("\\|", -1));
			}
		}
	}

	public void start() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
		final ServerSocket listening = server;
		accepting = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket client = listening.accept();
						clients.add(client);
						new Thread(new Runnable() {
							public void run() {
								serve(client);
							}
						}).start();
					}
				} catch (IOException stopped) {
					System.out.println("dispatch: stopped");
				}
			}
		});
		accepting.start();
	}

	/**
	 * Closes the port and every open line; the drives stay for a later start. Returns once the
	 * accept thread has ended, as the port is free only then.
	 */
	public void stop() throws IOException {
		server.close();
		try {
			accepting.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		for (Socket client : clients) {
			client.close();
		}
		clients.clear();
	}

	private void serve(Socket client) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(client.getOutputStream(), true, StandardCharsets.UTF_8);
			String line;
			while ((line = in.readLine()) != null) {
				System.out.println("dispatch <- " + line);
				received.add(line);
				String answer = answer(line);
				if (answer != null) {
					out.println(answer);
				}
			}
		} catch (IOException closed) {
			System.out.println("dispatch: line closed");
		} finally {
			clients.remove(client);
		}
	}

	public synchronized String answer(String line) {
		String[] f = line.split("\\|", -1);
		String[] device = f.length > 1 ? device(IMEI, f[1]) : null;
		switch (f[0]) {
		case "LOGIN":
			if (device == null) {
				return "LOGINFAILED|NICHTVORHANDEN";
			}
			if (f.length < 3 || !device[PIN].equals(f[2])) {
				return "LOGINFAILED|PINFALSCH";
			}
			return "LOGIN|" + String.join("|", Arrays.copyOfRange(device, 2, device.length));
		case "ADDDRIVE":
		case "REPEATDRIVE":
			// type|wagenid|address|remark|date time|status|companyid[|repeat spec]
			String repeat = String.join("|", Arrays.copyOfRange(f, 7, f.length));
			drives.add(new String[] {String.valueOf(nextDriveId++), f[6], f[4], f[2], f[3], carNumber(f[1]), repeat});
			return drives(f[6]);
		case "UPDATEDRIVE":
			// UPDATEDRIVE|driveid|wagenid|address|remark|date time|companyid
			for (String[] drive : drives) {
				if (drive[0].equals(f[1]) && drive[1].equals(f[6])) {
					drive[3] = f[3];
					drive[4] = f[4];
					drive[2] = f[5];
				}
			}
			return drives(f[6]);
		case "DELETEDRIVE":
			// DELETEDRIVE|driveid|wagenid|companyid
			drives.removeIf(drive -> drive[0].equals(f[1]) && drive[1].equals(f[3]));
			return drives(f[3]);
		case "GETDRIVES":
			return device == null ? null : drives(device[COMPANY]);
		case "GETDONEDRIVES":
			if (device == null) {
				return null;
			}
			StringBuilder done = new StringBuilder("GETDONEDRIVES");
			for (String[] drive : drives) {
				if (drive[1].equals(device[COMPANY]) && passed(drive[2])) {
					done.append('|').append(String.join("|", drive[2], drive[3], drive[4], drive[5], drive[5]));
				}
			}
			return done.toString();
		case "GETACTIVEDRIVERS":
			if (device == null) {
				return null;
			}
			StringBuilder drivers = new StringBuilder("GETACTIVEDRIVERS");
			for (String[] other : devices) {
				if (other != device && other[COMPANY].equals(device[COMPANY])) {
					drivers.append('|').append(other[WAGENNUMMER]).append('|').append(other[SIPUSER]);
				}
			}
			return drivers.toString();
		default:
			return null;
		}
	}

	/** The company's drives whose date time is still ahead: id, date time, address, remark. */
	private String drives(String companyid) {
		StringBuilder list = new StringBuilder("GETDRIVES");
		for (String[] drive : drives) {
			if (drive[1].equals(companyid) && !passed(drive[2])) {
				list.append('|').append(String.join("|", drive[0], drive[2], drive[3], drive[4]));
			}
		}
		return list.toString();
	}

	/** A date time that is not dd.MM.yyyy HH:mm counts as ahead. */
	private static boolean passed(String datetime) {
		try {
			return new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(datetime).before(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	private String[] device(int field, String value) {
		for (String[] device : devices) {
			if (device[field].equals(value)) {
				return device;
			}
		}
		return null;
	}

	private String carNumber(String wagenid) {
		String[] device = device(WAGENID, wagenid);
		return device == null ? wagenid : device[WAGENNUMMER];
	}
}
