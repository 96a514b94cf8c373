/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

import de.uniulm.omi.cloudiator.colosseum.client.entities.internal.Entity;

public class LifecycleComponent extends Entity {

    private String name;
    private String preInstall;
    private String install;
    private String postInstall;
    private String start;

    private LifecycleComponent() {
    }

    LifecycleComponent(String name, String preInstall, String install, String postInstall, String start) {
        this.name = name;
        this.preInstall = preInstall;
        this.install = install;
        this.postInstall = postInstall;
        this.start = start;
    }

    public String getName() {
        return name;
    }
}
