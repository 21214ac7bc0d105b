package jaltalio;

/**
 * The alignment of the target model (left) with the contributor model (right).
 */
public class MatcherTargetContrib extends Matcher2 {
}
