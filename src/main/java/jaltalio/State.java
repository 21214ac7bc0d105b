package jaltalio;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Stateflow "State" object.
 */
public abstract class State extends SfContainer implements PositionedNode {

	/**
	 * Our logger instance.
	 */
	private static final Logger logger = LoggerFactory.getLogger(State.class);

	/**
	 * Picks the subclass from the type attribute, compared case-insensitively. A missing type is a
	 * ParseException that names the line.
	 */
	public static State create(ModelElement element) throws ParseException {
		ConfigParam param = element.getAttribute("type");

		if (param == null) {
			throw new ParseException("'type' attribute missing for State on " + "line " + element.lineNumber);
		}

		String type = param.getValue().asString();

		if ("GROUP_STATE".equalsIgnoreCase(type)) {
			ConfigParam boxParam = element.getAttribute("isNoteBox");
			// Flag values are cast to NumberValue, so a non-numeric flag throws
			// ClassCastException; only the value 1 counts as set.
			if (boxParam != null && ((NumberValue) boxParam.getValue()).value.intValue() == 1) {
				return new ChartNote(element);
			}
			return isSimulinkComponent(element) ? new AtomicBox(element) : new Box(element);

		} else if ("FUNC_STATE".equalsIgnoreCase(type)) {
			// First match wins: truth table, then EML, then Simulink function, then plain
			// Function. For the truth table, isTruthTable only needs to be present, whatever its
			// value.
			StateflowElement result = element.getChildByName("truthTable");
			if (result != null && result.getAttribute("isTruthTable") != null) {
				return new ChartTruthTable(element);
			}
			result = element.getChildByName("eml");
			if (result != null) {
				ConfigParam flag = result.getAttribute("isEML");
				if (flag != null && ((NumberValue) flag.getValue()).value.intValue() == 1) {
					return new EMFunction(element);
				}
			}
			result = element.getChildByName("simulink");
			if (result != null) {
				ConfigParam flag = result.getAttribute("isSimulinkFcn");
				if (flag != null && ((NumberValue) flag.getValue()).value.intValue() == 1) {
					return new SimulinkFunction(element);
				}
			}

			return new Function(element);
		} else {

			// Every type other than GROUP_STATE and FUNC_STATE lands here; only OR_STATE can
			// become a SimulinkState.
			if (isActionSubsystem(type, element)) {
				return new SimulinkState(element);
			}

			return isSimulinkComponent(element) ? new AtomicSubchart(element) : new ChartState(element);
		}
	}

	private static boolean isActionSubsystem(String type, ModelElement element) {

		if ("OR_STATE".equalsIgnoreCase(type)) {
			StateflowElement result = element.getChildByName("simulink");
			if (result != null) {
				ConfigParam flag = result.getAttribute("isActionSubsystem");
				if (flag != null && ((NumberValue) flag.getValue()).value.intValue() == 1) {
					return true;
				}
			}
		}

		return false;
	}

	private static boolean isSimulinkComponent(ModelElement element) {
		StateflowElement result = element.getChildByName("simulink");

		// Both isComponent and blockName must be present. isComponent alone logs a warning and
		// gives the plain class.
		if (result != null && result.getAttribute("isComponent") != null) {
			if (result.getAttribute("blockName") != null) {
				return true;
			} else {
				logger.warn("State or Box with " + "simulink.isComponent found "
						+ "(which indicates it's an AtomicSubchart/" + "AtomicBox) but simulink.blockName attribute "
						+ "is missing. This will be considered a normal" + " State/Box.");
			}
		}

		return false;
	}

	/**
	 * Reference to the enclosing {@linkplain Chart} object.
	 */
	private Chart owner;

	/**
	 * Initialize a {@linkplain State} object.
	 * 
	 * @param element
	 *            model element to use as basis of object creation
	 */
	protected State(ModelElement element) {
		super(element);
	}

	/**
	 * Get a reference to the enclosing chart.
	 * 
	 * @return reference to the enclosing chart
	 */
	@Override
	public Chart getRoot() {
		return owner;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Stores reference to the top-level chart object.
	 * </p>
	 */
	@Override
	public void resolveLinks(ModelInfo resolver, Chart owner, ResolveContext container, Map idMap) {
		// owner and parent are assigned after the super call, so they replace whatever it stored.
		super.resolveLinks(resolver, owner, container, idMap);
		this.owner = owner;
		this.parent = container;
	}

	/**
	 * Resolve objects this object is linked to.
	 * 
	 * @param chart
	 *            {@linkplain Chart} object at the root
	 * @param container
	 *            direct parent object
	 * @param idMap
	 *            lookup map with linkable objects
	 */
	public void initialize(Chart chart, ResolveContext container, Map idMap) {
		// Unlike Machine, no machine link is resolved here, and super.initialize is not called.
		this.owner = chart;
		this.parent = container;

		resolveLinks("chart", idMap);
		resolveLinks("subviewer", idMap);
	}

	/**
	 * Returns the name of this type.
	 * 
	 * @return name of this type
	 */
	@Override
	public String getTypeName() {
		return "state";
	}

	/**
	 * Returns the name of the attribute used to access the name of the current
	 * object. For Stateflow objects this is <code>labelString</code>.
	 * 
	 * @return name of the label attribute
	 */
	@Override
	public String getNameKey() {
		return "labelString";
	}

	/**
	 * Returns the <code>labelString</code> attribute.
	 */
	public ConfigParam getLabelAttr() {
		return attributes.getParam("labelString");
	}

	public boolean isSubchart() {
		ConfigParam param = getAttribute("superState");

		// A case-sensitive match, unlike the type checks in create.
		return param != null && param.getValue().asString().equals("SUBCHART");
	}

	@Override
	public String describe() {
		ConfigParam result = getLabelAttr();

		if (result == null) {
			return super.describe();
		}

		String label = result.getValue().asString();

		// A "?" label is returned unchanged; any other label is stripped to an identifier and then
		// cleaned.
		if (label.equals("?")) {
			return label;
		} else {
			return cleanText(PathHelper.stripToIdentifier(result.getValue().asString()));
		}
	}

}
