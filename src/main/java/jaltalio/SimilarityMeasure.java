package jaltalio;

public interface SimilarityMeasure
{
  public float compare(BlockElement similarityA, BlockElement similarityB);
}
