/*
 * Scores two block nodes, such as test-pointed signals, in three weighted parts: 0.5 for full
 * block path similarity, 0.4 for signal name similarity and 0.1 for similarity over the other
 * attributes. Path segments and names count only as exact matches (1) or case-insensitive matches
 * (0.99), never as partial text matches.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class BlockNameComparator extends BlockAttributeMatcher implements BasicSimilarityMeasure {

	// attributes left out of the generic attribute comparison
	private static final Set skippedNames = new HashSet(Arrays.asList("SignalName", "FullBlockPath"));

	@Override
	public float compare(BlockElement left, BlockElement right) {
		return compareScaled(left, right, -1f);
	}

	/**
	 * If either side lacks a path or a signal name, that part adds 0. After each part, if the
	 * partial score plus the weight still to come cannot reach cutoff, the partial score is
	 * returned at once. compare passes -1, so it never stops early. Example: cutoff 0.6 with path
	 * similarity 0 gives 0 + 0.5 < 0.6, so 0 is returned.
	 */
	public float compareScaled(BlockElement left, BlockElement right, float cutoff) {
		BlockNode lBlockNode = (BlockNode) left;
		BlockNode rBlockNode = (BlockNode) right;

		float result = 0.0f;

		ConfigParam lBlockPath = lBlockNode.getFullBlockPath();
		ConfigParam rBlockPath = rBlockNode.getFullBlockPath();
		if (lBlockPath != null && rBlockPath != null)
			result += 0.50f * pathSimilarity(lBlockPath, rBlockPath);
		if (result + 0.50f < cutoff)
			return result;

		ConfigParam lSignalName = lBlockNode.getSignalName();
		ConfigParam rSignalName = rBlockNode.getSignalName();
		if (lSignalName != null && rSignalName != null)
			result += 0.40f * nameSimilarity(lSignalName, rSignalName);
		if (result + 0.10f < cutoff)
			return result;

		result += 0.10f * similarityIgnoring(left, right, skippedNames);
		return result;
	}


	private float pathSimilarity(ConfigParam lBlockPath, ConfigParam rBlockPath) {
		String lPathWithRoot = lBlockPath.getValue().asString();
		String rPathWithRoot = rBlockPath.getValue().asString();

		int slash = '/';
		ArrayList<String> lPath = splitPath(lPathWithRoot, slash);
		ArrayList<String> rPath = splitPath(rPathWithRoot, slash);

		// the root segment (index 0) is skipped
		float simSum = 0.0f;
		int common = Math.min(lPath.size(), rPath.size());
		for (int ix = 1; ix < common; ix++) {
			simSum += stringSimilarity(lPath.get(ix), rPath.get(ix));
		}

		// Extra segments in the longer path count against the score. Example: r/a/b vs r/a/c gives
		// index 1 = 1 and index 2 = 0, union 2, score 0.5. Two root-only paths give union 0 and
		// score 1.
		int union = Math.max(lPath.size(), rPath.size()) - 1;

		return union == 0 ? 1f : simSum / (float) union;
	}

	private float nameSimilarity(ConfigParam lSignalName, ConfigParam rSignalName) {
		String lName = lSignalName.getValue().asString();
		String rName = rSignalName.getValue().asString();
		return stringSimilarity(lName, rName);
	}

	/**
	 * Empty segments are kept: a//b gives a, empty, b, and a trailing slash adds a final empty
	 * element. A string with no delimiter gives one element.
	 */
	private static ArrayList<String> splitPath(String path, int delim) {
		ArrayList<String> result = new ArrayList<String>();
		int start = 0;
		for (int end = path.indexOf(delim); end >= 0; end = path.indexOf(delim, start)) {
			result.add(path.substring(start, end));
			start = end + 1;
		}
		result.add(path.substring(start));
		return result;
	}

	/**
	 * A match that differs only in case scores just under 1, so an exact match still ranks higher.
	 */
	private float stringSimilarity(String lString, String rString) {
		if (lString.equals(rString))
			return 1f;
		if (lString.equalsIgnoreCase(rString))
			return 0.99f;
		return 0f;
	}

}
