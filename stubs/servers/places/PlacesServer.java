// Stand-in for the Places autocomplete web service (stubs/), which can't be reached here: an HTTPS
// server on port 443 for maps.googleapis.com that answers /maps/api/place/autocomplete/json with
// the lines of stubs/addresses.txt that contain the query's input, case-insensitive.
package places;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers autocomplete queries from a local address list by case-insensitive substring match;
 * unlike the real service, it ignores every parameter but input, including key, and each
 * prediction has only description, without place_id or the other fields the real service returns.
 */
public class PlacesServer {
	private final List<String> addresses = new ArrayList<String>();
	private HttpsServer server;

	public PlacesServer(String addressFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(addressFile), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				addresses.add(line);
			}
		}
	}

	/** keystore: the JKS file with the certificate for maps.googleapis.com, password changeit. */
	public void start(String keystore) throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(keystore)) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/maps/api/place/autocomplete/json", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	String answer(String query) {
		String input = "";
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith("input=")) {
				input = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
			}
		}
		System.out.println("places <- " + input);
		StringBuilder predictions = new StringBuilder();
		for (String address : addresses) {
			// An empty or missing input matches every address here.
			if (address.toLowerCase(Locale.ROOT).contains(input.toLowerCase(Locale.ROOT))) {
				predictions.append(predictions.length() == 0 ? "" : ",")
						.append("{\"description\":\"").append(address.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
			}
		}
		String status = predictions.length() == 0 ? "ZERO_RESULTS" : "OK";
		return "{\"status\":\"" + status + "\",\"predictions\":[" + predictions + "]}";
	}
}
