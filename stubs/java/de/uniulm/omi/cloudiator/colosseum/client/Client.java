/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.uniulm.omi.cloudiator.colosseum.client.entities.internal.Entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A logged-in session with the Colosseum server.
 */
public class Client {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .setVisibility(PropertyAccessor.CREATOR, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final String url;
    private final String token;

    private Client(String url, String token) {
        this.url = url;
        this.token = token;
    }

    static Client login(String url, String user, String password, String tenant) {
        ObjectNode credentials = MAPPER.createObjectNode();
        credentials.put("email", user).put("password", password).put("tenant", tenant);
        JsonNode answer = new Client(url, null).request("POST", "/login", credentials);
        if (answer == null || !answer.hasNonNull("token")) {
            throw new IllegalStateException("Colosseum at " + url + " refused the login of " + user);
        }
        return new Client(url, answer.get("token").asText());
    }

    /**
     * @return the entity as the JSON this client sends.
     */
    public static String toJson(Entity entity) {
        return MAPPER.valueToTree(entity).toString();
    }

    public <T extends Entity> ClientController<T> controller(Class<T> type) {
        return new ClientController<>(this, type);
    }

    /**
     * @return the answer's JSON, or null when the server answers 404 or 403.
     * @throws IllegalStateException on any other error answer.
     */
    JsonNode request(String method, String path, JsonNode body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/json");
            if (token != null) {
                connection.setRequestProperty("X-Token", token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    MAPPER.writeValue(out, body);
                }
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_FOUND || status == HttpURLConnection.HTTP_FORBIDDEN) {
                return null;
            }
            if (status >= 300) {
                throw new IllegalStateException(method + " " + path + " answered " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] answer = in.readAllBytes();
                return answer.length == 0 ? null : MAPPER.readTree(answer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Colosseum at " + url + " cannot be reached", e);
        }
    }
}
