/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

import de.uniulm.omi.cloudiator.colosseum.client.entities.enums.RemoteState;
import de.uniulm.omi.cloudiator.colosseum.client.entities.internal.Entity;

import java.util.List;

/**
 * A virtual machine. The server gives its id, remote state and provider id.
 */
public class VirtualMachine extends Entity {

    private RemoteState remoteState;
    private String providerId;
    private String remoteMessage;
    private Long cloud;
    private List<Long> cloudCredentials;
    private Long owner;
    private Long location;
    private String name;
    private Long image;
    private Long hardware;
    private Long templateOptions;

    private VirtualMachine() {
    }

    public VirtualMachine(Long id, RemoteState remoteState, String providerId, String remoteMessage, Long cloud,
            List<Long> cloudCredentials, Long owner, Long location, String name, Long image, Long hardware,
            Long templateOptions) {
        this.id = id;
        this.remoteState = remoteState;
        this.providerId = providerId;
        this.remoteMessage = remoteMessage;
        this.cloud = cloud;
        this.cloudCredentials = cloudCredentials;
        this.owner = owner;
        this.location = location;
        this.name = name;
        this.image = image;
        this.hardware = hardware;
        this.templateOptions = templateOptions;
    }

    public RemoteState getRemoteState() {
        return remoteState;
    }

    public String getProviderId() {
        return providerId;
    }

    public Long getCloud() {
        return cloud;
    }

    public List<Long> getCloudCredentials() {
        return cloudCredentials;
    }

    public Long getOwner() {
        return owner;
    }

    public Long getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public Long getImage() {
        return image;
    }

    public Long getHardware() {
        return hardware;
    }

    public Long getTemplateOptions() {
        return templateOptions;
    }
}
