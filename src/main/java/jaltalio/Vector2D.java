package jaltalio;

/**
 * An offset on a chart, in chart units.
 */
public class Vector2D {

	/** Two offsets this close (in either direction) are taken as the same. */
	static final double NEAR = 10;

	private final double x;
	private final double y;

	public Vector2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public boolean isNear(Vector2D other) {
		return Math.abs(x - other.x) <= NEAR && Math.abs(y - other.y) <= NEAR;
	}
}
