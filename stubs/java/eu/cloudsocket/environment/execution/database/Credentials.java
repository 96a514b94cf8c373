/*
 * Stand-in for the CloudSocket execution environment, which no registry serves: only the members
 * this project calls.
 */
package eu.cloudsocket.environment.execution.database;

/**
 * What the execution environment logs in to Colosseum with.
 */
public interface Credentials {

    String getUser();

    String getPassword();

    String getTenant();

    String getColosseumUrl();
}
