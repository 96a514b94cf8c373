/*
 * Stand-in for the Colosseum Java client, which no registry serves: only the members this
 * project calls, speaking HTTP with JSON to the Colosseum stand-in (eu.sollerix.stubs.ColosseumServer).
 */
package de.uniulm.omi.cloudiator.colosseum.client;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.uniulm.omi.cloudiator.colosseum.client.entities.internal.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the entities of one kind.
 */
public class ClientController<T extends Entity> {

    private final Client client;
    private final Class<T> type;
    private final String path;

    ClientController(Client client, Class<T> type) {
        this.client = client;
        this.type = type;
        String name = type.getSimpleName();
        this.path = "/" + Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * @return the entity, or null when the id is unknown.
     */
    public T get(Long id) {
        return toEntity(client.request("GET", path + "/" + id, null));
    }

    public List<T> getList() {
        List<T> list = new ArrayList<>();
        for (JsonNode node : client.request("GET", path, null)) {
            list.add(toEntity(node));
        }
        return list;
    }

    /**
     * @return the server's copy, with its id.
     */
    public T create(T entity) {
        return toEntity(client.request("POST", path, Client.MAPPER.valueToTree(entity)));
    }

    public T update(T entity) {
        return toEntity(client.request("PUT", path + "/" + entity.getId(), Client.MAPPER.valueToTree(entity)));
    }

    /**
     * @return an existing entity equal to the given one in every field but the id, else the newly
     *         created one.
     */
    public T updateOrCreate(T entity) {
        ObjectNode wanted = withoutId(Client.MAPPER.valueToTree(entity));
        for (T existing : getList()) {
            if (wanted.equals(withoutId(Client.MAPPER.valueToTree(existing)))) {
                return existing;
            }
        }
        return create(entity);
    }

    public void delete(T entity) {
        client.request("DELETE", path + "/" + entity.getId(), null);
    }

    private static ObjectNode withoutId(ObjectNode node) {
        node.remove("id");
        return node;
    }

    private T toEntity(JsonNode node) {
        if (node == null) {
            return null;
        }
        try {
            return Client.MAPPER.treeToValue(node, type);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("unreadable " + type.getSimpleName() + ": " + node, e);
        }
    }
}
