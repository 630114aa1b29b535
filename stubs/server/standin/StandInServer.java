package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in server for the three servers this program talks to and that cannot be had here: the
 * update server of com.bx.pay, the offer-wall server of com.nd.dianjin and the offer server of
 * com.lorlador. It listens on 127.0.0.1 and answers from what the requests carry and from its data
 * folder (stubs/data); it keeps balances in memory.
 *
 * Start: java -cp target/test-classes standin.StandInServer [dataFolder] [port]
 */
public class StandInServer {
	public static final int DEFAULT_PORT = 8765;

	final File data;
	private final HttpServer http;

	public StandInServer(File data, int port) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		handle("/files/", this::serveFile);
		handle("/pay/apk", ex -> update(ex, "apk", ".apk", "versionCode"));
		handle("/pay/sdk", ex -> update(ex, "sdk", ".zip", "sdkVersion"));
		LorladorApi.register(this);
		DianJinApi.register(this);
		http.start();
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	interface Api {
		void answer(HttpExchange ex) throws IOException;
	}

	void handle(String path, Api api) {
		http.createContext(path, new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					api.answer(ex);
				} catch (RuntimeException e) {
					send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
				} finally {
					ex.close();
				}
			}
		});
	}

	/** The files of the data folder, with their length, or 404. */
	private void serveFile(HttpExchange ex) throws IOException {
		File file = new File(data, ex.getRequestURI().getPath().substring("/files/".length()));
		if (!file.isFile() || !file.getCanonicalPath().startsWith(data.getCanonicalPath() + File.separator)) {
			send(ex, 404, "text/plain", "no such file".getBytes("UTF-8"));
			return;
		}
		send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
	}

	/** The update checks: the newest file of the folder whose number is above the posted one. */
	private void update(HttpExchange ex, String folder, String suffix, String versionKey) throws IOException {
		int posted = toInt(form(ex).get(versionKey));
		int newest = 0;
		File[] files = new File(data, folder).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			if (name.endsWith(suffix)) {
				newest = Math.max(newest, toInt(name.substring(0, name.length() - suffix.length())));
			}
		}
		if (newest > posted) {
			json(ex, "{\"update\":\"true\",\"versionCode\":\"" + newest + "\",\"downUrl\":"
					+ quote(base() + "/files/" + folder + "/" + newest + suffix) + "}");
		} else {
			json(ex, "{\"update\":\"false\"}");
		}
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The query and form parameters; the first value of a name wins. */
	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(readAll(ex.getRequestBody()), "UTF-8");
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && !map.containsKey(decode(pair.substring(0, eq)))) {
				map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}

	private static String decode(String s) throws UnsupportedEncodingException {
		return URLDecoder.decode(s, "UTF-8");
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.append('"').toString();
	}

	static void json(HttpExchange ex, String json) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", json.getBytes("UTF-8"));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 0 ? args[0] : "stubs/data");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		StandInServer server = new StandInServer(data, port);
		System.out.println("stand-in server on " + server.base() + ", data in " + data);
	}
}
