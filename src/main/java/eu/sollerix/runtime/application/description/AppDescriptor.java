package eu.sollerix.runtime.application.description;

import eu.sollerix.runtime.application.deployment.DeploymentFailedException;
import eu.sollerix.runtime.application.user.UserSpecParser;
import eu.sollerix.runtime.application.user.UserSpecification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.DataFormatException;

/**
 * This class is used to represent a COLOSSEUM application descriptor.
 */
public final class AppDescriptor {

    /**
     * The name of the application.
     */
    private final String name;
    /**
     * The application's user identifier.
     */
    private final String userIdentifier;
    /**
     * The components this application consists of.
     */
    private final Map<String, ComponentDescription> components = new HashMap<String, ComponentDescription>();

    /**
     * Default Constructor
     * 
     * @param theName
     *            The name of the Application
     * @param username
     *            The user identifier of the Application
     */
    AppDescriptor(final String theName, final String username) {
        // The constructor is package-private, so instances come from the parser, which rejects a
        // missing or empty name before calling it. The user identifier is stored unchecked;
        // getUser resolves it later.
        this.name = theName;
        this.userIdentifier = username;
    }

    @Override
    public String toString() {
        return this.name + this.components;
    }

    /**
     * Add a component to this application.
     * 
     * @param cname
     *            the component's name.
     * @param cd
     *            the component.
     * @throws DataFormatException
     *             if the data format was illegal.
     */
    void addComponent(final String cname, final ComponentDescription cd) throws DataFormatException {
        // verify...
        ComponentDescription c = this.components.get(cname);
        // Duplicate names are rejected rather than overwritten, so a YAML list with two components
        // named "db" fails the whole parse.
        if (c != null) {
            throw new DataFormatException("wrong data format: component '" + cname + "' appears multiple times.");
        }

        this.components.put(cname, cd);
    }

    /**
     * Validate the descriptor. Will throw an
     * {@link IllegalArgumentException} in case of 'illegal'
     * points to components that do no exist, ...
     */
    public void validate() {
        // Run this only after every component has been added, because an outport may point to a
        // component listed later in the file.
        validateOutports();
    }

    /**
     * Checks whether found outports are really valid.
     */
    private void validateOutports() {
        for (Map.Entry<String, ComponentDescription> entry : this.components.entrySet()) {
            ComponentDescription cd = entry.getValue();
            // validate componentnames
            for (Map.Entry<String, OutportDescriptor> pEntry : cd.outports.entrySet()) {
                OutportDescriptor port = pEntry.getValue();

                // Target component names must match the map keys exactly.
                ComponentDescription target = this.components.get(port.targetComponent);
                if (target == null) {
                    throw new IllegalArgumentException("component port " + cd.name + "." + pEntry.getKey()
                            + " refers to component " + port.targetComponent + ". does not exist");
                }
                // validate if port exists.
                Integer i = target.inports.get(port.targetPort);
                // The target port is looked up by inport name, not by port number.
                if (i == null) {
                    throw new IllegalArgumentException("component port " + cd.name + "." + pEntry.getKey()
                            + " refers to component.port " + port.targetComponent + "." + port.targetPort
                            + ", but does not exist");
                }
            }
        }
    }

    /**
     * Get all components as a list. The list becomes a copy! Changing it are ignored in the source.
     * 
     * @return a List.
     */
    public List<ComponentDescription> components() {
        return new ArrayList<ComponentDescription>(this.components.values());
    }

    /**
     * Unlike components(), this returns the live entry set of the backing map, so removals through
     * it change the descriptor.
     */
    public Set<Map.Entry<String, ComponentDescription>> getComponentSet() {
        return this.components.entrySet();
    }

    /**
     * Get the user specification for this Application. Will fail if no corresponding user can be found.
     * 
     * @return a {@link UserSpecification}.
     * @throws DeploymentFailedException
     *             if the user cannot be found.
     */
    public UserSpecification getUser() throws DeploymentFailedException {
        UserSpecification user;
        // A null result from the lookup becomes a DeploymentFailedException below.
        user = UserSpecParser.findUser(this.userIdentifier);

        if (user == null) {
            throw new DeploymentFailedException("no user specified for userId " + this.userIdentifier);
        }

        return user;
    }

    /**
     * @return the number of components.
     */
    public int numberOfComponents() {
        return this.components.size();
    }

    /**
     * @return the set of known Components by name.
     */
    public List<String> getKnownComponentsName() {
        return new ArrayList<String>(this.components.keySet());
    }

    /**
     * @return The name of the application.
     */
    public String getName() {
        return this.name;
    }

}
