/*
 * Edit distance between two strings, counted over Unicode code points rather than UTF-16 chars.
 * The static editDistance fills a full cost table for one-off use and returns only the final cost.
 * An instance stores both strings as code point arrays and supplies the matches and length hooks,
 * so that the inherited aligner can build its own cost and direction tables and trace the
 * alignment.
 */
package jaltalio;

/**
 * Sequence aligner comparing two strings by their code points.
 */
public final class CodePointEditDistance extends AbstractSequenceAligner
{

  private final int[] sourceCodePoints;
  private final int[] targetCodePoints;

  public CodePointEditDistance(final String source, final String target)
  {
    sourceCodePoints = toCodePoints(source);
    targetCodePoints = toCodePoints(target);
  }

  private static int[] toCodePoints(final String source)
  {
    // One entry per code point, so a character outside the basic multilingual plane is one token.
    return source.codePoints().toArray();
  }

  public static int editDistance(final String a1, final String a2)
  {

    final int[] source = toCodePoints(a1);
    final int[] target = toCodePoints(a2);

    final int[][] costs = new int[source.length + 1][];

    // Row x of column 0 costs x deletions and row 0 of column y costs y insertions; for example
    // "ab" against "" gives 2.
    for (int x = 0; x <= source.length; x++)
    {
      costs[x] = new int[target.length + 1];
      costs[x][0] = x;
    }

    for (int y = 0; y < target.length + 1; y++)
    {
      costs[0][y] = y;
    }

    // Each cell takes the cheapest of deletion, insertion and match-or-replace; "abc" against
    // "abd" ends at 1, from one replacement.
    for (int x = 1; x <= source.length; x++)
    {

      for (int y = 1; y <= target.length; y++)
      {

        final int deletion = costs[x - 1][y] + 1;
        final int insertion = costs[x][y - 1] + 1;
        final int matchOrReplace = costs[x - 1][y - 1] + (source[x - 1] == target[y - 1] ? 0 : 1);

        // weighted minimum of left, top, and diagonal
        // entries:
        costs[x][y] = Math.min(deletion, Math.min(insertion, matchOrReplace));
      }
    }
    return costs[source.length][target.length];
  }

  // hook implementations
  // -----------------------------------------------------------------------------------------------------------------

  @Override
  boolean matches(final int i, final int j)
  {
    // i indexes the source and j the target, both zero-based, as the aligner passes x - 1 and y -
    // 1.
    return sourceCodePoints[i] == targetCodePoints[j];
  }

  @Override
  int sourceLength()
  {
    return sourceCodePoints.length;
  }

  @Override
  int targetLength()
  {
    return targetCodePoints.length;
  }
}
