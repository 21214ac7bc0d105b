package jaltalio;

/**
 * The alignment of the base model (left) with the contributor model (right).
 */
public class MatcherBaseContrib extends Matcher2 {
}
