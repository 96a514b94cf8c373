/*
 * Stand-in for the operating system types of the Colosseum client, which no registry serves.
 */
package de.uniulm.omi.cloudiator.common.os;

public enum OperatingSystemArchitecture {
    AMD64
}
