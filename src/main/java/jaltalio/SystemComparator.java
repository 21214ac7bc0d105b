/*
 * Runs the model-level matching passes in order. First the config list, graphical interface and
 * system node elements, then block parameter defaults and default sections, logged properties and
 * model properties. Then the top system node's contents, then the graphical interface ports and
 * test-pointed signals. Last, extendMatches runs over everything gathered. Every pass adds to one
 * MatchResult and uses the shared matcher. The interface port pass looks up block alignments, so
 * it relies on the system node comparison that runs before it.
 */
package jaltalio;

import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compares two Simulink models.
 */
public final class SystemComparator extends AbstractComparator {
	
	private static final Logger log = LoggerFactory.getLogger(SystemComparator.class);
	
	private final SimulinkModel leftSystem;
	private final SimulinkModel rightSystem;
	
	public SystemComparator(SimulinkModel left, SimulinkModel right, Matcher2 matcher) {
		super(matcher);
		this.leftSystem = left;
		this.rightSystem = right;
	}
	
	/**
	 * The order is needed: comparePorts reads block alignments through matcher.getAlignment after
	 * SystemNodeComparator has run.
	 */
	public MatchResult compareAll(Model model) {
		MatchResult result = new MatchResult();
		result.addAll(compareLayers(leftSystem, rightSystem, model));
		result.addAll(compareParamDefaults(leftSystem.getBdDefaults(), rightSystem.getBdDefaults(), model));
		result.addAll(compareDefaultSections(leftSystem.getBdDefaults(), rightSystem.getBdDefaults(), model));
		result.addAll(compareExtras(leftSystem.extraNodes, rightSystem.extraNodes, model));
		
		result.addAll(new ModelPropertiesComparator(leftSystem, rightSystem, matcher).compare(model));
		
		log.info("====Top-Systems comparison started====");
		result.addAll(new SystemNodeComparator(leftSystem.systemNode, rightSystem.systemNode, matcher).compare(model));
		
		GraphicalInterface leftIfc = leftSystem.getGraphicalInterface();
		GraphicalInterface rightIfc = rightSystem.getGraphicalInterface();
		if (leftIfc != null && rightIfc != null) {
			if (GuiDefaults.findMatch(leftIfc, GuiDefaults.getDefault()) != null) {
				// skipped when the lookup against the default interface finds the left one
			} else {
				result.addAll(compareInterfaces(leftSystem.getGraphicalInterface(), rightSystem.getGraphicalInterface(), model));
			}
		}
		
		// extendMatches receives the accumulated result, and its pairs are added back into that
		// same result.
		result.addAll(extendMatches(result, model));
		return result;
	}
	
	private MatchResult compareLayers(SimulinkModel left, SimulinkModel right, Model model) {
		MatchResult result = new MatchResult();
		// A null on either side skips that pair of elements.
		BiConsumer<BlockElement, BlockElement> fun = (l, r) -> {
			if (l != null && r != null)
				result.addAll(compareElements(l, r, model));
		};
		fun.accept(left.configList, right.configList);
		fun.accept(left.getGraphicalInterface(), right.getGraphicalInterface());
		
		result.addAll(compareElements(left.systemNode, right.systemNode, model));
		return result;
	}
	
	/**
	 * The extra nodes (logged properties) pair by their label, which each model has once at most.
	 */
	private MatchResult compareExtras(List left, List right, Model model) {
		MatchResult result = new MatchResult();
		// Every left and right pair with equal labels is compared.
		for (LoggedProperty l : (List<LoggedProperty>) left) {
			for (LoggedProperty r : (List<LoggedProperty>) right) {
				if (l.getLabel().equals(r.getLabel())) {
					result.addAll(compareElements(l, r, model));
				}
			}
		}
		return result;
	}
	
	/** The block, annotation and line defaults the models show, each pair when both models have it. */
	private MatchResult compareDefaultSections(DefaultsSet leftSet, DefaultsSet rightSet, Model model) {
		MatchResult result = new MatchResult();
		if (leftSet == null || rightSet == null)
			return result;
		// The table keeps the three sections side by side, so one loop applies the same null check
		// to each.
		BlockElement[][] pairs = { { leftSet.sectionA, rightSet.sectionA }, { leftSet.sectionB, rightSet.sectionB },
				{ leftSet.sectionC, rightSet.sectionC } };
		for (BlockElement[] pair : pairs) {
			if (pair[0] != null && pair[1] != null)
				result.addAll(compareElements(pair[0], pair[1], model));
		}
		return result;
	}

	private MatchResult compareParamDefaults(DefaultsSet leftSet, DefaultsSet rightSet, Model model) {
		MatchResult result = new MatchResult();
		// A null set on either side gives null defaults and an empty result. The log line is still
		// written in that case.
		BlockParameterDefaults left = leftSet == null ? null : leftSet.getBlockParameterDefaults();
		BlockParameterDefaults right = rightSet == null ? null : rightSet.getBlockParameterDefaults();
		log.info("====BlockParamDefaults comparison started====");
		if (left == null || right == null)
			return result;
		result.addAll(compareElements(left, right, model));
		result.addAll(new ParamDefaultsComparator(left, right, matcher).compare(model));
		return result;
	}
	
	private MatchResult compareInterfaces(GraphicalInterface left, GraphicalInterface right, Model model) {
		MatchResult result = new MatchResult();
		log.info("====GraphicalInterface comparison started====");
		if (left == null || right == null)
			return result;
		result.addAll(compareElements(left, right, model));
		result.addAll(comparePorts(left, right, model));
		// With the 0.6 threshold, identical paths and attributes but different signal names score
		// 0.5 + 0 + 0.1 = 0.6 and still align.
		Aligner tpswAligner = new Aligner(left.getTestPointedSignals(), right.getTestPointedSignals(), matcher);
		tpswAligner.align(new BlockNameComparator(), 0.6f, model);
		result.addPairs(tpswAligner.getAlignments());
		return result;
	}
	
	/**
	 * For each interface port whose owning block is aligned, the right block's settings node is
	 * taken as its counterpart. Ports are skipped when they have no owner, no aligned block or no
	 * right settings. Only the last case logs a warning.
	 */
	private MatchResult comparePorts(GraphicalInterface left, GraphicalInterface right, Model model) {
		MatchResult result = new MatchResult();
		for (BlockNode leftBNode : (Collection<BlockNode>) left.getPorts()) {
			Block leftBlock = leftBNode.getOwner();
			if (leftBlock == null)
				continue;
			AlignmentPair lAlignment = matcher.getAlignment(leftBlock, Side.LEFT);
			if (lAlignment != null) {
				Block rightBlock = (Block) lAlignment.getRight();
				if (rightBlock == null)
					continue;
				BlockNode rightBNode = rightBlock.getSettings();
				if (rightBNode == null) {
					log.warn("Block does not have a corresponding GraphicalPort in GraphicalInterface.");
					continue;
				}
				result.addAll(compareElements(leftBNode, rightBNode, model));
			}
		}
		return result;
	}
	
}
