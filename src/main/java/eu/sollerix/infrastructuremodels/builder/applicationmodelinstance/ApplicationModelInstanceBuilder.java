package eu.sollerix.infrastructuremodels.builder.applicationmodelinstance;

import java.util.Map;

/**
 * Service that keeps the model of an application instance up to date. Another bundle implements
 * and registers it.
 */
public interface ApplicationModelInstanceBuilder {

	/**
	 * In the tests, a scale-out reports ADD and a scale-in REMOVE, each with a map of only the VMs
	 * it changed.
	 */
	enum UpdateAction {
		ADD, REMOVE
	}

	/**
	 * @param appInstanceId
	 *            the Colosseum application instance id.
	 * @param action
	 *            whether the VMs were added or removed.
	 * @param vms2comps
	 *            VM provider id to component name.
	 */
	void updateModelInstance(String appInstanceId, UpdateAction action, Map<String, String> vms2comps);
}
