package jaltalio;

/**
 * The values of one parameter in two versions (null where absent).
 */
public class ValuePair implements NodePair {

	final SfPosition left;
	final SfPosition right;

	public ValuePair(SfPosition left, SfPosition right) {
		this.left = left;
		this.right = right;
	}
}
