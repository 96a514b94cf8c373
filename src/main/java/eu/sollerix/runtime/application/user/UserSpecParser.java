package eu.sollerix.runtime.application.user;

import eu.sollerix.cloudiator.ColosseumUser;

/**
 * Resolves the user named in an application description.
 */
public final class UserSpecParser {

    private UserSpecParser() {
    }

    /**
     * @param userIdentifier
     *            the user's name, one of the Colosseum user types in any case.
     * @return the user, or null when no such user is configured.
     */
    public static UserSpecification findUser(final String userIdentifier) {
        for (ColosseumUser.UserType type : ColosseumUser.UserType.values()) {
            // The match ignores case, so "molpro" and "MOLPRO" both give MOLPRO. A null identifier
            // matches nothing and yields null.
            if (type.name().equalsIgnoreCase(userIdentifier)) {
                return new UserSpecification(type);
            }
        }
        return null;
    }
}
