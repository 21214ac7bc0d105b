package jaltalio;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A line connecting a source block to a destination block, possibly with
 * {@linkplain Branch} children.
 */
public class Line extends LineBase {

	/**
	 * Our logger instance.
	 */
	private static final Logger logger = LoggerFactory.getLogger(Line.class);

	public static Line create(ModelElement element) {

		return new Line(element);
	}

	public static Line createBranch(Line line, Branch branch, boolean forceSplit) {
		return new Line(line, branch, forceSplit);
	}

	/**
	 * Initialize a {@linkplain Line} object.
	 * 
	 * @param element
	 *            model element to use as basis of object creation
	 */
	public Line(ModelElement element) {
		super(element);

		if (element.isSlx()) {
			splitSrcDstAttributes();
		}
	}

	public Line(Line line, Branch branch, boolean forceSplit) {
		// The new line takes its attributes from the parent line and its line number from the
		// branch.
		super(new ParamList(line.getAttributes().getParams()), branch.getIndex());

		// Layout attributes Points, Labels and ZOrder stay with the branch. For any other name
		// already on the line, the line's value wins and a warning is logged.
		for (ConfigParam attr : branch.getAttributes()) {

			if (attr.getName().equals("Points")) {
				continue;
			}
			if (attr.getName().equals("Labels")) {
				continue;
			}
			if (attr.getName().equals("ZOrder")) {
				continue;
			}

			if (getAttributes().getParam(attr.getName()) == null) {
				getAttributes().add(attr);
			} else {
				logger.warn("Ignoring repeated attribute in Line and child Branch. Attribute: " + attr.getName());
			}
		}

		// Splitting runs after merging, so a Dst taken from the branch is parsed too.
		if (forceSplit) {
			splitSrcDstAttributes();
		}
	}

