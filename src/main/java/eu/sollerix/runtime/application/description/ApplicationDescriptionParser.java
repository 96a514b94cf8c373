package eu.sollerix.runtime.application.description;

import eu.sollerix.cloudiator.yaml.ParserHelper;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.DataFormatException;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * This Class will parse the YAML application description read from an input stream.
 */

final class ApplicationDescriptionParser {


    // keys used in yaml file
    public static String APPLICATION_NAME_KEY = "application";
    public static String APPLICATION_USER_KEY = "user";
    public static String COMPONENTS_NAME_KEY = "components";
    /**
     * Components, inports and outports all use the key "name", each read from its own nested map.
     */
    public static String COMPONENT_NAME_KEY = "name";
    public static String COMPONENT_INSTANCES_MAX_KEY = "maxInstances";
    public static String COMPONENT_INSTANCES_MIN_KEY = "minInstances";
    public static String COMPONENT_INPORTS_KEY = "incomingPorts";
    public static String COMPONENT_INPORT_NAME_KEY = "name";
    public static String COMPONENT_INPORT_PORT_KEY = "number";
    public static String COMPONENT_OUTPORTS_KEY = "outgoingPorts";
    public static String COMPONENT_OUTPORT_NAME_KEY = "name";
    public static String COMPONENT_OUTPORT_SCRIPT_KEY = "script";
    public static String COMPONENT_OUTPORT_TARGET_COMPONENT_KEY = "componentName";
    public static String COMPONENT_OUTPORT_TARGET_PORT_KEY = "portName";
    public static String COMPONENT_OUTPORT_MANDATORY_KEY = "mandatory";
    public static String COMPONENT_LIFECYCLE_KEY = "lifecycleActions";
    public static String COMPONENT_SENSORS_KEY = "sensors";
    public static String COMPONENT_SENSOR_SCHEDULE_TIMEUNIT_KEY = "scheduleTimeUnit";
    public static String COMPONENT_SENSOR_SCHEDULE_INTERVAL_KEY = "scheduleInterval";
    public static String COMPONENT_SENSOR_DESCRIPTION_CLASSNAME_KEY = "className";
    public static String COMPONENT_SENSOR_DESCRIPTION_METRICNAME_KEY = "metricName";
    public static String COMPONENT_SENSOR_DESCRIPTION_ISVMSENSOR_KEY = "isVmSensor";
    public static String COMPONENT_SENSOR_DESCRIPTION_ISPUSH_KEY = "isPush";
    public static String COMPONENT_SENSOR_CONFIGURATION_KEY = "configuration";

    /**
     * Parse the application description and return the full class representation.
     *
     * @param input
     *            the stream to read the description from.
     * @return a new instance of {@link AppDescriptor}, or null if the data format was wrong.
     * @throws FileNotFoundException
     *             when the file was not found.
     */
    public static AppDescriptor parseIt(final InputStream input) throws FileNotFoundException {

        // try to open file
        System.out.println("opening file.");
        // open and load the yaml structure; only plain maps, lists and scalars are built.
        final Yaml yaml = new Yaml(new SafeConstructor(new LoaderOptions()));
        System.out.println("loading file.");
        // The whole stream is loaded before any checks, so a YAML syntax error comes out of the
        // YAML library as an unchecked exception, not as a DataFormatException.
        final Object data = yaml.load(input);

        // try to handle the structure
        try {
            // A DataFormatException is printed and swallowed, so callers get null instead of an
            // exception and must check for it.
            return handleDataObject(data);
        } catch (DataFormatException ex) {
            System.out.println("failed.");
            ex.printStackTrace();
        }

        // This is reached only on the failure path, because success returns from inside the try.
        System.out.println("done.");

        // if nothing works, return null;
        return null;
    }

    /**
     * Take a structure as read from the data file and interpret it as a application.
     *
     * @param data
     *            the data.
     * @return the application.
     * @throws DataFormatException
     *             when the data format is wrong.
     */
    private static AppDescriptor handleDataObject(final Object data) throws DataFormatException {
        // the base object is a map.
        if (!(data instanceof Map<?, ?>)) {
            // The top level must be a map holding the application, user and components keys.
            throw new DataFormatException("wrong data type" + (data == null ? null : data.getClass().toGenericString()));
        }
        final Map<?, ?> map = (Map<?, ?>) data;

        AppDescriptor application = createApplicationDescriptor(map);

        // now get all the components
        fillComponents(application, map);

        // return application in every case.
        return application;
    }

