package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMatcher
{

  private static final Logger log = LoggerFactory.getLogger(AbstractMatcher.class);
  /**
   * Per-instance cache keyed by the ordered pair of elements; nothing here evicts entries.
   */
  private TwoKeyMap cache = new TwoKeyMap();
  protected CaseMode caseMode = CaseMode.CASE_SENSITIVE;

  public void setCaseSensitive()
  {
    caseMode = CaseMode.CASE_SENSITIVE;
  }

  public void setCaseInsensitive()
  {
    caseMode = CaseMode.CASE_INSENSITIVE;
  }

  /** Helper methods */

  /**
   * Whether the string form of the given value is the same as the given name.
   */
  public static boolean nameEquals(final SfPosition ssName, final String name)
  {

    // ssName itself must be non-null; only its string form may be null, and two null forms count
    // as equal.
    final String a = ssName.asString();
    final String b = name;

    boolean result;
    if (a == null && b == null)
    {
      result = true;
    } else if (a != null && b != null)
    {
      result = a.equals(b);
    } else
    {
      result = false;
    }
    return result;
  }

  /**
   * Exact equality of parameter positions and values. Takes true reference equality into account.
   */
  public static boolean isExactMatch(final ConfigParam param1, final ConfigParam param2)
  {

    boolean result;

    if (param1 == param2)
    {
      result = true;
    } else if (param1 == null || param2 == null)
    {
      result = false;
    } else
    {
      final SfPosition v1 = param1.getValue();
      final SfPosition v2 = param2.getValue();

      // Identical value references, including both null, match without calling similarity.
      if (v1 == v2)
      {
        result = true;

      } else if (!v1.isComparableTo(v2))
      {
        result = false;

      } else
      {
        // EXACT precision, and only a full 1.0 counts as a match.
        final float sim = v1.similarity(v2, MatchPrecision.EXACT);
        result = sim >= 1.0f;
      }
    }
    return result;
  }

  /**
   * Similar to {@link #isExactMatch(ConfigParam, ConfigParam)}, but also returns false, if any one of the
   * parameters is <code>null</code>.
   */
  public static boolean isNonNullExactMatch(final ConfigParam param1, final ConfigParam param2)
  {

    boolean result;

    // Without this check, two null parameters would match through the reference test in
    // isExactMatch.
    if (param1 == null || param2 == null)
    {
      result = false;
    } else
    {
      result = isExactMatch(param1, param2);
    }
    return result;
  }

  /**
   * Unthresholded similarity metric for parameters.
   */
  public static float rawSimilarity(final ConfigParam param1, final ConfigParam param2)
  {

    float measure;
    // Unlike isExactMatch there is no null guard: both parameters must be non-null unless they are
    // the same reference.
    if (param1 == param2)
    {
      measure = 1f;
    } else
    {
      final SfPosition v1 = param1.getValue();
      final SfPosition v2 = param2.getValue();

      if (v1 == v2)
      {
        measure = 1f;
      } else if (!v1.isComparableTo(v2))
      {
        measure = 0f;
      } else
      {
        // CLOSE precision gives a graded score, not just exact or not.
        measure = v1.similarity(v2, MatchPrecision.CLOSE);
      }
    }
    return measure;
  }

  public float similarity(final BlockElement similarityA, final BlockElement similarityB)
  {
    // No attributes are ignored here; subclasses pass their own ignore sets.
    return similarityIgnoring(similarityA, similarityB, Collections.EMPTY_SET);
  }

  public static float similarityIgnoring(final BlockElement similarityA, final BlockElement similarityB, final Set ignored)
  {

    // Filtering keeps the list order, so name-sorted input stays sorted for the merge walk.
    final ConfigParam[] params1 = excludeIgnored(similarityA.getAttributes().getSortedParams(), ignored);
    final ConfigParam[] params2 = excludeIgnored(similarityB.getAttributes().getSortedParams(), ignored);

    return sequenceSimilarity(params1, params2);

  }

  /**
   * @param typedValues1
   *            array of {@link ConfigParam} objects, assumed to be sorted by {@link ConfigParam#getName()}
   * @param typedValues2
   *            array of {@link ConfigParam} objects, assumed to be sorted by {@link ConfigParam#getName()}
   */

  public static float sequenceSimilarity(final ConfigParam[] typedValues1, final ConfigParam[] typedValues2)
  {

    int u = 0; // union size
    int i = 0; // intersection size

    final int s1 = typedValues1.length;
    final int s2 = typedValues2.length;

    // Two empty lists score a fixed 0.6. One empty list against a non-empty one scores 0.
    if (s1 == 0 && s2 == 0)
    {
      return 0.6f;
    }

    // empty set property
    if (s1 == 0 || s2 == 0)
    {
      return 0;
    }

    // Merge walk over two name-sorted arrays. Every iteration advances at least one index and adds
    // at least 1 to u.
    int i1 = 0;
    int i2 = 0;
    while (i1 < s1 && i2 < s2)
    {
      final ConfigParam param1 = typedValues1[i1];
      final ConfigParam param2 = typedValues2[i2];

      final int comparison = param1.getName().compareTo(param2.getName());
      if (comparison == 0)
      {

        // now we have a potential match
        // but we must check whether we have unique names (other than the
        // attribute with this name exhausted the attribute list)

        final boolean self = i1 != s1 - 1 && typedValues1[i1 + 1].getName().equals(param1.getName());
        final boolean other = i2 != s2 - 1 && typedValues2[i2 + 1].getName().equals(param2.getName());
        // A name repeated in either list consumes the whole run on both sides. Because the input
        // is sorted, checking only the next entry is enough to detect a run.
        if (self || other)
        {

          // attention: multiple attributes in common
          // determine how many

          final String name = param1.getName();

          final List candidates1 = new ArrayList();
          final List candidates2 = new ArrayList();

          while (i1 < s1 && typedValues1[i1].getName().equals(name))
          {
            candidates1.add(typedValues1[i1++]);
          }

          while (i2 < s2 && typedValues2[i2].getName().equals(name))
          {
            candidates2.add(typedValues2[i2++]);
          }

          // Union grows by the longer run and intersection by one-to-one exact pairs. Example:
          // runs of 3 and 2 with 2 exact pairs add u += 3, i += 2.
          final int common = Math.max(candidates1.size(), candidates2.size());
          u = u + common;

          final int matchingPairs = countMatchingPairs(candidates1, candidates2);
          i = i + matchingPairs;

        } else
        {

          // unique attribute, just check for exactness

          if (AbstractMatcher.isExactMatch(param1, param2))
          {
            i = i + 1;
          }
          u = u + 1;

          // increase indices
          i1 = i1 + 1;
          i2 = i2 + 1;
        }

      } else if (comparison < 0)
      {
        // p1 < p2
        i1 = i1 + 1;
        // A name present on only one side counts toward the union only.
        u = u + 1;
      } else if (comparison > 0)
      {
        // p2 < p1
        i2 = i2 + 1;
        u = u + 1;
      }
    }

    // if there are remaining entries in one of the colllections
    // add them to the union
    u = u + s1 - i1;
    // Entries left after either array is exhausted have no counterpart, so they count toward the
    // union only.
    u = u + s2 - i2;

    // u is at least 1 here and i never exceeds u, so the result is in [0, 1]. Example: [a, b] vs
    // [b, c] with b exact gives i = 1, u = 3, score 1/3.
    return (float) i / (float) u;
  }

  /**
   * Greedy pairing: each candidate takes the first unused exact match, so the result is at most
   * the smaller list size.
   */
  public static int countMatchingPairs(final List candidates1, final List candidates2)
  {
    int pairs = 0;
    final int s1 = candidates1.size();
    final int s2 = candidates2.size();

    // Marks candidates2 entries already paired, so none is counted twice.
    final boolean[] used = new boolean[s2];

    // pair each candidate with the first unused exact match
    for (int i1 = 0; i1 < s1; i1++)
    {
      final ConfigParam param1 = (ConfigParam) candidates1.get(i1);
      final SfPosition v1 = param1.getValue();

      for (int i2 = 0; i2 < s2; i2++)
      {
        if (!used[i2])
        {
          final ConfigParam param2 = (ConfigParam) candidates2.get(i2);
          final SfPosition v2 = param2.getValue();

          // exact similarity?
          final boolean sameName = v1.isComparableTo(v2);

          if (sameName)
          {
            final float sim = v1.similarity(v2, MatchPrecision.EXACT);
            if (sim >= 1.0)
            {
              used[i2] = true;
              pairs++;
              break;
            }
          }
        }
      }
    }
    return pairs;
  }

  /**
   * Parameters are filtered by name, not by value, and the original order is kept.
   */
  private static ConfigParam[] excludeIgnored(final List parameters, final Set ignored)
  {
    final List result = new ArrayList(parameters.size());
    for (final Object element : parameters)
    {
      final ConfigParam val = (ConfigParam) element;
      if (!ignored.contains(val.getName()))
      {
        result.add(val);
      }
    }
    return (ConfigParam[]) result.toArray(new ConfigParam[result.size()]);
  }

  /**
   * Returns null when this ordered pair was never cached; (b, a) is looked up separately.
   */
  protected Float getCachedSimilarity(final BlockElement similarityA, final BlockElement similarityB)
  {
    return (Float) cache.get(similarityA, similarityB);
  }

  protected void cacheSimilarity(final BlockElement similarityA, final BlockElement similarityB, final float sim)
  {
    cache.put(similarityA, similarityB, sim);
  }

  /**
   * Thresholded similarity comparison of parameters.
   */

  public float thresholdedSimilarity(final ConfigParam param1, final ConfigParam param2)
  {
    // Raw scores below 0.6 become 0; others pass unchanged, e.g. 0.59 gives 0 and 0.6 gives 0.6.
    final float raw = rawSimilarity(param1, param2);
    return raw < 0.6f ? 0 : raw;
  }
}
