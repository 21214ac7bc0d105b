package jaltalio;

/**
 * Questions about the blocks of a loaded model, answered from their attributes.
 */
public final class MatlabArrays {
	private MatlabArrays() {
	}

	private static String text(ConfigParam param) {
		return param == null ? null : param.getValue().asString();
	}

	/** The block's type, or null when it has none. */
	private static String blockType(Block block) {
		return text(block.getBlockTypeAttribute());
	}

	public static boolean isSubsystem(Block block) {
		return "SubSystem".equals(blockType(block));
	}

	/** True when the block has a mask, as a Mask section or as the older "Mask on". */
	public static boolean isMaskedBlock(Block block) {
		return block.getMask() != null || "on".equals(text(block.getAttribute("Mask")));
	}

	/**
	 * True for the system of a Stateflow chart block: the blocks Simulink puts there to run the chart are masked
	 * and are not part of what the user drew.
	 */
	public static boolean shouldSkipMasked(System system) {
		return system.getParent() instanceof Block && ((Block) system.getParent()).getDefinition() != null;
	}

	/** The block that holds the chart. */
	public static Block findChart(Block body) {
		return body;
	}

	/** True when the block is a library link. */
	public static boolean isBodyLinked(Block block) {
		return "Reference".equals(blockType(block)) || block.getAttribute("SourceBlock") != null;
	}

	/** True when the block holds a chart. */
	public static boolean isValidBody(Block block) {
		return block.getDefinition() != null;
	}

	/** True for the inport, outport and trigger blocks that stand for a chart's ports in its system. */
	public static boolean isChartPort(Block block) {
		String type = blockType(block);
		return "Inport".equals(type) || "Outport".equals(type) || "TriggerPort".equals(type);
	}

	/** The port number an inport and its duplicates share, or null. */
	public static String getSourceBlockName(Block block) {
		return text(block.findAttribute("Port"));
	}

	/** The mask type, which names the kind of a library block. */
	public static ConfigParam findPort(Block block) {
		return block.findAttribute("MaskType");
	}

	public static ConfigParam getFunctionNameParam(Block block) {
		return block.findAttribute("FunctionName");
	}

	/** The element's path from the top of the model, for messages: the names (or kinds) joined with "/". */
	public static String getPath(BlockElement element) {
		StringBuilder path = new StringBuilder(element.describe());
		for (BlockElement p = element.getParent(); p != null; p = p.getParent()) {
			if (!(p instanceof System)) {
				path.insert(0, p.describe() + "/");
			}
		}
		return path.toString();
	}

	/** The Simulink version the block's model was saved with, or null when the model gives none. */
	public static MatlabVersion versionOf(Block block) {
		BlockElement node = block;
		while (node != null && !(node instanceof SimulinkModel)) {
			node = node.getParent();
		}
		ConfigParam version = node == null ? null : ((SimulinkModel) node).getVersion();
		return version == null ? null : MatlabVersion.parse(version.getValue().asString());
	}

	/** A name as it stands in a Simulink path: '/' doubled. */
	private static String pathName(String name) {
		return name.replace("/", "//");
	}

	/**
	 * The Simulink path of the system that holds the element: the model's name, then the subsystem blocks down
	 * to it.
	 */
	public static String blockPath(BlockElement element) {
		StringBuilder path = new StringBuilder();
		for (BlockElement e = element.getParent(); e != null; e = e.getParent()) {
			if (e instanceof Block) {
				path.insert(0, "/" + pathName(e.getName()));
			} else if (e instanceof System && !(e.getParent() instanceof Block)) {
				path.insert(0, pathName(e.getName()));
				break;
			}
		}
		return path.toString();
	}

	/** The path of a block in the system of the given path. */
	public static String withBlock(String systemPath, Block block) {
		return systemPath + "/" + pathName(block.getName());
	}

	/** The MATLAB string of the object's path. */
	public static String portRef(PortReference ref) {
		StringBuilder path = new StringBuilder();
		for (String name : ref.getPath())
			path.append(path.length() == 0 ? "" : "/").append(pathName(name));
		return MatlabStrings.quote(path.toString());
	}

	/** A MATLAB cell array of the texts as strings. */
	public static String toCellArray(String[] texts) {
		StringBuilder cell = new StringBuilder("{");
		for (String text : texts)
			cell.append(cell.length() == 1 ? "" : ", ").append(MatlabStrings.quote(text));
		return cell.append("}").toString();
	}

	/** The block of the given name directly in the system, or null. */
	public static Block findBlock(System system, String name) {
		for (Block block : (java.util.List<Block>) system.getCharts()) {
			if (name.equals(block.getName())) {
				return block;
			}
		}
		return null;
	}

	/** True for a variant subsystem, which matches only another. */
	public static boolean isSpecialSubSystem(Block block) {
		return "on".equals(text(block.findAttribute("Variant")));
	}

	/** True for a block that runs a chart, a truth table or a MATLAB function. */
	public static boolean isStateflowBlock(Block block) {
		ConfigParam maskType = getMatlabFunctionAttribute(block);
		ConfigParam sfType = block.getSfBlockTypeAttribute();
		return block.getDefinition() != null || maskType != null && "Stateflow".equals(text(maskType))
				|| sfType != null && isStateflowType(text(sfType));
	}

	/** The mask type; older files mark a Stateflow block with "Stateflow" there. */
	public static ConfigParam getMatlabFunctionAttribute(Block block) {
		return block.findAttribute("MaskType");
	}

	/** The mask description; older files name the kind of a Stateflow block there ("Stateflow diagram", ...). */
	public static ConfigParam getMatlabFunctionBlockTypeAttribute(Block block) {
		return block.findAttribute("MaskDescription");
	}

	/** True for the SFBlockType values of the Stateflow block kinds. */
	public static boolean isStateflowType(String sfBlockType) {
		return "Chart".equals(sfBlockType) || "Truth Table".equals(sfBlockType) || "MATLAB Function".equals(sfBlockType)
				|| "State Transition Table".equals(sfBlockType);
	}

	/** The port number of an inport or outport (1 when the model leaves it at its default). */
	public static int getPortNumber(Block block) {
		String port = text(block.findAttribute("Port"));
		return port == null ? 1 : Integer.parseInt(port.trim());
	}

	/** True for an inport or outport block. */
	public static boolean hasIoPort(Block block) {
		String type = blockType(block);
		return "Inport".equals(type) || "Outport".equals(type);
	}

	/** The name of the port an inport or outport block stands for: the block's name. */
	public static String ioPortName(Block block) {
		return block.getName();
	}
}
