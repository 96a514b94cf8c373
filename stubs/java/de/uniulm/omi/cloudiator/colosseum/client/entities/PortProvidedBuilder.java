/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

public class PortProvidedBuilder {

    private String name;
    private Long applicationComponent;
    private Integer port;

    public PortProvidedBuilder name(String name) {
        this.name = name;
        return this;
    }

    public PortProvidedBuilder applicationComponent(Long applicationComponent) {
        this.applicationComponent = applicationComponent;
        return this;
    }

    public PortProvidedBuilder port(Integer port) {
        this.port = port;
        return this;
    }

    public PortProvided build() {
        return new PortProvided(name, applicationComponent, port);
    }
}
