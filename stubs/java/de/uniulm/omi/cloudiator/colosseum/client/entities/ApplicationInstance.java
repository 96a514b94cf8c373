/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

import de.uniulm.omi.cloudiator.colosseum.client.entities.internal.Entity;

public class ApplicationInstance extends Entity {

    private Long application;

    private ApplicationInstance() {
    }

    ApplicationInstance(Long application) {
        this.application = application;
    }

    public Long getApplication() {
        return application;
    }
}
