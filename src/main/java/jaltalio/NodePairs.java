/*
 * Pairs the values of two parameters; a null parameter leaves its side of the pair null, and
 * param2 must be non-null when param1 is null.
 */
package jaltalio;

public class NodePairs
{
  public static NodePair create(final ConfigParam param1, final ConfigParam param2)
  {
    ValuePair nodes;

    // case: null - non-null
    if (param1 == null)
    {
      nodes = new ValuePair(null, param2.getValue());

    } else
    // case: non-null - null
    if (param2 == null)
    {
      nodes = new ValuePair(param1.getValue(), null);
    } else
    {
      // normal case
      nodes = new ValuePair(param1.getValue(), param2.getValue());
    }
    return nodes;
  }
}
