/*
 * Names a junction node by its cleaned labelString, falling back to the inherited type-and-id
 * description when there is no label.
 */
package jaltalio;

public abstract class Junction extends Machine implements PositionedNode {

	public Junction(ModelElement element) {
		super(element);
	}

	@Override
	public String getTypeName() {
		return "junction";
	}

	@Override
	public String getNameKey() {
		return "labelString";
	}

	@Override
	public String describe() {
		ConfigParam result = getLabelAttr();

		if (result != null) {
			return cleanText(result.getValue().asString());
		} else {
			// The inherited lookup also misses labelString here, so it yields "junction #" plus
			// the id or SSID, such as "junction #12".
			return super.describe();
		}
	}

	public ConfigParam getLabelAttr() {
		return attributes.getParam("labelString");
	}

}
