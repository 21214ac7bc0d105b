package jaltalio;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.Numbers;
import com.garravik.product.simmerge.l10n.messages.MessageKeys;

/**
 * A merge action that adds a line, which exists in the source model but not in the target model,
 * to the target model.
 */
public class CopyLineAction extends BaseMergeAction {

	/**
	 * Parameters not passed through sm_set_line_params. The endpoints go to sm_add_line instead,
	 * and the rest are not copied as name/value pairs.
	 */
	public static final Logger log = LoggerFactory.getLogger(CopyLineAction.class);
	private final static Set ignoredParams = new HashSet(Arrays.asList(new String[] { "SrcBlock", "SrcPort", "DstBlock",
			"DstPort", "Labels", "Points", "Name", "LineType" }));

	/**
	 * The line that is represented by this action
	 */
	private final Line line;

	/**
	 * The parent subsystem of this line
	 */
	private final System system;

	/**
	 * The MATLAB reference to the source block of the contributor model
	 */
	private PortReference srcIdent;

	/**
	 * The MATLAB reference to the destination block of the contributor model
	 */
	private PortReference dstIdent;

	/**
	 * The MATLAB reference to the source block of the target model
	 */
	private PortReference targetSrc;

	/**
	 * The MATLAB reference to the destination block of the target model
	 */
	private PortReference targetDst;

	/**
	 * The name of the source port of the line
	 */
	private String srcPortName;

	/**
	 * The name of the destination port of the line.
	 */
	private String dstPortName;

	private final Charset charset;

	/**
	 * The description is built last because describe() reads line and system, so both must be
	 * assigned first. Since parent.getCharset() is called here, parent must not be null.
	 */
	public CopyLineAction(ModelWorkspace modelWorkspace, File contributingModelInstallDirectory, File targetModelInstallDir,
			Line line, System parent) {
		super(modelWorkspace, contributingModelInstallDirectory, targetModelInstallDir, ActionType.COPY_TO_TARGET);
		this.line = line;
		this.system = parent;
		this.charset = parent.getCharset();
		this.description = describe();
	}

