/*
 * Starts an OSGi framework inside the test JVM from run/config.ini, with a Colosseum server on
 * port 9000, and watches System.out through a tee. It expects the bundle to print its settings
 * with the password masked, print the CAMEL entry point's marker, accept a POST on port 9012 and
 * store the posted model in the bundle data file tempfile.camel, load application descriptors by
 * reflection, and configure its settings again after a bundle restart. Bundle classes are reached
 * only through the bundle's class loader, since the test's own copies would be different classes.
 */
package eu.sollerix.cloudiator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.sollerix.stubs.ColosseumServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Launches Equinox in this JVM with the bundles and configuration of run/start.sh.
 */
public class HostTest {

	@Test
	public void bundleTakesItsSettingsOpensTheCamelEntryPointAndLoadsDescriptors() throws Exception {
		ColosseumServer colosseum = ColosseumServer.start(9000, new File("stubs/colosseum-data.json"));
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The tee keeps output visible on the console while a copy collects in printed for the
		// polls; autoflush passes each println through at once.
		System.setOut(new PrintStream(new TeeStream(console, printed), true));
		Framework framework = launch();
		try {
			// Waits up to 30 for the marker; Activator opens the CAMEL entry point only after the
			// first configuration, so the settings line is checked after this.
			assertTrue(StandIns.waitFor(30, () -> printed.toString().contains("FILENAME FOR CAMEL")));
			assertTrue(printed.toString(), printed.toString().contains("new CloudiatorSettings: CloudiatorSettings "
					+ "[getUrl()=http://127.0.0.1:9000/api, getUser()=admin@sollerix.eu, getPass()=****, getTenant()=admin"));

			// The port may open later than the marker, so a plain socket connect is retried until
			// it succeeds or 10 runs out.
			assertTrue("port 9012 opens", StandIns.waitFor(10, () -> {
				try (Socket socket = new Socket("127.0.0.1", 9012)) {
					return true;
				} catch (java.io.IOException e) {
					return false;
				}
			}));
			// Posts a minimal CamelModel with application=HostTestApp; the test then expects
			// "HostTestApp" followed by "{}" to be printed and the body to be stored unchanged.
			HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:9012/?application=HostTestApp").openConnection();
			post.setRequestMethod("POST");
			post.setDoOutput(true);
			try (OutputStream out = post.getOutputStream()) {
				out.write("<camel:CamelModel name=\"HostTestApp\"/>".getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(200, post.getResponseCode());
			Bundle bundle = null;
			// Finds the bundle by symbolic name; with no match bundle stays null and the later
			// calls throw NullPointerException.
			for (Bundle b : framework.getBundleContext().getBundles()) {
				if ("eu.sollerix.cloudiator".equals(b.getSymbolicName())) {
					bundle = b;
				}
			}
			assertTrue(StandIns.waitFor(10, () -> printed.toString().contains("HostTestApp\n{}")));
			// getDataFile resolves inside the bundle's private storage, which lies under the
			// osgi.configuration.area that launch sets.
			File camel = bundle.getBundleContext().getDataFile("tempfile.camel");
			assertEquals("<camel:CamelModel name=\"HostTestApp\"/>", Files.readString(camel.toPath()));

			// The class comes from the bundle's loader, so the exception it throws is the bundle's
			// own class; the cause is therefore compared by simple name.
			Method getAppDescriptor = bundle.loadClass(
					"eu.sollerix.runtime.application.description.ApplicationDescriptionRegistrator")
					.getMethod("getAppDescriptor", String.class);
			Object webShop = getAppDescriptor.invoke(null, "WebShop");
			assertEquals("WebShop", webShop.getClass().getMethod("getName").invoke(webShop));
			try {
				// Method.invoke wraps whatever the method throws in InvocationTargetException, so
				// the check looks at getCause.
				getAppDescriptor.invoke(null, "NoSuchApplication");
				fail("unknown application loaded");
			} catch (InvocationTargetException e) {
				assertEquals("DeploymentFailedException", e.getCause().getClass().getSimpleName());
			}

			// split yields one more piece than there are settings lines, for example 2 pieces for
			// one line, so any rise after stop and start shows a new configuration.
			int configured = printed.toString().split("new CloudiatorSettings: ").length;
			bundle.stop();
			bundle.start();
			assertTrue("settings configured again after a restart", StandIns.waitFor(10,
					() -> printed.toString().split("new CloudiatorSettings: ").length > configured));
		} finally {
			// The framework is stopped and given up to 10000 ms before the Colosseum server stops.
			System.setOut(console);
			framework.stop();
			framework.waitForStop(10000);
			colosseum.stop();
		}
	}

	/** Starts the framework with run/config.ini and installs its osgi.bundles from target/plugins. */
	private static Framework launch() throws Exception {
		Properties config = new Properties();
		try (FileReader reader = new FileReader("run/config.ini")) {
			config.load(reader);
		}
		Map<String, String> properties = new HashMap<>();
		config.forEach((key, value) -> properties.put((String) key, (String) value));
		// Storage goes to target/host-test and is cleaned on first init, so bundles and data files
		// of an earlier run are not reused; --nointeractive keeps the Gogo shell off the console.
		properties.put("osgi.configuration.area", new File("target/host-test").getAbsolutePath());
		properties.put("org.osgi.framework.storage.clean", "onFirstInit");
		properties.put("gosh.args", "--nointeractive");
		// Uses the first FrameworkFactory that ServiceLoader finds; with none on the classpath
		// next() throws NoSuchElementException.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(properties);
		framework.start();
		File plugins = new File("target/plugins");
		List<Bundle> toStart = new ArrayList<>();
		// An entry such as "reference:file:a.jar@4:start" gives a.jar, resolved under
		// target/plugins; only entries whose suffix ends in "start" are started, and only after
		// all are installed so their dependencies can resolve.
		for (String entry : properties.get("osgi.bundles").split(",")) {
			String[] parts = entry.trim().split("@");
			String path = parts[0].replace("reference:file:", "");
			Bundle bundle = framework.getBundleContext()
					.installBundle("reference:file:" + new File(plugins, path).getCanonicalPath());
			if (parts.length > 1 && parts[1].endsWith("start")) {
				toStart.add(bundle);
			}
		}
		for (Bundle bundle : toStart) {
			bundle.start();
		}
		return framework;
	}

	/**
	 * Copies every byte to both streams; only write(int) is overridden, so OutputStream's bulk
	 * writes reach it one byte at a time.
	 */
	private static final class TeeStream extends OutputStream {
		private final OutputStream first;
		private final OutputStream second;

		TeeStream(OutputStream first, OutputStream second) {
			this.first = first;
			this.second = second;
		}

		@Override
		public void write(int b) throws java.io.IOException {
			first.write(b);
			second.write(b);
		}
	}
}
