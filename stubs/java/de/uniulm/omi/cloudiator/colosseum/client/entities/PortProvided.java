/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

import de.uniulm.omi.cloudiator.colosseum.client.entities.internal.Entity;

public class PortProvided extends Entity {

    private String name;
    private Long applicationComponent;
    private Integer port;

    private PortProvided() {
    }

    PortProvided(String name, Long applicationComponent, Integer port) {
        this.name = name;
        this.applicationComponent = applicationComponent;
        this.port = port;
    }
}