	/**
	 * Adds the contributor line to the target model. The steps are: check endpoints, map
	 * endpoints, resolve ports, add the line, set parameters, merge the layout, record the
	 * mapping, then register the undo edit. Every failure before sm_add_line sets
	 * EXECUTED_WITH_ERROR and returns without touching the model.
	 */
	@Override
	public void execute(HashMap ctMapping, MatlabEngine engine, ExecutionKind kind) {
		resetResult();

		Block srcBlock = line.getSrcBlockObject();
		Block dstBlock = line.getDstBlockObject();

		// validate contributor line before proceeding
		if (srcBlock == null) {
			result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addError(new MergeError(ElementType.LINE, "Cannot copy disconnected line. No Source block."));
			return;
		} else if (dstBlock == null) {
			result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addError(new MergeError(ElementType.LINE, "Cannot copy disconnected line. No Destination block."));
			return;
		}

		// get a handle to this parent subsystem in the target model
		PortReference parentSystem = MatlabArrays.systemRef(getTargetSystemRef(), system);
		String parentPath = MatlabArrays.toPath(parentSystem);

		// srcIdent and dstIdent refer to the contributor blocks and are used for the source key
		// and error text. targetSrc and targetDst are the mapped counterparts and are null when no
		// counterpart exists.
		srcIdent = MatlabArrays.blockRef(getLineModel(), srcBlock);
		targetSrc = mapToTarget(srcBlock, ctMapping);

		dstIdent = MatlabArrays.blockRef(getLineModel(), dstBlock);
		targetDst = mapToTarget(dstBlock, ctMapping);

		if (targetSrc == null) {
			result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addError(new MergeError(ElementType.LINE, "Could not find corresponding source block in target model. Contributor block: "
					+ srcIdent.getName()));
			return;
		}

		if (targetDst == null) {
			result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addError(new MergeError(ElementType.LINE,
					"Could not find corresponding destination block in target model. Contributor block: " + dstIdent.getName()));
			return;
		}

		String srcPath = MatlabArrays.toBlockId(targetSrc.getPath());
		String dstPath = MatlabArrays.toBlockId(targetDst.getPath());

		// A null port name means resolveSrcPort has already recorded the error on result, so this
		// just returns.
		srcPortName = resolveSrcPort(line, ctMapping, engine);
		if (srcPortName == null) {
			return;
		}

		// Only non-numeric names are changed: the first letter is upper-cased, so "trigger"
		// becomes "Trigger". Numeric names such as "2" pass unchanged. The destination port name
		// is not changed this way.
		if (!Numbers.isNumber(srcPortName)) {
			if (srcPortName.length() > 0)
				srcPortName = srcPortName.substring(0, 1).toUpperCase() + srcPortName.substring(1);
			else {
				result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
				result.addError(new MergeError(ElementType.LINE, "Empty source port for line."));
				return;
			}
		}

		dstPortName = resolveDstPort(line, ctMapping, engine);
		if (dstPortName == null) {
			return;
		}

		// Built before the try block so that the catch can name the line in its error.
		String lineDetail = srcPath + "/" + srcPortName + " --> " + dstPath + "/" + dstPortName;
		log.info("Target line detail: " + '\n' + lineDetail + " in '" + parentPath + "' system.");

		try {
			resetCommandWindow(engine);

			// Port names are quoted, while the block ids from toBlockId are passed as they are.
			String[] arguments = { parentPath, srcPath, quote(srcPortName), dstPath, quote(dstPortName) };
			engine.call(CommandTarget.RESULT_VARIABLES, "sm_add_line", arguments);
			ModelUtils.assertSuccess(engine, "sm_add_line");

			// Holds alternating entries: a quoted parameter name, then its value as a MATLAB
			// string. Two copied parameters give four entries.
			LinkedList params = new LinkedList();
			Iterator itr = line.getAttributes().iterator();
			while (itr.hasNext()) {
				ConfigParam param = (ConfigParam) itr.next();
				if (!ignoredParams.contains(param.getName())) {
					params.addLast(quote(param.getName()));
					params.addLast(MatlabArrays.toMatlabString(param.getValue().getText()));
				}
			}

			if (!params.isEmpty()) {
				// Only set line parameters if there are any that need to be set.
				String blockRef = MatlabArrays.toBlockId(targetSrc);
				int paramsNum = params.size();
				String[] propNameValues = (String[]) params.toArray(new String[paramsNum]);
				// The line is addressed by its target source block and source port, followed by
				// the pairs. With four pair entries, args has six elements.
				String[] args = new String[paramsNum + 2];
				args[0] = blockRef;
				args[1] = Numbers.isNumber(srcPortName) ? srcPortName : quote(srcPortName); // If is a number, don't double
																							// wrap it.
				java.lang.System.arraycopy(propNameValues, 0, args, 2, propNameValues.length);
				engine.call(CommandTarget.RESULT_VARIABLES, "sm_set_line_params", args);
				ModelUtils.assertSuccess(engine, "sm_set_line_params");
			}

			// Set before the layout merge, so a layout failure can only downgrade the result to a
			// warning in graphical runs. In command line runs it stays OK and gets a message.
			result.setStatus(ExecutionStatus.EXECUTED_OK);

			try {
				String layoutMessage = mergeLineLayout(engine);
				result.addMessage(layoutMessage);
			} catch (Exception e) {
				String message = Messages.getString(MessageKeys.unable_to_merge_line_layout);
				if (ProductInfo.getInstance().isGraphical()) {
					// graphical Run: show warning
					this.result.setStatus(ExecutionStatus.EXECUTED_WITH_WARN);
					this.result.addWarning(message);
				} else {
					// command line Run: not a fatal error so report it as a message
					this.result.addMessage(message);
				}
			}

			// The key uses the contributor blocks and the value uses the target blocks, both with
			// the resolved port names. The entry is recorded even when the layout merge failed.
			ctMapping.put(getSourceKey(), getTargetKey());

			// add new line to undo manager

			if (isUndoEnabled() && kind == ExecutionKind.FIRST_TIME_EXECUTION) {
				LineEdit lineEdit = new LineEdit(this, ctMapping, engine);
				ProductInfo.getInstance().getUndoManager().addEdit(lineEdit);
			}

		} catch (Exception e) {
			this.result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			this.result.addError(new MergeError(ElementType.LINE, lineDetail, parentPath, e));
		}
	}

	/**
	 * The "dst" pair names the target side: the target source block and the quoted source port.
	 * The "src" pair names the contributor side, whose port attribute is quoted unless it is
	 * numeric.
	 */
	private String mergeLineLayout(MatlabEngine engine) throws MatlabRuntimeException {
		String dstAttrBlock = MatlabArrays.toBlockId(targetSrc);
		String dstAttrPort = quote(srcPortName);
		String srcAttrBlock = MatlabArrays.blockPath(getLineModel(), line.getSrcBlockObject());
		String srcAttrPort = line.getSrcPortAttr().getValue().getText();
		if (!Numbers.isNumber(srcAttrPort)) {
			srcAttrPort = quote(srcAttrPort);
		}
		return mergeLayout(engine, dstAttrBlock, dstAttrPort, srcAttrBlock, srcAttrPort);
	}

	public SimulinkModel getTargetSystemRef() {
		return systemModel(system);
	}

