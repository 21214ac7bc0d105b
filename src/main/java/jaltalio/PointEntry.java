package jaltalio;

/**
 * One x, y point of a line's {@code Points}.
 */
public class PointEntry {
	public final int x;
	public final int y;

	public PointEntry(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return x + ", " + y;
	}
}
