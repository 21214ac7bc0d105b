package jaltalio;

/**
 * One "DataRecord" of a MatData section.
 */
public class MatRecord extends ConfigElement {
	public MatRecord(ModelElement elem) {
		super(elem);
	}

	/** The record's tag, or null. */
	public String getKeyText() {
		ConfigParam tag = getAttribute("Tag");
		return tag == null ? null : tag.getValue().asText();
	}

	/** The record's data text, or null. */
	public String getValueText() {
		ConfigParam data = getAttribute("Data");
		return data == null ? null : data.getValue().asText();
	}
}
