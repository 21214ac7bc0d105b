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

	/**
	 * The column names of a mask-parameter table for these parameters: Order, then every displayed attribute
	 * ({@link ParamUtils#isDisplayed}) that a parameter or the defaults it is joined to has.
	 */
	public static String[] names(Parameters parameters) {
		java.util.Set<String> names = new java.util.LinkedHashSet<String>();
		names.add("Order");
		for (Object o : parameters.getParameters()) {
			MaskParameter parameter = (MaskParameter) o;
			java.util.List attributes = new java.util.ArrayList(parameter.getAttributes().getParams());
			if (parameter.getModel() instanceof MaskParameterDefaults) {
				attributes.addAll(((MaskParameterDefaults) parameter.getModel()).getParams().getParams());
			}
			for (Object attribute : attributes) {
				String name = ((ConfigParam) attribute).getName();
				if (ParamUtils.isDisplayed(name)) {
					names.add(name);
				}
			}
		}
		return names.toArray(new String[0]);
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

	public static boolean isInport(Block block) {
		return "Inport".equals(blockType(block));
	}

	public static boolean isOutport(Block block) {
		return "Outport".equals(blockType(block));
	}

	public static boolean isEnablePort(Block block) {
		return "EnablePort".equals(blockType(block));
	}

	public static boolean isTriggerPort(Block block) {
		return "TriggerPort".equals(blockType(block));
	}

	public static boolean isActionPort(Block block) {
		return "ActionPort".equals(blockType(block));
	}

	public static boolean isResetPort(Block block) {
		return "ResetPort".equals(blockType(block));
	}

	/** True for the model's top system. */
	public static boolean isRootSystem(System system) {
		return system.getParent() instanceof SimulinkModel;
	}

	/** The system's block of that name, or null. */
	public static Block findBlock(System system, String name) {
		for (Block block : system.getCharts()) {
			if (name.equals(block.getName())) {
				return block;
			}
		}
		return null;
	}

	/** The system's inport with that port number, or null. */
	public static Block findInport(System system, String port) {
		return findPortBlock(system, "Inport", port);
	}

	/** The system's outport with that port number, or null. */
	public static Block findOutport(System system, String port) {
		return findPortBlock(system, "Outport", port);
	}

	private static Block findPortBlock(System system, String type, String port) {
		for (Block block : system.getCharts()) {
			if (type.equals(blockType(block)) && port.equals(getSourceBlockName(block))) {
				return block;
			}
		}
		return null;
	}

	/** The port number of a port block ("Port", 1 when not written), or 0 when the text is no number. */
	public static int getPortNumber(Block block) {
		ConfigParam port = block.findAttribute("Port");
		if (port == null) {
			return 1;
		}
		try {
			return Integer.parseInt(port.getValue().asString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
