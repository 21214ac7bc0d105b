package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Stateflow part of a model, built from its "Stateflow" section. It finds every object by its id, puts the
 * objects a text model lists side by side into their containers (states by {@code treeNode}, the others by
 * {@code linkNode}, whose first number is the container's id; targets stay at the top level), ties each chart to
 * its instance, and resolves the charts' links: id references become the objects, transitions are joined to their
 * ends.
 */
public class ModelInfo {
	private static final Logger logger = LoggerFactory.getLogger(ModelInfo.class);
	/** The "Stateflow" section, shown as the model's last child. */
	public final BlockElement header;
	/** The machine, or null when the section has none. */
	public final ModelRoot rootNode;
	private final List<Chart> charts = new ArrayList<>();
	/** The machine's code-generation targets, which stay at the top level. */
	private final List<ChartLocalData> targets = new ArrayList<>();

	public ModelInfo(StateflowRoot root) {
		this.header = root;
		Map idMap = new HashMap();
		ModelRoot machine = null;
		for (Object o : root.getSubElements()) {
			collect((BlockElement) o, idMap);
			if (o instanceof ModelRoot) {
				machine = (ModelRoot) o;
			} else if (o instanceof Chart) {
				charts.add((Chart) o);
			}
		}
		this.rootNode = machine;
		for (Object o : root.getSubElements()) {
			if (o instanceof ChartLocalData) {
				targets.add((ChartLocalData) o);
			} else if (o instanceof ChartObject && !(o instanceof Chart) && !(o instanceof ModelRoot)) {
				place((ChartObject) o, idMap);
			} else if (o instanceof RootInfo) {
				ConfigParam chartId = ((RootInfo) o).getAttribute("chart");
				Object chart = chartId != null && chartId.getValue() instanceof NumberValue ? idMap.get(((NumberValue) chartId.getValue()).value) : null;
				if (chart instanceof Chart) {
					((Chart) chart).setRootInfo((RootInfo) o);
					((RootInfo) o).setParentSilently((Chart) chart);
				}
			}
		}
		for (Chart chart : charts) {
			chart.resolveLinks(machine, idMap);
			chart.resolveLinks(this, chart, machine, idMap);
		}
		if (machine != null) {
			machine.resolveLinks(this, null, null, idMap);
		}
	}

	private static void collect(BlockElement node, Map idMap) {
		if (node instanceof ChartObject) {
			ChartObject object = (ChartObject) node;
			int id = object.getObjectIndex();
			if (id != 0) {
				idMap.put(id, object);
			}
			if (node instanceof SfContainer) {
				for (Object child : ((SfContainer) node).getChildren()) {
					((BlockElement) child).setParentSilently(node);
					collect((BlockElement) child, idMap);
				}
			}
		}
	}

	/**
	 * Adds an object listed at the top level to the container its tree or link numbers name. The parent is set at
	 * once, so that a transition drawn across containers finds the container of its first wire before that
	 * container is resolved.
	 */
	private static void place(ChartObject object, Map idMap) {
		ConfigParam link = object.getAttribute(object instanceof State ? "treeNode" : "linkNode");
		Object container = null;
		if (link != null && link.getValue() instanceof IntArrayValue && ((IntArrayValue) link.getValue()).values.length > 0) {
			container = idMap.get(((IntArrayValue) link.getValue()).values[0]);
		}
		if (container instanceof SfContainer) {
			((SfContainer) container).add(object);
			object.setParentSilently((SfContainer) container);
		} else {
			logger.warn("No container for " + object.describe());
		}
	}

	/** The holder of the machine's targets. */
	public ModelInfo getDataContainer() {
		return this;
	}

	public Collection<ChartLocalData> getItems() {
		return targets;
	}

	public Collection<Chart> getStateflowCharts() {
		return charts;
	}

	/** The machine and the charts. */
	public Collection<BlockElement> getChildren() {
		List<BlockElement> result = new ArrayList<>();
		if (rootNode != null) {
			result.add(rootNode);
		}
		result.addAll(charts);
		return result;
	}
}
