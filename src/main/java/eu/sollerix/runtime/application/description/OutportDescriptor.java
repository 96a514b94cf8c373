/*
 * Holds one outgoing port: whether it is mandatory, its update script, and the component and port
 * it points to.
 */
package eu.sollerix.runtime.application.description;

public class OutportDescriptor {
    final boolean isMandatory;
    final String updateScript;
    public final String targetComponent;
    public final String targetPort;

    /**
     * reference must hold at least two entries: the target component name first, then the target
     * port name.
     */
    public OutportDescriptor(final boolean b, final String[] reference, final String string) {
        this.isMandatory = b;
        this.updateScript = string;
        this.targetComponent = reference[0];
        this.targetPort = reference[1];
    }

    /**
     * @return the isMandatory
     */
    public Boolean isMandatory() {
        return this.isMandatory;
    }

    public String getUpdateScript() {
        // A null script yields an empty string.
        if (this.updateScript != null) {
            return this.updateScript;
        }
        return "";
    }
}
