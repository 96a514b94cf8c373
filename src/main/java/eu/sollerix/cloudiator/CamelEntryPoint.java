/*
 * Starts a REST server that takes Camel deployments, using Cloudiator credentials read from the
 * shared CloudiatorSettings singleton. After each finished deployment it looks up every deployed
 * application instance's name and its VM-to-component map through a ColosseumUser and prints them.
 * createCloudiatorCamelEntrypoint must run only after CloudiatorSettings.INSTANCE exists and has
 * received a configuration, because the credentials are read from it here.
 */
package eu.sollerix.cloudiator;

import de.uniulm.omi.cloudiator.shield.camel.ExecutionResult;

import eu.cloudsocket.environment.execution.database.Credentials;
import eu.cloudsocket.environment.execution.database.Database;
import eu.cloudsocket.environment.execution.database.FakeCredentials;
import eu.cloudsocket.environment.execution.database.MockDatabase;
import eu.cloudsocket.environment.execution.rest.RestServer;
import eu.cloudsocket.environment.execution.rest.RestServerListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class CamelEntryPoint {

	private static final Logger logger = Logger.getLogger(CamelEntryPoint.class.getName());

	public void createCloudiatorCamelEntrypoint () {

		logger.info("Start Cloudiator Camel Entrypoint REST server...");
		ExecutorService executorService = Executors.newCachedThreadPool();
		Database database = new MockDatabase();
		// The file is resolved inside this bundle's private data area through the Activator's
		// bundle context, which must already be set.
		File file = Activator.getContext().getBundle().getDataFile("tempfile.camel");
		System.out.println("FILENAME FOR CAMEL: " + file);
		CloudiatorSettings settings = CloudiatorSettings.INSTANCE;
		// The settings getters are evaluated once here, so configuration updates that arrive later
		// do not change the credentials this server uses.
		Credentials credentials = new FakeCredentials("John", "Doe", settings.getUser(), settings.getTenant(),
				settings.getPass(), settings.getUrl(), settings.getDefaultAvZone());
		RestServer restServer = new RestServer(9012, "http://0.0.0.0", database, executorService, file, credentials);
		logger.info("Done with Cloudiator Camel Entrypoint REST server.");

		restServer.addDeploymentListener(new RestServerListener() {
			@Override public void applicationsDeployed(ExecutionResult result) {
				logger.info("Application deployment done for " + result.getApplicationInstanceIds());
				// A single result can carry several application instance ids; they are handled one
				// after another, so one slow Colosseum lookup delays the rest.
				for (long appInstanceId : result.getApplicationInstanceIds()) {
					pushDeploymentToCactos(appInstanceId);
				}
			}
		});
	}
	
    /**
     * Builds a new ColosseumUser with the DATAPLAY credential set on each call, so lookups use the
     * settings current at that moment; the two lookups make separate Colosseum requests and their
     * results are only printed.
     */
    protected void pushDeploymentToCactos (long appInstanceId) {

    	logger.info("pushDeploymentToCactos for appInstanceId " + appInstanceId );

        ColosseumUser colUser = new ColosseumUser(ColosseumUser.UserType.DATAPLAY);

        String appName = colUser.getApplicationInstanceName(appInstanceId);
        Map<String,String> vms2comps = colUser.getApplicationInstanceVMs(appInstanceId);

        System.out.println(appName);
        System.out.println(vms2comps);
    }

}
