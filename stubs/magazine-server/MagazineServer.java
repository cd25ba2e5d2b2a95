/*
 * STAND-IN for the publisher's magazine server (not rebuilt here). It serves the files of its data
 * folder by path, the magazine list (getAllMagazines: magazines.json) and the advert list
 * (getAdvertisements: advertisements.json), searches the catalog's page texts (searchProduct),
 * records purchases (productPurchase) and counts downloads (updateDownloadCount). It answers
 * whatever host a request names, so the app's HTTP proxy points at it.
 *
 * Run: java stubs/magazine-server/MagazineServer.java [port] [data folder]
 */
package magazineserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class MagazineServer {

	/** Downloads counted per magazine file path. */
	public final Map<String, Integer> downloadCounts = new ConcurrentHashMap<>();
	/** Purchases recorded, as "identifier guid". */
	public final List<String> purchases = new CopyOnWriteArrayList<>();
	private final Path data;
	private final HttpServer server;

	public MagazineServer(int port, Path data) throws IOException {
		this.data = data.toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceFirst("^/version5/+", "");
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		switch (path) {
		case "searchProduct":
			reply(exchange, 200, search(query.getOrDefault("searchText", "")));
			break;
		case "getAllMagazines":
		case "getAdvertisements":
			reply(exchange, 200, Files.readAllBytes(data.resolve(
					path.equals("getAllMagazines") ? "magazines.json" : "advertisements.json")));
			break;
		case "productPurchase":
			purchases.add(query.get("identifier") + " " + query.get("guid"));
			System.out.println("purchase recorded: " + query.get("identifier"));
			reply(exchange, 200, "{\"status\":\"ok\"}");
			break;
		case "updateDownloadCount":
			int count = downloadCounts.merge(query.getOrDefault("path", ""), 1, Integer::sum);
			System.out.println("download counted: " + query.get("path") + " (" + count + ")");
			reply(exchange, 200, "{\"count\":" + count + "}");
			break;
		default:
			Path file = data.resolve(path).normalize();
			if (!file.startsWith(data) || !Files.isRegularFile(file)) {
				reply(exchange, 404, "Not found");
			} else if (exchange.getRequestMethod().equals("HEAD")) {
				exchange.getResponseHeaders().set("Content-Length", "" + Files.size(file));
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			} else {
				reply(exchange, 200, Files.readAllBytes(file));
			}
		}
	}

	/** Every catalog page whose text holds the query, case aside, as a JSON array. */
	private String search(String text) throws IOException {
		StringBuilder json = new StringBuilder("[");
		String wanted = text.trim().toLowerCase();
		for (String line : Files.readAllLines(data.resolve("catalog.txt"))) {
			String[] page = line.split("\\|", 4);
			if (wanted.isEmpty() || line.startsWith("#") || page.length < 4
					|| !page[3].toLowerCase().contains(wanted)) {
				continue;
			}
			json.append(json.length() > 1 ? "," : "").append("{\"productId\":").append(quote(page[0]))
					.append(",\"name\":").append(quote(page[1])).append(",\"pageNo\":")
					.append(quote(page[2])).append("}");
		}
		return json.append("]").toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		reply(exchange, code, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/magazine-server/data");
		MagazineServer server = new MagazineServer(port, data);
		System.out.println("Magazine server stand-in on 127.0.0.1:" + server.port() + ", data "
				+ server.data);
	}
}
