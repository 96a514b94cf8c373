/*
 * Stand-in for the result type of the CAMEL deployment engine, which no registry serves: only the
 * members this project calls.
 */
package de.uniulm.omi.cloudiator.shield.camel;

import java.util.List;

/**
 * What a deployment of a CAMEL model created.
 */
public class ExecutionResult {

    private final List<Long> applicationInstanceIds;

    public ExecutionResult(List<Long> applicationInstanceIds) {
        this.applicationInstanceIds = applicationInstanceIds;
    }

    public List<Long> getApplicationInstanceIds() {
        return applicationInstanceIds;
    }
}
