package jaltalio;

/**
 * A list of numbers written with blanks only, as Stateflow writes positions ({@code position [30 30 90 60]}).
 */
public class IntersectionPoint extends IntArrayValue {
	/** The same numbers as {@link #values}. */
	public final Number[] coords;

	public IntersectionPoint(Number... coords) {
		super(coords, " ");
		this.coords = coords;
	}
}
