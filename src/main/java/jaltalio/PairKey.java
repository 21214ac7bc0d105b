/*
 * Ordered two-part key used by TwoKeyMap. Equality needs the same class and both parts equal in
 * order, so (a, b) differs from (b, a); owner plays no part in equality or hashing.
 */
package jaltalio;

class PairKey
{
  Object first;
  Object second;
  final TwoKeyMap owner;

  public PairKey(final TwoKeyMap owner, final Object first, final Object second)
  {
    this.owner = owner;
    this.first = first;
    this.second = second;
  }

  @Override
  public boolean equals(final Object obj)
  {
    boolean result = false;

    if (obj != null && obj.getClass().equals(getClass()))
    {
      final PairKey other = (PairKey) obj;
      result = first.equals(other.first) && second.equals(other.second);
    }
    return result;
  }

  @Override
  public int hashCode()
  {
    // Both parts must be non-null, since hashCode is called on each.
    return 31 * first.hashCode() + second.hashCode();
  }
}
