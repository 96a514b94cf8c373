package eu.sollerix.cloudiator.yaml;

import java.util.Map;
import java.util.zip.DataFormatException;

/**
 * Typed access to the maps and lists that the YAML library loads.
 */
public final class ParserHelper {

    private ParserHelper() {
    }

    /**
     * Get the value under a key with the expected type.
     *
     * @param map
     *            the raw data.
     * @param key
     *            the key to read.
     * @param type
     *            the type the value must have.
     * @param mandatory
     *            whether a missing or null value is an error.
     * @return the value, or null when it is missing and not mandatory.
     * @throws DataFormatException
     *             when a mandatory value is missing or the value has another type.
     */
    public static <T> T validateMapEntry(final Map<?, ?> map, final String key, final Class<T> type,
            final boolean mandatory) throws DataFormatException {
        // A key that is present with a null value counts as missing.
        Object o = map.get(key);
        if (o == null) {
            if (mandatory) {
                throw new DataFormatException("property '" + key + "' must be set");
            }
            return null;
        }
        // The value is not converted. A YAML number requested as String fails here.
        if (!type.isInstance(o)) {
            throw new DataFormatException("property '" + key + "' must be of type " + type.getSimpleName()
                    + " but is " + o.getClass().getSimpleName());
        }
        return type.cast(o);
    }

    /**
     * @param o
     *            the raw data.
     * @return the data as a map.
     * @throws DataFormatException
     *             when the data is not a map.
     */
    public static Map<?, ?> validateMap(final Object o) throws DataFormatException {
        // A null argument also fails here, and the message then ends in "null".
        if (!(o instanceof Map<?, ?>)) {
            throw new DataFormatException("wrong data type, a map is expected: " + o);
        }
        return (Map<?, ?>) o;
    }
}
