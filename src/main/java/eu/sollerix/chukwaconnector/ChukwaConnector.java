package eu.sollerix.chukwaconnector;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sends records to the Chukwa collector, one chunk per HTTP POST. The collector's URL is the
 * system property {@value #COLLECTOR_URL_PROPERTY}.
 */
public final class ChukwaConnector {

	public static final String COLLECTOR_URL_PROPERTY = "chukwa.collector.url";

	private static final String DEFAULT_COLLECTOR_URL = "http://127.0.0.1:8080/chukwa";

	private static final int PROTOCOL_VERSION = 1;

	/** Bytes sent so far; each chunk's sequence id is the offset of its end. */
	private static final AtomicLong sequence = new AtomicLong();

	private ChukwaConnector() {
	}

	/**
	 * Sends one record.
	 *
	 * @throws UncheckedIOException
	 *             when the collector cannot be reached or refuses the chunk.
	 */
	public static void send(String source, String streamName, String dataType, String data) {
		byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(body);
			out.writeInt(1); // one chunk
			out.writeInt(PROTOCOL_VERSION);
			// Sequence ids grow by the data length and are taken atomically, so concurrent sends
			// never share one. For example, a first record of 10 bytes gets id 10 and a following
			// one of 5 bytes gets 15.
			out.writeLong(sequence.addAndGet(bytes.length));
			// writeUTF stores a two-byte length, so a string over 65535 encoded bytes throws
			// UTFDataFormatException, which surfaces as UncheckedIOException.
			out.writeUTF(source);
			out.writeUTF(""); // tags
			out.writeUTF(streamName);
			out.writeUTF(dataType);
			out.writeUTF(""); // debugging info
			out.writeInt(1); // one record, ending at the last byte
			// The record's end offset is the index of its last byte, so 10 bytes of data give 9.
			out.writeInt(bytes.length - 1);
			out.writeInt(bytes.length);
			out.write(bytes);
			out.flush();

			// The property is read on every send, so a changed URL applies to the next record.
			URL url = new URL(System.getProperty(COLLECTOR_URL_PROPERTY, DEFAULT_COLLECTOR_URL));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// The body is complete before connecting, so its exact size can be declared up front.
			connection.setFixedLengthStreamingMode(body.size());
			try (OutputStream os = connection.getOutputStream()) {
				body.writeTo(os);
			}
			int status = connection.getResponseCode();
			connection.disconnect();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Chukwa collector at " + url + " answered " + status);
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Sending to Chukwa failed", e);
		}
	}
}
