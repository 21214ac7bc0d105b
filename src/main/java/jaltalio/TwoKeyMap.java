/*
 * Map keyed by an ordered pair of objects; each put and get wraps the keys in a new PairKey, and
 * putting an existing pair replaces its value.
 */
package jaltalio;

import java.util.HashMap;
import java.util.Map;

public class TwoKeyMap
{
  Map entries = new HashMap();

  public void put(final Object key1, final Object key2, final Object value)
  {
    final PairKey key = new PairKey(this, key1, key2);
    entries.put(key, value);
  }

  public Object get(final Object key1, final Object key2)
  {
    final PairKey key = new PairKey(this, key1, key2);
    return entries.get(key);
  }
}
