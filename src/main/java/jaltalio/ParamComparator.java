/*
 * Names are compared with String.compareTo, so uppercase letters sort before lowercase ones. Equal
 * names fall back to ParamBase.ORDER, and compare casts both arguments to ConfigParam.
 */
package jaltalio;

import java.util.Comparator;

/**
 * Compares parameters by name, then by their ParamBase order.
 */
public class ParamComparator implements Comparator {
    public static ParamComparator getInstance() {
        return ComparatorHolder.INSTANCE;
    }

    public int compareParams(ConfigParam p1, ConfigParam p2) {
        final int comp = p1.getName().compareTo(p2.getName());
        return comp != 0 ? comp : ParamBase.ORDER.compareOrder(p1, p2);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareParams((ConfigParam) o1, (ConfigParam) o2);
    }
}
