package jaltalio;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helpers of the merge actions: trigger ports, the target counterparts of contributor objects, and the names a line
 * is described by.
 */
public final class ModelUtil {

	private ModelUtil() {
	}

	/** Whether a line's port name stands for a trigger port. */
	public static boolean isTriggerPortName(String port) {
		return "trigger".equals(port);
	}

	/** The target counterpart of a contributor chart object, or null. */
	public static Object findTargetObject(ChartObject object) {
		return ProductInfo.getInstance().getModelIndex().lookup(object).getTargetElement();
	}

	/**
	 * The target object that an earlier action mapped the contributor object to.
	 *
	 * @param contributorVar the MATLAB variable holding the contributor object
	 * @return the MATLAB variable holding its target counterpart, or null when none was mapped
	 */
	public static String lookupMappedPath(MatlabEngine engine, HashMap ctMapping, String contributorVar) {
		Iterator it = ctMapping.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getKey() instanceof StateflowKey) {
				String var = ((StateflowKey) entry.getKey()).getVariable();
				if (MatlabStrings.isTrue(engine.evalExpression("isequal(" + var + ", " + contributorVar + ")")))
					return ((StateflowKey) entry.getValue()).getVariable();
			}
		}
		return null;
	}

	/** The line's name, or its source and destination when it has none. */
	public static String lineName(Line line) {
		ConfigParam name = line.getNameAttr();
		return name != null ? name.getValue().asString() : lineHandle(line);
	}

	public static String lineType(Line line) {
		return line.getTypeName();
	}

	/** The path of the system the line lies in. */
	public static String linePath(Line line) {
		return MatlabArrays.getPath(line.getParent());
	}

	/** The line's ends: source block and port, then destination block and port. */
	public static String lineHandle(Line line) {
		return end(line.getSrcBlockObject(), line.getSrcPortAttr()) + " -> " + end(line.getDstBlockObject(), line.getDstPortAttr());
	}

	private static String end(Block block, ConfigParam port) {
		return (block == null ? "?" : block.getName()) + ":" + (port == null ? "?" : port.getValue().asString());
	}

	/**
	 * Whether MATLAB deletes a block in two phases, the block first, then the lines left unconnected.
	 */
	public static boolean supportsTwoPhaseDelete(MatlabVersion release) {
		return release.compareTo(ModelFeature.TWO_PHASE_DELETE.getId()) >= 0;
	}
}
