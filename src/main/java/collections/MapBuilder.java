package collections;

import java.util.LinkedHashMap;
import java.util.Map;

/** Builds the small string maps that go with reported events: key, value, key, value... */
public final class MapBuilder {
    public static Map<String, String> of(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static Map<String, String> mapOfTwo(String k1, String v1, String k2, String v2) {
        return of(k1, v1, k2, v2);
    }

    public static Map<String, String> mapOfThree(String k1, String v1, String k2, String v2, String k3, String v3) {
        return of(k1, v1, k2, v2, k3, v3);
    }

    /** Four pairs and the status code of a failed upload. */
    public static Map<String, String> ofWithStatus(String k1, String v1, String k2, String v2, String k3, String v3,
            String k4, String v4, String statusCode) {
        Map<String, String> map = of(k1, v1, k2, v2, k3, v3, k4, v4);
        map.put("statusCode", statusCode);
        return map;
    }
}
