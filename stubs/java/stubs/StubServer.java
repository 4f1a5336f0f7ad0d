package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers that the SDK talks to and that no machine here reaches: it answers
 * them on this machine, HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (stubs/hosts maps their
 * names here), and keeps what it received for tests to read. Started once per JVM: Robolectric may
 * load this class in several sandboxes, so its state lives in the System properties.
 */
public final class StubServer {

	private static final String STARTED = "stub.server.started";

	private StubServer() {
	}

	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperty(STARTED) != null) {
				return;
			}
			try {
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
				for (HttpServer server : new HttpServer[] {http, https}) {
					server.createContext("/", StubServer::handle);
					server.setExecutor(Executors.newCachedThreadPool());
					server.start();
				}
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server did not start", e);
			}
			System.setProperty(STARTED, "true");
		}
	}

	/**
	 * What the stand-in received under a name, oldest first: "ga", the hits' form bodies; "api",
	 * the API's request URIs; "orders", the orders placed; "emails", the product-ready e-mails.
	 */
	@SuppressWarnings("unchecked")
	public static List<String> received(String name) {
		synchronized (System.getProperties()) {
			return (List<String>) System.getProperties().computeIfAbsent("stub.received." + name,
					key -> Collections.synchronizedList(new ArrayList<String>()));
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("stub.key.password").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.key"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> query = StubApi.query(exchange.getRequestURI().getRawQuery());
		Object answer;
		try {
			answer = answer(exchange.getRequestURI().toString(), host, path, query, exchange.getRequestHeaders().getFirst("Authorization"), body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (answer instanceof Integer) {
			reply(exchange, (Integer) answer, new byte[0]);
			return;
		}
		byte[] bytes = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
		reply(exchange, answer == null ? 404 : 200, bytes);
	}

	/**
	 * The answer to a request: a body, a bare status code, or null when nothing here answers it.
	 */
	private static Object answer(String uri, String host, String path, Map<String, String> query, String auth, String body)
			throws IOException {
		// Analytics hits get an empty 200 here and their bodies are stored unchecked, whereas the
		// real collection endpoint answers with a small image.
		if (host.equals("www.google-analytics.com") && path.equals("/collect")) {
			received("ga").add(body);
			return "";
		} else if (host.equals("maps.googleapis.com") && path.startsWith("/maps/api/place/")) {
			return StubApi.places(path, query);
		} else if (host.equals("api.instagram.com") && path.equals("/v1/users/self/media/recent")) {
			return StubPhotos.instagram(query);
		} else if (host.equals("picasaweb.google.com") && path.startsWith("/data/feed/api/user/default")) {
			return StubPhotos.picasa(path, auth);
		} else if (host.equals("localhost") && path.startsWith("/photobucket/v2/")) {
			Object answer = StubPhotos.photobucket(path, query, auth, body);
			return answer == null ? Integer.valueOf(401) : answer;
		} else if (host.equals("localhost") && path.matches("/images/\\w+\\.png")) {
			Path image = Paths.get(System.getProperty("stub.data", "stubs/data"), path);
			return Files.exists(image) ? Files.readAllBytes(image) : null;
		} else if (host.equals("localhost") && path.matches("/v/120/source/android/\\w+/")) {
			received("api").add(uri);
			return StubApi.api(path.split("/")[5], query, body);
		}
		return null;
	}

	private static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException {
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
