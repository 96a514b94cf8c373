/*
 * Stand-in for the CloudSocket execution environment, which no registry serves: only the members
 * this project calls.
 */
package eu.cloudsocket.environment.execution.database;

/**
 * A database that keeps nothing.
 */
public class MockDatabase implements Database {
}
