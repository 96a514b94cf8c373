/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

public class VirtualMachineTemplateBuilder {

    private Long cloud;
    private Long image;
    private Long location;
    private Long hardware;

    public VirtualMachineTemplateBuilder cloud(Long cloud) {
        this.cloud = cloud;
        return this;
    }

    public VirtualMachineTemplateBuilder image(Long image) {
        this.image = image;
        return this;
    }

    public VirtualMachineTemplateBuilder location(Long location) {
        this.location = location;
        return this;
    }

    public VirtualMachineTemplateBuilder hardware(Long hardware) {
        this.hardware = hardware;
        return this;
    }

    public VirtualMachineTemplate build() {
        return new VirtualMachineTemplate(cloud, image, location, hardware);
    }
}
