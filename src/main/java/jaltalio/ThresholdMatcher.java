package jaltalio;

/** Matcher deciding whether two elements match, with a similarity threshold. */
public interface ThresholdMatcher
{
  boolean matches(BlockElement a, BlockElement b);

  float getThreshold();
}
