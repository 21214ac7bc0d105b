package jaltalio;

/**
 * How one version of an element, attribute or workspace variable differs from the base: the value shown for a
 * variable in a workspace entry of the diff.
 */
public class ChangeKind extends SfPosition {

	public static final ChangeKind NONE = new ChangeKind("none");
	public static final ChangeKind ADDED = new ChangeKind("added");
	public static final ChangeKind DELETED = new ChangeKind("deleted");
	public static final ChangeKind CHANGED = new ChangeKind("changed");

	private final String text;

	private ChangeKind(String text) {
		this.text = text;
	}

	@Override
	public String asString() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
