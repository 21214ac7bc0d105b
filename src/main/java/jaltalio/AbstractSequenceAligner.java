package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSequenceAligner
{

  private static final Logger log = LoggerFactory.getLogger(AbstractSequenceAligner.class);

  protected char[] trace;

  protected char[] leftMarks;
  protected char[] rightMarks;

  protected int[][] costs;
  protected int[][] directions;

  /**
   * Shared by all instances and never cleared. (a, b) and (b, a) are computed and stored
   * separately.
   */
  static TwoKeyMap cache = new TwoKeyMap();

  public static float similarityOf(final String expected, final String actual)
  {
    Float sim = (Float) cache.get(expected, actual);
    if (sim == null)
    {
      sim = computeSimilarity(expected, actual);
      cache.put(expected, actual, sim);
    }
    return sim.floatValue();
  }

  private static float computeSimilarity(final String expected, final String actual)
  {
    final float NOT_QUITE_EXACT_MATCH = 0.999999f;

    float result;

    // Handling equality first also means two empty strings never reach the division below.
    if (expected.equals(actual))
    {

      // exact match
      result = 1;

    } else
    if (EditDistanceGuard.isComputable(expected.length(), actual.length()))
    {

      // compute edit distance
      final int distance = CodePointEditDistance.editDistance(expected, actual);

      // Normalised by the longer length, e.g. "abc" vs "abd" gives 1 - 1/3, about 0.667.
      final int differences = Math.max(expected.length(), actual.length());
      result = 1 - (float) distance / differences;

    } else
    {

      // switch to word-based edit-distance
      log.info("Switched to word-based Edit Distance.");

      // compute edit distance for words
      final String[] expectedWords = TokenEditDistance.splitWords(expected);
      final String[] actualWords = TokenEditDistance.splitWords(actual);

      // Word, then line, granularity is tried when the character matrices would be too large.
      if (EditDistanceGuard.isComputable(expectedWords.length, actualWords.length))
      {

        final int distance = TokenEditDistance.distance(expectedWords, actualWords);
        final int differences = Math.max(expectedWords.length, actualWords.length);

        result = 1 - (float) distance / differences;

        // Unequal strings with equal token sequences are kept just below 1, so they are not
        // reported as exact.
        if (result == 1.0f && !expected.equals(actual))
        {
          result = NOT_QUITE_EXACT_MATCH;
        }

      } else
      {

        // switch to line-based edit distance
        log.info("Switched to line-based Edit Distance.");

        final String[] expectedLines = TokenEditDistance.splitLines(expected);
        final String[] actualLines = TokenEditDistance.splitLines(actual);

        if (EditDistanceGuard.isComputable(expectedLines.length, actualLines.length))
        {

          final int distance = TokenEditDistance.distance(expectedLines, actualLines);
          final int differences = Math.max(expectedLines.length, actualLines.length);

          result = 1 - (float) distance / differences;

          if (result == 1 && !expected.equals(actual))
          {
            result = NOT_QUITE_EXACT_MATCH;
          }

        } else
        {
          // Strings are too long, we cannot compute the Edit Distance
          log.warn("Strings are too long to compare using Edit Distance.");
          result = expected.equals(actual) ? 1f : 0;
        }
      }
    }
    return result;
  }

  /**
   * Pick minimum of <code>up</code>, <code>left</code> and <code>upLeft</code>, while noticing in which direction we
   * went.
   *
   * @param up
   *            up-costs
   * @param left
   *            left-costs
   * @param upLeft
   *            diagonal costs
   * @param result
   *            TraceStep object receiving the chosen direction
   *
   * @return
   *
   *         the minimum of <code>up</code>, <code>left</code> and <code>upLeft</code>
   */
  protected int pickMinimum(final int up, final int left, final int upLeft, final TraceStep result)
  {

    // comparison - the order is important
    if (up <= left && up <= upLeft)
    {
      // Ties go up, then left, then diagonal, so this order decides which alignment is traced. The
      // codes 1, 2 and 3 are what backtrace reads.
      result.setDirection(1);
      return up;
    } else
    if (left <= up && left <= upLeft)
    {
      result.setDirection(2);
      return left;
    } else
    {
      result.setDirection(3);
      return upLeft;
    }
  }

  /**
   * Main Alignment Method.
   */
  private char[] computeTrace()
  {
    // fillMatrices must run first, because backtrace reads the directions matrix.
    fillMatrices();
    return backtrace();
  }

  // ------------------------------------
  // hooks
  // ------------------------------------

  /**
   * Hook method to compare the token at position <code>i</code> and position <code>j</code>.
   */
  abstract boolean matches(int i, int j);

  /**
   * Get length of the source token Array.
   */
  abstract int sourceLength();

  /**
   * Get length of the target token Array.
   */
  abstract int targetLength();

  /**
   * Fill Matrices for alignment.
   */
  private void fillMatrices()
  {

    final int sourceLength = sourceLength();
    final int targetLength = targetLength();

    // Step 1
    costs = new int[sourceLength + 1][];
    directions = new int[sourceLength + 1][];

    for (int x = 0; x <= sourceLength; x++)
    {
      costs[x] = new int[targetLength + 1];
      directions[x] = new int[targetLength + 1];

      // src.length + 1 rows with tgt.length + 1 col's
      costs[x][0] = x; // delete x
      // Column 0 can only be reached from above, so backtrace never moves left out of it.
      directions[x][0] = 1;
    }

    for (int y = 0; y < targetLength + 1; y++)
    {
      costs[0][y] = y; // insertion cost y
      // Row 0 can only be reached from the left. This also sets cell (0, 0), which backtrace never
      // reads because it stops there.
      directions[0][y] = 2;
    }

    // Step 2
    for (int x = 1; x <= sourceLength; x++)
    {

      for (int y = 1; y <= targetLength; y++)
      {

        // A fresh TraceStep per cell receives the direction chosen by pickMinimum.
        final TraceStep result = new TraceStep(this);
        
        final int deletion = costs[x - 1][y] + 1;
        final int insertion = costs[x][y - 1] + 1;
        final int matchOrReplace = costs[x - 1][y - 1] + (matches(x - 1, y - 1) ? 0 : 1);

        // weighted minimum of left, top, and diagonal
        // entries:
        costs[x][y] = pickMinimum(deletion, insertion, matchOrReplace, result);
        directions[x][y] = result.direction;
      }
    }
  }

  /**
   * Trace Back to find alignment.
   */
  private char[] backtrace()
  {

    final StringBuilder result = new StringBuilder();

    // Rows follow the source and columns the target. The walk goes from the last cell back to (0,
    // 0).
    int y = sourceLength();
    int x = targetLength();

    while (true)
    {

      if (y <= 0 && x <= 0)
      {
        return result.toString().toCharArray();
      }

      switch (directions[y][x])
      {

        case 1:
          // remove
          result.insert(0, 'R');
          y--;
          break;

        case 2:
          // insert
          result.insert(0, 'I');
          x--;
          break;

        case 3:
          // replace
          result.insert(0, 'M');
          y--;
          x--;
          break;
      }
    }
  }

  /**
   * Get the left Alignment sequence.
   */
  public char[] getLeftMarks()
  {
    // The first call to either getter builds both mark arrays; later calls reuse them.
    if (leftMarks == null)
    {
      buildMarks();
    }
    return leftMarks;
  }

  /**
   * Get the right alignment sequence.
   */
  public char[] getRightMarks()
  {
    if (rightMarks == null)
    {
      buildMarks();
    }
    return rightMarks;
  }

  /**
   * Build Alignment marks for left and right.
   */
  private void buildMarks()
  {

    final char[] tr = getTrace();

    String leftMarks = "";
    String rightMarks = "";

    int sI = 0;
    int tI = 0;

    for (int index = 0; index < tr.length; index++)
    {

      final char action = tr[index];

      // Inserts appear only on the right, removals only on the left, and aligned steps on both
      // sides as U or C.
      if (action == 'I')
      {
        rightMarks += "I";
        tI++;
      } else
      if (action == 'R')
      {
        leftMarks += "R";
        sI++;
      } else
      if (action == 'M')
      {

        final char mark = matches(index - tI, index - sI) ? 'U' : 'C';
        leftMarks += mark;
        rightMarks += mark;
      }
    }
    this.leftMarks = leftMarks.toCharArray();
    this.rightMarks = rightMarks.toCharArray();
  }

  /**
   * Get the trace array.
   */
  private char[] getTrace()
  {
    // The trace is computed once per instance and then reused.
    if (trace == null)
    {
      trace = computeTrace();
    }
    return trace;
  }
}
