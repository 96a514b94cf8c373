/*
 * Stand-in for the CloudSocket execution environment, which no registry serves: only the members
 * this project calls.
 */
package eu.cloudsocket.environment.execution.database;

/**
 * Credentials given directly rather than read from a database.
 */
public class FakeCredentials implements Credentials {

    private final String firstName;
    private final String lastName;
    private final String user;
    private final String tenant;
    private final String password;
    private final String colosseumUrl;
    private final String availabilityZone;

    public FakeCredentials(String firstName, String lastName, String user, String tenant, String password,
            String colosseumUrl, String availabilityZone) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.user = user;
        this.tenant = tenant;
        this.password = password;
        this.colosseumUrl = colosseumUrl;
        this.availabilityZone = availabilityZone;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getTenant() {
        return tenant;
    }

    @Override
    public String getColosseumUrl() {
        return colosseumUrl;
    }
}
