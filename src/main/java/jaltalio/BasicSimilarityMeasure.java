package jaltalio;

/**
 * Basic similarity measure for two block elements.
 */
public interface BasicSimilarityMeasure extends SimilarityMeasure
{
}
