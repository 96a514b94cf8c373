package eu.sollerix.runtime.application.description;

import eu.sollerix.runtime.application.ColosseumPackage;
import eu.sollerix.runtime.application.ColosseumStaticHandler;
import eu.sollerix.runtime.application.deployment.DeploymentFailedException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * This Class registers the descriptions of applications
 */

public final class ApplicationDescriptionRegistrator {

    /**
     * Register an application to COLOSSEUM.
     *
     * @param application
     *            the application to register.
     * @return the created ColosseumPackage
     * @throws DeploymentFailedException
     *             if registration failed.
     */
    public static ColosseumPackage registerApplication(final AppDescriptor application) throws DeploymentFailedException {
        ColosseumPackage colPack = ColosseumStaticHandler.handle(application);

        return colPack;
    }

    /**
     * Get the descriptor with given value.
     *
     * @param applicationName
     *            the name of the application to get the descriptor for.
     * @return the {@link AppDescriptor}.
     * @throws DeploymentFailedException
     *             when descriptor was not found.
     */
    public static AppDescriptor getAppDescriptor(final String applicationName) throws DeploymentFailedException {
        try {
            InputStream input = openFile(applicationName);
            // Returns null when the file exists but is malformed. Only I/O failures become a
            // DeploymentFailedException.
            return ApplicationDescriptionParser.parseIt(input);
        } catch (IOException ex) {
            // A missing or unreadable descriptor file ends up here.
            throw new DeploymentFailedException("application not know.", ex);
        }
    }

    /**
     * create and open a file from an URL.
     *
     * @param applicationName
     *            the name to open the descriptor for.
     * @return a {@link InputStream} of the file.
     * @throws IOException
     *             when an error on opening happened.
     */
    private static InputStream openFile(final String applicationName) throws IOException {
        // The name is lower-cased, so "WebShop" resolves to input/applications/webshop.app inside
        // the eu.sollerix.cloudiator plugin. The platform: scheme is resolved by the Eclipse
        // platform URL handler.
        URL url = new URL(
                "platform:/plugin/eu.sollerix.cloudiator/input/applications/" + applicationName.toLowerCase() + ".app");
        InputStream input = url.openConnection().getInputStream();
        return input;
    }

}
