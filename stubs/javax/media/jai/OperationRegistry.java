/** Stand-in for JAI's OperationRegistry (JAI is not served): factories by mode and operation name. */
package javax.media.jai;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OperationRegistry {

    private final Map<String, Object> factories = new HashMap<String, Object>();

    public void registerFactory(String modeName, String operationName, Object factory) {
        factories.put(key(modeName, operationName), factory);
    }

    /** The factory registered for that mode and operation (names ignore case), or null. */
    public Object getFactory(String modeName, String operationName) {
        return factories.get(key(modeName, operationName));
    }

    private static String key(String modeName, String operationName) {
        return (modeName + "/" + operationName).toLowerCase(Locale.ENGLISH);
    }
}