    /**
     * construct a new {@link AppDescriptor} from data.
     *
     * @param map
     *            the raw data.
     * @return a new {@link AppDescriptor}.
     * @throws DataFormatException
     *             if information is missing or invalid.
     */
    private static AppDescriptor createApplicationDescriptor(final Map<?, ?> map) throws DataFormatException {
        // get name
        String appName = ParserHelper.validateMapEntry(map, APPLICATION_NAME_KEY, String.class, true);

        //validate
        if (appName == null || !(appName instanceof String) || (appName).isEmpty()) {
            // An empty name is rejected as well as a missing one.
            throw new DataFormatException(APPLICATION_NAME_KEY + " not set properly");
        }

        // The user is required here, but whether it exists is only checked later by
        // AppDescriptor.getUser.
        String username = ParserHelper.validateMapEntry(map, APPLICATION_USER_KEY, String.class, true);
        // not checking if user exists
        return new AppDescriptor(appName, username);
    }

    /**
     * Fill the components into the application.
     *
     * @param application
     *            the application to fill the components in.
     * @param map
     *            the raw data object.
     * @throws DataFormatException
     *             if data format was wrong.
     */
    private static void fillComponents(final AppDescriptor application, final Map<?, ?> map) throws DataFormatException {
        if (!map.containsKey(COMPONENTS_NAME_KEY)) {
            throw new DataFormatException("property '" + COMPONENTS_NAME_KEY + "'");
        }

        Object o = map.get(COMPONENTS_NAME_KEY);
        // Components must be a non-empty list, so an application with zero components is a format
        // error.
        if (o == null || !(o instanceof List<?>) || ((List<?>) o).isEmpty()) {
            throw new DataFormatException(COMPONENTS_NAME_KEY + " not set properly");
        }

        List<?> l = (List<?>) o;

        for (Object e : l) {
            // sub data should be a map again
            ComponentDescription cd = createComponent(e);
            // A duplicate component name makes addComponent throw and aborts the parse.
            application.addComponent(cd.name, cd);
        }
    }

    /**
     * Create a {@link ComponentDescription} object from the given data.
     *
     * @param e
     *            the data.
     * @return a new {@link ComponentDescription}.
     * @throws DataFormatException
     *             when data was set wrong or invalid.
     */
    private static ComponentDescription createComponent(final Object e) throws DataFormatException {
        if (!(e instanceof Map<?, ?>)) {
            // Each list element must itself be a map describing one component.
            throw new DataFormatException("wrong data type" + (e == null ? null : e.getClass().toGenericString()));
        }

        final Map<?, ?> map = (Map<?, ?>) e;

        ComponentDescription cd = new ComponentDescription();

        // name of the component
        addComponentName(map, cd);

        // inports of the component ** might not be set
        addComponentInports(map, cd);

        // Outport targets are not checked here. AppDescriptor.validate does that once all
        // components exist.
        addComponentOutports(map, cd);

        addLifecycleActions(map, cd);

        // If both bounds are absent, the defaults stay: minimum 1, unbounded maximum.
        addComponentInstances(map, cd);

        addComponentSensors(map, cd);

        // return description in every case.
        return cd;
    }

    /**
     * find out and add cardinality constraints a component has.
     *
     * @param map
     *            the raw data object.
     * @param cd
     *            the component to add this to.
     * @throws DataFormatException
     *             if data is not in the desired format.
     */
    private static void addComponentInstances(final Map<?, ?> map, final ComponentDescription cd) throws DataFormatException {
        // Both bounds are optional. Any value given is range-checked by the setters, which throw
        // for anything below 1.
        Integer maxInstances = ParserHelper.validateMapEntry(map, COMPONENT_INSTANCES_MAX_KEY, Integer.class, false);
        Integer minInstances = ParserHelper.validateMapEntry(map, COMPONENT_INSTANCES_MIN_KEY, Integer.class, false);

        if (maxInstances != null) {
            cd.setMaxInstances(maxInstances);
        }
        if (minInstances != null) {
            cd.setMinInstances(minInstances);
        }
    }

