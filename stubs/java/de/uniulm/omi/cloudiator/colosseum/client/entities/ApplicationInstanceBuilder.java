/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

public class ApplicationInstanceBuilder {

    private Long application;

    public ApplicationInstanceBuilder application(Long application) {
        this.application = application;
        return this;
    }

    public ApplicationInstance build() {
        return new ApplicationInstance(application);
    }
}
