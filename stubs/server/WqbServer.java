// Stand-in for the app's server (the TCP command channel and the HTTP form pages under /z3/jsp2/); it is
// not the real server. It listens on 127.0.0.1 only, keeps what it receives in memory and prints it.
// Run: java stubs/server/WqbServer.java [--https <port>] <httpPort> <tcpPort> [texts...]   (port 0 = any free port)
// --https also serves the same pages over TLS with a self-signed key for www.vendor-apps.example and
// www.server.example, made once by the JDK's keytool into a PKCS12 file (-Dwqb.keystore=<file>, else
// wqb-stand-in.p12 in java.io.tmpdir; password KEY_PASSWORD; `--keystore` alone makes it and prints its name).
// A client trusts it with -Djavax.net.ssl.trustStore=<file> (+ ...Password=wqb-stand-in, ...Type=PKCS12) at JVM start.
// Texts (command-line arguments, or lines typed on stdin while it runs) are handed once to the next
// device packet, e.g. "3:Deliver to gate 2", "ATLR>1", "ATIP>127,0,0,1:8926", "ATJG>08:00,18:00,60".
// In-process (tests): WqbServer s = WqbServer.start(0, 0); ... s.httpPort(), s.tcpPort(), s.startHttps(443), s.stop().
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WqbServer {
	/** One decoded 25-byte gps record (AppHelper.buildPositionPacket's layout). */
	public static class Gps {
		public final String device, time;
		public final double lon, lat, bearing, speed, accuracy, altitude;

		Gps(String device, byte[] b, int p) {
			this.device = device;
			time = String.format("%02d%02d-%02d-%02d %02d:%02d:%02d", b[p], b[p + 1], b[p + 2], b[p + 3], b[p + 4], b[p + 5], b[p + 6]);
			lon = coord(b, p + 7);
			lat = coord(b, p + 11);
			bearing = distance(b, p + 15);
			speed = u(b, p + 18) * 10 + u(b, p + 19) / 10.0;
			accuracy = u(b, p + 20) * 10 + u(b, p + 21) / 10.0;
			altitude = distance(b, p + 22);
		}

		@Override
		public String toString() {
			return time + " lon " + lon + " lat " + lat + " bearing " + bearing + " speed " + speed
					+ " accuracy " + accuracy + " altitude " + altitude;
		}
	}

	private static final String[] TEXT_FIELDS = { "rnm", "mks", "fr", "to", "rpt", "nm", "p", "fb" };

	public static final String KEY_PASSWORD = "wqb-stand-in";

	private final HttpServer http;
	private HttpsServer https;
	private final HttpHandler pages = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			serveHttp(ex);
		}
	};
	private final ServerSocket tcp;
	private final List<String> texts = new ArrayList<String>();
	private final List<String> log = new ArrayList<String>();
	private final List<Integer> kinds = new ArrayList<Integer>();
	private final List<Gps> gps = new ArrayList<Gps>();
	private final Map<String, Map<String, String>> routes = new LinkedHashMap<String, Map<String, String>>();
	private final List<Map<String, Object>> positions = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> orderStatuses = new ArrayList<Map<String, Object>>();
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private final Map<String, String> clientIds = new LinkedHashMap<String, String>();
	private final Map<String, Map<String, String>> mobileInfo = new LinkedHashMap<String, Map<String, String>>();

	private WqbServer(int httpPort, int tcpPort) throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		tcp = new ServerSocket(tcpPort, 50, lo);
		http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
		http.createContext("/z3/jsp2/", pages);
		http.start();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "wqb-tcp");
		t.setDaemon(true);
		t.start();
	}

	public static WqbServer start(int httpPort, int tcpPort) throws IOException {
		return new WqbServer(httpPort, tcpPort);
	}

	/** The self-signed key's file (made by keytool on first use, then reused): PKCS12, password KEY_PASSWORD. */
	public static synchronized File keystore() throws IOException {
		File f = new File(System.getProperty("wqb.keystore", new File(System.getProperty("java.io.tmpdir"), "wqb-stand-in.p12").getPath()));
		if (!f.isFile()) {
			f.getAbsoluteFile().getParentFile().mkdirs();
			try {
				int rc = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
						"-keystore", f.getPath(), "-storetype", "PKCS12", "-storepass", KEY_PASSWORD, "-alias", "wqb",
						"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=www.vendor-apps.example",
						"-ext", "SAN=dns:www.vendor-apps.example,dns:www.server.example").inheritIO().start().waitFor();
				if (rc != 0) throw new IOException("keytool failed (" + rc + ")");
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
		return f;
	}

	/** Also answers the same pages over TLS on the port (0 = any free port), with keystore()'s key. */
	public synchronized WqbServer startHttps(int port) throws IOException, GeneralSecurityException {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore())) {
			ks.load(in, KEY_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEY_PASSWORD.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/z3/jsp2/", pages);
		https.start();
		return this;
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		if (args.length == 1 && args[0].equals("--keystore")) {
			System.out.println(keystore());
			return;
		}
		int tls = args.length > 1 && args[0].equals("--https") ? 2 : 0;
		if (args.length < tls + 2) {
			System.err.println("usage: java stubs/server/WqbServer.java [--https <port>] <httpPort> <tcpPort> [texts...] | --keystore");
			System.exit(2);
		}
		WqbServer s = start(Integer.parseInt(args[tls]), Integer.parseInt(args[tls + 1]));
		for (int i = tls + 2; i < args.length; i++) {
			s.queueText(args[i]);
		}
		if (tls > 0) {
			s.startHttps(Integer.parseInt(args[1]));
			System.out.println("WqbServer (stand-in): https://127.0.0.1:" + s.httpsPort() + "/z3/jsp2/ with the key in "
					+ keystore() + " (password " + KEY_PASSWORD + ")");
		}
		System.out.println("WqbServer (stand-in): http://127.0.0.1:" + s.httpPort() + "/z3/jsp2/  tcp 127.0.0.1:"
				+ s.tcpPort() + "  (type a line to queue a text for the device)");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().length() > 0) {
				s.queueText(line.trim());
			}
		}
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public synchronized int httpsPort() {
		return https.getAddress().getPort();
	}

	public int tcpPort() {
		return tcp.getLocalPort();
	}

	public synchronized void queueText(String text) {
		texts.add(text);
		print("queued text: " + text);
	}

	public void stop() {
		http.stop(0);
		synchronized (this) {
			if (https != null) https.stop(0);
		}
		try {
			tcp.close();
		} catch (IOException e) {
		}
	}

	public synchronized List<String> log() { return new ArrayList<String>(log); }
	public synchronized List<Integer> kinds() { return new ArrayList<Integer>(kinds); }
	public synchronized List<Gps> gps() { return new ArrayList<Gps>(gps); }
	/** Routes by "device/routeId"; the values are the form fields. */
	public synchronized Map<String, Map<String, String>> routes() { return new LinkedHashMap<String, Map<String, String>>(routes); }
	public synchronized List<Map<String, Object>> positions() { return new ArrayList<Map<String, Object>>(positions); }
	public synchronized List<Map<String, Object>> orderStatuses() { return new ArrayList<Map<String, Object>>(orderStatuses); }
	public synchronized List<Map<String, String>> feedback() { return new ArrayList<Map<String, String>>(feedback); }
	public synchronized Map<String, String> clientIds() { return new LinkedHashMap<String, String>(clientIds); }
	public synchronized Map<String, Map<String, String>> mobileInfo() { return new LinkedHashMap<String, Map<String, String>>(mobileInfo); }

	private synchronized void print(String line) {
		log.add(line);
		System.out.println(line);
	}

	// ---------------- TCP: one packet a connection ----------------

	private void acceptLoop() {
		while (!tcp.isClosed()) {
			try {
				final Socket s = tcp.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serveTcp(s);
					}
				}, "wqb-tcp-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serveTcp(Socket s) {
		try {
			s.setSoTimeout(10000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] h = new byte[15];
			in.readFully(h);
			int kind = u(h, 2);
			long len = (kind == 74 || kind == 75) ? ((long) u(h, 3) << 24) + (u(h, 4) << 16) + (u(h, 5) << 8) + u(h, 6)
					: (u(h, 5) << 8) + u(h, 6);
			byte[] body = new byte[len > 15 && len < (1 << 24) ? (int) len - 15 : 0];
			in.readFully(body);
			StringBuilder hex = new StringBuilder();
			for (int i = 7; i < 15; i++) {
				hex.append(String.format("%02X", h[i]));
			}
			String device = hex.substring(0, 15);
			List<String> answer = new ArrayList<String>();
			synchronized (this) {
				kinds.add(kind);
				print("tcp " + device + " kind " + kind + (u(h, 0) == 71 ? " (task)" : "") + " length " + len);
				if (kind == 66) {
					for (int p = 0; p + 25 <= body.length; p += 25) {
						Gps g = new Gps(device, body, p);
						gps.add(g);
						print("  gps " + g);
					}
				} else if (kind == 70 || kind == 82 || kind == 83) {
					// records: 2-byte length (counting itself), then UTF-8 text
					for (int p = 0; p + 2 <= body.length;) {
						int n = (u(body, p) << 8) + u(body, p + 1);
						if (n < 2 || p + n > body.length) break;
						String text = new String(body, p + 2, n - 2, StandardCharsets.UTF_8);
						print("  record " + text);
						if (kind != 70) {
							// a login setting (mobile,password,nickname) is accepted when it names a mobile
							answer.add("ATLR>" + (text.split(",")[0].trim().length() > 0 ? 1 : 0));
						}
						p += n;
					}
				} else if (body.length > 0) {
					print("  " + body.length + " bytes" + (kind == 74 || kind == 75 ? " (photo)" : ": " + hexOf(body, 64)));
				}
				answer.addAll(texts);
				texts.clear();
			}
			byte[] reply;
			if (answer.isEmpty()) {
				reply = new byte[] { 55, 55, 32, 0, 5 };
			} else {
				byte[] t = join(answer).getBytes(StandardCharsets.UTF_8);
				reply = new byte[t.length + 7];
				reply[0] = 55;
				reply[1] = 55;
				reply[2] = '*';
				reply[3] = (byte) (reply.length >> 8);
				reply[4] = (byte) reply.length;
				System.arraycopy(t, 0, reply, 5, t.length);
				reply[reply.length - 2] = 13;
				reply[reply.length - 1] = 10;
				print("  answered texts: " + join(answer));
			}
			OutputStream out = s.getOutputStream();
			out.write(reply);
			out.flush();
			s.shutdownOutput();
			// read what is left (e.g. the unused tail of a 600-byte login buffer) until the device closes
			byte[] rest = new byte[4096];
			while (in.read(rest) >= 0) {
			}
		} catch (IOException e) {
			print("tcp error: " + e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static String join(List<String> parts) {
		StringBuilder b = new StringBuilder();
		for (String part : parts) {
			b.append(b.length() > 0 ? ">~<" : "").append(part);
		}
		return b.toString();
	}

	static int u(byte[] b, int i) {
		return b[i] & 0xff;
	}

	private static String hexOf(byte[] b, int max) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < b.length && i < max; i++) {
			s.append(String.format("%02X", b[i]));
		}
		return s.append(b.length > max ? "..." : "").toString();
	}

	/** 4 bytes: sign bit and two digits, then two digits each (AppHelper.encodeSignedFloat). */
	static double coord(byte[] b, int p) {
		double v = (u(b, p) & 0x7f) * 10 + u(b, p + 1) / 10.0 + u(b, p + 2) / 1000.0 + u(b, p + 3) / 100000.0;
		return Math.round(((u(b, p) & 0x80) != 0 ? -v : v) * 100000) / 100000.0;
	}

	/** 3 bytes: sign bit, 16 + thousands when >= 1000, then two digits each (AppHelper.encodeDistance). */
	static double distance(byte[] b, int p) {
		int low = u(b, p) & 0x7f;
		double v = (low >= 16 ? low - 16 : low) * 1000 + u(b, p + 1) * 10 + u(b, p + 2) / 10.0;
		return Math.round(((u(b, p) & 0x80) != 0 ? -v : v) * 10) / 10.0;
	}

	// ---------------- HTTP: urlencoded forms, answer {"total":n} ----------------

	private void serveHttp(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), f);
		parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), f);
		String path = ex.getRequestURI().getPath().substring("/z3/jsp2/".length());
		int total = -1;
		synchronized (this) {
			String im = f.containsKey("im") ? f.get("im") : str(f.get("deviceId"));
			if (path.equals("wqb/saveRoute2Server.jsp")) {
				total = has(f, "im", "rid") ? 1 : 0;
				if (total > 0) routes.put(im + "/" + f.get("rid"), f);
			} else if (path.equals("wqb/renameRoute2Server.jsp")) {
				Map<String, String> route = routes.get(im + "/" + f.get("rid"));
				total = route != null && has(f, "rnm") ? 1 : 0;
				if (total > 0) route.put("rnm", f.get("rnm"));
			} else if (path.equals("wqb/uploadClientId.jsp")) {
				total = has(f, "deviceId", "clientId") ? 1 : 0;
				if (total > 0) clientIds.put(im, f.get("clientId"));
			} else if (path.equals("wqb/uploadMobileInfo.jsp")) {
				total = has(f, "deviceId") ? 1 : 0;
				if (total > 0) mobileInfo.put(im, f);
			} else if (path.equals("wqb/uploadGpos.jsp")) {
				total = 0;
				List<Map<String, Object>> into = "dp".equals(f.get("kind")) ? positions : "os".equals(f.get("kind")) ? orderStatuses : null;
				if (into != null && has(f, "deviceId", "json")) {
					try {
						Object sets = ((Map<?, ?>) new Json(f.get("json")).value()).get("sets");
						for (Object o : (List<?>) sets) {
							@SuppressWarnings("unchecked")
							Map<String, Object> rec = (Map<String, Object>) o;
							rec.put("im", im);
							into.add(rec);
							total++;
						}
					} catch (RuntimeException e) {
						total = 0;
					}
				}
			} else if (path.equals("androidFeedback.jsp")) {
				total = has(f, "fb") ? 1 : 0;
				if (total > 0) feedback.add(f);
			}
			print("http " + path + " " + f + " -> " + (total < 0 ? "404" : "total " + total));
		}
		byte[] answer = (total < 0 ? "not found" : "{\"total\":" + total + "}").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", total < 0 ? "text/plain" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(total < 0 ? 404 : 200, answer.length);
		ex.getResponseBody().write(answer);
		ex.close();
	}

	/** Keeps the first value of each field; the app URL-encodes the text fields once more, so those are decoded twice. */
	private static void parseForm(String s, Map<String, String> f) throws UnsupportedEncodingException {
		if (s == null || s.length() == 0) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (f.containsKey(k)) continue;
			for (String t : TEXT_FIELDS) {
				if (t.equals(k)) {
					try {
						v = URLDecoder.decode(v, "UTF-8");
					} catch (IllegalArgumentException e) {
					}
				}
			}
			f.put(k, v);
		}
	}

	private static boolean has(Map<String, String> f, String... keys) {
		for (String k : keys) {
			if (str(f.get(k)).length() == 0) return false;
		}
		return true;
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	/** A small JSON reader: objects become LinkedHashMaps, arrays ArrayLists, numbers Long or Double. */
	static class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				boolean obj = c == '{';
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				List<Object> l = new ArrayList<Object>();
				i++;
				ws();
				if (s.charAt(i) == (obj ? '}' : ']')) {
					i++;
				} else {
					do {
						if (obj) {
							ws();
							String k = string();
							ws();
							if (s.charAt(i++) != ':') throw new IllegalArgumentException("json: ':' expected at " + i);
							m.put(k, value());
						} else {
							l.add(value());
						}
						ws();
					} while (s.charAt(i++) == ',');
					if (s.charAt(i - 1) != (obj ? '}' : ']')) throw new IllegalArgumentException("json: bad at " + i);
				}
				return obj ? m : l;
			}
			if (c == '"') return string();
			int b = i;
			while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) i++;
			String t = s.substring(b, i);
			if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
			if (t.equals("null")) return null;
			return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
		}

		private String string() {
			if (s.charAt(i++) != '"') throw new IllegalArgumentException("json: string expected at " + i);
			StringBuilder b = new StringBuilder();
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c == '\\') {
					c = s.charAt(i++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else {
						int k = "nrtbf".indexOf(c);
						c = k < 0 ? c : "\n\r\t\b\f".charAt(k);
					}
				}
				b.append(c);
			}
			return b.toString();
		}

		private void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}
	}
}