    /**
     * Get the name and add it.
     *
     * @param map
     *            the raw data object.
     * @param cd
     *            the component to add the name to.
     * @throws DataFormatException
     *             when data was in unexpected format.
     */
    private static void addComponentName(final Map<?, ?> map, final ComponentDescription cd) throws DataFormatException {
        String name = ParserHelper.validateMapEntry(map, COMPONENT_NAME_KEY, String.class, true);
        // Empty names are rejected here. A missing name is left to validateMapEntry, called with
        // mandatory set to true.
        if (name.isEmpty()) {
            throw new DataFormatException(COMPONENTS_NAME_KEY + " not set properly");
        }

        cd.name = name;

    }

    /**
     * Add scripts for the lifecycle.
     *
     * @param map
     *            the raw data object.
     * @param cd
     *            the component to add the data to.
     * @throws DataFormatException
     *             if data is not in desired format.
     */
    private static void addLifecycleActions(final Map<?, ?> map, final ComponentDescription cd)
            throws DataFormatException {
        Map<?, ?> innerMap = ParserHelper.validateMapEntry(map, COMPONENT_LIFECYCLE_KEY, Map.class, true);

        for (LifecycleAction action : LifecycleAction.values()) {
            // Only START is required. The other actions may be omitted or left empty.
            boolean mandatory = LifecycleAction.START == action;
            String script = ParserHelper.validateMapEntry(innerMap, action.getYamlName(), String.class, mandatory);

            // Empty scripts are not stored, so getLifecycle later returns "" for them, the same as
            // for absent ones.
            if (script != null && !script.isEmpty()) {
                cd.lifecycles.put(action, script);
            }
            // script is not set properly...
            else if (mandatory) {
                // Reached for START when its script is missing or empty.
                throw new DataFormatException("start script must be set for component " + cd.name);
            }

        }
    }

    /**
     * Add the configured inports for this component.
     *
     * @param map
     *            the raw data object.
     * @param cd
     *            the component to add the data to.
     * @throws DataFormatException
     *             when data is not in desired format.
     */
    private static void addComponentInports(final Map<?, ?> map, final ComponentDescription cd)
            throws DataFormatException {

        // Inports are optional. An absent or empty list leaves the component with none.
        List<?> l = ParserHelper.validateMapEntry(map, COMPONENT_INPORTS_KEY, List.class, false);

        // no data given...
        if (l == null || l.isEmpty()) {
            return;
        }

        // inner data is again a List
        for (Object innerO : l) {
            Map<?, ?> innerMap = ParserHelper.validateMap(innerO);

            String s = ParserHelper.validateMapEntry(innerMap, COMPONENT_INPORT_NAME_KEY, String.class, true);
            // The port number must be an integer, e.g. "number: 8080".
            Integer i = ParserHelper.validateMapEntry(innerMap, COMPONENT_INPORT_PORT_KEY, Integer.class, true);
            {
                // put returns the previous value, so a repeated name is detected only after it has
                // replaced the first entry. The exception aborts the parse anyway.
                Integer j = cd.inports.put(s, i);
                if (j != null) {
                    throw new DataFormatException("port " + s + " defined twice for component " + cd.name);
                }
            }
        }
    }

    /**
     * add outports, each referring to a target component and port.
     *
     * @param map
     *            the raw data object.
     * @param cd
     *            the component.
     * @throws DataFormatException
     *             when a wrong data format was found.
     */
    private static void addComponentOutports(final Map<?, ?> map, final ComponentDescription cd)
            throws DataFormatException {
        List<?> l = ParserHelper.validateMapEntry(map, COMPONENT_OUTPORTS_KEY, List.class, false);

        // no ports to define?
        if (l == null || l.isEmpty()) {
            return;
        }

        for (Object innerO : l) {
            Map<?, ?> innerMap = ParserHelper.validateMap(innerO);

            String name = ParserHelper.validateMapEntry(innerMap, COMPONENT_OUTPORT_NAME_KEY, String.class, true);

            String component = ParserHelper.validateMapEntry(innerMap, COMPONENT_OUTPORT_TARGET_COMPONENT_KEY,
                    String.class, true);
            String port = ParserHelper.validateMapEntry(innerMap, COMPONENT_OUTPORT_TARGET_PORT_KEY, String.class, true);

            // Unlike inports, every outport field is required, including mandatory and script.
            Boolean mandatory = ParserHelper.validateMapEntry(innerMap, COMPONENT_OUTPORT_MANDATORY_KEY, Boolean.class,
                    true);
            String script = ParserHelper.validateMapEntry(innerMap, COMPONENT_OUTPORT_SCRIPT_KEY, String.class, true);

            {
                // The target is passed as a two-element array, [component, port], which
                // OutportDescriptor unpacks by position.
                OutportDescriptor j = cd.outports.put(name, new OutportDescriptor(mandatory, new String[] { component,
                        port.toString() }, script));
                if (j != null) {
                    throw new DataFormatException("OutportDescriptor " + name + " defined twice for component "
                            + cd.name);
                }
            }
        }
    }

