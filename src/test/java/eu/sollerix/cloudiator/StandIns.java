package eu.sollerix.cloudiator;

import eu.sollerix.chukwaconnector.ChukwaConnector;
import eu.sollerix.stubs.ChukwaCollector;
import eu.sollerix.stubs.ColosseumServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Starts the Colosseum server and Chukwa collector stand-ins for a test, and configures
 * CloudiatorSettings the way Configuration Admin does, from run/cfg with the stand-in's URL.
 */
public final class StandIns {

	public final ColosseumServer colosseum;
	public final ChukwaCollector chukwa;
	private final ByteArrayOutputStream chukwaOutput = new ByteArrayOutputStream();

	public StandIns() throws Exception {
		System.setProperty("colosseum.delay.ms", "2000");
		// Paths here and in configFile are relative to the working directory, so tests must run
		// from the project root.
		colosseum = ColosseumServer.start(0, new File("stubs/colosseum-data.json"));
		chukwa = ChukwaCollector.start(0, new PrintStream(chukwaOutput, true, "UTF-8"));
		System.setProperty(ChukwaConnector.COLLECTOR_URL_PROPERTY, chukwa.getUrl());
		Hashtable<String, Object> properties = configFile();
		properties.put("cloudiator_url", colosseum.getUrl());
		configure(properties);
	}

	/** The settings of the README's start. */
	public static Hashtable<String, Object> configFile() throws IOException {
		Properties file = new Properties();
		try (FileReader reader = new FileReader("run/cfg/eu.sollerix.cloudiator.cfg")) {
			file.load(reader);
		}
		Hashtable<String, Object> properties = new Hashtable<>();
		// The copy gives updated the Hashtable it takes.
		file.forEach((key, value) -> properties.put((String) key, value));
		return properties;
	}

	/** Hands the properties to the settings' ManagedService callback. */
	public static void configure(Hashtable<String, Object> properties) throws Exception {
		// An existing instance is reconfigured rather than replaced.
		CloudiatorSettings settings = CloudiatorSettings.INSTANCE != null ? CloudiatorSettings.INSTANCE
				: new CloudiatorSettings();
		settings.updated(properties);
	}

	public String chukwaOutput() {
		return chukwaOutput.toString(StandardCharsets.UTF_8);
	}

	public void stop() {
		colosseum.stop();
		chukwa.stop();
	}

	/** Waits up to the given seconds for the condition. */
	public static boolean waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
		// Checks every 100 ms, seconds * 10 times, then once more after the last sleep. For
		// example, 3 seconds gives 31 checks, and 0 or less gives one.
		for (int i = 0; i < seconds * 10; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}
}
