package jaltalio;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A structure value: named fields, each with a value. Its text is the MATLAB form,
 * {@code struct('a', 1, 'b', x)}.
 */
public class MapValue extends SfPosition {
	private final Map<String, SfPosition> entries;

	public MapValue(String name, Map entries) {
		super(name);
		this.entries = new LinkedHashMap<>(entries);
	}

	/** Sets a field, replacing one of the same name. */
	public void put(String key, SfPosition value) {
		entries.put(key, value);
	}

	public Map<String, SfPosition> getEntries() {
		return entries;
	}

	@Override
	public String asString() {
		StringBuilder b = new StringBuilder("struct(");
		for (Map.Entry<String, SfPosition> e : entries.entrySet()) {
			if (b.length() > 7) {
				b.append(", ");
			}
			b.append('\'').append(e.getKey()).append("', ").append(e.getValue().asString());
		}
		return b.append(')').toString();
	}
}