    /**
     * add sensors.
     *
     * @param map
     *            the raw data object.
     * @param cd
     *            the component.
     * @throws DataFormatException
     *             when a wrong data format was found.
     */
    @SuppressWarnings("unchecked")
    private static void addComponentSensors(final Map<?, ?> map, final ComponentDescription cd)
            throws DataFormatException {
        List<?> l = ParserHelper.validateMapEntry(map, COMPONENT_SENSORS_KEY, List.class, false);

        // no sensors to define?
        if (l == null || l.isEmpty()) {
            return;
        }

        for (Object innerO : l) {
            Map<?, ?> innerMap = ParserHelper.validateMap(innerO);

            String metricname = ParserHelper.validateMapEntry(innerMap, COMPONENT_SENSOR_DESCRIPTION_METRICNAME_KEY, String.class, true);
            String classname = ParserHelper.validateMapEntry(innerMap, COMPONENT_SENSOR_DESCRIPTION_CLASSNAME_KEY, String.class, true);
            boolean isVmSensor = ParserHelper.validateMapEntry(innerMap, COMPONENT_SENSOR_DESCRIPTION_ISVMSENSOR_KEY, Boolean.class, true).booleanValue();
            boolean isPush = ParserHelper.validateMapEntry(innerMap, COMPONENT_SENSOR_DESCRIPTION_ISPUSH_KEY, Boolean.class, true).booleanValue();

            String scheduleTimeUnitRaw = ParserHelper.validateMapEntry(innerMap, COMPONENT_SENSOR_SCHEDULE_TIMEUNIT_KEY, String.class, true);
            TimeUnit scheduleTimeUnit;
            try {
                // valueOf needs the exact enum constant name. "SECONDS" works, but "seconds"
                // throws and is rethrown as a DataFormatException.
                scheduleTimeUnit = TimeUnit.valueOf(scheduleTimeUnitRaw);
            } catch (IllegalArgumentException e) {
                throw new DataFormatException("Sensor " + metricname + " has invalid timeunit " + scheduleTimeUnitRaw);
            }
            // Read as an Integer and widened to long by unboxing.
            long scheduleInterval = ParserHelper.validateMapEntry(innerMap, COMPONENT_SENSOR_SCHEDULE_INTERVAL_KEY, Integer.class, true);

            // Configuration is optional. Without it the sensor gets an empty map, never null.
            Map<?, ?> configurationRaw = ParserHelper.validateMapEntry(innerMap, COMPONENT_SENSOR_CONFIGURATION_KEY, Map.class, false);
            Map<String, String> configuration = new HashMap<>();
            if (configurationRaw != null) {
                for (Map.Entry<?, ?> e : configurationRaw.entrySet()) {
                    // Keys must be non-empty strings, so a numeric YAML key such as 8080 is
                    // rejected.
                    if (e.getKey() == null || !(e.getKey() instanceof String) || ((String) e.getKey()).isEmpty()) {
                        throw new DataFormatException("Configuratoin for sensor " + metricname + " invalid (key empty)");
                    }
                    // Values are stringified: a YAML number 5 becomes "5" and a null value becomes
                    // "null".
                    configuration.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }

            {
                // Sensors are keyed by metric name, so two sensors with the same metric fail even
                // if their classes differ.
                Sensor j = cd.sensors.put(metricname, new Sensor(scheduleTimeUnit, scheduleInterval, classname, metricname, isVmSensor, isPush, configuration));
                if (j != null) {
                    throw new DataFormatException("Sensor " + metricname + " defined twice for component "
                            + cd.name);
                }
            }
        }
    }
}
