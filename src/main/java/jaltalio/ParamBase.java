package jaltalio;

import java.util.Comparator;

/**
 * Something with a file order.
 */
public interface ParamBase {
	/** Orders items by their file order. */
	OrderComparator ORDER = new OrderComparator();

	int getOrder();

	/** Compares two ParamBase items by {@link ParamBase#getOrder()}. */
	final class OrderComparator implements Comparator {
		public int compareOrder(ParamBase p1, ParamBase p2) {
			return Integer.compare(p1.getOrder(), p2.getOrder());
		}

		@Override
		public int compare(Object o1, Object o2) {
			return compareOrder((ParamBase) o1, (ParamBase) o2);
		}
	}
}
