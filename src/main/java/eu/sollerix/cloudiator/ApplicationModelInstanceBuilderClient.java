package eu.sollerix.cloudiator;

import eu.sollerix.infrastructuremodels.builder.applicationmodelinstance.ApplicationModelInstanceBuilder;

import org.osgi.service.component.ComponentContext;

/**
 * Declarative Services component that holds the optional ApplicationModelInstanceBuilder service,
 * which another bundle provides.
 */
public class ApplicationModelInstanceBuilderClient {

	/**
	 * Set by activate and cleared by deactivate, so it is null while the component is inactive.
	 */
	public static ApplicationModelInstanceBuilderClient INSTANCE;

	private volatile ApplicationModelInstanceBuilder service;

	public void activate(ComponentContext context) {
		INSTANCE = this;
	}

	public void deactivate(ComponentContext context) {
		INSTANCE = null;
	}

	public void bindService(ApplicationModelInstanceBuilder builder) {
		this.service = builder;
	}

	public void unbindService(ApplicationModelInstanceBuilder builder) {
		// The service is cleared only when it is the same one, so a late unbind of a replaced
		// builder keeps the new one.
		if (this.service == builder) {
			this.service = null;
		}
	}

	/**
	 * @return the bound builder service, or null when none is registered.
	 */
	public ApplicationModelInstanceBuilder getService() {
		return service;
	}
}
