/*
 * Holds what one ColosseumStaticHandler.handle run created: the application, its application
 * components keyed by component name, and the communications that join required ports to provided
 * ports. The constructor is package-private, so only code in this package builds one, and each
 * getter returns the same object the constructor received.
 */
package eu.sollerix.runtime.application;

import de.uniulm.omi.cloudiator.colosseum.client.entities.Application;
import de.uniulm.omi.cloudiator.colosseum.client.entities.ApplicationComponent;
import de.uniulm.omi.cloudiator.colosseum.client.entities.Communication;

import java.util.List;
import java.util.Map;

/**
 * What the registration of an application created in COLOSSEUM.
 */
public final class ColosseumPackage {

    private final Application application;
    private final Map<String, ApplicationComponent> components;
    private final List<Communication> communications;

    ColosseumPackage(final Application application, final Map<String, ApplicationComponent> components,
            final List<Communication> communications) {
        this.application = application;
        this.components = components;
        this.communications = communications;
    }

    public Application getApplication() {
        return this.application;
    }

    /**
     * @return the application components by component name.
     */
    public Map<String, ApplicationComponent> getComponents() {
        return this.components;
    }

    public List<Communication> getCommunications() {
        return this.communications;
    }
}
