package jaltalio;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A branch of a parent {@linkplain LineBase} object.
 */
public class Branch extends LineBase implements SigPropHolder {

	/**
	 * Our logger instance.
	 */
	private static final Logger logger = LoggerFactory.getLogger(Branch.class);

	public static Branch create(ModelElement element) {

		// A ConnectType attribute, whatever its value, makes the branch an UnconnectedBranch.
		return element.getAttribute("ConnectType") == null ?
				new Branch(element) : new UnconnectedBranch(element);
	}

	/**
	 * Initialize a {@linkplain Branch} object.
	 * 
	 * @param element
	 *            model element to use as basis of object creation
	 */
	public Branch(ModelElement element) {
		super(element);

		// Only SLX input carries the combined Dst attribute that needs splitting.
		if (element.isSlx()) {
			splitDstAttribute();
		}
	}

	private void splitDstAttribute() {
		ArrayList toAdd = new ArrayList();

		// Dst has the form block#type:port. For example, "Gain#in:2" gives DstBlock "Gain" and a
		// numeric DstPort 2, while "Gain#enable" gives DstPort "enable". A '#' is required,
		// otherwise substring(0, -1) throws.
		for (ConfigParam attr : attributes) {

			if (attr.getName().equals("Dst")) {
				String str = attr.getValue().asString();

				int dotIdx = str.lastIndexOf(':');
				int spIdx = str.indexOf('#');

				// A ':' before the '#' belongs to the block name, not a port separator.
				if (dotIdx == -1 || dotIdx < spIdx) {
					// no port specification
					dotIdx = str.length();
				}

				// DstBlock
				toAdd.add(new NamedParam("DstBlock", new StringValue(str.substring(0, spIdx)), attr.getOrder()));

				String type = str.substring(spIdx + 1, dotIdx);

				if (type.equals("in")) {
					// DstPort option 1
					str = str.substring(dotIdx + 1, str.length());
					toAdd.add(new NamedParam("DstPort", new NumberValue(NumberParser.parse(str)), attr.getOrder()));
				} else {
					// DstPort option 2
					str = str.substring(spIdx + 1, str.length());
					toAdd.add(new NamedParam("DstPort", new StringValue(str), attr.getOrder()));
				}
			}
		}

		// New params are collected and added after the loop so attributes is not changed while it is
		// iterated. The original Dst is removed first.
		attributes.detach("Dst");
		attributes.addAll(toAdd);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * For {@linkplain Branch}, only the destination is shown.
	 * </p>
	 */
	@Override
	public String describe() {
		Block block = getDstBlockObject();

		if (block == null) {
			return " -> ";
		} else {
			return " -> " + block.describe();
		}
	}

	/**
	 * Returns the name of this type.
	 * 
	 * @return name of this type
	 */
	@Override
	public String getTypeName() {
		return "Branch";
	}

}
