package jaltalio;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A function call, such as {@code struct('x', 2)}.
 */
public class FunctionNode extends ValueNode {
	private final String raw;
	private final String name;
	private final ValueNode[] items;

	public FunctionNode(String raw, String name, ValueNode[] items) {
		this.raw = raw;
		this.name = name;
		this.items = items;
	}

	/**
	 * A struct call with name and value pairs gives a {@link MapValue} of its fields; any other call its text.
	 */
	@Override
	public SfPosition toAttributeValue() {
		if (name.equals("struct")) {
			try {
				ValueNode[] args = ValueListUtils.extractItems(items);
				if (args.length % 2 == 0) {
					Map fields = new LinkedHashMap();
					for (int i = 0; i < args.length; i += 2) {
						fields.put(args[i].toAttributeValue().asString(), args[i + 1].toAttributeValue());
					}
					return new MapValue(raw, fields);
				}
			} catch (ParseException e) {
				// not a list of pairs: the text below
			}
		}
		return new StringValue(raw);
	}
}
