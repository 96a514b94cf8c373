/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

public class LifecycleComponentBuilder {

    private String name;
    private String preInstall;
    private String install;
    private String postInstall;
    private String start;

    public LifecycleComponentBuilder name(String name) {
        this.name = name;
        return this;
    }

    public LifecycleComponentBuilder preInstall(String preInstall) {
        this.preInstall = preInstall;
        return this;
    }

    public LifecycleComponentBuilder install(String install) {
        this.install = install;
        return this;
    }

    public LifecycleComponentBuilder postInstall(String postInstall) {
        this.postInstall = postInstall;
        return this;
    }

    public LifecycleComponentBuilder start(String start) {
        this.start = start;
        return this;
    }

    public LifecycleComponent build() {
        return new LifecycleComponent(name, preInstall, install, postInstall, start);
    }
}
