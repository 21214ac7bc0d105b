package jaltalio;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An Array section whose entries are its own "Cell" attributes rather than child sections.
 */
public class CellArrayElement extends ArrayElement {
	public CellArrayElement(ModelElement elem) {
		super(elem);
	}

	/** The "Cell" attributes, in file order. */
	public Collection getCells() {
		Collection cells = new ArrayList();
		for (Object p : attributes.getSortedCopy()) {
			if ("Cell".equals(((ConfigParam) p).getName())) {
				cells.add(p);
			}
		}
		return cells;
	}
}
