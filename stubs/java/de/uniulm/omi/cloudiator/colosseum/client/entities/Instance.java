/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

import de.uniulm.omi.cloudiator.colosseum.client.entities.enums.RemoteState;
import de.uniulm.omi.cloudiator.colosseum.client.entities.internal.Entity;

/**
 * An application component running on a virtual machine for an application instance. The server
 * gives its id, remote state and provider id.
 */
public class Instance extends Entity {

    private RemoteState remoteState;
    private String providerId;
    private String remoteMessage;
    private Long applicationComponent;
    private Long applicationInstance;
    private Long virtualMachine;

    private Instance() {
    }

    public Instance(Long id, RemoteState remoteState, String providerId, String remoteMessage,
            Long applicationComponent, Long applicationInstance, Long virtualMachine) {
        this.id = id;
        this.remoteState = remoteState;
        this.providerId = providerId;
        this.remoteMessage = remoteMessage;
        this.applicationComponent = applicationComponent;
        this.applicationInstance = applicationInstance;
        this.virtualMachine = virtualMachine;
    }

    public RemoteState getRemoteState() {
        return remoteState;
    }

    public Long getApplicationComponent() {
        return applicationComponent;
    }

    public Long getApplicationInstance() {
        return applicationInstance;
    }

    public Long getVirtualMachine() {
        return virtualMachine;
    }
}
