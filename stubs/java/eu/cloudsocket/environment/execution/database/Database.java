/*
 * Stand-in for the CloudSocket execution environment, which no registry serves: only the members
 * this project calls.
 */
package eu.cloudsocket.environment.execution.database;

/**
 * Where the execution environment keeps its executions. The REST server only needs one to be
 * handed in.
 */
public interface Database {
}
