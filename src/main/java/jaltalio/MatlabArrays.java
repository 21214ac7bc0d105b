package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
		for (Block block : (java.util.List<Block>) system.getBlocks()) {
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

	/**
	 * The kind of a Stateflow block: older files name it in the mask description ("Stateflow diagram", ...), newer
	 * ones in SFBlockType.
	 */
	public static ConfigParam getMatlabFunctionBlockTypeAttribute(Block block) {
		ConfigParam description = block.findAttribute("MaskDescription");
		return description != null ? description : block.getSfBlockTypeAttribute();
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

	/** The text as a MATLAB string literal. */
	public static String quote(String text) {
		return MatlabStrings.quote(text);
	}

	/** A parameter value as a MATLAB string literal. */
	public static String toMatlabString(String text) {
		return MatlabStrings.quote(text);
	}

	/** The names of a system's path, addressed in the model: the model name, then the subsystem blocks. */
	private static List<String> parts(SimulinkModel model, System system) {
		List<String> parts = new ArrayList<>();
		for (BlockElement e = system; e != null && !(e instanceof SimulinkModel); e = e.getParent()) {
			if (e instanceof Block)
				parts.add(0, e.getName());
		}
		parts.add(0, model.getName());
		return parts;
	}

	private static PortReference ref(List<String> parts) {
		return new PortReference(parts.toArray(new String[0]));
	}

	/** A system, addressed in the model. */
	public static PortReference systemRef(SimulinkModel model, System system) {
		List<String> parts = parts(model, system);
		return ref(parts);
	}

	/** A block, addressed in the model. */
	public static PortReference blockRef(SimulinkModel model, Block block) {
		List<String> parts = parts(model, (System) block.getParent());
		parts.add(block.getName());
		return ref(parts);
	}

	/** An annotation, addressed in the model by its text. */
	public static PortReference annotationRef(SimulinkModel model, AnnotationElement annotation) {
		List<String> parts = parts(model, (System) annotation.getParent());
		parts.add(annotation.getName());
		return ref(parts);
	}

	/** A block's path, addressed in the model, as a MATLAB string. */
	public static String blockPath(SimulinkModel model, Block block) {
		return toBlockId(blockRef(model, block));
	}

	/** The element's path as a MATLAB string. */
	public static String toPath(PortReference ref) {
		return toPath(ref.getKey());
	}

	/** The path as a MATLAB string. */
	public static String toPath(String[] path) {
		return portRef(new PortReference(path));
	}

	/** The path of the element's parent as a MATLAB string. */
	public static String toParentPath(String[] path) {
		return toPath(Arrays.copyOf(path, path.length - 1));
	}

	/** The block's path as a MATLAB string, which Simulink takes as the block's id. */
	public static String toBlockId(PortReference ref) {
		return toBlockId(ref.getPath());
	}

	public static String toBlockId(String[] path) {
		return toPath(path);
	}

	/** The element's path for the user, on one line. */
	public static String toDescription(PortReference ref) {
		return ref.toString().replaceAll("\\s*\\n\\s*", " ");
	}

	/** A position as the model file gives it ("[10, 20, 30, 40]") as a MATLAB vector. */
	public static String formatPosition(String position) {
		return "[" + position.replaceAll("[\\[\\]]", "").trim() + "]";
	}

	/** The block's path in its model, without the model name. */
	public static PortReference pathOf(BlockElement element) {
		Block block = (Block) element;
		return blockRef(modelOf(block), block);
	}

	/** The model an element belongs to. */
	static SimulinkModel modelOf(BlockElement element) {
		BlockElement e = element;
		while (!(e instanceof SimulinkModel))
			e = e.getParent();
		return (SimulinkModel) e;
	}

	/** Whether the system is the model's top system. */
	public static boolean isRootSystem(System system) {
		return system.getParent() instanceof SimulinkModel;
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

	/** The inport block of the system with the port number, or null. */
	public static Block findInport(System system, String port) {
		return findPortBlock(system, "Inport", port);
	}

	/** The outport block of the system with the port number, or null. */
	public static Block findOutport(System system, String port) {
		return findPortBlock(system, "Outport", port);
	}

	private static Block findPortBlock(System system, String type, String port) {
		for (Object child : system.getChildren()) {
			if (child instanceof Block && type.equals(blockType((Block) child))) {
				ConfigParam number = ((Block) child).findAttribute("Port");
				if (port.equals(number == null ? "1" : number.getValue().asString()))
					return (Block) child;
			}
		}
		return null;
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
}
