package eu.sollerix.runtime.application.description;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.DataFormatException;

/**
 * A single component of an application, with its ports, lifecycle scripts, instance boundaries and sensors.
 */
public final class ComponentDescription {
    /**
     * 'INFINITY'.
     */
    public static final int INIFINITELY_MANY_INSTANCES = -1;
    /**
     * Name of the component.
     */
    public String name;
    /**
     * The inport names of the component. Mapped by name to port number.
     */
    Map<String, Integer> inports = new HashMap<String, Integer>();
    /**
     * Outports of the component, mapped by name to the descriptor of the target component and port.
     */
    public Map<String, OutportDescriptor> outports = new HashMap<String, OutportDescriptor>();
    /**
     * Lifecycle scripts of the component, mapped by action.
     */
    Map<LifecycleAction, String> lifecycles = new HashMap<LifecycleAction, String>();
    /**
     * Maximal number of instances. (INFINITY = -1)
     */
    private int maxInstances = INIFINITELY_MANY_INSTANCES;
    /**
     * Minimal number of instances.
     */
    private int minInstances = 1;
    /**
     * Sensors of the component, mapped by metric name.
     */
    public Map<String, Sensor> sensors = new HashMap<String, Sensor>();

    /**
     * @return the maximal cardinality.
     */
    public int getMaxCardinality() {
        // Returns -1 when the maximum is unbounded, so compare against INIFINITELY_MANY_INSTANCES
        // before treating this as a count.
        return this.maxInstances;
    }

    /**
     * Validates if a number of instances can be constructed for this component description.
     *
     * @param instances
     *            the number of instances to check.
     * @return true if instances can be constructed, false otherwise.
     */
    public boolean respectsInstanceInBoundaries(final int instances) {
        // && binds tighter than ||, so this reads (bounded && above max) || below min. With min 1
        // and max 3, the counts 0 and 4 fail and 1 to 3 pass. With max -1, any count of at least
        // min passes.
        if (!this.hasInifinitelyManyInstances() && instances > this.maxInstances || instances < this.minInstances) {
            return false;
        }

        return true;
    }

    /**
     * This component has an infinite number of instances.
     *
     * @return true is it has infinitely many instances, false otherwise.
     */
    private boolean hasInifinitelyManyInstances() {
        if (this.maxInstances == INIFINITELY_MANY_INSTANCES) {
            return true;
        }
        return false;
    }

    /**
     * Set the maximal number of instances.
     *
     * @param intValue
     *            the number of instances as an int.
     * @throws DataFormatException
     *             if number is lower than 1.
     */
    public void setMaxInstances(final int intValue) throws DataFormatException {
        // Zero and negatives are rejected, so -1 (unbounded) can only come from the default.
        if (intValue <= 0) {
            throw new DataFormatException("max value can only positive or not set");
        }
        this.maxInstances = intValue;
    }

    /**
     * Set the mimimal number of instances.
     *
     * @param intValue
     *            the number of instances as an int.
     * @throws DataFormatException
     *             if number is lower than 1.
     */
    public void setMinInstances(final int intValue) throws DataFormatException {
        // Values below 1 are rejected, so at least one instance is always required.
        if (intValue < 1) {
            throw new DataFormatException("min value cannot be < 1");
        }
        this.minInstances = intValue;
    }

    public String getLifecycle(final LifecycleAction action) {
        String s = this.lifecycles.get(action);
        // An absent optional action reads as an empty script.
        if (s == null && action != LifecycleAction.START) {
            return "";
        } else if (s == null && action == LifecycleAction.START) {
            // The parser always stores a non-empty START script, so this is reached only if the
            // map was filled without that check.
            throw new IllegalStateException();
        }
        return s;
    }

    /**
     * @return The entryset of the inports.
     */
    public Set<Map.Entry<String, Integer>> getInportEntries() {
        // This is a live view of the backing map, not a copy.
        return this.inports.entrySet();
    }

    /**
     * @return The entryset of the sensors.
     */
    public Set<Map.Entry<String, Sensor>> getSensorEntries() {
        return this.sensors.entrySet();
    }
}
