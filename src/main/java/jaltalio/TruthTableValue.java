package jaltalio;

/**
 * The condition or action table of a Stateflow truth table, in its one-string form ({@code 100 C2x3{T"a",...}}).
 */
public class TruthTableValue extends SfPosition {
	private final TruthTableArrayKind kind;

	public TruthTableValue(ExpressionToken token, TruthTableArrayKind kind) {
		super(token.toDisplayString());
		this.kind = kind;
	}

	public TruthTableArrayKind getKind() {
		return kind;
	}
}
