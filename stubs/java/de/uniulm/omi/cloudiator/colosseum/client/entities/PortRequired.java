/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

import de.uniulm.omi.cloudiator.colosseum.client.entities.internal.Entity;

public class PortRequired extends Entity {

    private String name;
    private Long applicationComponent;
    private String updateAction;
    private Boolean isMandatory;

    private PortRequired() {
    }

    PortRequired(String name, Long applicationComponent, String updateAction, Boolean isMandatory) {
        this.name = name;
        this.applicationComponent = applicationComponent;
        this.updateAction = updateAction;
        this.isMandatory = isMandatory;
    }
}
