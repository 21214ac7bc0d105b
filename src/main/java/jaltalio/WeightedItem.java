/*
 * Pairs a match candidate with a mutable integer score; WeightedItemComparator sorts these objects
 * by score first, then by the candidate's similarity.
 */
package jaltalio;

class WeightedItem
{
  final private MatchCandidate item;
  Integer score = 0;

  public WeightedItem(final MatchCandidate item, final int score)
  {
    this.item = item;
    this.score = score;
  }

  public Integer getScore()
  {
    return score;
  }

  public void setScore(final int score)
  {
    this.score = score;
  }

  public MatchCandidate getItem()
  {
    return item;
  }

  @Override
  public String toString()
  {
    return score + " " + item;
  }
}
