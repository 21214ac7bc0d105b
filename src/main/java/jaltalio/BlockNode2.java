package jaltalio;

/**
 * A cell array in braces, such as {@code {'a', 1}}.
 */
public class BlockNode2 extends ValueNode {
	private final String raw;
	private final ValueNode[] items;

	public BlockNode2(String raw, ValueNode[] items) {
		this.raw = raw;
		this.items = items;
	}

	/**
	 * A {@link CellArray} of the items; the text as written when the commas do not separate them.
	 */
	@Override
	public SfPosition toAttributeValue() {
		try {
			return new CellArray(raw, ValueListUtils.toValues(ValueListUtils.removeCommas(items)));
		} catch (ParseException e) {
			return new StringValue(raw);
		}
	}
}
