/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

import de.uniulm.omi.cloudiator.colosseum.client.entities.enums.ContainerType;
import de.uniulm.omi.cloudiator.colosseum.client.entities.internal.Entity;

public class ApplicationComponent extends Entity {

    private Long application;
    private Long component;
    private Long virtualMachineTemplate;
    private ContainerType containerType;

    private ApplicationComponent() {
    }

    ApplicationComponent(Long application, Long component, Long virtualMachineTemplate, ContainerType containerType) {
        this.application = application;
        this.component = component;
        this.virtualMachineTemplate = virtualMachineTemplate;
        this.containerType = containerType;
    }

    public Long getComponent() {
        return component;
    }
}
