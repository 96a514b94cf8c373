/*
 * Exercises ColosseumUser as the MOLPRO user against the COLOSSEUM server that StandIns starts:
 * names and VMs of a deployed Molpro job, readiness and its failure on ERROR states, scaling out
 * and in, and login with per-user or shared credentials. The builder service is bound to a lambda
 * that records each update as "id ACTION {providerId=component}", and Chukwa output is read back
 * through StandIns, so the scaling tests check both side effects. After each test the default
 * configuration with this server's URL is applied again, since one test changes the credentials.
 */
package eu.sollerix.cloudiator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.uniulm.omi.cloudiator.colosseum.client.entities.Instance;
import de.uniulm.omi.cloudiator.colosseum.client.entities.VirtualMachine;
import de.uniulm.omi.cloudiator.colosseum.client.entities.enums.RemoteState;

import eu.sollerix.infrastructuremodels.builder.applicationmodelinstance.ApplicationModelInstanceBuilder.UpdateAction;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ColosseumUserTest {

	private static StandIns standIns;
	private static final ColosseumUser user = new ColosseumUser(ColosseumUser.UserType.MOLPRO);
	/**
	 * Shared by all tests and never cleared, so tests look for their own entry with contains or
	 * compare sizes before and after; the list is synchronized because updates and reads may come
	 * from different threads.
	 */
	private static final List<String> builderCalls = Collections.synchronizedList(new ArrayList<>());

	@BeforeClass
	public static void start() throws Exception {
		standIns = new StandIns();
		ApplicationModelInstanceBuilderClient client = new ApplicationModelInstanceBuilderClient();
		// activate sets the static ApplicationModelInstanceBuilderClient.INSTANCE to this client
		// and does not use its context, so null is enough.
		client.activate(null);
		client.bindService((appInstanceId, action, vms2comps) -> builderCalls.add(appInstanceId + " " + action + " " + vms2comps));
	}

	@AfterClass
	public static void stop() {
		standIns.stop();
	}

	@After
	public void defaultSettings() throws Exception {
		// Runs after every test, so the credentials changed in the login test do not reach the
		// next test; the server URL is put into the fresh properties each time.
		Hashtable<String, Object> properties = StandIns.configFile();
		properties.put("cloudiator_url", standIns.colosseum.getUrl());
		StandIns.configure(properties);
	}

	/**
	 * Deploys a Molpro job and polls up to 20 until it is ready; a ColosseumUserException inside
	 * the poll becomes an AssertionError, so an error state fails the test at once instead of
	 * waiting out the timeout.
	 */
	private static long deployedJob() throws Exception {
		long id = new MolproJob("job", "4GB", "h2o_lccsd", 1, 1, 3, 2, 4).deploy();
		assertTrue(StandIns.waitFor(20, () -> {
			try {
				return user.isApplicationInstanceReady(id);
			} catch (ColosseumUser.ColosseumUserException e) {
				throw new AssertionError(e);
			}
		}));
		return id;
	}

	/**
	 * Keeps every Instance the user can see that belongs to application instance id, in queryList
	 * order; tests take get(0) as the job's own instance.
	 */
	private static List<Instance> instancesOf(long id) {
		List<Instance> instances = new ArrayList<>();
		for (Instance instance : user.queryList(Instance.class)) {
			if (instance.getApplicationInstance() == id) {
				instances.add(instance);
			}
		}
		return instances;
	}

	@Test
	public void queriesGiveNameVmsAndVmList() throws Exception {
		long id = deployedJob();
		// The VM's provider id is the key that getApplicationInstanceVMs maps to the component
		// name and the value printVms must print.
		String providerId = user.getController(VirtualMachine.class).get(instancesOf(id).get(0).getVirtualMachine()).getProviderId();

		assertEquals("Molpro", user.getApplicationInstanceName(id));
		assertEquals(Collections.singletonMap(providerId, "MolproComponent"), user.getApplicationInstanceVMs(id));
		// printVms writes to System.out, so a capturing stream is swapped in and the console is
		// restored in finally even when printVms throws.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			user.printVms();
		} finally {
			System.setOut(console);
		}
		assertTrue(printed.toString(), printed.toString().contains("\"providerId\":\"" + providerId + "\""));
	}

	@Test
	public void readinessFollowsTheInstancesAndFailsOnError() throws Exception {
		long inProgress = new MolproJob("job", "4GB", "h2o_lccsd", 1, 1, 3, 2, 4).deploy();
		// Right after deploy the instance is not ready yet; the poll then waits until it is.
		assertFalse(user.isApplicationInstanceReady(inProgress));
		assertTrue(StandIns.waitFor(20, () -> {
			try {
				return user.isApplicationInstanceReady(inProgress);
			} catch (ColosseumUser.ColosseumUserException e) {
				throw new AssertionError(e);
			}
		}));

		Instance instance = instancesOf(inProgress).get(0);
		// Rewrites the instance with RemoteState.ERROR and its ids unchanged; readiness must now
		// throw a message that names "instance".
		user.getController(Instance.class).update(new Instance(instance.getId(), RemoteState.ERROR, null, null,
				instance.getApplicationComponent(), instance.getApplicationInstance(), instance.getVirtualMachine()));
		assertNotReady(inProgress, "instance");

		// A second job fails through its VM instead: the VM is rewritten as ERROR with its other
		// fields copied, and the message must name "virtualmachine".
		long vmFailed = deployedJob();
		VirtualMachine vm = user.getController(VirtualMachine.class).get(instancesOf(vmFailed).get(0).getVirtualMachine());
		user.getController(VirtualMachine.class).update(new VirtualMachine(vm.getId(), RemoteState.ERROR, vm.getProviderId(),
				null, vm.getCloud(), vm.getCloudCredentials(), vm.getOwner(), vm.getLocation(), vm.getName(), vm.getImage(),
				vm.getHardware(), vm.getTemplateOptions()));
		assertNotReady(vmFailed, "virtualmachine");
	}

	/**
	 * Passes only when the call throws ColosseumUserException containing what; a normal return
	 * reaches fail(), whose AssertionError is not caught here.
	 */
	private static void assertNotReady(long id, String what) {
		try {
			user.isApplicationInstanceReady(id);
			fail();
		} catch (ColosseumUser.ColosseumUserException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(what));
		}
	}

	@Test
	public void scaleOutClonesTheComponent() throws Exception {
		long id = deployedJob();
		// After scaleOut the job must have two instances and two VMs and still be ready;
		// instances.get(1) is taken as the clone, whose provider id alone must appear in an ADD
		// update and in a Chukwa record with component, application name and id.
		user.scaleOut(id, "MolproComponent");

		List<Instance> instances = instancesOf(id);
		assertEquals(2, instances.size());
		assertTrue(user.isApplicationInstanceReady(id));
		Map<String, String> vms = user.getApplicationInstanceVMs(id);
		assertEquals(2, vms.size());
		String clone = user.getController(VirtualMachine.class).get(instances.get(1).getVirtualMachine()).getProviderId();
		assertTrue(builderCalls.contains(id + " ADD {" + clone + "=MolproComponent}"));
		String records = standIns.chukwaOutput();
		assertTrue(records, records.contains(clone + "\tMolproComponent\tMolpro\t" + id + "\n"));
		// A record with the application instance id followed by two zero fields must also be sent.
		assertTrue(records, records.contains("\t" + id + "\t0\t0\n"));
	}

	@Test
	public void scaleInRemovesTheInstanceAndVm() throws Exception {
		long id = deployedJob();
		Instance instance = instancesOf(id).get(0);
		String providerId = user.getController(VirtualMachine.class).get(instance.getVirtualMachine()).getProviderId();

		// scaleIn by provider id removes the job's only instance and deletes its VM, so getting
		// that VM returns null, and a REMOVE update names just that VM.
		user.scaleIn(id, providerId);

		assertTrue(instancesOf(id).isEmpty());
		assertNull(user.getController(VirtualMachine.class).get(instance.getVirtualMachine()));
		assertTrue(builderCalls.contains(id + " " + UpdateAction.REMOVE + " {" + providerId + "=MolproComponent}"));
		assertTrue(standIns.chukwaOutput().contains("\t" + id + "\t0\t0\n"));
	}

	@Test
	public void unknownComponentOrVmChangesNothing() throws Exception {
		long id = deployedJob();
		int vms = user.queryList(VirtualMachine.class).size();
		int calls = builderCalls.size();

		// An unknown component and an unknown provider id must return without throwing and change
		// neither the VM count, the job's single instance nor the builder calls.
		user.scaleOut(id, "NoSuchComponent");
		user.scaleIn(id, "no-such-provider-id");

		assertEquals(vms, user.queryList(VirtualMachine.class).size());
		assertEquals(1, instancesOf(id).size());
		assertEquals(calls, builderCalls.size());
	}

	/**
	 * With a wrong molpro password MOLPRO is refused, while DATAPLAY, with its own user, password
	 * and tenant keys removed, logs in through the shared keys; once the shared password is wrong
	 * as well, DATAPLAY is refused too.
	 */
	@Test
	public void userTypesLogInWithTheirOwnCredentialsOrTheSharedOnes() throws Exception {
		Hashtable<String, Object> properties = StandIns.configFile();
		properties.put("cloudiator_url", standIns.colosseum.getUrl());
		properties.put("cloudiator_pass_molpro", "wrong");
		properties.remove("cloudiator_user_dataplay");
		properties.remove("cloudiator_pass_dataplay");
		properties.remove("cloudiator_tenant_dataplay");
		StandIns.configure(properties);

		assertLoginRefused(ColosseumUser.UserType.MOLPRO);
		new ColosseumUser(ColosseumUser.UserType.DATAPLAY).printVms();

		properties.put("cloudiator_pass", "wrong");
		StandIns.configure(properties);
		assertLoginRefused(ColosseumUser.UserType.DATAPLAY);
	}

	/**
	 * A refused login must surface from printVms as an IllegalStateException whose message
	 * contains "refused the login".
	 */
	private static void assertLoginRefused(ColosseumUser.UserType type) {
		try {
			new ColosseumUser(type).printVms();
			fail(type + " logged in");
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("refused the login"));
		}
	}
}
