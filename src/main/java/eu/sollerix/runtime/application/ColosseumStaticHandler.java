/*
 * Registers an AppDescriptor in COLOSSEUM through a client logged in as the description's user.
 * handle validates first, creates the application, then for each component a lifecycle component,
 * an application component joining it to the application, one provided port per inport and one
 * required port per outport. A second pass joins every required port to the provided port that its
 * outport names. Any runtime exception on the way comes out as a DeploymentFailedException naming
 * the application.
 */
package eu.sollerix.runtime.application;

import de.uniulm.omi.cloudiator.colosseum.client.Client;
import de.uniulm.omi.cloudiator.colosseum.client.entities.Application;
import de.uniulm.omi.cloudiator.colosseum.client.entities.ApplicationBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.ApplicationComponent;
import de.uniulm.omi.cloudiator.colosseum.client.entities.ApplicationComponentBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.Communication;
import de.uniulm.omi.cloudiator.colosseum.client.entities.CommunicationBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.LifecycleComponent;
import de.uniulm.omi.cloudiator.colosseum.client.entities.LifecycleComponentBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.PortProvided;
import de.uniulm.omi.cloudiator.colosseum.client.entities.PortProvidedBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.PortRequired;
import de.uniulm.omi.cloudiator.colosseum.client.entities.PortRequiredBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.enums.ContainerType;

import eu.sollerix.runtime.application.deployment.DeploymentFailedException;
import eu.sollerix.runtime.application.description.AppDescriptor;
import eu.sollerix.runtime.application.description.ComponentDescription;
import eu.sollerix.runtime.application.description.LifecycleAction;
import eu.sollerix.runtime.application.description.OutportDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Registers an application description with COLOSSEUM, logged in as the description's user.
 */
public final class ColosseumStaticHandler {

    private static final Logger logger = Logger.getLogger(ColosseumStaticHandler.class.getName());

    private ColosseumStaticHandler() {
    }

    /**
     * Creates the application, per component its lifecycle component, application component and
     * ports, and a communication for every outport.
     *
     * @param application
     *            the description to register.
     * @return what was created.
     * @throws DeploymentFailedException
     *             when the description is invalid or COLOSSEUM fails.
     */
    public static ColosseumPackage handle(final AppDescriptor application) throws DeploymentFailedException {
        try {
            // Validation runs before the client is built, so a rejected description creates
            // nothing in COLOSSEUM.
            application.validate();
            // A fresh client is built on every call from the user's client builder, so all
            // entities below are created under that user's login.
            Client client = application.getUser().getClientBuilder().build();

            logger.info("registering application " + application.getName());
            Application app = client.controller(Application.class).create(
                    new ApplicationBuilder().name(application.getName()).build());

            // Provided ports are keyed "component.inport", for example "db.sql" for inport sql of
            // component db, the same shape the second pass builds from an outport's
            // targetComponent and targetPort; required ports map back to their outport description
            // so that pass can find the target.
            Map<String, ApplicationComponent> components = new HashMap<>();
            Map<String, PortProvided> providedPorts = new HashMap<>();
            Map<PortRequired, OutportDescriptor> requiredPorts = new HashMap<>();
            for (ComponentDescription cd : application.components()) {
                // The description's lifecycle actions map onto COLOSSEUM phases: DOWNLOAD to
                // preInstall, INSTALL to install, CONFIGURE to postInstall and START to start.
                LifecycleComponent lifecycleComponent = client.controller(LifecycleComponent.class).create(
                        new LifecycleComponentBuilder().name(cd.name)
                                .preInstall(cd.getLifecycle(LifecycleAction.DOWNLOAD))
                                .install(cd.getLifecycle(LifecycleAction.INSTALL))
                                .postInstall(cd.getLifecycle(LifecycleAction.CONFIGURE))
                                .start(cd.getLifecycle(LifecycleAction.START)).build());
                ApplicationComponent applicationComponent = client.controller(ApplicationComponent.class).create(
                        new ApplicationComponentBuilder().containerType(ContainerType.PLAIN).application(app.getId())
                                .component(lifecycleComponent.getId()).build());
                // A second component with the same name replaces the earlier map entry, although
                // both were created in COLOSSEUM.
                components.put(cd.name, applicationComponent);

                for (Map.Entry<String, Integer> inport : cd.getInportEntries()) {
                    PortProvided port = client.controller(PortProvided.class).create(new PortProvidedBuilder()
                            .name(inport.getKey()).applicationComponent(applicationComponent.getId())
                            .port(inport.getValue()).build());
                    providedPorts.put(cd.name + "." + inport.getKey(), port);
                }
                for (Map.Entry<String, OutportDescriptor> outport : cd.outports.entrySet()) {
                    PortRequired port = client.controller(PortRequired.class).create(new PortRequiredBuilder()
                            .name(outport.getKey()).applicationComponent(applicationComponent.getId())
                            .updateAction(outport.getValue().getUpdateScript())
                            .isMandatory(outport.getValue().isMandatory()).build());
                    requiredPorts.put(port, outport.getValue());
                }
            }

            List<Communication> communications = new ArrayList<>();
            // Communications are created only after every component's ports exist, because an
            // outport may target a component that comes later in the description.
            for (Map.Entry<PortRequired, OutportDescriptor> entry : requiredPorts.entrySet()) {
                OutportDescriptor target = entry.getValue();
                // If no inport matches "targetComponent.targetPort", provided is null and
                // provided.getId() throws NullPointerException, which the catch below turns into a
                // DeploymentFailedException.
                PortProvided provided = providedPorts.get(target.targetComponent + "." + target.targetPort);
                communications.add(client.controller(Communication.class).create(new CommunicationBuilder()
                        .requiredPort(entry.getKey().getId()).providedPort(provided.getId()).build()));
            }
            return new ColosseumPackage(app, components, communications);
        } catch (RuntimeException e) {
            // Only unchecked exceptions are wrapped here; the original stays as the cause.
            throw new DeploymentFailedException("registering application " + application.getName() + " failed", e);
        }
    }
}
