/*
 * Orders CountedItem objects by ascending count; compare casts its arguments, so any other type
 * throws ClassCastException.
 */
package jaltalio;

import java.util.Comparator;

class CountComparator implements Comparator
{
  public int compareValues(final CountedItem val1, final CountedItem val2)
  {
    return new Integer(val1.getCount()).compareTo(new Integer(val2.getCount()));
  }

  @Override
  public int compare(final Object arg0, final Object arg1)
  {
    return compareValues((CountedItem) arg0, (CountedItem) arg1);
  }
}
