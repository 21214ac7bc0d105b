package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * The position of a Stateflow object as MATLAB reports it, compared with the position the model file gives (a
 * rectangle [x y w h], a junction's [cx cy r], a midpoint [x y]).
 */
public class PositionHelper {

	private final PositionType type;
	private final double[] values;

	private PositionHelper(PositionType type, double[] values) {
		this.type = type;
		this.values = values;
	}

	/** Reads the numbers of a MATLAB position expression ({@code obj.Position}). */
	public static PositionHelper read(MatlabEngine engine, PositionType type, String path) {
		return new PositionHelper(type, numbers(engine.evalExpression("mat2str(" + path + ")")));
	}

	/** Reads a junction's centre and radius into [cx cy r]. */
	public static PositionHelper readCircle(MatlabEngine engine, PositionType type, String centerPath, String radiusPath) {
		return new PositionHelper(type, numbers(engine.evalExpression("mat2str([" + centerPath + ", " + radiusPath + "])")));
	}

	/** Whether the position is the one the model file gives, number by number. */
	public boolean matches(SfPosition position) {
		double[] given = numbers(position.asString());
		if (given.length != values.length)
			return false;
		for (int i = 0; i < values.length; i++) {
			if (round(values[i]) != round(given[i]))
				return false;
		}
		return true;
	}

	private double round(double value) {
		return type == PositionType.INTEGER ? Math.round(value) : Math.round(value * 1e4) / 1e4;
	}

	private static double[] numbers(String text) {
		List<Double> list = new ArrayList<>();
		for (String part : text.replaceAll("[\\[\\],;]", " ").trim().split("\\s+")) {
			if (!part.isEmpty())
				list.add(Double.valueOf(part));
		}
		double[] result = new double[list.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = list.get(i);
		return result;
	}
}
