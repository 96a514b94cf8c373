/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

import java.util.HashMap;
import java.util.Map;

public class TemplateOptionsBuilder {

    private final Map<String, String> tags = new HashMap<>();

    public TemplateOptionsBuilder addTags(Map<String, String> tags) {
        this.tags.putAll(tags);
        return this;
    }

    public TemplateOptions build() {
        return new TemplateOptions(tags);
    }
}
