/*
 * Stand-in for the CloudSocket execution environment, which no registry serves: only the members
 * this project calls.
 */
package eu.cloudsocket.environment.execution.rest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.uniulm.omi.cloudiator.colosseum.client.Client;
import de.uniulm.omi.cloudiator.colosseum.client.ClientBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.Application;
import de.uniulm.omi.cloudiator.colosseum.client.entities.ApplicationBuilder;
import de.uniulm.omi.cloudiator.colosseum.client.entities.ApplicationInstance;
import de.uniulm.omi.cloudiator.colosseum.client.entities.ApplicationInstanceBuilder;
import de.uniulm.omi.cloudiator.shield.camel.ExecutionResult;

import eu.cloudsocket.environment.execution.database.Credentials;
import eu.cloudsocket.environment.execution.database.Database;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Takes CAMEL models by HTTP POST on its port. A model is written to the given file; the
 * deployment itself is a plain stand-in: with the given credentials it creates in Colosseum one
 * application, named by the request's "application" query parameter, and one application instance
 * of it, and hands every listener that instance's id.
 */
public class RestServer {

    private final File file;
    private final Credentials credentials;
    private final List<RestServerListener> listeners = new CopyOnWriteArrayList<>();

    public RestServer(int port, String host, Database database, ExecutorService executorService, File file,
            Credentials credentials) {
        this.file = file;
        this.credentials = credentials;
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(URI.create(host).getHost(), port), 0);
            server.setExecutor(executorService);
            server.createContext("/", this::handle);
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on port " + port, e);
        }
    }

    public void addDeploymentListener(RestServerListener listener) {
        listeners.add(listener);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ExecutionResult result;
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "POST a CAMEL model");
                return;
            }
            try (InputStream in = exchange.getRequestBody()) {
                Files.write(file.toPath(), in.readAllBytes());
            }
            String name = applicationName(exchange.getRequestURI().getRawQuery());
            Client client = ClientBuilder.getNew().url(credentials.getColosseumUrl())
                    .credentials(credentials.getUser(), credentials.getPassword(), credentials.getTenant()).build();
            Application application = client.controller(Application.class)
                    .create(new ApplicationBuilder().name(name).build());
            ApplicationInstance instance = client.controller(ApplicationInstance.class)
                    .create(new ApplicationInstanceBuilder().application(application.getId()).build());
            answer(exchange, 200, String.valueOf(instance.getId()));
            result = new ExecutionResult(Collections.singletonList(instance.getId()));
        } catch (RuntimeException e) {
            answer(exchange, 500, e.toString());
            return;
        }
        for (RestServerListener listener : listeners) {
            listener.applicationsDeployed(result);
        }
    }

    private static String applicationName(String query) {
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("application=")) {
                    return URLDecoder.decode(parameter.substring(12), StandardCharsets.UTF_8);
                }
            }
        }
        return "CamelApplication";
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
