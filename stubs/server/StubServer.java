/*
 * Stand-in for the remote servers that the app calls by name, which can't be had here: one
 * program on 127.0.0.1, HTTP on port 80 and HTTPS on 443 (stubs/hosts points the names here).
 *   images.example, cdn.promo-host.example  the image and promo CDNs: files from stubs/files
 *   workouts.example   the log mail service (HTTPS only): delivers each message as a file in OUT/outbox
 *   adserver.example   the offer module's ad server (HTTPS only): module JSON from stubs/files/module
 *   metrics.example    the metrics tagging server: records each call in OUT/metrics.log
 *   secure.payments.example  the offer sign-up service
 * Run: java stubs/server/StubServer.java KEYSTORE.p12 OUT   (keystore password "changeit")
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	static final Path FILES = Path.of("stubs/files");
	static Path out;

	public static void main(String[] args) throws Exception {
		out = Path.of(args[1]);
		Files.createDirectories(out.resolve("outbox"));
		char[] password = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[0])) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", StubServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		Files.writeString(out.resolve("ready"), "");
		System.out.println("stub server on 127.0.0.1:80 and :443");
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			switch (host) {
			case "images.example":
				file(ex, path.startsWith("/iphone/workouts/Appimages/droidImages/") ? "droidImages" : "workoutScreens", path);
				break;
			case "cdn.promo-host.example":
				file(ex, "promo", path);
				break;
			case "adserver.example":
				if (ex instanceof HttpsExchange)
					file(ex, "module", path);
				else
					reply(ex, 403, "the ad server takes HTTPS only");
				break;
			case "metrics.example":
				Files.writeString(out.resolve("metrics.log"), ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery() + "\n",
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				reply(ex, 200, "OK");
				break;
			case "workouts.example":
				if (ex instanceof HttpsExchange)
					mail(ex, form(ex));
				else
					reply(ex, 403, "the log mail service takes HTTPS only");
				break;
			case "secure.payments.example":
				String status = form(ex).getOrDefault("email", "").isEmpty() ? "100" : "999";
				reply(ex, 200, "<html><head><title>TALVAVIO RESPONSE</title></head><body>Talvavio-Status=" + status
						+ "<br>Talvavio-Error=0</body></html>");
				break;
			default:
				reply(ex, 404, "no such host");
			}
		} catch (RuntimeException e) {
			reply(ex, 500, e.toString());
		}
	}

	/** Serves the file named by the path's last part from stubs/files/FOLDER, or 404. */
	static void file(HttpExchange ex, String folder, String path) throws IOException {
		Path f = FILES.resolve(folder).resolve(Path.of(path).getFileName().toString());
		if (!Files.isRegularFile(f)) {
			reply(ex, 404, "not found");
			return;
		}
		byte[] body = Files.readAllBytes(f);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	/** Delivers a log mail to the outbox: the address, the attachment's name and the CSV. */
	static void mail(HttpExchange ex, Map<String, String> form) throws IOException {
		String email = form.get("email"), csv = form.get("csvdata");
		if (email == null || email.isEmpty() || csv == null) {
			reply(ex, 400, "email and csvdata are required");
			return;
		}
		String name = form.getOrDefault("filename", "log") + ".csv";
		Files.writeString(out.resolve("outbox").resolve(System.nanoTime() + ".eml"),
				"To: " + email + "\nAttachment: " + name + "\n\n" + csv);
		reply(ex, 200, "sent");
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	static void reply(HttpExchange ex, int code, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}
}
