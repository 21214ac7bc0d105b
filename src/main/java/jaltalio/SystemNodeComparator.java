/*
 * Aligns two systems in stages and collects every pair into one MatchResult: first compareElements
 * on the systems themselves, then blocks, lines and annotations, each through its own Aligner with
 * a measure and a threshold. Lines come after blocks because LineMeasure judges a line's ends by
 * asking the shared matcher whether their blocks are aligned. For each aligned block pair, a new
 * comparator of this class descends when both blocks have a subsystem, and a ChartRootComparator
 * when both have a chart definition.
 */
package jaltalio;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Aligns two Simulink systems: blocks by type, name, parameters and position; lines by their aligned ends;
 * annotations by text; then the contents of aligned subsystem and Stateflow blocks.
 */
public class SystemNodeComparator extends AbstractComparator {

	/** Blocks of one type score at least this to be taken as one block. */
	static final float BLOCK_THRESHOLD = 0.6f;
	/** A line keeps its identity when one of its ends stays. */
	static final float LINE_THRESHOLD = 0.5f;
	/**
	 * An annotation pair needs at least this score from the attribute similarity that leaves out
	 * POSITION.
	 */
	static final float ANNOTATION_THRESHOLD = 0.6f;

	/**
	 * The one attribute name left out when annotations are compared, so that a moved annotation is
	 * judged by its other attributes.
	 */
	private static final Set POSITION = new HashSet(Arrays.asList(new String[] { "Position" }));

	private final System left;
	private final System right;

	public SystemNodeComparator(System left, System right, Matcher2 matcher) {
		super(matcher);
		this.left = left;
		this.right = right;
	}

	public MatchResult compare(Model progress) {
		MatchResult result = compareElements(left, right, progress);
		Aligner blocks = new Aligner(left.getBlocks(), right.getBlocks(), matcher);
		blocks.align(new BlockMeasure(), BLOCK_THRESHOLD, progress);
		result.addPairs(blocks.getAlignments());
		Aligner lines = new Aligner(left.getLines(), right.getLines(), matcher);
		lines.align(new LineMeasure(), LINE_THRESHOLD, progress);
		result.addPairs(lines.getAlignments());
		Aligner notes = new Aligner(left.getAnnotations(), right.getAnnotations(), matcher);
		notes.align((l, r) -> AbstractMatcher.similarityIgnoring(l, r, POSITION), ANNOTATION_THRESHOLD, progress);
		result.addPairs(notes.getAlignments());
		// Recursion stops at any aligned pair where either block lacks a subsystem or a
		// definition; pairs found below are added to this level's result.
		for (MatchPair pair : blocks.getAlignments()) {
			Block l = (Block) pair.getLeft();
			Block r = (Block) pair.getRight();
			if (l.getSubsystem() != null && r.getSubsystem() != null) {
				result.addAll(new SystemNodeComparator(l.getSubsystem(), r.getSubsystem(), matcher).compare(progress));
			}
			if (l.getDefinition() != null && r.getDefinition() != null) {
				result.addAll(new ChartRootComparator(l.getDefinition(), r.getDefinition(), matcher).compare(progress));
			}
		}
		return result;
	}

	/**
	 * Blocks of one kind ({@link BlockAttributeMatcher#isSameBlock}): half the name, 0.3 the other parameters and
	 * 0.2 the position.
	 */
	private static class BlockMeasure extends BlockAttributeMatcher implements SimilarityMeasure {

		@Override
		public float compare(BlockElement a, BlockElement b) {
			Block l = (Block) a;
			Block r = (Block) b;
			// Blocks that are not the same kind score 0 and so never reach BLOCK_THRESHOLD.
			if (!isSameBlock(l, r)) {
				return 0;
			}
			float name = AbstractSequenceAligner.similarityOf(l.getName(), r.getName());
			// Example: name similarity 0.8, other parameters 0.5 and position 1 give 0.4 + 0.15 +
			// 0.2 = 0.75, which passes 0.6.
			return 0.5f * name + 0.3f * similarity(l, r) + 0.2f * position(l.getPositionAttribute(), r.getPositionAttribute());
		}

