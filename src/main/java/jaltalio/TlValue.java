package jaltalio;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * TargetLink data kept with a block or a model: named fields, as TargetLink writes them either as a cell array of
 * name/value pairs ({'name', value, ...}) or as a struct.
 */
public class TlValue extends MapValue {

	public TlValue(Map entries) {
		super("TargetLink", entries);
	}

	/**
	 * The TargetLink data in a text (a cell array or a struct); any other text is kept whole as one field,
	 * "data".
	 */
	public static TlValue parse(String text) {
		SfPosition parsed = ValueParser.parse(text).parseValue();
		if (parsed instanceof MapValue) {
			return fromMap((MapValue) parsed);
		}
		if (parsed instanceof CellArray) {
			try {
				return fromCells((CellArray) parsed);
			} catch (ParseException e) {
				// not name/value pairs: kept as text below
			}
		}
		Map<String, SfPosition> entries = new LinkedHashMap<>();
		entries.put("data", new StringValue(text));
		return new TlValue(entries);
	}

	/**
	 * The fields of a cell array of name/value pairs.
	 *
	 * @throws ParseException when the cells are not pairs of a name and a value
	 */
	public static TlValue fromCells(CellArray cells) throws ParseException {
		if (cells.size() % 2 != 0) {
			throw new ParseException("TargetLink data is not a list of name/value pairs: " + cells.asString());
		}
		Map<String, SfPosition> entries = new LinkedHashMap<>();
		for (int i = 0; i < cells.size(); i += 2) {
			SfPosition name = cells.get(i);
			if (!(name instanceof StringValue)) {
				throw new ParseException("TargetLink data has a field without a name: " + cells.asString());
			}
			entries.put(name.asText(), cells.get(i + 1));
		}
		return new TlValue(entries);
	}

	/** The fields of a struct. */
	public static TlValue fromMap(MapValue map) {
		return new TlValue(map.getEntries());
	}
}
