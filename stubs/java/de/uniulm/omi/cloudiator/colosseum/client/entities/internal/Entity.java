/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities.internal;

/**
 * An entity stored by Colosseum; the server gives the id.
 */
public abstract class Entity {

    protected Long id;

    public Long getId() {
        return id;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + de.uniulm.omi.cloudiator.colosseum.client.Client.toJson(this);
    }
}
