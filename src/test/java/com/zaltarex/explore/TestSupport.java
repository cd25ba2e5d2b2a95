package com.zaltarex.explore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltarex.explore.model.PdfInfo;
import com.zaltarex.explore.util.PdfServerRequest;
import com.zaltarex.explore.util.ResponseParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import magazineserver.MagazineServer;

/** Shared by the tests: the server stand-in, the device's files and waiting on the looper. */
public final class TestSupport {

	public static final String TOKEN = "7098b38fea51a4758daa901f4950c19c";
	public static final File APP_DIR = new File("/data/data/com.zaltarex.explore");
	public static final File READER = new File(APP_DIR, "pdfReader/" + TOKEN);
	public static final String FILES = PdfServerRequest.SERVER_URL + "pdf/" + TOKEN + "/";
	private static MagazineServer server;

	/** The server stand-in, started once, with the JVM's HTTP proxy pointed at it. */
	public static synchronized MagazineServer server() throws IOException {
		if (server == null) {
			server = new MagazineServer(0, Paths.get(System.getProperty("magazine.data")));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + server.port());
		}
		return server;
	}

	/** Points the app at a proxy that starts each answer, then hangs up part way through it. */
	public static void cutOffConnections() throws IOException {
		ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket client = proxy.accept()) {
					BufferedReader request = new BufferedReader(
							new InputStreamReader(client.getInputStream()));
					for (String line = request.readLine(); line != null && !line.isEmpty();
							line = request.readLine()) {
					}
					client.getOutputStream().write(("HTTP/1.1 200 OK\r\n"
							+ "Transfer-Encoding: chunked\r\n\r\n4\r\ncut!\r\n").getBytes());
				} catch (IOException e) {
					return;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		System.setProperty("http.proxyPort", "" + proxy.getLocalPort());
	}

	/** Removes what the app saved on the device and points it at the server stand-in again. */
	public static void clean() {
		ResponseParser.deleteDirectory(APP_DIR);
		if (server != null) {
			System.setProperty("http.proxyPort", "" + server.port());
		}
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** An edition of the catalog; price "0" makes it free. */
	public static PdfInfo magazine(String id, String file, String price, String preview,
			String subscribeOnly) {
		return new PdfInfo(id, price.equals("0") ? "" : "issue" + id, price, "1 March 2026",
				"2026-03-01", FILES + file, FILES + "preview/ExploreSpringPreview.zip", "thumb.png",
				preview, subscribeOnly);
	}
}
