/*
 * Lifecycle steps of a component, each with the key its script is read under.
 */
package eu.sollerix.runtime.application.description;

public enum LifecycleAction {
    /**
     * values() yields these in declaration order, and the parser reads the scripts in that order.
     */
    DOWNLOAD("download"), INSTALL("install"), CONFIGURE("configure"), START("start");

    private final String yamlAction;

    private LifecycleAction(final String action) {
        this.yamlAction = action;
    }

    public String getYamlName() {
        return this.yamlAction;
    }
}
