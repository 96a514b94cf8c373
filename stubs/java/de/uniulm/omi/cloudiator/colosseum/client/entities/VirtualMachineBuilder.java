/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

public class VirtualMachineBuilder {

    private String name;
    private Long cloud;
    private Long image;
    private Long hardware;
    private Long location;
    private Long templateOptions;

    public VirtualMachineBuilder name(String name) {
        this.name = name;
        return this;
    }

    public VirtualMachineBuilder cloud(Long cloud) {
        this.cloud = cloud;
        return this;
    }

    public VirtualMachineBuilder image(Long image) {
        this.image = image;
        return this;
    }

    public VirtualMachineBuilder hardware(Long hardware) {
        this.hardware = hardware;
        return this;
    }

    public VirtualMachineBuilder location(Long location) {
        this.location = location;
        return this;
    }

    public VirtualMachineBuilder templateOptions(Long templateOptions) {
        this.templateOptions = templateOptions;
        return this;
    }

    public VirtualMachine build() {
        return new VirtualMachine(null, null, null, null, cloud, null, null, location, name, image, hardware,
                templateOptions);
    }
}
