/*
 * Matches the contents of two Stateflow containers in a fixed order. First data, events and
 * messages. Then states, junctions and the ends of transitions with unique labels, plus
 * supplementary matches over those. Then nested containers, recursively, then ports, then
 * transitions attached to aligned nodes, parentless transitions and sub-transitions. Finally the
 * sub-nodes of every matched pair. Later steps query the shared matcher for alignments of nodes
 * handled in earlier steps, so the order matters: transitions need aligned ends, and ports need
 * aligned owner junctions or states.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ChartComparator extends AbstractGraphComparator {
	
	/**
	 * Shared logger. TransitionBaseComparator also writes its warnings here.
	 */
	final static Logger log = LoggerFactory.getLogger(ChartComparator.class);
	
	private final SfContainer leftChart;
	private final SfContainer rightChart;
	
	public ChartComparator(SfContainer left, SfContainer right, Matcher2 matcher) {
		super(matcher);
		this.leftChart = left;
		this.rightChart = right;
	}
	
	public MatchResult compare(Model model) {
		// prepare runs before any aligner uses the model.
		model.prepare();
		
		MatchResult dataAlignments = compareData(leftChart.getData(), rightChart.getData(), model);
		
		MatchResult eventAlignments = compareEvents(leftChart.getEvents(), rightChart.getEvents(), model);
		
		MatchResult messageAlignments = compareMessages(leftChart.getMessages(), rightChart.getMessages(), model);
		
		MatchResult childAlignments = compareStates(leftChart.getStates(), rightChart.getStates(), model);
		MatchResult junctionAlignments = compareJunctions(leftChart.getJunctions(), rightChart.getJunctions(), model);
		// States, junctions and label-matched transition ends are merged into one result, so the
		// supplementary matcher sees all of them together.
		MatchResult temp = new MatchResult();
		temp.addAll(childAlignments);
		temp.addAll(junctionAlignments);
		temp.addAll(compareUniqueLabelEnds(model));
		childAlignments = temp;
		MatchResult supp = SupplementaryMatcher.match(childAlignments, new ChartSupplementCriteria(this), matcher, model);
		MatchResult allChildrenAlignments = new MatchResult();
		allChildrenAlignments.addAll(childAlignments);
		allChildrenAlignments.addAll(supp);
		
		Set<MatchPair> chartAlignments = new HashSet<MatchPair>();
		// Each aligned container pair where both sides have contents is compared by a new
		// ChartComparator on the same matcher and model. Its pairs are kept apart and added at the
		// very end.
		for (MatchPair pair : (Iterable<MatchPair>) allChildrenAlignments) {
			BlockElement leftAny = pair.getLeft();
			BlockElement rightAny = pair.getRight();
			if (leftAny instanceof SfContainer && rightAny instanceof SfContainer) {
				SfContainer leftElement = (SfContainer) leftAny;
				SfContainer rightElement = (SfContainer) rightAny;
				if (leftElement.hasContents() && rightElement.hasContents()) {
					chartAlignments.addAll(new ChartComparator(leftElement, rightElement, matcher).compare(model).getPairs());
				}
				// Since && binds tighter than ||, both sides must be atomic subcharts or both must
				// be atomic boxes.
				if (leftElement instanceof AtomicSubchart && rightElement instanceof AtomicSubchart
				    || leftElement instanceof AtomicBox && rightElement instanceof AtomicBox) {
					AtomicBoxOwner left = (AtomicBoxOwner) leftElement;
					AtomicBoxOwner right = (AtomicBoxOwner) rightElement;
					// A pair is skipped if either side is linked. For unlinked pairs the bodies
					// are compared and their chart definitions are matched by ChartRootComparator.
					// If a definition is missing, the error is only logged.
					if (!left.isLinked() && !right.isLinked()) {
						Block leftBlock = left.getBody();
						Block rightBlock = right.getBody();
						compareElements(leftBlock, rightBlock, model);
						Chart leftChart = leftBlock.getDefinition();
						Chart rightChart = rightBlock.getDefinition();
						if (leftChart != null && rightChart != null) {
							chartAlignments.addAll(new ChartRootComparator(leftChart, rightChart, matcher).compare(model).getPairs());
						} else {
							log.error("Null chart for unlinked Atomic Subchar found.");
						}
					}
				}
			}
		}
		
		// Ports come after the node steps because StateComparator scores a port by whether its
		// owning junction or state is already aligned.
		MatchResult ends = comparePorts(leftChart.getPorts(), rightChart.getPorts(), model);
		
		MatchResult onlyparents;
		// When existing alignments are used, the parent pairs come from matcher lookups over the
		// left container's tree rather than from this run's results.
		if (useExistingAlignments()) {
			MatchResult parents = new MatchResult();
			collectAlignedParents(parents, leftChart);
			onlyparents = parents;
		} else {
			onlyparents = allChildrenAlignments;
		}
		MatchResult transitionAlignments = compareDependents(onlyparents, model);
		
		Set<MatchPair> resultPairs = new HashSet<MatchPair>();
		
		resultPairs.addAll(dataAlignments.getPairs());
		resultPairs.addAll(eventAlignments.getPairs());
		resultPairs.addAll(messageAlignments.getPairs());
		resultPairs.addAll(allChildrenAlignments.getPairs());
		resultPairs.addAll(ends.getPairs());
		resultPairs.addAll(transitionAlignments.getPairs());
		
		MatchResult allPairs = new MatchResult(resultPairs);
		
		// Sub-node matching runs over every pair collected so far. Nested chart pairs are added
		// afterwards, and their own comparator has already done this step for them.
		MatchResult allElements = compareAllPairs(allPairs, model);
		
		allPairs.addAll(allElements);
		
		allPairs.addPairs(chartAlignments);
		
		return allPairs;
		
	}
	
	/**
	 * For each labelled left transition, the right transitions are scanned for equal label text.
	 * Only the first right match whose label is also unique within its own chart is used, and its
	 * ends are matched. The scan is quadratic in the number of transitions.
	 */
	private MatchResult compareUniqueLabelEnds(Model model) {
		MatchResult result = new MatchResult();
		Collection<Transition> leftEdges = leftChart.getTransitions();
		for (Transition left : leftEdges) {
			ConfigParam lfqname = left.getLabelAttribute();
			if (lfqname == null)
				continue;
			Collection<Transition> rightEdges = rightChart.getTransitions();
			for (Transition right : rightEdges) {
				ConfigParam rfqname = right.getLabelAttribute();
				if (rfqname == null)
					continue;
				String lfullname = lfqname.getValue().asString();
				String rfullname = rfqname.getValue().asString();
				// only the first right transition with the same label, unique on both sides, is taken
				if (lfullname.equals(rfullname) && TransitionBaseComparator.hasUniqueLabels(left, right)) {
					result.addAll(compareTransitionEnds(left, right, model));
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * When all four ends exist, ends are paired only if both source-to-destination offsets satisfy
	 * isNear and the end classes agree. If only the sources exist on both sides, only the sources
	 * are paired. Otherwise only the destinations can be paired. An end already aligned on either
	 * side is not compared again.
	 */
	private MatchResult compareTransitionEnds(Transition left, Transition right, Model model) {
		MatchResult result = new MatchResult();
		BlockElement lsrc = left.getSource();
		BlockElement ldst = left.getDestination();
		BlockElement rsrc = right.getSource();
		BlockElement rdst = right.getDestination();
		boolean bsrc = false;
		boolean bdst = false;
		if (lsrc != null && rsrc != null && ldst != null && rdst != null) {
			Vector2D ldelta = positionDelta(lsrc, ldst);
			Vector2D rdelta = positionDelta(rsrc, rdst);
			if (ldelta.isNear(rdelta)) {
				if (PortMatcher.sameClass(lsrc, rsrc))
					bsrc = true;
				if (PortMatcher.sameClass(ldst, rdst))
					bdst = true;
			}
		} else if (lsrc != null && rsrc != null) {
			if (PortMatcher.sameClass(lsrc, rsrc))
				bsrc = true;
		} else {
			if (ldst != null && rdst != null && PortMatcher.sameClass(ldst, rdst))
				bdst = true;
		}
		if (bsrc && !matcher.isAligned(lsrc, Side.LEFT) && !matcher.isAligned(rsrc, Side.RIGHT))
			result.addAll(compareElements(lsrc, rsrc, model));
		if (bdst && !matcher.isAligned(ldst, Side.LEFT) && !matcher.isAligned(rdst, Side.RIGHT))
			result.addAll(compareElements(ldst, rdst, model));
		return result;
	}
	
	/**
	 * Walks the left side only. Each aligned state adds its recorded alignment and is descended
	 * into as a container. Junctions and ports add their alignments without descent. The contents
	 * of unaligned states are not visited.
	 */
	private void collectAlignedParents(MatchResult onlyparents, SfContainer container) {
		Collection<State> states = container.getStates();
		for (State state : states) {
			if (matcher.isAligned(state, Side.LEFT)) {
				onlyparents.add(new MatchPair(matcher.getAlignment(state, Side.LEFT)));
				collectAlignedParents(onlyparents, state);
			}
		}
		Collection<Junction> junctions = container.getJunctions();
		for (Junction junction : junctions) {
			if (matcher.isAligned(junction, Side.LEFT))
				onlyparents.add(new MatchPair(matcher.getAlignment(junction, Side.LEFT)));
		}
		Collection<Port> endpoints = container.getPorts();
		for (Port port : endpoints) {
			if (matcher.isAligned(port, Side.LEFT))
				onlyparents.add(new MatchPair(matcher.getAlignment(port, Side.LEFT)));
		}
	}
	
	/**
	 * For each parent pair, incoming and outgoing transitions are aligned separately. Transitions
	 * without parents are then aligned across the whole chart, and last the sub-transitions of
	 * every transition pair found so far.
	 */
	private MatchResult compareDependents(MatchResult onlyparents, Model model) {
		MatchResult result = new MatchResult();
		for (MatchPair pair : (List<MatchPair>) onlyparents.getPairList()) {
			BlockElement leftElement = pair.getLeft();
			BlockElement rightElement = pair.getRight();
			result.addAll(compareDirection(leftElement, rightElement, FlowDirection.IN, model));
			result.addAll(compareDirection(leftElement, rightElement, FlowDirection.OUT, model));
		}
		Set<MatchPair> parentless = compareParentless(model);
		result.addPairs(parentless);
		MatchResult more = compareSubTransitions(result, model);
		result.addAll(more);
		return result;
	}
	
	/**
	 * TransitionComparator does not require aligned ends, since parentless transitions may have
	 * none. Its 0.8 threshold is stricter than the 0.75 used for attached transitions.
	 */
	private Set compareParentless(Model model) {
		Collection<Transition> sourceEdges = leftChart.getTransitions();
		List<Transition> leftEdges = filterParentless(sourceEdges);
		Collection<Transition> otherEdges = rightChart.getTransitions();
		List<Transition> rightEdges = filterParentless(otherEdges);
		Aligner aligner = new Aligner(leftEdges, rightEdges, matcher);
		aligner.align(new TransitionComparator(this, matcher), 0.8f, model);
		return aligner.getAlignments();
	}
	
	private List filterParentless(Collection edges) {
		List<Transition> result = new ArrayList<Transition>();
		Iterator iterator = edges.iterator();
		while (iterator.hasNext()) {
			Transition t = (Transition) iterator.next();
			if (TransitionGraph.getParents(t).isEmpty())
				result.add(t);
		}
		return result;
	}
	
	/**
	 * For each left sub-transition, only the first right sub-transition whose ends are aligned is
	 * compared. Later right candidates are not tried.
	 */
	private MatchResult compareSubTransitions(MatchResult transitions, Model model) {
		MatchResult result = new MatchResult();
		for (MatchPair pair : (Iterable<MatchPair>) transitions) {
			if (pair.getLeft() instanceof LabeledTransition && pair.getRight() instanceof LabeledTransition) {
				LabeledTransition lTransition = (LabeledTransition) pair.getLeft();
				LabeledTransition rTransition = (LabeledTransition) pair.getRight();
				for (SubTransition left1 : (ArrayList<SubTransition>) lTransition.getSubTransitions()) {
					for (SubTransition right1 : (ArrayList<SubTransition>) rTransition.getSubTransitions()) {
						TransitionBaseComparator comparator = new TransitionBaseComparator(matcher);
						if (comparator.endsMatch(left1, right1)) {
							result.addAll(compareElements(left1, right1, model));
							break;
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * For same-type pairs with aligned ends and non-negative scores, TransitionBaseComparator
	 * returns at least 0.75, so this threshold admits them and lets their finer scores choose
	 * between them.
	 */
	private MatchResult compareDirection(BlockElement leftElement, BlockElement rightElement, FlowDirection direction, Model model) {
		Set leftDependents = TransitionGraph.getTransitions(leftElement, direction);
		Set rightDependents = TransitionGraph.getTransitions(rightElement, direction);
		removeUnlinked(leftDependents);
		removeUnlinked(rightDependents);
		Aligner dependentAligner = new Aligner(leftDependents, rightDependents, matcher);
		dependentAligner.align(new TransitionBaseComparator(matcher), 0.75f, model);
		return new MatchResult(dependentAligner.getAlignments());
	}
	
	/**
	 * Removes unconnected sub-transitions in place through the iterator, which changes the sets
	 * that TransitionGraph returned.
	 */
	private void removeUnlinked(Set set) {
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			Transition transition = (Transition) iterator.next();
			if (transition instanceof SubTransition) {
				SubTransition link = (SubTransition) transition;
				if (!link.isConnected())
					iterator.remove();
			}
 		}
	}
	
	private MatchResult compareJunctions(Collection left, Collection right, Model model) {
		Aligner aligner = new Aligner(left, right, matcher);
		// Junctions use the junction measure at 0.79. That is slightly above the 0.75 below which
		// a port-only score cannot reach, because blendScores gives 0.95 × 1 + 0.05 × 0.
		aligner.align(new PortElementComparator(this), 0.79f, model);
		return new MatchResult(aligner.getAlignments());
	}
	
	private MatchResult comparePorts(Collection left, Collection right, Model model) {
		Aligner aligner = new Aligner(left, right, matcher);
		// Ports are scored by StateComparator, which requires aligned owners. It uses the same
		// 0.79 threshold as junctions.
		aligner.align(new StateComparator(this), 0.79f, model);
		return new MatchResult(aligner.getAlignments());
	}
	
	private MatchResult compareStates(Collection left, Collection right, Model model) {
		Aligner aligner = new Aligner(left, right, matcher);
		// States use the lowest threshold in this class, 0.7.
		aligner.align(new BlockComparator(this), 0.7f, model);
		return new MatchResult(aligner.getAlignments());
	}
	
	private Vector2D positionDelta(BlockElement left, BlockElement right) {
		Vector2D leftPos = position(left);
		Vector2D rightPos = position(right);
		// The delta runs from the first element to the second, here from source to destination.
		return new Vector2D(rightPos.getX() - leftPos.getX(), rightPos.getY() - leftPos.getY());
	}
	
	/**
	 * The element must be a PositionedNode whose position value is an IntArrayValue, otherwise the
	 * casts throw. The first two entries are read as x and y.
	 */
	private Vector2D position(BlockElement element) {
		PositionedNode gobject = (PositionedNode) element;
		ConfigParam pdata = gobject.getPositionParam();
		SfPosition type = pdata.getValue();
		IntArrayValue value = (IntArrayValue) type;
		double xpos = value.values[0].doubleValue();
		double ypos = value.values[1].doubleValue();
		return new Vector2D(xpos, ypos);
	}
}
