package eu.sollerix.runtime.application.deployment;

/**
 * Thrown when an application cannot be loaded or registered.
 */
public class DeploymentFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    public DeploymentFailedException(final String message) {
        super(message);
    }

    /**
     * The cause keeps the original runtime exception from the registration.
     */
    public DeploymentFailedException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
