/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client;

/**
 * Collects the server URL and the credentials, then logs in.
 */
public class ClientBuilder {

    private String url;
    private String user;
    private String password;
    private String tenant;

    public static ClientBuilder getNew() {
        return new ClientBuilder();
    }

    public ClientBuilder url(String url) {
        this.url = url;
        return this;
    }

    public ClientBuilder credentials(String user, String password, String tenant) {
        this.user = user;
        this.password = password;
        this.tenant = tenant;
        return this;
    }

    /**
     * Logs in at the URL.
     *
     * @throws IllegalStateException when the server refuses the login or cannot be reached.
     */
    public Client build() {
        return Client.login(url, user, password, tenant);
    }
}
