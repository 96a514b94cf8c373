/*
 * Stand-in for the Colosseum server, which commands clouds and is not rebuilt here: it keeps the
 * entities in memory, lets only the users of its data file log in, and plays the part of the
 * cloud by giving each new virtual machine and instance a provider id and the state OK a moment
 * after it is created.
 */
package eu.sollerix.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Serves {@code /api/login} and, for every entity kind, {@code /api/<kind>} (GET the list, POST a
 * new one) and {@code /api/<kind>/<id>} (GET, PUT, DELETE), on the loopback address.
 *
 * <pre>
 * java eu.sollerix.stubs.ColosseumServer PORT DATAFILE
 * </pre>
 *
 * The data file holds the users ({@code email}, {@code password}, {@code tenant}) and, under
 * each kind's name, the entities the cloud offers with their ids. The system property
 * {@code colosseum.delay.ms} sets how long a new virtual machine or instance stays INPROGRESS.
 */
public final class ColosseumServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final ArrayNode users;
    private final Map<String, TreeMap<Long, ObjectNode>> kinds = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final AtomicLong nextId = new AtomicLong(1);
    private final long delayMillis = Long.getLong("colosseum.delay.ms", 1000);
    private final ScheduledExecutorService cloud = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "colosseum-cloud");
        thread.setDaemon(true);
        return thread;
    });
    private final HttpServer server;

    private ColosseumServer(int port, File dataFile) throws IOException {
        JsonNode data = MAPPER.readTree(dataFile);
        users = (ArrayNode) data.get("users");
        for (Iterator<Map.Entry<String, JsonNode>> it = data.fields(); it.hasNext();) {
            Map.Entry<String, JsonNode> kind = it.next();
            if (!"users".equals(kind.getKey())) {
                for (JsonNode entity : kind.getValue()) {
                    long id = entity.get("id").asLong();
                    kind(kind.getKey()).put(id, (ObjectNode) entity);
                    nextId.set(Math.max(nextId.get(), id + 1));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /**
     * Starts the server; port 0 takes a free port.
     */
    public static ColosseumServer start(int port, File dataFile) throws IOException {
        return new ColosseumServer(port, dataFile);
    }

    public static void main(String[] args) throws IOException {
        ColosseumServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Colosseum stand-in listening at " + server.getUrl());
    }

    /**
     * @return the URL the bundle's cloudiator_url setting names.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
        cloud.shutdownNow();
    }

    private TreeMap<Long, ObjectNode> kind(String name) {
        return kinds.computeIfAbsent(name, k -> new TreeMap<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/");
            String method = exchange.getRequestMethod();
            JsonNode body = "POST".equals(method) || "PUT".equals(method)
                    ? MAPPER.readTree(exchange.getRequestBody()) : null;
            if ("login".equals(path[0])) {
                login(exchange, body);
                return;
            }
            if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("X-Token")))) {
                answer(exchange, 403, null);
                return;
            }
            TreeMap<Long, ObjectNode> entities = kind(path[0]);
            synchronized (entities) {
                if (path.length == 1) {
                    if ("GET".equals(method)) {
                        answer(exchange, 200, MAPPER.createArrayNode().addAll(entities.values()));
                    } else if ("POST".equals(method)) {
                        answer(exchange, 201, create(path[0], entities, (ObjectNode) body));
                    } else {
                        answer(exchange, 405, null);
                    }
                    return;
                }
                Long id = Long.valueOf(path[1]);
                ObjectNode entity = entities.get(id);
                if (entity == null) {
                    answer(exchange, 404, null);
                } else if ("GET".equals(method)) {
                    answer(exchange, 200, entity);
                } else if ("PUT".equals(method)) {
                    entity.setAll((ObjectNode) body);
                    entity.put("id", id);
                    answer(exchange, 200, entity);
                } else if ("DELETE".equals(method)) {
                    entities.remove(id);
                    answer(exchange, 204, null);
                } else {
                    answer(exchange, 405, null);
                }
            }
        }
    }

    private void login(HttpExchange exchange, JsonNode credentials) throws IOException {
        for (JsonNode user : users) {
            if (user.equals(credentials)) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                answer(exchange, 200, MAPPER.createObjectNode().put("token", token));
                return;
            }
        }
        answer(exchange, 403, null);
    }

    private ObjectNode create(String kindName, TreeMap<Long, ObjectNode> entities, ObjectNode entity) {
        long id = nextId.getAndIncrement();
        entity.put("id", id);
        entities.put(id, entity);
        if ("virtualMachine".equals(kindName) || "instance".equals(kindName)) {
            entity.put("remoteState", "INPROGRESS");
            entity.putNull("providerId");
            cloud.schedule(() -> {
                synchronized (entities) {
                    if ("INPROGRESS".equals(entity.path("remoteState").asText())) {
                        entity.put("providerId", kindName + "-" + UUID.randomUUID());
                        entity.put("remoteState", "OK");
                    }
                }
            }, delayMillis, TimeUnit.MILLISECONDS);
        }
        return entity;
    }

    private static void answer(HttpExchange exchange, int status, JsonNode body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
