/*
 * Stand-in for the Chukwa collector, which is not served here: it reads the chunks that
 * ChukwaConnector posts and writes each record, with its source, stream name and data type, to
 * its output.
 */
package eu.sollerix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * <pre>
 * java eu.sollerix.stubs.ChukwaCollector PORT
 * </pre>
 *
 * Listens on the loopback address at {@code /chukwa}.
 */
public final class ChukwaCollector {

    private final HttpServer server;
    private final PrintStream out;

    private ChukwaCollector(int port, PrintStream out) throws IOException {
        this.out = out;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/chukwa", this::handle);
        server.start();
    }

    /**
     * Starts the collector; port 0 takes a free port.
     */
    public static ChukwaCollector start(int port, PrintStream out) throws IOException {
        return new ChukwaCollector(port, out);
    }

    public static void main(String[] args) throws IOException {
        ChukwaCollector collector = start(Integer.parseInt(args[0]), System.out);
        System.out.println("Chukwa collector stand-in listening at " + collector.getUrl());
    }

    /**
     * @return the URL for the chukwa.collector.url system property.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/chukwa";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String records;
            try {
                records = read(new DataInputStream(exchange.getRequestBody()));
            } catch (IOException | RuntimeException e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            // Records are printed here as plain text, one header line before each; the Chukwa
            // collector instead hands the received chunks to its configured writer, such as
            // sequence files in HDFS.
            synchronized (out) {
                out.print(records);
                out.flush();
            }
            exchange.sendResponseHeaders(200, -1);
        }
    }

    private static String read(DataInputStream in) throws IOException {
        StringBuilder records = new StringBuilder();
        int chunks = in.readInt();
        for (int c = 0; c < chunks; c++) {
            int version = in.readInt();
            long sequenceId = in.readLong();
            String source = in.readUTF();
            String tags = in.readUTF();
            String streamName = in.readUTF();
            String dataType = in.readUTF();
            in.readUTF(); // debugging info
            int[] recordEnds = new int[in.readInt()];
            for (int r = 0; r < recordEnds.length; r++) {
                recordEnds[r] = in.readInt();
            }
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            int start = 0;
            for (int end : recordEnds) {
                records.append("CHUKWA source=").append(source).append(" stream=").append(streamName)
                        .append(" dataType=").append(dataType).append(" tags=").append(tags)
                        .append(" seqId=").append(sequenceId).append(" version=").append(version).append('\n')
                        .append(new String(data, start, end + 1 - start, StandardCharsets.UTF_8));
                start = end + 1;
            }
        }
        return records.toString();
    }
}
