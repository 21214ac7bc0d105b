/*
 * Entry whose key is the letter h followed by the index, so index 3 gives key h3; the value is
 * kept as given.
 */
package jaltalio;

public class IndexedEntry extends KeyedEntry {
   private final String key;
   private final EntryValue value;

   public IndexedEntry(int index, EntryValue value) {
      this.key = "h" + index;
      this.value = value;
   }

   @Override
   protected EntryValue getValue() {
      return this.value;
   }

   @Override
   protected String getKey() {
      return this.key;
   }
}
