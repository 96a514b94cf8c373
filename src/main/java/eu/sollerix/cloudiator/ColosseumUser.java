/*
 * Wraps the Colosseum REST client to read and change the deployment of one application instance:
 * its name, a map from VM provider ids to component names, its readiness, and scaling out or in by
 * one VM. Every controller call builds a fresh client from CloudiatorSettings.INSTANCE with the
 * credential set that the UserType picks, so the settings must be configured before any method
 * runs. Scaling creates or deletes Colosseum entities, then polls every five seconds until the
 * change is visible. It then reports master and frontend counts to Chukwa and to the application
 * model builder service.
 */
package eu.sollerix.cloudiator;

import de.uniulm.omi.cloudiator.colosseum.client.Client;
import de.uniulm.omi.cloudiator.colosseum.client.ClientBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.ClientController;
import de.uniulm.omi.cloudiator.colosseum.client.entities.Application;
import de.uniulm.omi.cloudiator.colosseum.client.entities.ApplicationComponent;
import de.uniulm.omi.cloudiator.colosseum.client.entities.ApplicationInstance;
import de.uniulm.omi.cloudiator.colosseum.client.entities.Instance;
import de.uniulm.omi.cloudiator.colosseum.client.entities.LifecycleComponent;
import de.uniulm.omi.cloudiator.colosseum.client.entities.VirtualMachine;
import de.uniulm.omi.cloudiator.colosseum.client.entities.enums.RemoteState;
import de.uniulm.omi.cloudiator.colosseum.client.entities.internal.Entity;

