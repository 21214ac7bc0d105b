package jaltalio;

/**
 * The defaults sections of one model. Once joined to the model, a block, line, annotation, system, mask or mask
 * parameter that lacks an attribute finds it in its defaults: a block first in the block parameter defaults of its
 * type, then in the block defaults.
 */
public class DefaultsSet {
	private final SystemDefaults systemDefaults;
	private final BlockDefaults blockDefaults;
	private final AnnotationDefaults annotationDefaults;
	private final LineDefaults lineDefaults;
	private final MaskDefaults maskDefaults;
	private final MaskParameterDefaults maskParameterDefaults;
	private final BlockParameterDefaults blockParameterDefaults;
	/** The sections the model shows among its children (any may be null). */
	public final BlockElement sectionA;
	public final BlockElement sectionB;
	public final BlockElement sectionC;
	public final BlockElement sectionD;

	public DefaultsSet(SystemDefaults systemDefaults, BlockDefaults blockDefaults, AnnotationDefaults annotationDefaults,
			LineDefaults lineDefaults, MaskDefaults maskDefaults, MaskParameterDefaults maskParameterDefaults,
			BlockParameterDefaults blockParameterDefaults) {
		this.systemDefaults = systemDefaults;
		this.blockDefaults = blockDefaults;
		this.annotationDefaults = annotationDefaults;
		this.lineDefaults = lineDefaults;
		this.maskDefaults = maskDefaults;
		this.maskParameterDefaults = maskParameterDefaults;
		this.blockParameterDefaults = blockParameterDefaults;
		this.sectionA = blockDefaults;
		this.sectionB = annotationDefaults;
		this.sectionC = lineDefaults;
		this.sectionD = blockParameterDefaults;
	}

	public BlockParameterDefaults getBlockParameterDefaults() {
		return blockParameterDefaults;
	}

	/** Joins every node of the model's system tree to the defaults of its kind. */
	public void setModel(SimulinkModel model) {
		if (blockParameterDefaults != null && blockDefaults != null) {
			blockParameterDefaults.setModel(blockDefaults);
		}
		if (model.systemNode == null) {
			return;
		}
		new NodeVisitor() {
			@Override
			protected void visitNode(BlockElement node) {
				if (node instanceof Block) {
					if (blockParameterDefaults != null) {
						blockParameterDefaults.applyDefaults((Block) node);
					} else if (blockDefaults != null) {
						node.setModel(blockDefaults);
					}
				} else if (node instanceof LineBase) {
					join(node, lineDefaults);
				} else if (node instanceof AnnotationElement) {
					join(node, annotationDefaults);
				} else if (node instanceof System) {
					join(node, systemDefaults);
				} else if (node instanceof Mask) {
					join(node, maskDefaults);
				} else if (node instanceof MaskParameter) {
					join(node, maskParameterDefaults);
				}
			}
		}.visit(model.systemNode);
	}

	private static void join(BlockElement node, NamedSource defaults) {
		if (defaults != null) {
			node.setModel(defaults);
		}
	}
}
