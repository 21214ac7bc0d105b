package jaltalio;

/**
 * Similarity measure over two pairs of block elements.
 */
public interface ExtendedSimilarityMeasure extends SimilarityMeasure
{

  /**
   * Four-element overload alongside the inherited two-element compare.
   */
  public float similarity(BlockElement similarityA, BlockElement similarityA2, BlockElement similarityB, BlockElement similarityB2);
}
