package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The "Stateflow" section of a model: the machine, its charts and, in a text model, every chart object side by
 * side. {@link ModelInfo} puts the objects into their charts; the children are then the machine, the charts and what is
 * left at this level.
 */
public class StateflowRoot extends ConfigElement {
	private static final Logger logger = LoggerFactory.getLogger(StateflowRoot.class);

	public StateflowRoot(ModelElement me) {
		super(me);
		addChildren(me.children, logger);
	}

	@Override
	public Collection getChildren() {
		List result = new ArrayList();
		for (Object child : getSubElements()) {
			BlockElement parent = ((BlockElement) child).getParent();
			if (parent == this || child instanceof Chart) {
				result.add(child);
			}
		}
		return result;
	}

	@Override
	public String getName() {
		return "Stateflow";
	}
}
