/*
 * Holds one component sensor as read from the description: how often it runs, which class and
 * metric it uses, its VM and push flags, and its settings.
 */
package eu.sollerix.runtime.application.description;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Sensor {

    public final TimeUnit scheduleTimeUnit;
    /**
     * Counted in scheduleTimeUnit, so 30 with SECONDS means every thirty seconds.
     */
    public final long scheduleInterval;
    public final String className;
    public final String metricName;
    public final boolean isVmSensor;
    public final boolean isPush;
    /**
     * Kept as passed in, without a copy.
     */
    public final Map<String, String> configuration;

    public Sensor(TimeUnit scheduleTimeUnit, long scheduleInterval, String className, String metricName, boolean isVmSensor, boolean isPush, Map<String, String> configuration) {
        this.scheduleTimeUnit = scheduleTimeUnit;
        this.scheduleInterval = scheduleInterval;
        this.className = className;
        this.metricName = metricName;
        this.isVmSensor = isVmSensor;
        this.isPush = isPush;
        this.configuration = configuration;
    }

}
