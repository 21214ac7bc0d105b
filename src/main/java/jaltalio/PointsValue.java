package jaltalio;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * The bend points of a line, such as {@code Points [20, 0; 0, 10]}.
 */
public class PointsValue extends SfPosition {
	public final PointEntry[] points;

	public PointsValue(PointEntry[] points) {
		super(Arrays.stream(points).map(String::valueOf).collect(Collectors.joining("; ", "[", "]")));
		this.points = points;
	}
}
