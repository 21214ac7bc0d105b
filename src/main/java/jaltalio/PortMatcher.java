/*
 * Scores how alike two elements are from their attributes, leaving out identity, layout and link
 * attributes, and from the transitions attached to them. portSimilarity compares incoming
 * transitions by their source ends and outgoing ones by their destination ends through
 * bestPortMatch, which weighs label equality against the end similarity of the
 * TransitionBaseComparator. Also provided are a thresholded parameter similarity that treats "?"
 * as unknown, and a measure over the leading entries of position vectors.
 */
package jaltalio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class PortMatcher extends AbstractMatcher
{

  protected static final String[] IGNORED_NAMES =
  {
      "labelString", "name", "position", "id", "machine", "chart", "subviewer", "treeNode", "linkNode", "subLink", "quantum", "firstData", "firstEvent", "firstTarget", "firstTransition", "firstJunction", "firstSubWire",
      "src.id", "dst.id", "viewObj", "ssIdNumber", "chartFileNumber", "ssIdHighWaterMark", "truthTable.checksum", "simulink.blockName", "toolbarMode", "src.SSID", "dst.SSID", "SSID", "outputData", "outputState",
      "stateTable", "comment.implicit"
  };

  /**
   * Filled once in the static block below from IGNORED_NAMES, and passed to similarityIgnoring as
   * the names to exclude.
   */
  protected static final Set IGNORED_SET = new HashSet();

  static
  {
    IGNORED_SET.addAll(Arrays.asList(IGNORED_NAMES));
  }

  @Override
  public float similarity(final BlockElement similarityA, final BlockElement similarityB)
  {
    return similarityIgnoring(similarityA, similarityB, IGNORED_SET);
  }

  public static boolean sameClass(final BlockElement similarityA, final BlockElement similarityB)
  {
    // Exact runtime class equality, so a subclass instance never counts as the same class as its
    // parent.
    return similarityA.getClass().equals(similarityB.getClass());
  }

  protected float portSimilarity(final BlockElement left, final BlockElement right, final Matcher2 labelMatcher)
  {
    // incoming transitions of both elements first
    final Set in1 = TransitionGraph.getTransitions(left, FlowDirection.IN);
    final Set in2 = TransitionGraph.getTransitions(right, FlowDirection.IN);

    float score = bestPortMatch(in1, in2, Direction.SRC, labelMatcher);

    // A perfect incoming match decides the result, so outgoing transitions are only fetched when
    // needed.
    if (score == 1.0f)
    {
      return 1.0f;
    }

    final Set out1 = TransitionGraph.getTransitions(left, FlowDirection.OUT);
    final Set out2 = TransitionGraph.getTransitions(right, FlowDirection.OUT);

    final float score2 = bestPortMatch(out1, out2, Direction.DST, labelMatcher);

    if (score2 == 1.0f)
    {
      return 1.0f;
    }

    // Two elements with no transitions at all count as a full match; if only one side has
    // transitions, bestPortMatch scores 0 on that direction.
    if (in1.isEmpty() && out1.isEmpty() && in2.isEmpty() && out2.isEmpty())
    {
      return 1.0f;
    }

    // Otherwise the better of the two direction scores is kept, for example 0.35 in and 0.8 out
    // gives 0.8.
    return Math.max(score, score2);
  }

  /**
   * Scores only pairs whose types compare equal. Returns as soon as a pair reaches 1, otherwise
   * the highest score seen.
   */
  private float bestPortMatch(final Set transitions1, final Set transitions2, final Direction what, final Matcher2 labelMatcher)
  {

    float score = 0f;

    // check exact match (label must be unique)
    final TransitionBaseComparator baseComparator = new TransitionBaseComparator(labelMatcher);

    final Iterator<Transition> it1 = transitions1.iterator();
    while (it1.hasNext())
    {
      final Transition trans1 = it1.next();

      final Iterator<Transition> it2 = transitions2.iterator();
      while (it2.hasNext())
      {
        final Transition trans2 = it2.next();

        // only transitions of the same type are compared
        if (!baseComparator.sameType(trans1, trans2))
        {
          continue;
        }

        final ConfigParam label1 = trans1.getLabelAttribute();
        final ConfigParam label2 = trans2.getLabelAttribute();

        // A pair with two labels that are not exactly equal keeps 0.
        float match = 0f;

        if (label1 == null || label2 == null)
        {

          // one of the port labels is missing, so the match is not exact
          match = 0.7f * baseComparator.compareEnds(trans1, trans2, what);

        } else
        {

          // same label - compare ports / full attributes
          if (isExactMatch(label1, label2))
          {
            // Equal labels score 1 when unique, otherwise at most 0.8 times the end
            // similarity.
            if (TransitionBaseComparator.hasUniqueLabels(trans1, trans2))
            {
              match = 1;
            } else
            {
              match = 0.8f * baseComparator.compareEnds(trans1, trans2, what);
            }
          }
        }
        // Score only rises, and a pair reaching 1 ends the scan at once, since no later pair can
        // beat it.
        if (match > score)
        {
          score = match;
        }
        if (score >= 1)
        {
          return 1;
        }
      }
    }
    return score;
  }

  @Override
  public float thresholdedSimilarity(final ConfigParam param1, final ConfigParam param2)
  {
    // A value of "?" on either side scores 0; otherwise the base rule applies and raw similarities
    // below 0.6 drop to 0.
    if (param1.getValue().asString().equals("?") || param2.getValue().asString().equals("?"))
    {
      return 0;
    } else
    {
      return super.thresholdedSimilarity(param1, param2);
    }
  }

  protected float vectorSimilarity(final PositionedNode similarityA, final PositionedNode similarityB)
  {
    // Both position values must be IntArrayValue instances, and only their first two entries are
    // compared.
    return leadingElementsSimilarity((IntArrayValue) similarityA.getPositionParam().getValue(), (IntArrayValue) similarityB.getPositionParam().getValue(), 2);
  }

  /**
   * Similarity measure for the leading Elements in the two given Vectors.
   *
   * @param n
   *            leading elements to look at
   */

  public float leadingElementsSimilarity(final IntArrayValue similarityA, final IntArrayValue similarityB, final int n)
  {
    // Vectors of different length, or shorter than n, score 0 with no entries compared.
    if (similarityA.values.length != similarityB.values.length || similarityA.values.length < n)
    {
      return 0;
    }

    float measure = 0;
    for (int i = 0; i < n; i++)
    {
      final Number left = similarityA.values[i];
      final Number right = similarityB.values[i];
      measure += NumberValue.similarity(left.doubleValue(), right.doubleValue());
    }
    // Mean of the per-entry similarities; for n = 2 with entry scores 1 and 0.5 the result is
    // 0.75.
    measure = measure / n;
    return measure;
  }
}