import eu.sollerix.infrastructuremodels.builder.applicationmodelinstance.ApplicationModelInstanceBuilder;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ColosseumUser {
    
    /**
     * Each constant selects which credential set from CloudiatorSettings the client logs in with;
     * both constants override the general-credentials version below.
     */
    public static enum UserType {
        MOLPRO {
            @Override
            public ClientBuilder getBuilder(CloudiatorSettings settings) {
                ClientBuilder clientBuilder = ClientBuilder.getNew()//
                        .url(settings.getUrl()) //
                        .credentials(settings.getMolproUser(), settings.getMolproPassword(), settings.getMolproTenant());
                return clientBuilder;
            }
        },
        DATAPLAY {
            @Override
            public ClientBuilder getBuilder(CloudiatorSettings settings) {
                ClientBuilder clientBuilder = ClientBuilder.getNew()//
                        .url(settings.getUrl()) //
                        .credentials(settings.getDataplayUser(), settings.getDataplayPassword(), settings.getDataplayTenant());
                return clientBuilder;
            }
        }
        
        ;
        
        public ClientBuilder getBuilder(CloudiatorSettings settings) {
            ClientBuilder clientBuilder = ClientBuilder.getNew()//
                    .url(settings.getUrl()) //
                    .credentials(settings.getUser(), settings.getPass(), settings.getTenant());
            return clientBuilder;
        }
    }

    private static final Logger logger = Logger.getLogger(ColosseumUser.class.getName());

    private final UserType myUser;

    public ColosseumUser(final UserType userType) {
        this.myUser = userType;
    }

    /**
     * A new Client is built on every call, so each request uses the settings current at that
     * moment; synchronized covers only the building, not the requests made with the client.
     */
    private synchronized Client getClient() {
        ClientBuilder clientBuilder = myUser.getBuilder(CloudiatorSettings.INSTANCE);
        return clientBuilder.build();
    }

    protected <T extends Entity> ClientController<T> getController(final Class<T> type) {
        Client client = this.getClient();
        ClientController<T> clientController = client.controller(type);
        return clientController;
    }

    protected <T extends Entity> List<T> queryList(final Class<T> type) {
        ClientController<T> clientController = getController(type);
        List<T> ret = clientController.getList();
        return ret;
    }

    public void printVms() {
        List<VirtualMachine> vms = queryList(VirtualMachine.class);
        System.out.println(vms);
    }

    /**
     * Makes two requests: the application instance, then the Application whose id that instance
     * references.
     */
    public String getApplicationInstanceName(long appInstanceId) {

        ApplicationInstance appInstance = getController(ApplicationInstance.class).get(appInstanceId);
        Application app = getController(Application.class).get(appInstance.getApplication());
        String appName = app.getName();
        return appName;
    }

    /**
     * Resolves each instance of the application instance to its VM's provider id and its lifecycle
     * component name, with three requests per instance. Keys are provider ids, so VMs that share
     * an id, or that both lack one and so give a null key, end up as one entry in the HashMap.
     */
    public Map<String,String> getApplicationInstanceVMs(long appInstanceId) {

    	ApplicationInstance appInstance = getController(ApplicationInstance.class).get(appInstanceId);

    	Map<String,String> vmName2compName = new HashMap<>();
    	
    	List<Instance> instances = findInstances(appInstance);

    	// per virtual machine:
    	// - name (provider id) 
    	// - component name
		for (Instance instance : instances) {
			VirtualMachine virtualmachine = getController(VirtualMachine.class).get(instance.getVirtualMachine());
			ApplicationComponent applicationcomponent = getController(ApplicationComponent.class).get(instance.getApplicationComponent());
			LifecycleComponent lifecyclecomponent = getController(LifecycleComponent.class).get(applicationcomponent.getComponent());
			vmName2compName.put(virtualmachine.getProviderId(), lifecyclecomponent.getName());
		}
		return vmName2compName;
    }

    /**
     * Throws as soon as any VM or instance is in ERROR; otherwise returns true only when every
     * instance is OK, and also when the list is empty. Example: instance states OK, OK and one not
     * yet OK give false.
     */
    public boolean isApplicationInstanceReady(long appInstanceId) throws ColosseumUserException {

    	logger.log(Level.INFO, "Check application instance state of appInstanceId " + appInstanceId);

    	ApplicationInstance appInstance = getController(ApplicationInstance.class).get(appInstanceId);

    	List<Instance> instances = findInstances(appInstance);

    	boolean hasInstanceInProgress = false;
		for (Instance instance : instances) {
			
			// check virtual machine status
			VirtualMachine virtualmachine = getController(VirtualMachine.class).get(instance.getVirtualMachine());
			if (RemoteState.ERROR.equals(virtualmachine.getRemoteState())) {
				throw new ColosseumUserException("ApplicationInstance cannot become ready, virtualmachine " + virtualmachine + " in error state");
			}
			
			// check instance status
			if (RemoteState.ERROR.equals(instance.getRemoteState())) {
				throw new ColosseumUserException("ApplicationInstance cannot become ready, instance " + instance + " in error state");
			}
			// Any state other than OK and ERROR counts as still in progress but does not stop the
			// loop, so later entries are still checked for ERROR.
			if (!RemoteState.OK.equals(instance.getRemoteState())) {
				hasInstanceInProgress = true;
			}
		}
		return !hasInstanceInProgress;
	}

	/**
	 * Fetches every Instance that Colosseum knows and keeps those whose application instance id
	 * equals this one's; the filtering happens here, so the cost grows with all instances, not
	 * just this application's.
	 */
	private List<Instance> findInstances(ApplicationInstance appInstance) {
		List<Instance> instances = queryList(Instance.class);
    	List<Instance> instancesFiltered = new LinkedList<>();
		for (Instance i : instances) {
			if (appInstance.getId().equals(i.getApplicationInstance())) {
				instancesFiltered.add(i);
			}
		}
		return instancesFiltered;
	}

	/**
	 * Clones the VM and instance of the first instance whose component name matches, waits until
	 * the clone has a provider id, appears in the instance list and reaches OK, then reports it.
	 * Each wait stops at its try limit without raising an error, so reporting goes ahead even if
	 * the clone never became ready.
	 */
	public void scaleOut(final long appInstanceId, final String componentName) {

    	VirtualMachine vmOriginal = null;
    	Instance instanceOriginal = null;

        ApplicationInstance appInstance = getController(ApplicationInstance.class).get(appInstanceId);

    	List<Instance> instances = findInstances(appInstance);

    	// find original vm and instance to clone
		for (Instance instance : instances) {
			ApplicationComponent applicationcomponent = getController(ApplicationComponent.class).get(instance.getApplicationComponent());
			LifecycleComponent lifecyclecomponent = getController(LifecycleComponent.class).get(applicationcomponent.getComponent());
			if (lifecyclecomponent.getName().equals(componentName)) {
				vmOriginal = getController(VirtualMachine.class).get(instance.getVirtualMachine());
				instanceOriginal = instance;
				break;
			}
		}
		
		// If no instance has a matching component name, the method logs this and returns without
		// creating anything.
		if (instanceOriginal == null || vmOriginal == null) {
			logger.warning("cannot find original for virtual machine or instance for cloning!");
			return;
		}
		
		// create a new virtual machine
	    VirtualMachine vmClone = new VirtualMachine(
                null, null, null, null, 
                vmOriginal.getCloud(), vmOriginal.getCloudCredentials(), vmOriginal.getOwner(), 
                vmOriginal.getLocation(), 
                vmOriginal.getName() + System.currentTimeMillis(), 
                vmOriginal.getImage(), vmOriginal.getHardware(), vmOriginal.getTemplateOptions());

	    // The entity returned by create is kept because the new Instance must reference its id.
	    vmClone = getController(VirtualMachine.class).create(vmClone);
	    
		// create a new Instance
    	Instance instanceClone = new Instance(null, null, 
    			null, null, 
    			instanceOriginal.getApplicationComponent(), instanceOriginal.getApplicationInstance(), vmClone.getId());
    	instanceClone = getController(Instance.class).create(instanceClone);

    	Map<String,String> vms2comps = new HashMap<>();

		// The loop runs while tries is 0 through 200, so there are at most 201 sleeps of five
		// seconds, about 17 minutes, before it gives up.
		int tries = 0;
		int maxtries = 200;
		VirtualMachine vmCloneTest = getController(VirtualMachine.class).get(vmClone.getId());
		
		// wait until clone has provider id
		while (vmCloneTest.getProviderId() == null && tries <= maxtries) {
			try {
				Thread.sleep(5000l);
				tries++;  
				vmCloneTest = getController(VirtualMachine.class).get(vmClone.getId());
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt ends the wait at once and keeps the thread's interrupt flag set.
				Thread.currentThread().interrupt();
				tries = maxtries + 1;
			}
		}
		
		// wait until instance is part of instance list
		tries = 0;
		// At most 501 polls of five seconds, about 42 minutes; each poll lists all instances and
		// compares ids.
		maxtries = 500;
		boolean instanceAvailable = false;
		while (!instanceAvailable && tries <= maxtries) {
			try {
				Thread.sleep(5000l);
				tries++;  
				List<Instance> is = queryList(Instance.class);
				for (Instance i : is) {
					if (i.getId().equals(instanceClone.getId())) {
						instanceAvailable = true;
						break;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				tries = maxtries + 1;
			}
		}

		// wait until instance remote state is ok
		tries = 0;
		// Same limit of 501 polls for the remote state to reach OK.
		maxtries = 500;
		Instance instanceCloneTest = getController(Instance.class).get(instanceClone.getId());
		while (!RemoteState.OK.equals(instanceCloneTest.getRemoteState()) && tries <= maxtries) {
			try {
				Thread.sleep(5000l);
				tries++;  
				instanceCloneTest = getController(Instance.class).get(instanceClone.getId());
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				tries = maxtries + 1;
			}
		}
		
    	// vmCloneTest is the last fetched copy of the clone, so its provider id is null if the
    	// first wait ran out of tries.
    	vms2comps.put(vmCloneTest.getProviderId(), componentName);

        // A second ColosseumUser with the same UserType does the name lookup; since clients are
        // built per call, it uses the same credentials as this one.
        ColosseumUser colUser = new ColosseumUser(myUser);

        String appName = colUser.getApplicationInstanceName(appInstanceId);

        System.out.println("Scale Out");
        System.out.println(appName);
        System.out.println(vms2comps);

        PropagateToChukwa.appInstance(appName, vms2comps, String.valueOf(appInstanceId));
        
        // Counts are taken over the full VM map after the change, with exact name matches; for
        // example, values MasterNode, FrontendNode, FrontendNode give masters 1 and frontends 2.
        String starttime = String.valueOf(System.currentTimeMillis());
        Map<String,String> vms2compsFull = getApplicationInstanceVMs(appInstanceId);
        int masters = 0;
        int frontends = 0;
        for (Map.Entry<String,String> entry : vms2compsFull.entrySet()) {
        	String comp = entry.getValue();
        	if (comp.equals("MasterNode")) masters++;
        	if (comp.equals("FrontendNode")) frontends++;
        }
        PropagateToChukwa.appHistoryScaling(starttime, String.valueOf(appInstanceId), String.valueOf(masters), String.valueOf(frontends));

        // The model builder update is skipped with a warning when the client or its service is not
        // bound; the Chukwa reports above are sent either way.
        if (ApplicationModelInstanceBuilderClient.INSTANCE != null && ApplicationModelInstanceBuilderClient.INSTANCE.getService() != null) {
			ApplicationModelInstanceBuilderClient.INSTANCE.getService().updateModelInstance(String.valueOf(appInstanceId), ApplicationModelInstanceBuilder.UpdateAction.ADD, vms2comps);
		} else {
			logger.warning("no ApplicationModelInstanceBuilder service available!");
		}
	}

	/**
	 * Finds the VM by provider id among all VMs, then the application's instance on that VM. It
	 * deletes the instance and waits for it to disappear, reports the new counts and the REMOVE
	 * update, and only then deletes the VM and waits again.
	 */
	public void scaleIn(final long appInstanceId, final String vmProviderId) {

    	VirtualMachine vmOriginal = null;
    	Instance instanceOriginal = null;
    	List<VirtualMachine> virtualmachines = queryList(VirtualMachine.class);
    	
    	// find vm to delete
		for (VirtualMachine vm : virtualmachines) {
			// VMs that have no provider id yet are skipped, so a null vmProviderId never matches.
			if (vm.getProviderId() != null && vm.getProviderId().equals(vmProviderId)) {
				vmOriginal = vm;
				break;
			}
		}
		
        ApplicationInstance appInstance = getController(ApplicationInstance.class).get(appInstanceId);
    	List<Instance> instances = findInstances(appInstance);
    	
    	// find original instance
		for (Instance instance : instances) {
			if (vmOriginal != null && instance.getVirtualMachine().equals(vmOriginal.getId())) {
				instanceOriginal = instance;
				break;
			}
		}
		
		// Returns without deleting anything when no VM has the given provider id, or when this
		// application has no instance on it.
		if (instanceOriginal == null || vmOriginal == null) {
			logger.severe("cannot find original for virtual machine or instance for deleting!");
			return;
		}

		ApplicationComponent applicationcomponent = getController(ApplicationComponent.class).get(instanceOriginal.getApplicationComponent());
		LifecycleComponent lifecyclecomponent = getController(LifecycleComponent.class).get(applicationcomponent.getComponent());

		// The map is filled before deleting anything, so it still holds the removed VM's provider
		// id and component name for the REMOVE update.
		Map<String,String> vms2comps = new HashMap<>();
    	vms2comps.put(vmOriginal.getProviderId(), lifecyclecomponent.getName());
        System.out.println("Scale In");
        System.out.println(vms2comps);

        // delete instance
		getController(Instance.class).delete(instanceOriginal);
		
		// wait until instance is deleted
		int tries = 0;
		int maxtries = 500;
		boolean instanceDeleted = false;
		while (!instanceDeleted && tries <= maxtries) {
			try {
				Thread.sleep(5000l);
				tries++;  
				List<Instance> is = queryList(Instance.class);
				boolean found = false;
				for (Instance i : is) {
					// The instance counts as deleted once its id is missing from the full instance
					// list; the loop is limited to 501 polls of five seconds.
					if (i.getId().equals(instanceOriginal.getId())) {
						found = true;
						break;
					}
				}
				if (!found) instanceDeleted = true;
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				tries = maxtries + 1;
			}
		}

        // The counts are taken after the instance wait, so the removed instance is usually gone
        // from the map even though its VM still exists.
        String starttime = String.valueOf(System.currentTimeMillis());
        Map<String,String> vms2compsFull = getApplicationInstanceVMs(appInstanceId);
        int masters = 0;
        int frontends = 0;
        for (Map.Entry<String,String> entry : vms2compsFull.entrySet()) {
        	String comp = entry.getValue();
        	if (comp.equals("MasterNode")) masters++;
        	if (comp.equals("FrontendNode")) frontends++;
        }
        PropagateToChukwa.appHistoryScaling(starttime, String.valueOf(appInstanceId), String.valueOf(masters), String.valueOf(frontends));

        if (ApplicationModelInstanceBuilderClient.INSTANCE != null && ApplicationModelInstanceBuilderClient.INSTANCE.getService() != null) {
			ApplicationModelInstanceBuilderClient.INSTANCE.getService().updateModelInstance(String.valueOf(appInstanceId), ApplicationModelInstanceBuilder.UpdateAction.REMOVE, vms2comps);
		} else {
			logger.warning("no ApplicationModelInstanceBuilder service available!");
		}

        // delete vm
		getController(VirtualMachine.class).delete(vmOriginal);

		// wait until vm is deleted 
		tries = 0;
		maxtries = 500;
		boolean vmDeleted = false;
		while (!vmDeleted && tries <= maxtries) {
			try {
				Thread.sleep(5000l);
				tries++;  
				List<VirtualMachine> vms = queryList(VirtualMachine.class);
				boolean found = false;
				for (VirtualMachine vm : vms) {
					if (vm.getId().equals(vmOriginal.getId())) {
						found = true;
						break;
					}
				}
				if (!found) vmDeleted = true;
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				tries = maxtries + 1;
			}
		}
	}

	/**
	 * Non-static inner class, so creating one needs an enclosing ColosseumUser;
	 * isApplicationInstanceReady throws it for ERROR states.
	 */
	protected class ColosseumUserException extends Exception {
	    
		private static final long serialVersionUID = -7613996965698827788L;

		public ColosseumUserException(String message) {
			super(message);
		}
		
		public ColosseumUserException(String message, Throwable t) {
			super(message, t);
		}
	}
	    
}
