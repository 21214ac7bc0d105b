/*
 * Holds one parsed model section, meaning its name, path, attributes and already-built children,
 * and turns it into the matching BlockElement subtype. createElement dispatches on the
 * case-sensitive section name. For Block, Array, junction, port, data and Object sections it also
 * inspects attributes or children to pick a subtype. Some of these paths change the attribute and
 * child lists in place before building, by removing identity or array attributes or by moving mask
 * parameters under a new Parameters child. Attribute and child lookups are linear scans that
 * return the first match.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.StringUtils;

import lombok.SneakyThrows;

public abstract class ModelElement {
    private static final Logger logger = LoggerFactory.getLogger(ModelElement.class);

    public final String[] path;
    /**
     * The section name that createElement dispatches on.
     */
    public String name;
    /**
     * Not set by the constructor; it must be assigned before isSlx is called, because isSlx calls
     * equals on it.
     */
    public FileFormat format;
    /**
     * Stored by reference and edited in place by the remove helpers, so it must support
     * Iterator.remove.
     */
    public final List<ConfigParam> attributes;
    public final int position;
    public final int lineNumber;
    /**
     * Used as the initial capacity of the mask parameter list in createMaskParameters.
     */
    public final int sizeHint;
    /**
     * wrapMaskParameters removes from and appends to this list, so it must be modifiable.
     */
    public final List<BlockElement> children;

    protected ModelElement(final String name, final String[] path, final List attributes, final List children, final int lineNumber, final int position, final int sizeHint) {
        this.name = name;
        this.path = path;
        this.attributes = attributes;
        this.children = children;
        this.lineNumber = lineNumber;
        this.position = position;
        this.sizeHint = sizeHint;
    }

    /**
     * Used by wrapMaskParameters to build a "Parameters" section that shares this one's data but
     * has other children.
     */
    public abstract ModelElement copyWith(String newName, List newChildren);

    /**
     * Matching is case-sensitive, so "Port" and "port" take different branches. A "port" whose
     * pType gives no port or junction, and an "Object" that is neither a mask object nor a mask
     * parameter, fall through to the final null, like any unknown name.
     */
    protected BlockElement createElement() throws ParseException {
        if (name.equals("Model") || name.equals("Library") || name.equals("Subsystem")) {
            return new SimulinkModel(this);
        } else if (name.equals("GraphicalInterface")) {
            return new GraphicalInterface(this);
        } else if (name.equals("Array")) {
            return createArray(this);
        } else if (name.equals("CustomProperty")) {
            return new CustomProperty(this);
        } else if (name.equals("EnumStrPairs")) {
            return new EnumPairsNode(this);
        } else if (name.equals("Simulink.SigProp")) {
            return new SignalProps(this);
        } else if (name.equals("SystemDefaults")) {
            return new SystemDefaults(this);
        } else if (name.equals("BlockDefaults")) {
            return new BlockDefaults(this);
        } else if (name.equals("BlockParameterDefaults")) {
            return new BlockParameterDefaults(this);
        } else if (name.equals("AnnotationDefaults")) {
            return new AnnotationDefaults(this);
        } else if (name.equals("LineDefaults")) {
            return new LineDefaults(this);
        } else if (name.equals("MaskDefaults")) {
            return new MaskDefaults(this);
        } else if (name.equals("MaskParameterDefaults")) {
            return new MaskParameterDefaults(this);
        } else if (name.equals("System")) {
            return new System(this);
        } else if (name.equals("Block")) {
            return createBlock(this);
        } else if (name.equals("Port")) {
            return new BlockPort(this);
        } else if (name.equals("List")) {
            return new ListData(this);
        } else if (name.equals("LinkData")) {
            return new LinkData(this);
        } else if (name.equals("DialogParameters")) {
            return new DialogParameters(this);
        } else if (name.equals("Line")) {
            return Line.create(this);
        } else if (name.equals("Branch")) {
            return Branch.create(this);
        } else if (name.equals("Annotation")) {
            return new AnnotationElement(this);
        } else if (name.equals("Stateflow")) {
            return new StateflowRoot(this);
        } else if (name.equals("machine")) {
            return new ModelRoot(this);
        } else if (name.equals("chart")) {
            return new Chart(this);
        } else if (name.equals("state")) {
            return State.create(this);
        } else if (name.equals("junction")) {
            return createJunction(this);
        } else if (name.equals("port")) {
            BlockElement result = createPortOrJunction();
            if (result != null) {
                return result;
            }
        } else if (name.equals("data")) {
            // A data section becomes output data only when its message child has isMessage set to
            // "1".
            return hasMessageChild() ? new ChartOutputData(this) : new Data(this);
        } else if (name.equals("target")) {
            return new ChartLocalData(this);
        } else if (name.equals("event")) {
            return new Event(this);
        } else if (name.equals("transition")) {
            return Transition.create(this);
        } else if (name.equals("instance")) {
            return new RootInfo(this);
        } else if (name.equals("MatData")) {
            return new MatData(this);
        } else if (name.equals("DataRecord")) {
            return new MatRecord(this);
        } else if (name.equals("Object")) {
            // The mask-object test runs before the mask-parameter test. The $-prefixed identity
            // attributes are removed before building, so the built element no longer carries them.
            if (isMaskObject()) {
                removeIdentityAttributes();
                return wrapMaskParameters();
            } else if (isMaskParameter()) {
                removeIdentityAttributes();
                return createMaskParameter();
            }
        }
        return null;
    }

    /**
     * pType must be a NumberValue whose code maps to an entry or exit junction, giving
     * ParentedJunction, or to an entry or exit port, giving Port. Other codes return null quietly,
     * while a missing or non-numeric pType is logged and also returns null.
     */
    private BlockElement createPortOrJunction() {
        ConfigParam pTypeParam = getAttribute("pType");
        if (pTypeParam != null) {
            SfPosition typeValue = pTypeParam.getValue();
            if (typeValue instanceof NumberValue) {
                PortType positionType = PortType.fromCode(((NumberValue) typeValue).value.intValue());
                if (positionType.equals(PortType.EntryJunction) || positionType.equals(PortType.ExitJunction)) {
                    return new ParentedJunction(this, positionType);
                } else if (positionType.equals(PortType.EntryPort) || positionType.equals(PortType.ExitPort)) {
                    return new Port(this, positionType);
                }
            } else {
                logger.error("pType attribute is not a number");
            }
        } else {
            logger.error("Missing pType attribute");
        }
        return null;
    }

    /**
     * Unlike ports, junctions fail hard. A missing type throws with the line number, and any type
     * text other than the two exact names throws with that text.
     */
    private Junction createJunction(final ModelElement modelElement) throws ParseException {
        ConfigParam typeParam = modelElement.getAttribute("type");
        if (typeParam == null) {
            throw new ParseException("'type' attribute missing for Junction on line " + modelElement.lineNumber);
        }
        String typeStr = typeParam.getValue().format();
        if ("HISTORY_JUNCTION".equals(typeStr)) {
            return new HistoryJunction(modelElement);
        } else if ("CONNECTIVE_JUNCTION".equals(typeStr)) {
            return new ConnectiveJunction(modelElement);
        }
        throw new ParseException("Found Junction unknown type attribute \"" + typeStr + "\"");
    }

    /**
     * Only the first child that is a StateflowElement with kind "message" decides the answer; any
     * later message children are not examined.
     */
    protected boolean hasMessageChild() {
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            BlockElement child = (BlockElement) iterator.next();
            if ("message".equals(child.getKindName()) && (child instanceof StateflowElement)) {
                ConfigParam isMessageParam = ((StateflowElement) child).getAttribute("isMessage");
                return isMessageParam != null && isMessageParam.getValue().format().equals("1");
            }
        }
        return false;
    }

    /**
     * BlockType "Inport" gives BlockSet and "InportShadow" gives BlockInstance. Any other
     * BlockType, or none, gives a plain Block.
     */
    protected BlockElement createBlock(ModelElement blockElement) {
        ConfigParam blockTypeParam = blockElement.getAttribute("BlockType");
        if (blockTypeParam != null) {
            String blockTypeName = blockTypeParam.getValue().format();
            if ("Inport".equals(blockTypeName)) {
                return new BlockSet(blockElement);
            } else if ("InportShadow".equals(blockTypeName)) {
                return new BlockInstance(blockElement);
            }
        }
        return new Block(blockElement);
    }

    /**
     * For example, a path {"Model","System"} gives "Model/System".
     */
    public String getPath() {
        return StringUtils.join(path, "/");
    }

    public void warnIfAttributesUnexpected() {
        if (!attributes.isEmpty()) {
            logger.warn("Element of type " + name + " has unexpected attributes");
        }
    }

    /**
     * Returns the first attribute with this exact name, or null when none matches.
     */
    public ConfigParam getAttribute(String attributeName) {
        for (Iterator iterator = attributes.iterator(); iterator.hasNext();) {
            ConfigParam param = (ConfigParam) iterator.next();
            if (param.getName().equals(attributeName)) {
                return param;
            }
        }
        return null;
    }

    /**
     * Children that are not StateflowElement are skipped, and the first name match wins.
     */
    public StateflowElement getChildByName(String name) {
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            BlockElement child = (BlockElement) iterator.next();
            if (child instanceof StateflowElement) {
                StateflowElement stateflowElement = (StateflowElement) child;
                if (stateflowElement.getName().equals(name)) {
                    return stateflowElement;
                }
            }
        }
        return null;
    }

    public boolean isSlx() {
        return format.equals(FileFormat.SLX);
    }

    /**
     * Lombok's SneakyThrows lets the checked ParseException thrown below escape even though the
     * method declares no throws clause.
     */
    @SneakyThrows
    protected BlockElement createArray(final ModelElement modelElement) {
        BlockElement result;
        int dimension;
        ConfigParam typeParam = modelElement.getAttribute("Type");
        ConfigParam propNameParam = modelElement.getAttribute("PropName");
        ConfigParam dimensionParam = modelElement.getAttribute("Dimension");
        // All three attributes are required. Later code relies on this: createMaskParameters
        // subtracts 3 and createTypeOptions removes them.
        if (typeParam == null || propNameParam == null || dimensionParam == null) {
            throw new ParseException("Unexpected Array format on line " + modelElement.lineNumber + " At least one of 'Type', 'PropName' or 'Dimension' attributes is missing.");
        }
        try {
            // Dimension is normally a NumberValue. If the cast fails, its text is read as a
            // product: "3*3" gives 3 * 3 = 9.
            dimension = ((NumberValue) dimensionParam.getValue()).value.intValue();
        } catch (Exception e) {
            // we got a "3*3" thing
            String dimStr = dimensionParam.getValue().toString();
            String firstDim = dimStr.substring(0, dimStr.indexOf('*'));
            String secondDim = dimStr.substring(dimStr.indexOf('*') + 1);
            dimension = Integer.parseInt(firstDim) * Integer.parseInt(secondDim);
        }
        String type = typeParam.getValue().format();
        // The order of checks matters. The mask-parameter type is tested first, then the
        // TypeOptions property, then shouldUseChildren decides between child sections and
        // attributes.
        if (type.equals("Simulink.MaskParameter")) {
            result = createMaskParameters(modelElement);
        } else if (propNameParam.getValue().format().equals("TypeOptions")) {
            result = createTypeOptions(modelElement);
        } else if (shouldUseChildren(modelElement.children, type, modelElement.format)) {
            // A count mismatch is only logged; the ConfigList is built from the children anyway.
            if (modelElement.children.size() != dimension) {
                logger.warn("Array dimension mismatch on line " + modelElement.lineNumber + ": Dimension=" + dimension + " but " + modelElement.children.size() + " children present");
            }
            result = new ConfigList(modelElement);
        } else {
            // The three array attributes are not elements, so, for example, Dimension=2 expects 5
            // attributes in all.
            int suspectedAttrArraySize = modelElement.attributes.size() - 3;
            if (suspectedAttrArraySize != dimension) {
                logger.warn("Array dimension mismatch on line " + modelElement.lineNumber + ": Dimension=" + dimension + " but " + suspectedAttrArraySize + " attributes present");
            }
            // Arrays stored in attributes must not also have child sections.
            if (modelElement.children.isEmpty()) {
                result = new CellArrayElement(modelElement);
            } else {
                throw new ParseException("Unexpected children for Array on line " + modelElement.lineNumber);
            }
        }
        return result;
    }

    /**
     * True only when $PropName is "Parameters" and $ClassName is "Simulink.MaskParameter".
     */
    protected boolean isMaskParameter() {
        ConfigParam propNameParam = getAttribute("$PropName");
        if (propNameParam != null && "Parameters".equals(propNameParam.getValue().format())) {
            ConfigParam classNameParam = getAttribute("$ClassName");
            if (classNameParam != null && "Simulink.MaskParameter".equals(classNameParam.getValue().format())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when $PropName is "MaskObject" and $ClassName is "Simulink.Mask".
     */
    protected boolean isMaskObject() {
        ConfigParam propNameParam = getAttribute("$PropName");
        if (propNameParam != null && "MaskObject".equals(propNameParam.getValue().format())) {
            ConfigParam classNameParam = getAttribute("$ClassName");
            if (classNameParam != null && "Simulink.Mask".equals(classNameParam.getValue().format())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every MaskParameter child is moved, in order, into one new Parameters section that is
     * appended after the remaining children; other children stay where they were. If none are
     * found, children is unchanged. The Mask is built last, so it sees the reshaped list.
     */
    protected Mask wrapMaskParameters() {
        if (!children.isEmpty()) {
            List maskParams = new ArrayList();
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                BlockElement child = (BlockElement) iterator.next();
                if (child instanceof MaskParameter) {
                    maskParams.add(child);
                    iterator.remove();
                }
            }
            if (!maskParams.isEmpty()) {
                ModelElement paramsElement = copyWith("Parameters", maskParams);
                Parameters params = new Parameters(paramsElement);
                children.add(params);
            }
        }
        return new Mask(this);
    }

    protected BlockElement createMaskParameter() {
        return new MaskParameter(this);
    }

    protected BlockElement createTypeOptions() {
        return new TypeOptions(this);
    }

    /**
     * LoggedProperty children are rebuilt as MaskParameter after their $ObjectID param is
     * detached; other children are kept as they are. Every attribute except Type, PropName and
     * Dimension becomes a param of the returned Parameters.
     */
    private Parameters createMaskParameters(final ModelElement modelElement) {
        List maskParameters = new ArrayList(modelElement.sizeHint);
        for (Iterator iterator = modelElement.children.iterator(); iterator.hasNext();) {
            BlockElement child = (BlockElement) iterator.next();
            if (child instanceof LoggedProperty) {
                ParamList params = child.getParams();
                params.detach("$ObjectID");
                maskParameters.add(new MaskParameter(params, child.getIndex(), child.getChildren()));
            } else {
                maskParameters.add(child);
            }
        }
        // createArray has already checked that all three array attributes exist, so this capacity
        // is not negative.
        int numberOfRemainingAttributes = modelElement.attributes.size() - 3;
        List parameters = new ArrayList(numberOfRemainingAttributes);
        for (Iterator it = modelElement.attributes.iterator(); it.hasNext();) {
            ConfigParam attribute = (ConfigParam) it.next();
            String name = attribute.getName();
            if (!(name.equals("Type") || name.equals("PropName") || name.equals("Dimension"))) {
                parameters.add(attribute);
            }
        }
        // With no remaining attributes, ParamList.empty() is used instead of wrapping an empty
        // list.
        ParamList parameterList = parameters.isEmpty() ? ParamList.empty() : new ParamList(parameters);
        return new Parameters(parameterList, modelElement.position, maskParameters);
    }

    /**
     * Only a section with no children qualifies. removeArrayAttributes edits this element's own
     * list, which is the same as modelElement in createArray's call. Each remaining attribute must
     * be named "Cell" and is renamed "Option" with its value and order kept. Any other name is
     * logged and returns null, dropping the options built so far.
     */
    private BlockElement createTypeOptions(final ModelElement modelElement) {
        if (modelElement.children.isEmpty()) {
            removeArrayAttributes();
            List simplifiedParams = new ArrayList(modelElement.attributes.size());
            Iterator iterator = modelElement.attributes.iterator();
            while (iterator.hasNext()) {
                ConfigParam param = (ConfigParam) iterator.next();
                if (param.getName().equals("Cell")) {
                    simplifiedParams.add(new NamedParam("Option", param.getValue(), param.getOrder()));
                } else {
                    logger.warn("Unexpected attribute while parsing TypeOptions section. First one is: " + param.getName());
                    return null;
                }
            }
            ParamList params = new ParamList(simplifiedParams);
            return new TypeOptions(params, modelElement.position, modelElement.children);
        }
        logger.warn("Unexpected child elements while parsing TypeOptions section. First one is: " + modelElement.children.get(0).getKindName());
        return null;
    }

    /**
     * SLX arrays with no children always use attributes. Handle and Struct arrays otherwise use
     * children, even when they have none, so an empty MDL Struct becomes a ConfigList. Any other
     * type uses children only if some are present.
     */
    private static boolean shouldUseChildren(List children, String type, FileFormat format) {
        if (format == FileFormat.SLX && children.isEmpty()) {
            return false;
        }
        if (type.equals("Handle") || type.equals("Struct")) {
            return true;
        }
        if (!children.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Removes in place from attributes and may remove more than one entry per name.
     */
    protected void removeIdentityAttributes() {
        Iterator iterator = attributes.iterator();
        while (iterator.hasNext()) {
            String name = ((ConfigParam) iterator.next()).getName();
            if (name.equals("$PropName") || name.equals("$ClassName") || name.equals("$ObjectID")) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes the three array attributes in place; createTypeOptions relies on this before it
     * checks for "Cell".
     */
    protected void removeArrayAttributes() {
        Iterator iterator = attributes.iterator();
        while (iterator.hasNext()) {
            String name = ((ConfigParam) iterator.next()).getName();
            if (name.equals("PropName") || name.equals("Type") || name.equals("Dimension")) {
                iterator.remove();
            }
        }
    }
}
