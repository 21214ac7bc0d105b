/*
 * Contract that scores how similar two block elements are, as a float.
 */
package jaltalio;

public interface SimilarityMeasure
{
  public float compare(BlockElement left, BlockElement right);
}
