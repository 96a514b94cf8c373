/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

import de.uniulm.omi.cloudiator.colosseum.client.entities.internal.Entity;

public class VirtualMachineTemplate extends Entity {

    private Long cloud;
    private Long image;
    private Long location;
    private Long hardware;

    private VirtualMachineTemplate() {
    }

    VirtualMachineTemplate(Long cloud, Long image, Long location, Long hardware) {
        this.cloud = cloud;
        this.image = image;
        this.location = location;
        this.hardware = hardware;
    }
}
