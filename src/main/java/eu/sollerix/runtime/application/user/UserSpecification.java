package eu.sollerix.runtime.application.user;

import de.uniulm.omi.cloudiator.colosseum.client.ClientBuilder;

import eu.sollerix.cloudiator.CloudiatorSettings;
import eu.sollerix.cloudiator.ColosseumUser;

/**
 * A Colosseum user that this bundle is configured with.
 */
public final class UserSpecification {

    private final ColosseumUser.UserType userType;

    UserSpecification(final ColosseumUser.UserType userType) {
        this.userType = userType;
    }

    /**
     * @return a client builder logging in as this user with the current settings.
     */
    public ClientBuilder getClientBuilder() {
        // The settings are read on each call, not at construction, so a new configuration applies
        // to the next client.
        return this.userType.getBuilder(CloudiatorSettings.INSTANCE);
    }
}
