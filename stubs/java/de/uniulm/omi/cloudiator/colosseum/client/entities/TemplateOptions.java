/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

import de.uniulm.omi.cloudiator.colosseum.client.entities.internal.Entity;

import java.util.Map;

public class TemplateOptions extends Entity {

    private Map<String, String> tags;

    private TemplateOptions() {
    }

    TemplateOptions(Map<String, String> tags) {
        this.tags = tags;
    }
}
