/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

import de.uniulm.omi.cloudiator.colosseum.client.entities.internal.Entity;

public class Image extends Entity {

    private String name;
    private Long operatingSystem;
    private String defaultLoginUsername;

    private Image() {
    }

    public void setOperatingSystem(Long operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public void setDefaultLoginUsername(String defaultLoginUsername) {
        this.defaultLoginUsername = defaultLoginUsername;
    }
}