	/**
	 * Dst is parsed as in Branch. Src works the same way with "out": "Gain#out:1" gives SrcBlock
	 * "Gain" and SrcPort 1, while "Gain#trigger" gives SrcPort "trigger". Both values need a '#'.
	 */
	private void splitSrcDstAttributes() {
		ArrayList toAdd = new ArrayList();

		for (ConfigParam attr : attributes) {

			if (attr.getName().equals("Src")) {
				String str = attr.getValue().asString();

				// parse interface selection (if exists)
				int dotIdx = str.lastIndexOf(':');
				int spIdx = str.indexOf('#');

				if (dotIdx == -1 || dotIdx < spIdx) {
					// no interface selection
					dotIdx = str.length();
				}

				// SrcBlock
				toAdd.add(new NamedParam("SrcBlock", new StringValue(str.substring(0, spIdx)), attr.getOrder()));

				String type = str.substring(spIdx + 1, dotIdx);

				if (type.equals("out")) {
					// SrcPort option 1
					str = str.substring(dotIdx + 1, str.length());
					toAdd.add(new NamedParam("SrcPort", new NumberValue(NumberParser.parse(str)), attr.getOrder()));
				} else {
					// SrcPort option 2
					str = str.substring(spIdx + 1, str.length());
					toAdd.add(new NamedParam("SrcPort", new StringValue(str), attr.getOrder()));
				}

			} else if (attr.getName().equals("Dst")) {
				String str = attr.getValue().asString();

				int dotIdx = str.lastIndexOf(':');
				int spIdx = str.indexOf('#');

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

		// Applied after the loop so attributes is not changed while it is iterated.
		attributes.detach("Src");
		attributes.detach("Dst");
		attributes.addAll(toAdd);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * If the {@linkplain ElementAssociation} accepts this line as its target,
	 * it is remembered as the incoming connection.
	 * </p>
	 */
	@Override
	public void setIncoming(ElementAssociation assoc) {

		/* Take note of incoming connection. */
		if (assoc.accepts(this)) {

			// At most one accepted incoming association per line; a second one throws.
			if (incoming != null) {
				throw new IllegalStateException("Line cannot have two incoming edges");
			}

			this.incoming = assoc;
		}

		// The base class is told of every association, accepted or not.
		super.setIncoming(assoc);
	}

	private ElementAssociation incoming = null;

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * For {@linkplain Line}, both source and destination are shown.
	 * </p>
	 */
	@Override
	public String describe() {
		String src = "", dst = "";

		// SrcPort and DstPort are read without a null check, so they must exist whenever SrcBlock
		// and DstBlock do. The result looks like "Gain:1 --> Scope:1", with newlines in block
		// names turned into spaces; a missing side stays empty.
		if (getSrcBlockAttr() != null) {
			src = cleanText(getSrcBlockAttr().getValue().asString().replaceAll("\\n", " ")) + ":" +
					getSrcPortAttr().getValue().asString();
		}
		if (getDstBlockAttr() != null) {
			dst = cleanText(getDstBlockAttr().getValue().asString().replaceAll("\\n", " ")) + ":" +
					getDstPortAttr().getValue().asString();
		}

		return src + " --> " + dst;
	}

	/**
	 * Returns the name of this object. This is defined as the value of the
	 * <code>Name</code> attribute, if it exists.
	 * 
	 * @return name of this object, or <code>null</code> if not defined
	 */
	@Override
	public String getName() {
		ConfigParam attr = getNameAttr();
		return attr != null ? attr.getValue().asString() : null;
	}

	/**
	 * Returns the <code>SrcPort</code> attribute if it exists.
	 * 
	 * @return <code>SrcPort</code> attribute
	 */
	public ConfigParam getSrcPortAttr() {
		return attributes.getParam("SrcPort");
	}

	/**
	 * Returns the <code>SrcBlock</code> attribute if it exists.
	 * 
	 * @return <code>SrcBlock</code> attribute
	 * @see #getSrcBlockObject()
	 */
	public ConfigParam getSrcBlockAttr() {
		return attributes.getParam("SrcBlock");
	}

	/**
	 * Returns the source block object attached to the current object as an
	 * attribute. If no such attribute exists, <code>null</code> is returned.
	 * 
	 * @return source {@linkplain Block} object or <code>null</code> if none
	 */
	public Block getSrcBlockObject() {
		ConfigParam attr = getSrcBlockAttr();

		if (attr != null) {
			// Valid only once SrcBlock holds a BlockValue, as resolveSource sets; a parsed
			// StringValue fails this cast.
			return ((BlockValue) attr.getValue()).getBlock();
		} else {
			return null;
		}
	}

	public ConfigParam getNameAttr() {
		return attributes.getParam("Name");
	}

	/**
	 * Returns the name of this type.
	 * 
	 * @return name of this type
	 */
	@Override
	public String getTypeName() {
		return "Line";
	}

	public void resolveSource(HashMap blockMap, String pathPrefix) {

		ConfigParam attr = getSrcBlockAttr();

		if (attr != null) {
			String key = "";
			// figure out which format we're dealing with (un/resolved)
			if (attr.getValue() instanceof BlockValue) { // resolved
				key = ((BlockValue) attr.getValue()).getBlock()
						.getAttribute(pathPrefix).getValue().asString();
			} else { // unresolved
				key = attr.getValue().asString();
			}
			Block block = (Block) blockMap.get(key);
			new ElementAssociation(block, this);
			// The attribute becomes a BlockValue even when no block matches the key, built from a
			// null block.
			attr.setValue(new BlockValue(block));
		}
	}

	public void resolveDestination(HashMap blockMap, String pathPrefix) {

		ConfigParam attr = getDstBlockAttr();
		if (attr != null) {
			String key = "";
			// figure out which format we're dealing with (un/resolved)
			if (attr.getValue() instanceof BlockValue) { // resolved
				key = ((BlockValue) attr.getValue()).getBlock()
						.getAttribute(pathPrefix).getValue().asString();
			} else { // unresolved
				key = attr.getValue().asString();
			}
			Block block = (Block) blockMap.get(key);
			// Argument order differs from resolveSource: here the line comes first, there the
			// block does.
			new ElementAssociation(this, block);
			attr.setValue(new BlockValue(block));
		}
	}

	public ConfigParam getLineTypeAttr() {
		return attributes.getParam("LineType");
	}

}
