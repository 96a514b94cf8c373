/*
 * Starts one Molpro computation on a cloud through Colosseum controllers and returns the new
 * application instance id without waiting for the machine to come up. deploy builds the linked
 * entities in the order their references need, then hands a task to a shared pool. That task polls
 * the virtual machine until it leaves the in-progress state and forwards the outcome to
 * PropagateToChukwa. The public fields are set once by the constructor and read both by deploy
 * and, later, by that background task.
 */
package eu.sollerix.cloudiator;

import de.uniulm.omi.cloudiator.colosseum.client.entities.Application;
import de.uniulm.omi.cloudiator.colosseum.client.entities.ApplicationBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.ApplicationComponent;
import de.uniulm.omi.cloudiator.colosseum.client.entities.ApplicationComponentBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.ApplicationInstance;
import de.uniulm.omi.cloudiator.colosseum.client.entities.ApplicationInstanceBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.Hardware;
import de.uniulm.omi.cloudiator.colosseum.client.entities.Image;
import de.uniulm.omi.cloudiator.colosseum.client.entities.Instance;
import de.uniulm.omi.cloudiator.colosseum.client.entities.InstanceBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.LifecycleComponent;
import de.uniulm.omi.cloudiator.colosseum.client.entities.LifecycleComponentBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.OperatingSystem;
import de.uniulm.omi.cloudiator.colosseum.client.entities.TemplateOptions;
import de.uniulm.omi.cloudiator.colosseum.client.entities.TemplateOptionsBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.VirtualMachine;
import de.uniulm.omi.cloudiator.colosseum.client.entities.VirtualMachineBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.VirtualMachineTemplate;
import de.uniulm.omi.cloudiator.colosseum.client.entities.VirtualMachineTemplateBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.enums.ContainerType;
import de.uniulm.omi.cloudiator.colosseum.client.entities.enums.RemoteState;
import de.uniulm.omi.cloudiator.common.os.OperatingSystemArchitecture;
import de.uniulm.omi.cloudiator.common.os.OperatingSystemFamily;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MolproJob {

	private final static Logger logger = Logger.getLogger(MolproJob.class.getName());
	
	public final String name;
	public final String molpro_size;
	public final String molpro_input;
	public final int instances;
	public final long idCloud;
	public final long idImage;
	public final long idLocation;
	public final long idHardware;
	
	/**
	 * Static, so one pool serves every MolproJob in the JVM; with 10 threads at most ten
	 * deployment waits run at once, and further submissions queue until a thread is free.
	 */
	private final static ExecutorService executorPool = Executors.newFixedThreadPool(10);
	
	public MolproJob(String name, String molpro_size, String molpro_input, int instances, long idCloud, long idImage, long idLocation, long idHardware) {
		this.name = name;
		this.molpro_size = molpro_size;
		this.molpro_input = molpro_input;
		this.instances = instances;
		this.idCloud = idCloud;
		this.idImage = idImage;
		this.idLocation = idLocation;
		this.idHardware = idHardware;
	}
	
	@Override
	public String toString() {
		return "MolproJob "
				+ "[molpro_size=" + molpro_size + ", "
				+ "molpro_input=" + molpro_input + ", idCloud=" + idCloud + ", "
				+ "idImage=" + idImage	+ ", idLocation=" + idLocation + ", "
				+ "idHardware=" + idHardware + "]";
	}
	
	/**
	 * The entities are created in reference order: the application id feeds the application
	 * instance and component, the lifecycle component and VM template ids feed the component, and
	 * the template options and updated image feed the virtual machine, which the final Instance
	 * ties to the component and application instance. Exceptions thrown before the task is
	 * submitted propagate to the caller.
	 */
	public long deploy(){
		
		try{
			logger.log(Level.INFO, "deploying molpro job");
			final ColosseumUser colUser = new ColosseumUser(ColosseumUser.UserType.MOLPRO);
			// The timestamp is appended straight after the input name with no separator, so two
			// jobs with the same input started within the same second get the same VM name.
			String vmname = "Molpro-" + molpro_input + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			logger.log(Level.INFO, "vmname is " + vmname);	
			logger.log(Level.INFO, "creating application");
			Application application = colUser.getController(Application.class).updateOrCreate(new ApplicationBuilder().name("Molpro").build()); 
			logger.log(Level.INFO, "creating application instance");
			// Requested with create, unlike the surrounding entities that use updateOrCreate; its
			// id is the value deploy returns.
			ApplicationInstance applicationInstance = colUser.getController(ApplicationInstance.class).create(new ApplicationInstanceBuilder().application(application.getId()).build());
			logger.log(Level.INFO, "creating vmtemplate");
			VirtualMachineTemplate virtualMachineTemplate = colUser.getController(VirtualMachineTemplate.class).updateOrCreate(new VirtualMachineTemplateBuilder().cloud(idCloud).image(idImage).location(idLocation).hardware(idHardware).build());
			logger.log(Level.INFO, "creating lifecycle component");
			// The start command adds the Molpro bin directory to PATH, then runs execute.sh in the
			// background under nohup, appending all output to execute.log.
			LifecycleComponent lifecycleComponent = colUser.getController(LifecycleComponent.class).updateOrCreate(new LifecycleComponentBuilder().name("MolproComponent").postInstall("sudo hostname molpro-image-v2.novalocal").start("cd /home/centos/molpro/cactos && export PATH=$PATH:/usr/local/molpro/molpros_2012_1_Linux_x86_64_i8/bin && nohup ./execute.sh >> execute.log 2>&1 &").build());
			logger.log(Level.INFO, "creating application component");
			ApplicationComponent applicationComponent = colUser.getController(ApplicationComponent.class).updateOrCreate(new ApplicationComponentBuilder().containerType(ContainerType.PLAIN).application(application.getId()).component(lifecycleComponent.getId()).virtualMachineTemplate(virtualMachineTemplate.getId()).build());
			logger.log(Level.INFO, "creating template options tags");
			Map<String,String> templateOptionsTags = new HashMap<>();
			templateOptionsTags.put("molpro-size", molpro_size);
			templateOptionsTags.put("molpro-input", molpro_input);
			// The first match wins, so an input containing both words is tagged lccsd; for example
			// "h2o_dft.inp" gives "molpro-dft" and "h2o.inp" gives "molpro-unknown". contains is
			// case-sensitive, so "DFT" does not match.
			String applicationType = molpro_input.contains("lccsd") ? "lccsd" : molpro_input.contains("dft") ? "dft" : "unknown";
			templateOptionsTags.put("applicationType", "molpro-" + applicationType);
			TemplateOptions templateOptions = colUser.getController(TemplateOptions.class).updateOrCreate(new TemplateOptionsBuilder().addTags(templateOptionsTags).build());
			logger.log(Level.INFO, "creating OS");
			OperatingSystem operatingSystem = colUser.getController(OperatingSystem.class).updateOrCreate(new OperatingSystem(OperatingSystemFamily.CENTOS, OperatingSystemArchitecture.AMD64, "7"));
			logger.log(Level.INFO, "finding image");
			Image image = colUser.getController(Image.class).get(idImage);
			if (image == null) {
				throw new RuntimeException("Given Image not found!");
			}
			// The image is linked to the CentOS 7 AMD64 operating system and given the "centos"
			// login, then saved back before the virtual machine references its id.
			image.setOperatingSystem(operatingSystem.getId());
			image.setDefaultLoginUsername("centos");
			image = colUser.getController(Image.class).update(image);
			logger.log(Level.INFO, "finding hardware");
			// Checked only after the image has already been updated, so an unknown hardware id
			// throws with that image change already saved; the object is kept for its name in the
			// background report.
			final Hardware hardwareflavour = colUser.getController(Hardware.class).get(idHardware);  
			if (hardwareflavour == null) {
				throw new RuntimeException("Given hardware not found!");
			}
			logger.log(Level.INFO, "starting virtual machine");	
			final VirtualMachine virtualMachine = colUser.getController(VirtualMachine.class).updateOrCreate(new VirtualMachineBuilder().name(vmname).cloud(idCloud).image(image.getId()).hardware(idHardware).location(idLocation).templateOptions(templateOptions.getId()).build());
			logger.log(Level.INFO, "starting instance");
			colUser.getController(Instance.class).updateOrCreate(new InstanceBuilder().applicationComponent(applicationComponent.getId()).applicationInstance(applicationInstance.getId()).virtualMachine(virtualMachine.getId()). build());
			
			/* Report completed deployment to CACTOS - in a separate thread */
			logger.log(Level.INFO, "Wait for deployment in an executorPool.");
			
			// The task captures colUser, the created virtual machine, the hardware and the
			// application instance; the returned Future is not kept, so its true or false result
			// only shows in the log.
			executorPool.submit(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					try {						
						// Taken when the task starts, which can be later than deploy if the pool
						// is busy; the same value serves as both rowkey and starttime in the
						// report.
						String starttime = String.valueOf(System.currentTimeMillis());
						final VirtualMachine virtualMachineNew = waitForVirtualMachine(colUser, virtualMachine);
						logger.log(Level.INFO, "Inform CACTOS about the molpro job status now.");
						String rowkey = starttime;
						String appInstanceId = String.valueOf(applicationInstance.getId());
						String molIn = MolproJob.this.molpro_input;
						String molMem = MolproJob.this.molpro_size;
						String hardware = hardwareflavour.getName();
						String deploymentstatus = virtualMachineNew.getRemoteState().toString();
						String vmId = virtualMachineNew.getProviderId();
						pushDeploymentToCactos(rowkey, appInstanceId, molIn, molMem, hardware, starttime, deploymentstatus, vmId);						
						return true;
					} catch (Exception e) {
						logger.log(Level.SEVERE, "Exception while waiting for molpro job to be deployed!", e);
						return false;	
					} finally {
						logger.log(Level.INFO, "Waiting for molpro job terminated.");		
					}
								
				}
			});	
			
			// Returned right after submitting the wait, so the caller gets the id while the
			// machine may still be starting.
			return applicationInstance.getId();
		}finally {
			logger.log(Level.INFO, "molpro job created");
		}
		
	}
	
	/**
	 * Polls every 10 seconds until the remote state is neither null nor INPROGRESS, with no time
	 * limit. If the thread is interrupted, the flag is set again and the wait ends with an
	 * exception.
	 */
	private static VirtualMachine waitForVirtualMachine(ColosseumUser colUser, VirtualMachine virtualMachine) {
		while (true) {
			// Reassigns the parameter with a freshly fetched copy on each pass, so the returned
			// object carries the final state; the id used for the next fetch stays the same.
			virtualMachine = colUser.getController(VirtualMachine.class).get(virtualMachine.getId());
			RemoteState state = virtualMachine.getRemoteState();
			// A null state counts as still in progress, so the loop keeps polling until the
			// service reports any other value.
			if (state == null || RemoteState.INPROGRESS.equals(state)) {
				try {
					Thread.sleep(10*1000);
				} catch (InterruptedException e) {
					logger.log(Level.SEVERE, "Cannot sleep while waiting for deployment.", e);
					Thread.currentThread().interrupt();
					throw new RuntimeException("Interrupted while waiting for deployment.", e);
				}
			} else {
				return virtualMachine;
			}			
		}
	}
	
	/**
	 * Exceptions from the Chukwa push are printed and swallowed, so the calling task still returns
	 * true when sending fails.
	 */
	protected static void pushDeploymentToCactos(String rowkey, String appInstanceId, String molIn, String molMem, String hardware, String starttime, String deploymentstatus, String vmId) {
		logger.info("pushDeploymentToCactos for molpro job ");
		try {
			PropagateToChukwa.molproJobInstance(rowkey, appInstanceId, molIn, molMem, hardware, starttime, deploymentstatus, vmId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
