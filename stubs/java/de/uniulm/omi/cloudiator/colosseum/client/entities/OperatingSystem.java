/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client.entities;

import de.uniulm.omi.cloudiator.colosseum.client.entities.internal.Entity;
import de.uniulm.omi.cloudiator.common.os.OperatingSystemArchitecture;
import de.uniulm.omi.cloudiator.common.os.OperatingSystemFamily;

public class OperatingSystem extends Entity {

    private OperatingSystemFamily operatingSystemFamily;
    private OperatingSystemArchitecture operatingSystemArchitecture;
    private String version;

    private OperatingSystem() {
    }

    public OperatingSystem(OperatingSystemFamily operatingSystemFamily,
            OperatingSystemArchitecture operatingSystemArchitecture, String version) {
        this.operatingSystemFamily = operatingSystemFamily;
        this.operatingSystemArchitecture = operatingSystemArchitecture;
        this.version = version;
    }
}
