/*
 * Orders WeightedItem objects by ascending score; compare casts both arguments, so any other type
 * throws ClassCastException.
 */
package jaltalio;

import java.util.Comparator;

class WeightedItemComparator implements Comparator
{

  public int compareItems(final WeightedItem item1, final WeightedItem item2)
  {

    // equal scores are ordered by the items' similarity
    int result = item1.getScore().compareTo(item2.getScore());
    if (result == 0)
    {
      // Float.compare gives a consistent order even for NaN and signed zeros, unlike the < and >
      // operators.
      result = Float.compare(item1.getItem().getSimilarity(), item2.getItem().getSimilarity());
    }
    return result;
  }

  @Override
  public int compare(final Object arg0, final Object arg1)
  {
    return compareItems((WeightedItem) arg0, (WeightedItem) arg1);
  }
}
