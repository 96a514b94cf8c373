package eu.sollerix.cloudiator;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.sollerix.chukwaconnector.ChukwaConnector;
import eu.sollerix.stubs.ChukwaCollector;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

public class PropagateToChukwaTest {

	@Test
	public void everyRecordReachesTheCollector() throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The collector prints each record it receives into output; the UTF-8 encoding here
		// matches the decoding of the output below.
		ChukwaCollector collector = ChukwaCollector.start(0, new PrintStream(output, true, "UTF-8"));
		System.setProperty(ChukwaConnector.COLLECTOR_URL_PROPERTY, collector.getUrl());
		try {
			PropagateToChukwa.appHistoryDeployment("100", "7", "lb-1", "2", "3");
			PropagateToChukwa.appHistoryScaling("101", "7", "1", "4");
			PropagateToChukwa.appInstance("DataPlay", Collections.singletonMap("vm-1", "MasterNode"), "7");
			PropagateToChukwa.molproJobInstance("102", "8", "h2o_dft", "4GB", "m1.medium", "102", "OK", "vm-2");
		} finally {
			// Stopping in finally keeps a failing send from leaving the collector running.
			collector.stop();
		}

		String records = output.toString(StandardCharsets.UTF_8);
		String visor = "CHUKWA source=Visor stream=Molpro REST Service dataType=Visor ";
		String[] expected = {
				visor, "VMID\tappInstanceId\tdataplayAction\tvmIdLoadBalancer\n100\t7\tdeployment\tlb-1\n",
				visor, "VMID\tappInstanceId\tmasters\tfrontends\n100\t7\t2\t3\n",
				visor, "VMID\tappInstanceId\tmasters\tfrontends\n101\t7\t1\t4\n",
				"CHUKWA source=AppInstanceDeployed stream=Results from Cloudiator Integration about deployed Application Instance dataType=AppInstanceDeployed ",
				"VMID\tComponent\tAppName\tAppInstance\nvm-1\tMasterNode\tDataPlay\t7\n",
				visor, "VMID\tappInstanceId\tmolIn\tmolMem\n102\t8\th2o_dft\t4GB\n",
				visor, "VMID\thardware\tstarttime\tdeploymentstatus\n102\tm1.medium\t102\tOK\n",
				visor, "VMID\tvmId\tfree1\tfree2\n102\tvm-2\t-\t-\n" };
		// Each search starts where the previous part matched, so the parts must appear in this
		// order. The record with masters 2 and frontends 3 comes from the same
		// appHistoryDeployment call as the one before it, and molproJobInstance gives three
		// records.
		int at = 0;
		for (String part : expected) {
			at = records.indexOf(part, at);
			assertTrue("missing " + part + " in " + records, at >= 0);
		}
	}

	@Test
	public void sendWithoutCollectorThrows() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port, and closing the socket leaves it with
		// no listener, so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty(ChukwaConnector.COLLECTOR_URL_PROPERTY, "http://127.0.0.1:" + port + "/chukwa");
		try {
			PropagateToChukwa.appHistoryScaling("1", "2", "3", "4");
			fail();
		} catch (UncheckedIOException expected) {
		}
	}
}
