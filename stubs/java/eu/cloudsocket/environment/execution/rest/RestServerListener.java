/*
 * Stand-in for the CloudSocket execution environment, which no registry serves: only the members
 * this project calls.
 */
package eu.cloudsocket.environment.execution.rest;

import de.uniulm.omi.cloudiator.shield.camel.ExecutionResult;

public interface RestServerListener {

    void applicationsDeployed(ExecutionResult result);
}
