package jaltalio;

/**
 * The alignment of the base model (left) with the target model (right).
 */
public class MatcherBaseTarget extends Matcher2 {
}
