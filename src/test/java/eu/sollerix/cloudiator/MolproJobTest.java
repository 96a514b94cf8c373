/*
 * Deploys Molpro jobs through MolproJob against the COLOSSEUM server that StandIns starts and
 * checks what they leave: application, component, image and VM as the MOLPRO user sees them,
 * template options holding the input and an applicationType tag, the records sent to Chukwa, and
 * refusal of an unknown image. The constructor's sixth and eighth arguments come back as the VM's
 * image and hardware ids, 3 and 4 here. All tests share one setup for the class, so their
 * deployments pile up in the server.
 */
package eu.sollerix.cloudiator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.uniulm.omi.cloudiator.colosseum.client.entities.Application;
import de.uniulm.omi.cloudiator.colosseum.client.entities.ApplicationComponent;
import de.uniulm.omi.cloudiator.colosseum.client.entities.ApplicationInstance;
import de.uniulm.omi.cloudiator.colosseum.client.entities.Image;
import de.uniulm.omi.cloudiator.colosseum.client.entities.Instance;
import de.uniulm.omi.cloudiator.colosseum.client.entities.LifecycleComponent;
import de.uniulm.omi.cloudiator.colosseum.client.entities.OperatingSystem;
import de.uniulm.omi.cloudiator.colosseum.client.entities.TemplateOptions;
import de.uniulm.omi.cloudiator.colosseum.client.entities.VirtualMachine;
import de.uniulm.omi.cloudiator.colosseum.client.entities.VirtualMachineTemplate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MolproJobTest {

	private static StandIns standIns;
	private static final ColosseumUser molpro = new ColosseumUser(ColosseumUser.UserType.MOLPRO);

	@BeforeClass
	public static void start() throws Exception {
		standIns = new StandIns();
	}

	@AfterClass
	public static void stop() {
		standIns.stop();
	}

	@Test
	public void deployCreatesTheJobInColosseumAndReportsItToChukwa() throws Exception {
		long id = new MolproJob("job", "4GB", "h2o_lccsd", 1, 1, 3, 2, 4).deploy();

		ApplicationInstance applicationInstance = molpro.getController(ApplicationInstance.class).get(id);
		assertEquals("Molpro", molpro.getController(Application.class).get(applicationInstance.getApplication()).getName());
		// The job's instance is the first one with this application instance id; get() fails the
		// test with NoSuchElementException if deploy created none.
		Instance instance = molpro.queryList(Instance.class).stream()
				.filter(i -> applicationInstance.getId().equals(i.getApplicationInstance())).findFirst().get();
		ApplicationComponent component = molpro.getController(ApplicationComponent.class).get(instance.getApplicationComponent());
		assertEquals("MolproComponent", molpro.getController(LifecycleComponent.class).get(component.getComponent()).getName());
		assertTrue(component.toString().contains("\"containerType\":\"PLAIN\""));
		assertEquals(1, molpro.queryList(VirtualMachineTemplate.class).size());
		// Image 3 must refer to the first OperatingSystem and log in as centos; the checks match
		// JSON fragments of toString.
		String image = molpro.getController(Image.class).get(3L).toString();
		assertTrue(image, image.contains("\"operatingSystem\":" + molpro.queryList(OperatingSystem.class).get(0).getId()));
		assertTrue(image, image.contains("\"defaultLoginUsername\":\"centos\""));
		VirtualMachine vm = molpro.getController(VirtualMachine.class).get(instance.getVirtualMachine());
		assertEquals(Long.valueOf(3), vm.getImage());
		assertEquals(Long.valueOf(4), vm.getHardware());
		assertTrue(molpro.getController(TemplateOptions.class).get(vm.getTemplateOptions()).toString()
				.contains("\"molpro-input\":\"h2o_lccsd\""));

		// Chukwa records arrive later than deploy returns, so the test polls up to 30 for the
		// header line with VMID, then expects the job id with input and memory, a field m1.medium,
		// an OK status, and the VM's provider id followed by two "-" fields.
		assertTrue("three records reach Chukwa", StandIns.waitFor(30,
				() -> standIns.chukwaOutput().contains("VMID\tvmId\tfree1\tfree2")));
		String records = standIns.chukwaOutput();
		assertTrue(records, records.contains("\t" + id + "\th2o_lccsd\t4GB\n"));
		assertTrue(records, records.contains("\tm1.medium\t"));
		assertTrue(records, records.contains("\tOK\n"));
		assertTrue(records, records.contains("\t" + molpro.getController(VirtualMachine.class).get(vm.getId()).getProviderId() + "\t-\t-\n"));
	}

	@Test
	public void applicationTypeTagFollowsTheInputName() throws Exception {
		// The tag follows the input name: benzene_dft gives molpro-dft, benzene_mp2 gives
		// molpro-unknown, and lccsd_dft gives molpro-lccsd, so lccsd wins when a name holds both.
		new MolproJob("job", "1GB", "benzene_dft", 1, 1, 3, 2, 4).deploy();
		new MolproJob("job", "1GB", "benzene_mp2", 1, 1, 3, 2, 4).deploy();
		new MolproJob("job", "1GB", "lccsd_dft", 1, 1, 3, 2, 4).deploy();
		assertEquals("molpro-dft", applicationType("benzene_dft"));
		assertEquals("molpro-unknown", applicationType("benzene_mp2"));
		assertEquals("molpro-lccsd", applicationType("lccsd_dft"));
	}

	/**
	 * Takes the first template options whose JSON holds this molpro-input and cuts out the
	 * applicationType value with a regex; each input here is deployed once in this class, so the
	 * lookup finds its own job.
	 */
	private static String applicationType(String input) {
		String options = molpro.queryList(TemplateOptions.class).stream().map(Object::toString)
				.filter(o -> o.contains("\"molpro-input\":\"" + input + "\"")).findFirst().get();
		return options.replaceAll(".*\"applicationType\":\"([^\"]*)\".*", "$1");
	}

	@Test
	public void unknownImageStopsTheDeployment() {
		try {
			// Image id 99 matches no image, so deploy must throw a RuntimeException whose message
			// is exactly "Given Image not found!".
			new MolproJob("job", "4GB", "h2o_lccsd", 1, 1, 99, 2, 4).deploy();
			fail();
		} catch (RuntimeException e) {
			assertEquals("Given Image not found!", e.getMessage());
		}
	}
}
