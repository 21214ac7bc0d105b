package jaltalio;

import java.util.Collections;
import java.util.List;

/**
 * The graphical interface a model has when nothing was set on it: no ports and no test-pointed signals.
 */
final class GuiDefaults {

	private GuiDefaults() {
	}

	/** The contents of the default interface. */
	static List getDefault() {
		return Collections.EMPTY_LIST;
	}

	/** The interface when its ports and test-pointed signals are the given contents, else null. */
	static GraphicalInterface findMatch(GraphicalInterface ifc, List contents) {
		List own = new java.util.ArrayList(ifc.getPorts());
		own.addAll(ifc.getTestPointedSignals());
		return own.equals(contents) ? ifc : null;
	}
}
