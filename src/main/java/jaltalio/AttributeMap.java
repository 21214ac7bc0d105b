package jaltalio;

import java.util.LinkedHashMap;

/**
 * Names and texts of the values a model file carries beside its element tree (its MatData records), in file order.
 */
public class AttributeMap extends LinkedHashMap<String, String> {
}
