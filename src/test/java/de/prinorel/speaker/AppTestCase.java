package de.prinorel.speaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import de.prinorel.cdf.cache.AppConfig;
import de.prinorel.stub.cdf.CdfServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app as the manifest starts it, with the content server stand-in on a free port
 * serving a copy of its data folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	static final String P2 = "de.prinorel.ABetterSpeakerUS.p_2";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	protected CdfServer server;

	private HttpServer front;

	protected File data;

	protected BSApplication app;

	@Before
	public void startServer() throws Exception {
		// Start-up requests sent to the manifest's address finish before the base URL is
		// redirected.
		awaitBackground(); // the app's start-up work against the manifest's address
		// The server works on a copy, so tests can change its data without touching the stubs
		// folder.
		data = temp.newFolder("data");
		final Path from = Paths.get("stubs/cdf-server/data");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				final Path to = data.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		server = new CdfServer(data);
		// Port 0 binds a free port; start returns the port actually bound.
		AppConfig.getInstance().setBaseUrl("http://127.0.0.1:" + server.start(0));
		app = (BSApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
		if (front != null) front.stop(0);
	}

	/** from here on a front answers 404 Not Found to the requests with the given parameter, the rest goes to the server */
	protected void notFound(String parameter) throws Exception {
		front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		front.createContext("/", ex -> {
			// Prefixing "&" matches whole parameters only, and only when another parameter
			// follows: the query "id=2&x=1" matches "id=2".
			if (("&" + ex.getRequestURI().getRawQuery()).contains("&" + parameter + "&")) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
			} else server.handle(ex);
		});
		front.start();
		AppConfig.getInstance().setBaseUrl("http://127.0.0.1:" + front.getAddress().getPort());
	}

	/** the manifest's launcher activity, once the server's packages are in its list */
	protected MainActivity mainList() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.packages_list);
		// Waits until the list holds 6 rows.
		waitFor(() -> list.getAdapter().getCount() == 6);
		return main;
	}

	protected Map packageItem(String productId) {
		return app.getStoreManager().findPackage(productId).getData();
	}

	/** the toasts that MessageService was asked to show */
	protected List<String> toasts() {
		final List<String> messages = new ArrayList<String>();
		// Each getNextStartedService call removes the service it returns, so the toasts can be
		// read only once.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) messages.add(i.getStringExtra("TOAST_MSG"));
		return messages;
	}

	protected static String deviceId() {
		return AppConfig.getInstance().getDeviceId();
	}

	/** waits for the app's queued background tasks, then runs the main thread */
	protected static void awaitBackground() throws Exception {
		// The serial executor runs tasks in order, so this marker completes only after every task
		// queued before it.
		final FutureTask marker = new FutureTask(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(marker);
		marker.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** runs the main thread until the condition holds, for 10 seconds at most */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms give the 10 seconds; the condition is checked once more after a
		// final idle.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.call()) throw new AssertionError("timed out");
	}
}
