package jaltalio;

/**
 * One "DataRecord" of a MatData section.
 */
public class MatRecord extends ConfigElement {
	public MatRecord(ModelElement elem) {
		super(elem);
	}
}
