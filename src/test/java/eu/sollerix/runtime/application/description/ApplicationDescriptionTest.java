package eu.sollerix.runtime.application.description;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.uniulm.omi.cloudiator.colosseum.client.Client;
import de.uniulm.omi.cloudiator.colosseum.client.ClientBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.Communication;
import de.uniulm.omi.cloudiator.colosseum.client.entities.LifecycleComponent;
import de.uniulm.omi.cloudiator.colosseum.client.entities.PortProvided;
import de.uniulm.omi.cloudiator.colosseum.client.entities.PortRequired;

import eu.sollerix.cloudiator.StandIns;
import eu.sollerix.runtime.application.ColosseumPackage;
import eu.sollerix.runtime.application.deployment.DeploymentFailedException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ApplicationDescriptionTest {

    /**
     * Db allows 2 to 3 instances and has one incoming port and two lifecycle actions; Web sets no
     * bounds and has an outgoing port aimed at Db's DbPort and one sensor. Each snippet the tests
     * replace occurs once in this text, so each replace changes one place, and the trailing empty
     * string ends the text with a newline.
     */
    private static final String SHOP = String.join("\n",
            "application: Shop",
            "user: DataPlay",
            "components:",
            "  - name: Db",
            "    minInstances: 2",
            "    maxInstances: 3",
            "    incomingPorts:",
            "      - {name: DbPort, number: 3306}",
            "    lifecycleActions: {install: install-db, start: start-db}",
            "  - name: Web",
            "    outgoingPorts:",
            "      - {name: DbOut, componentName: Db, portName: DbPort, mandatory: true, script: update-db}",
            "    lifecycleActions: {download: get-web, start: start-web}",
            "    sensors:",
            "      - {metricName: cpu, className: CpuSensor, isVmSensor: true, isPush: false,",
            "         scheduleTimeUnit: SECONDS, scheduleInterval: 10, configuration: {limit: 5}}",
            "");

    private static AppDescriptor parse(String yaml) throws Exception {
        return ApplicationDescriptionParser.parseIt(new ByteArrayInputStream(yaml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void registerApplicationCreatesItInColosseum() throws Exception {
        StandIns standIns = new StandIns();
        try {
            ColosseumPackage colPack = ApplicationDescriptionRegistrator.registerApplication(parse(SHOP));

            Client client = ClientBuilder.getNew().url(standIns.colosseum.getUrl())
                    .credentials("dataplay@sollerix.eu", "dataplay", "dataplay").build();
            assertEquals("Shop", colPack.getApplication().getName());
            assertEquals(2, colPack.getComponents().size());
            String lifecycles = client.controller(LifecycleComponent.class).getList().toString();
            // Lifecycle actions the descriptor leaves out come back as empty strings, and Web's
            // download action lands in the preInstall field.
            assertTrue(lifecycles, lifecycles.contains("\"name\":\"Db\",\"preInstall\":\"\",\"install\":\"install-db\",\"postInstall\":\"\",\"start\":\"start-db\""));
            assertTrue(lifecycles, lifecycles.contains("\"name\":\"Web\",\"preInstall\":\"get-web\""));
            // DbPort becomes a provided port on Db's application component and DbOut a required
            // port on Web's, with its update script and mandatory flag; the communication then
            // joins the two ports.
            PortProvided provided = client.controller(PortProvided.class).getList().get(0);
            assertTrue(provided.toString(), provided.toString().contains("\"name\":\"DbPort\",\"applicationComponent\":"
                    + colPack.getComponents().get("Db").getId() + ",\"port\":3306"));
            PortRequired required = client.controller(PortRequired.class).getList().get(0);
            assertTrue(required.toString(), required.toString().contains("\"name\":\"DbOut\",\"applicationComponent\":"
                    + colPack.getComponents().get("Web").getId() + ",\"updateAction\":\"update-db\",\"isMandatory\":true"));
            Communication communication = client.controller(Communication.class).getList().get(0);
            assertTrue(communication.toString().contains("\"requiredPort\":" + required.getId() + ",\"providedPort\":" + provided.getId()));
            assertEquals(communication.getId(), colPack.getCommunications().get(0).getId());

            // Only a DeploymentFailedException that names the user lets the test pass; the
            // AssertionError from fail, or from any earlier assertion, passes through this catch.
            ApplicationDescriptionRegistrator.registerApplication(parse(SHOP.replace("user: DataPlay", "user: nobody")));
            fail("unknown user registered");
        } catch (DeploymentFailedException expected) {
            assertTrue(expected.getMessage().contains("nobody"));
        } finally {
            standIns.stop();
        }
    }

    @Test
    public void parserReadsTheWholeDescriptor() throws Exception {
        AppDescriptor shop = parse(SHOP);
        assertEquals("Shop", shop.getName());
        assertEquals(2, shop.numberOfComponents());
        ComponentDescription db = shop.getComponentSet().stream().filter(e -> e.getKey().equals("Db")).findFirst().get().getValue();
        ComponentDescription web = shop.getComponentSet().stream().filter(e -> e.getKey().equals("Web")).findFirst().get().getValue();
        assertEquals(Integer.valueOf(3306), db.inports.get("DbPort"));
        assertEquals("install-db", db.getLifecycle(LifecycleAction.INSTALL));
        // An action the descriptor omits reads as an empty string.
        assertEquals("", db.getLifecycle(LifecycleAction.DOWNLOAD));
        assertEquals(3, db.getMaxCardinality());
        // 1 falls below the minimum of 2, 3 equals the maximum and is accepted, and 4 exceeds it;
        // Web sets no bounds and accepts 100.
        assertFalse(db.respectsInstanceInBoundaries(1));
        assertTrue(db.respectsInstanceInBoundaries(3));
        assertFalse(db.respectsInstanceInBoundaries(4));
        assertTrue(web.respectsInstanceInBoundaries(100));
        OutportDescriptor out = web.outports.get("DbOut");
        assertEquals("Db", out.targetComponent);
        assertEquals("DbPort", out.targetPort);
        assertTrue(out.isMandatory());
        assertEquals("update-db", out.getUpdateScript());
        Sensor cpu = web.sensors.get("cpu");
        assertEquals(TimeUnit.SECONDS, cpu.scheduleTimeUnit);
        assertEquals(10, cpu.scheduleInterval);
        assertEquals("CpuSensor", cpu.className);
        assertTrue(cpu.isVmSensor);
        assertFalse(cpu.isPush);
        // Sensor configuration values are kept as strings, so the YAML number 5 reads back as "5".
        assertEquals("5", cpu.configuration.get("limit"));
        assertNotNull(shop.getUser());
    }

    @Test
    public void malformedDescriptorsGiveNull() throws Exception {
        // Each variant breaks one rule, and parse answers null instead of throwing. The time unit
        // must match the TimeUnit constant name exactly. A missing user line fails here, while an
        // unknown user passes parse.
        assertNull("no start script", parse(SHOP.replace(", start: start-db", "")));
        assertNull("duplicate component", parse(SHOP.replace("name: Web", "name: Db")));
        assertNull("duplicate port", parse(SHOP.replace("      - {name: DbPort, number: 3306}",
                "      - {name: DbPort, number: 3306}\n      - {name: DbPort, number: 3307}")));
        assertNull("wrong value type", parse(SHOP.replace("number: 3306", "number: high")));
        assertNull("bad time unit", parse(SHOP.replace("SECONDS", "seconds")));
        assertNull("minimum below 1", parse(SHOP.replace("minInstances: 2", "minInstances: 0")));
        assertNull("maximum below 1", parse(SHOP.replace("maxInstances: 3", "maxInstances: 0")));
        assertNull("no user", parse(SHOP.replace("user: DataPlay\n", "")));
    }

    @Test
    public void validateRejectsOutportsToMissingTargets() throws Exception {
        // A name beginning with c replaces the component target and the other replaces the port
        // target; parse accepts both, and only validate finds the missing target.
        for (String broken : new String[] { "componentName: Cache", "portName: CachePort" }) {
            AppDescriptor app = parse(SHOP.replace(broken.startsWith("c") ? "componentName: Db" : "portName: DbPort", broken));
            try {
                app.validate();
                fail(broken);
            } catch (IllegalArgumentException expected) {
                assertTrue(expected.getMessage().contains("does not exist"));
            }
        }
    }

    @Test(expected = DeploymentFailedException.class)
    public void unknownUserIsRejected() throws Exception {
        // Parse must accept the unknown user, since a null result would throw NullPointerException
        // here instead; the user is checked when getUser is called.
        parse(SHOP.replace("user: DataPlay", "user: nobody")).getUser();
    }
}
