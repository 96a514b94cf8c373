/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

public class CommunicationBuilder {

    private Long requiredPort;
    private Long providedPort;

    public CommunicationBuilder requiredPort(Long requiredPort) {
        this.requiredPort = requiredPort;
        return this;
    }

    public CommunicationBuilder providedPort(Long providedPort) {
        this.providedPort = providedPort;
        return this;
    }

    public Communication build() {
        return new Communication(requiredPort, providedPort);
    }
}
