package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * The attributes of an element's three versions, each sorted by name with every name once (none for an absent
 * version), ready to be merged by name.
 */
public class AttributeCollector {

	private final ConfigParam[] targetAttrs;
	private final ConfigParam[] baseAttrs;
	private final ConfigParam[] contribAttrs;

	public AttributeCollector(WorkspaceDiffer differ, BlockElement target, BlockElement base, BlockElement contrib,
			CaseMode caseMode) {
		targetAttrs = collect(target);
		baseAttrs = collect(base);
		contribAttrs = collect(contrib);
	}

	private static ConfigParam[] collect(BlockElement element) {
		List<ConfigParam> result = new ArrayList<ConfigParam>();
		if (element != null) {
			for (ConfigParam p : (List<ConfigParam>) element.getParams().getSortedParams()) {
				if (result.isEmpty() || !result.get(result.size() - 1).getName().equals(p.getName())) {
					result.add(p);
				}
			}
		}
		return result.toArray(new ConfigParam[result.size()]);
	}

	public ConfigParam[] getTargetAttrs() {
		return targetAttrs;
	}

	public ConfigParam[] getBaseAttrs() {
		return baseAttrs;
	}

	public ConfigParam[] getContribAttrs() {
		return contribAttrs;
	}
}