	/**
	 * Resolve the destination port name of the provided line.
	 * @param line
	 *            The line to analyze.
	 * @param ctMapping
	 *            The mapping between contributor and target objects
	 * @return The name of the destination port
	 */
	private String resolveDstPort(Line line, HashMap ctMapping, MatlabEngine engine) {
		ConfigParam destination = line.getDstPortAttr();
		if (destination == null) {
			result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addError(new MergeError(ElementType.LINE, "Missing destination port for line."));
			return null;
		} else {

			if (destination.getValue() instanceof NumberValue) {
				Chart targetChart = line.getDstBlockObject().getDefinition();
				if (targetChart != null) {
					ScopedObject targetData = SimmergePathHelper.findDataByName(targetChart, destination.getValue().getText());
					if (targetData != null) {
						String portNumber = resolveDataPortNumber(targetData, ctMapping, engine, destination);
						if (portNumber == null) {
							result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
							result.addError(new MergeError(ElementType.LINE,
									"Could not get port number of Chart Input object in target model."));
						}
						return portNumber;
					}
				}

				// Reached when the block has no chart or the chart has no matching data.
				System targetSystem = line.getDstBlockObject().getSubsystem();
				if (targetSystem != null) {
					Block targetInport = MatlabArrays.findInport(targetSystem, destination.getValue().getText());
					if (targetInport != null) {
						String portNumber = resolvePortNumber(targetInport, ctMapping, engine, destination);
						if (portNumber == null) {
							result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
							result.addError(new MergeError(ElementType.LINE,
									"Could not get port number of Inport block in target model."));
						}
						return portNumber;
					}
				}

			} else {
				if (ModelUtil.isTriggerPortName(destination.getValue().getText())) { // Trigger Event
					return "event";
				}
			}

			return destination.getValue().getText();
		}
	}

	/**
	 * Resolve the source port name of the provided line.
	 * @param line
	 *            The line to analyze.
	 * @param ctMapping
	 *            The mapping between contributor and target objects
	 * @return The name of the source port
	 */
	private String resolveSrcPort(Line line, HashMap ctMapping, MatlabEngine engine) {
		ConfigParam source = line.getSrcPortAttr();
		if (source == null) {
			result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addError(new MergeError(ElementType.LINE, "Missing source port for line."));
			return null;
		} else {
			if (source.getValue() instanceof NumberValue) {
				// a source either corresponds to an outport block or to a chart output parameter
				// search for the outport block or output parameter that corresponds to the source
				Chart sourceChart = line.getSrcBlockObject().getDefinition();
				if (sourceChart != null) {
					ScopedObject targetData = SimmergePathHelper.findOutputDataByName(sourceChart, source.getValue().getText());
					if (targetData != null) {
						String portNumber = resolveDataPortNumber(targetData, ctMapping, engine, source);
						if (portNumber == null) {
							result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
							result.addError(new MergeError(ElementType.LINE,
									"Could not get port number of Chart Output object in target model."));
						}
						return portNumber;
					}
				}

				System targetSystem = line.getSrcBlockObject().getSubsystem();
				if (targetSystem != null) {
					Block targetOutport = MatlabArrays.findOutport(targetSystem, source.getValue().getText());
					if (targetOutport != null) {
						String portNumber = resolvePortNumber(targetOutport, ctMapping, engine, source);
						if (portNumber == null) {
							result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
							result.addError(new MergeError(ElementType.LINE,
									"Could not get port number of Outport block in target model."));
						}
						return portNumber;
					}
				}
			}

			return source.getValue().getText();
		}
	}

	/**
	 * Get the port number of the target block that corresponds to the provided port block
	 * @param block
	 *            The contributor port block
	 * @param ctMapping
	 *            The mapping between contributor and target objects
	 * @param engine
	 *            A MATLAB session connection
	 * @param port
	 *            The port parameter of the line
	 * @return The port number, or null on failure
	 */

	private String resolvePortNumber(Block block, HashMap ctMapping, MatlabEngine engine, ConfigParam port) {

		PortReference targetBlock = mapToTarget(block, ctMapping);

		if (targetBlock != null)
			return portNumberOf(engine, getTargetModelName(), targetBlock, charset);

		PortReference targetParent = MatlabArrays.blockRef(getLineModel(), block);

		// check if the source belongs to a subsystem that the action planner determined that needs to be added
		// to the target model
		MapKey key = new MapKey(targetParent.getKey());
		MapKey map = (MapKey) ctMapping.get(key);

		// if parent was to be added anyway, use the name of the port available in the contributor model
		if (map != null) {
			return port.getValue().getText();
		}

		// return null on failure
		return null;
	}

