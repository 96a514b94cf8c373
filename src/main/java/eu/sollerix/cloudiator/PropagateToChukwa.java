/*
 * Formats deployment data as tab-separated text blocks and passes each block separately to
 * ChukwaConnector.send with fixed source, stream name and data type labels. Each block is a header
 * line followed by one data line, or by one line per map entry. appInstance uses its own labels,
 * while the other three methods share the "Visor" labels and the "Molpro REST Service" stream.
 * Values are appended as given, so a null becomes the text "null", and a tab or newline inside a
 * value shifts the columns.
 */
package eu.sollerix.cloudiator;

import eu.sollerix.chukwaconnector.ChukwaConnector;

import java.util.Map;

public class PropagateToChukwa {
	
	/**
	 * Sends two blocks, each starting with starttime and appInstanceId: the first records a
	 * "deployment" action with the load balancer VM id, the second lists masters and frontends.
	 */
	public static void appHistoryDeployment(String starttime, String appInstanceId, String vmIdLoadBalancer, String masters, String frontends){

		String source = "Visor";
		String streamName = "Molpro REST Service";
		String dataType = "Visor";

		StringBuilder dataBuilder = new StringBuilder();
		dataBuilder.append("VMID\tappInstanceId\tdataplayAction\tvmIdLoadBalancer").append("\n");
		dataBuilder.append(starttime).append("\t").append(appInstanceId).append("\t").append("deployment").append("\t").append(vmIdLoadBalancer).append("\n");
		String data = dataBuilder.toString();
		
		// Now push the updates in this datafile to Chukwa
		ChukwaConnector.send(source, streamName, dataType, data);	

		dataBuilder = new StringBuilder();
		dataBuilder.append("VMID\tappInstanceId\tmasters\tfrontends").append("\n");
		dataBuilder.append(starttime).append("\t").append(appInstanceId).append("\t").append(masters).append("\t").append(frontends).append("\n");
		data = dataBuilder.toString();
		
		// Now push the updates in this datafile to Chukwa
		ChukwaConnector.send(source, streamName, dataType, data);
		
	}

	/**
	 * Sends a single block laid out exactly like the second block of appHistoryDeployment, with no
	 * action column.
	 */
	public static void appHistoryScaling(String starttime, String appInstanceId, String masters, String frontends){

		String source = "Visor";
		String streamName = "Molpro REST Service";
		String dataType = "Visor";

		StringBuilder dataBuilder = new StringBuilder();
		dataBuilder.append("VMID\tappInstanceId\tmasters\tfrontends").append("\n");
		dataBuilder.append(starttime).append("\t").append(appInstanceId).append("\t").append(masters).append("\t").append(frontends).append("\n");
		String data = dataBuilder.toString();
		
		// Now push the updates in this datafile to Chukwa
		ChukwaConnector.send(source, streamName, dataType, data);	

	}
	/**
	 * Writes one data line per map entry, in the map's iteration order, each repeating appName and
	 * appInstanceId; an empty map sends the header line alone.
	 */
	public static void appInstance(String appName, Map<String,String> vms2comps, String appInstanceId){
			
			String source = "AppInstanceDeployed";
			String streamName = "Results from Cloudiator Integration about deployed Application Instance";
			String dataType = "AppInstanceDeployed";

			StringBuilder dataBuilder = new StringBuilder();
			dataBuilder.append("VMID\tComponent\tAppName\tAppInstance").append("\n");
			for (Map.Entry<String,String > entry : vms2comps.entrySet()){
					String vmUuid = entry.getKey();
					String comp = entry.getValue();
					dataBuilder.append(vmUuid).append("\t").append(comp).append("\t").append(appName).append("\t").append(appInstanceId).append("\n");
			}

			String data = dataBuilder.toString();
			
			// Now push the updates in this datafile to Chukwa
			ChukwaConnector.send(source, streamName, dataType, data);
			
	}

	/**
	 * Sends three blocks that all carry rowkey in their first column: input and memory, then
	 * hardware, start time and status, then the provider VM id with two columns padded by "-".
	 */
	public static void molproJobInstance(String rowkey, String appInstanceId, String molIn, String molMem, String hardware, String starttime, String deploymentstatus, String vmId){

		String source = "Visor";
		String streamName = "Molpro REST Service";
		String dataType = "Visor";

		StringBuilder dataBuilder = new StringBuilder();
		dataBuilder.append("VMID\tappInstanceId\tmolIn\tmolMem").append("\n");
		dataBuilder.append(rowkey).append("\t").append(appInstanceId).append("\t").append(molIn).append("\t").append(molMem).append("\n");
		String data = dataBuilder.toString();
		
		// Now push the updates in this datafile to Chukwa
		ChukwaConnector.send(source, streamName, dataType, data);	

		dataBuilder = new StringBuilder();
		dataBuilder.append("VMID\thardware\tstarttime\tdeploymentstatus").append("\n");
		dataBuilder.append(rowkey).append("\t").append(hardware).append("\t").append(starttime).append("\t").append(deploymentstatus).append("\n");
		data = dataBuilder.toString();
		
		// Now push the updates in this datafile to Chukwa
		ChukwaConnector.send(source, streamName, dataType, data);		

		dataBuilder = new StringBuilder();
		dataBuilder.append("VMID\tvmId\tfree1\tfree2").append("\n");
		dataBuilder.append(rowkey).append("\t").append(vmId).append("\t").append("-").append("\t").append("-").append("\n");
		data = dataBuilder.toString();
		
		// Now push the updates in this datafile to Chukwa
		ChukwaConnector.send(source, streamName, dataType, data);		
	}
	
}
