package eu.sollerix.cloudiator;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The bundle's activator. It keeps the bundle context for the other classes and opens the CAMEL
 * entry point once the settings have their first configuration.
 */
public class Activator implements BundleActivator {

	private static BundleContext context;

	private static boolean camelEntryPointStarted;

	public static BundleContext getContext() {
		return context;
	}

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		Activator.context = bundleContext;
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		Activator.context = null;
	}

	/**
	 * Called by CloudiatorSettings on every configuration; only the first call, while the bundle
	 * is started, opens the CAMEL entry point.
	 */
	static synchronized void settingsConfigured() {
		// A call while the bundle is stopped is ignored and not remembered, so the next
		// configuration after a start still opens the entry point.
		if (camelEntryPointStarted || context == null) {
			return;
		}
		// The flag is set before the entry point is created and nothing clears it, so a failing
		// creation is not retried.
		camelEntryPointStarted = true;
		new CamelEntryPoint().createCloudiatorCamelEntrypoint();
	}
}