	private SimulinkModel getLineModel() {
		return lineModel(line);
	}

	/**
	 * Get the port number of the target object that corresponds to the provided Stateflow Data/Event
	 * @param sfDataOrEvent
	 *            The contributor Data/Event object
	 * @param ctMapping
	 *            The mapping between contributor and target objects
	 * @param engine
	 *            A MATLAB session connection
	 * @param port
	 *            The port parameter of the line
	 * @return The port number, or null on failure
	 */

	private String resolveDataPortNumber(ScopedObject sfDataOrEvent, HashMap ctMapping, MatlabEngine engine, ConfigParam port) {

		ChartObject chartData;

		chartData = (ChartObject) ModelUtil.findTargetObject(sfDataOrEvent);

		if (chartData != null) {
			// the Data/Event has a counterpart in the target model
			return chartPortNumberOf(engine, getTargetModelName(), chartData);
		}

		// determine if the parent of the source exits in the target model
		String portIdentifier;
		try {
			portIdentifier = ModelUtil.lookupMappedPath(engine, ctMapping, SimmergePathHelper.resolveElement(engine,
					getContributorModelName(), sfDataOrEvent));
			if (portIdentifier != null) {
				return engine.getParam(portIdentifier, "Port");
			}

		} catch (ConnectionException e) {
			log.error("Could not get port number for Data/Event.", e);
		}

		// if not, check if the parent subsystem was to be added anyway, use the name of the port available in the
		// contributor model
		PortReference targetParent = MatlabArrays.blockRef(getLineModel(), sfDataOrEvent.getRoot().getBody());
		MapKey key = new MapKey(targetParent.getKey());
		MapKey map = (MapKey) ctMapping.get(key);

		// if parent was to be added anyway, use the name of the port available in the contributor model
		if (map != null) {
			return port.getValue().getText();
		}

		// return null on failure
		return null;
	}

	/**
	 * Meaningful only after execute has resolved the endpoints and ports; before that, the fields
	 * are null.
	 */
	public MergeKey getSourceKey() {
		return new LineKey(srcIdent, srcPortName, dstIdent, dstPortName);
	}

	private MergeKey getTargetKey() {
		return new LineKey(targetSrc, srcPortName, targetDst, dstPortName);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ": " + line.getDisplayName();
	}

	public String getBlockName() {
		return ModelUtil.lineName(line);
	}

	public String getBlockType() {
		return ModelUtil.lineType(line);
	}

	public String getBlockPath() {
		return ModelUtil.linePath(line);
	}

	public String getBlockHandle() {
		return ModelUtil.lineHandle(line);
	}

	public Line getSourceLine() {
		return line;
	}

	/**
	 * When no system is given, the line's own parent is described as the target.
	 */
	public String describe() {
		PortReference parent;
		// without a system the parent of the line is used
		if (system != null) {
			parent = MatlabArrays.systemRef(getTargetSystemRef(), system);
		} else {
			parent = MatlabArrays.systemRef(getTargetSystemRef(), (System) line.getParent());
		}

		String targetPath = displayPath(parent);
		String desc = Messages.getString(MessageKeys.merge_action_copy_line, getBlockName(), getBlockHandle(), getBlockType(),
				getBlockPath(), parent, targetPath);
		return formatDescription(desc);
	}

	/**
	 * Get the system that should be updated. This is the target object of the action.
	 * @return The system.
	 */
	public System getTargetSystem() {
		return system;
	}

	/**
	 * Get the target block that represents the source of the line.
	 * @return The source of the line
	 */
	public PortReference getSourceIdent() {
		// Null until execute maps the source block, and still null if that mapping failed.
		return targetSrc;
	}

	/**
	 * Get the target block that represents the destination of the line.
	 * @return The destination of the line
	 */
	public PortReference getDstIdent() {
		// Null until execute maps the destination block, and still null if that mapping failed.
		return targetDst;
	}

	/**
	 * Resolves the source port name of the line
	 * @param ctMapping
	 *            A map of mappings between contributor and target objects
	 * @param engine
	 *            A MATLAB session connection
	 * @return The name of the source port
	 */
	public String getSourcePortName(HashMap ctMapping, MatlabEngine engine) {
		// When resolution fails, this also records an error on result.
		return resolveSrcPort(line, ctMapping, engine);
	}

	/**
	 * Resolves the destination port name of the line
	 * @param ctMapping
	 *            A map of mappings between contributor and target objects
	 * @param engine
	 *            A MATLAB session connection
	 * @return The name of the destination port
	 */
	public String getDstPortName(HashMap ctMapping, MatlabEngine engine) {
		// When resolution fails, this also records an error on result.
		return resolveDstPort(line, ctMapping, engine);
	}
}
