/*
 * Pairs the block parameter defaults of two models by name and collects the element comparison of
 * each pair into one MatchResult.
 */
package jaltalio;

import java.util.Map;

/**
 * Aligns the block parameter defaults of two models: the defaults of one block type pair.
 */
public class ParamDefaultsComparator extends AbstractComparator {

	private final BlockParameterDefaults left;
	private final BlockParameterDefaults right;

	public ParamDefaultsComparator(BlockParameterDefaults left, BlockParameterDefaults right, Matcher2 matcher) {
		super(matcher);
		this.left = left;
		this.right = right;
	}

	public MatchResult compare(Model progress) {
		MatchResult result = new MatchResult();
		Map<String, BlockParameterDefault> rights = right.getDefaultsByName();
		// A name is compared only when both sides have it; a default found on one side alone adds
		// nothing. Pairs come in the order of the left map's iteration.
		for (Map.Entry<String, BlockParameterDefault> l : left.getDefaultsByName().entrySet()) {
			BlockParameterDefault r = rights.get(l.getKey());
			if (r != null) {
				result.addAll(compareElements(l.getValue(), r, progress));
			}
		}
		return result;
	}
}