		private float position(ConfigParam l, ConfigParam r) {
			// A position missing on both sides counts as equal (1); a position missing on one side
			// only counts as 0.
			if (l == null || r == null) {
				return l == r ? 1 : 0;
			}
			if (l.getValue() instanceof IntArrayValue && r.getValue() instanceof IntArrayValue) {
				Number[] lv = ((IntArrayValue) l.getValue()).values;
				Number[] rv = ((IntArrayValue) r.getValue()).values;
				// The first two numbers (the left and top edges of a Simulink Position) are
				// compared one by one and averaged, so per-number similarities of 1 and 0.5 give
				// 0.75.
				if (lv.length >= 2 && rv.length >= 2) {
					return (NumberValue.similarity(lv[0].doubleValue(), rv[0].doubleValue())
							+ NumberValue.similarity(lv[1].doubleValue(), rv[1].doubleValue())) / 2;
				}
			}
			// With any other value kind, or fewer than two numbers, positions count only when
			// their texts are identical.
			return l.getValue().asText().equals(r.getValue().asText()) ? 1 : 0;
		}
	}

	/**
	 * Lines score half for each end (block and port) that is the same on both sides, blocks taken through the
	 * alignment.
	 */
	private class LineMeasure implements SimilarityMeasure {

		/**
		 * Name maps are built once per measure, for line ends that name their block by text
		 * instead of holding a BlockValue.
		 */
		private final Map<String, Block> leftBlocks = byName(left);
		private final Map<String, Block> rightBlocks = byName(right);

		@Override
		public float compare(BlockElement a, BlockElement b) {
			LineBase l = (LineBase) a;
			LineBase r = (LineBase) b;
			float score = 0;
			// Only Line has a source end, so other LineBase kinds can score at most 0.5, which
			// still meets LINE_THRESHOLD.
			if (l instanceof Line && r instanceof Line
					&& sameEnd(((Line) l).getSrcBlockAttr(), ((Line) l).getSrcPortAttr(), ((Line) r).getSrcBlockAttr(),
							((Line) r).getSrcPortAttr())) {
				score += 0.5f;
			}
			if (sameEnd(l.getDstBlockAttr(), l.getDstPortAttr(), r.getDstBlockAttr(), r.getDstPortAttr())) {
				score += 0.5f;
			}
			// Example: same source end, different destination gives 0.5 and passes; both ends
			// different gives 0.
			return score;
		}

		private boolean sameEnd(ConfigParam lBlock, ConfigParam lPort, ConfigParam rBlock, ConfigParam rPort) {
			// An end with no block attribute never counts as the same, even when the block
			// attribute is missing on both sides.
			if (lBlock == null || rBlock == null) {
				return false;
			}
			Block l = block(lBlock, leftBlocks);
			Block r = block(rBlock, rightBlocks);
			// The two blocks must be paired in the shared matcher, and the port attributes must
			// match exactly.
			return matcher.areAligned(l, r) && AbstractMatcher.isExactMatch(lPort, rPort);
		}

		private Block block(ConfigParam end, Map<String, Block> blocks) {
			// A resolved BlockValue gives its block directly; otherwise the name is looked up in
			// the map, which gives null when no block has that name.
			return end.getValue() instanceof BlockValue ? ((BlockValue) end.getValue()).getBlock()
					: blocks.get(end.getValue().asString());
		}
	}

	private static Map<String, Block> byName(System system) {
		Map<String, Block> blocks = new HashMap<String, Block>();
		// When two blocks share a name, the later one replaces the earlier one in the map.
		for (Block b : (List<Block>) system.getBlocks()) {
			blocks.put(b.getName(), b);
		}
		return blocks;
	}
}
