/*
 * Locates Stateflow objects in a live MATLAB session through MatlabEngine and returns the name of
 * the workspace variable bound to the match, and also edits functions and junction notes in place.
 * Each resolver first resolves the enclosing chart (which rebinds simmerge_sfroot and
 * simmerge_chart), builds a quoted path literal from the element's ancestors, and runs a search
 * into a fixed alias. One hit returns that alias, zero throws MergeException, and several hits are
 * narrowed by position: rectangles for states, centre and radius for junctions and ports, midpoint
 * or destination for transitions. Aliases are fixed strings, so a later call of the same resolver
 * rebinds the name an earlier call returned. Edits run between ungroupAncestors and
 * restoreGrouping.
 */
package jaltalio;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimmergePathHelper extends PathHelper {
    static final Logger log = LoggerFactory.getLogger(SimmergePathHelper.class);

    /**
     * States are matched on their LabelString property against the state's label text; several
     * hits are narrowed by subviewer position in resolveAbstractState.
     */
    public static String resolveStateLabel(MatlabEngine engine, String machineName, ChartState state) throws MergeException {
        return resolveAbstractState(engine, machineName, state, "LabelString");
    }

    /**
     * Simulink-based states are matched on the Name property rather than the label, but the value
     * compared is still the quoted label text from stateNameLiteral.
     */
    public static String resolveBlockName(MatlabEngine engine, String machineName, SimulinkState state) throws MergeException {
        return resolveAbstractState(engine, machineName, state, "Name");
    }


    /**
     * Boxes are matched on LabelString, exactly like chart states.
     */
    public static String resolveBoxLabel(MatlabEngine engine, String machineName, Box state) throws MergeException {
        return resolveAbstractState(engine, machineName, state, "LabelString");
    }

    /**
     * Same flow as resolveAbstractState, but the value matched against the Name property is the
     * function's name, not its label. The alias simmerge_function is also used by prefixFunction,
     * so the two rebind each other's result.
     */
    public static String resolveFunction(MatlabEngine engine, String machineName, Function function) throws MergeException {
        String resultName = "simmerge_function";
        // The path literal holds the machine, the root chart's body path and the labels of the
        // function's ancestors up to the chart; the function itself is not part of it.
        String chartPath = elementPathWithName(machineName, function);
        String name = quoteLiteral(function.getName());
        // resolveChart runs while the arguments are evaluated, so the chart variable is bound
        // before the search uses it. stateTypeName picks EMFunction, SLFunction or Function from
        // the function's flags.
        engine.findByProperty(resultName,
                resolveChart(engine, machineName, function.getRoot()),
                stateTypeName(function),
                chartPath,
                "Name",
                name,
                function.getCharset()
        );

        // Count decides the outcome: 1 returns the alias, 3 walks simmerge_function(1)..(3)
        // comparing subviewer positions, and 0 throws with the path and quoted name.
        int objectCount = getObjectCount(engine, resultName);
        if (objectCount == 1) {
            return resultName;
        } else if (objectCount > 1) {
            return resolveStateSamePos(engine, resultName, function.getPositionParam().getValue());
        } else {
            throw new MergeException("No Stateflow.Function found by given path and name. Path = " + chartPath + " Name = " + name);
        }
    }


    /**
     * Identical to resolveFunction except for the alias and the type name, which stateTypeName
     * fixes as Stateflow.TruthTable.
     */
    public static String resolveTruthTable(MatlabEngine engine, String machineName, ChartTruthTable truthTable) throws MergeException {
        String resultName = "simmerge_truthtable";
        String chartPath = elementPathWithName(machineName, truthTable);
        String name = quoteLiteral(truthTable.getName());
        engine.findByProperty(resultName,
                resolveChart(engine, machineName, truthTable.getRoot()),
                stateTypeName(truthTable),
                chartPath,
                "Name",
                name,
                truthTable.getCharset()
        );

        int objectCount = getObjectCount(engine, resultName);
        if (objectCount == 1) {
            return resultName;
        } else if (objectCount > 1) {
            return resolveStateSamePos(engine, resultName, truthTable.getPositionParam().getValue());
        } else {
            throw new MergeException("No Stateflow.TruthTable found by given path and name. Path = " + chartPath + " Name = " + name);
        }
    }

    /**
     * Notes are matched on their Text property; stateNameLiteral supplies the note's label
     * attribute as the value.
     */
    public static String resolveNoteText(MatlabEngine engine, String machineName, ChartNote note) throws MergeException {
        return resolveAbstractState(engine, machineName, note, "Text");
    }

    /**
     * Junctions with a name (ParentedJunction) are searched by name. All others are searched by
     * their kind, HISTORY or CONNECTIVE. Ties in either case are broken by comparing centre and
     * radius.
     */
    public static String resolveJunction(MatlabEngine engine, String machineName, Junction junction ) throws MergeException {
        String resultAlias = "simmerge_junction";
        String parentPath = resolveChart(engine, machineName, junction.getRoot());
        String jctPathWithNumber = junctionPath(machineName, junction);

        if(junction instanceof ParentedJunction ) {
            engine.findByName(
                    resultAlias,
                    parentPath,
                    quoteLiteral(((ParentedJunction) junction).getName()),
                    jctPathWithNumber,
                    junction.getCharset()
            );
        } else {
            // junctionTypeName throws for any junction that is neither a history nor a connective
            // junction, so such a junction never reaches the search.
            engine.findJunction(
                    resultAlias,
                    parentPath,
                    junctionTypeName(junction),
                    jctPathWithNumber,
                    junction.getCharset());
        }

        int objectCount = getObjectCount(engine, resultAlias);
        if (objectCount == 1) {
            return resultAlias;
        } else if (objectCount > 1) {
            return resolveJunctionSamePos(engine, resultAlias, junction.getPositionParam().getValue());
        } else {
            throw new MergeException("No junctions found by given path. Junction path = " + jctPathWithNumber);
        }
    }

    /**
     * Ports are found by name within the chart. Several matches are narrowed by centre and radius,
     * the same comparison used for junctions.
     */
    public static String resolvePort(MatlabEngine engine, String machineName, Port port) throws MergeException {
        String resultName = "simmerge_port";
        String parentPath = resolveChart(engine, machineName, port.getRoot());
        String portPath = elementPathWithName(machineName, port);
        String portName = quoteLiteral(port.getName());

        engine.findByName(resultName, parentPath, portName, portPath, port.getCharset());

        int objectCount = getObjectCount(engine, resultName);

        if (objectCount == 1) {
            return resultName;
        } else if (objectCount > 1) {
            return resolvePortSamePos(engine, resultName, port.getPositionParam().getValue());
        } else {
            throw new MergeException("No ports found by given path and name. Port path = " + portPath + " Port name = " + portName);
        }
    }


    /**
     * Transitions are located by path, label and source intersection point. Ties go to the
     * midpoint and, when no midpoint is stored, to the destination element's position.
     */
    public static String resolveTransition(MatlabEngine engine, String machineName, Transition transition) throws MergeException {
        String resultVariable = "simmerge_tns";
        String srcPoint;

        // A labeled transition that has no source endpoint of its own takes its source point from
        // its first sub-transition. Every other transition uses its own, and
        // srcIntersectionLiteral throws when none is present.
        if (transition.getSrcEndpoint() != null || !(transition instanceof LabeledTransition)) {
            srcPoint = srcIntersectionLiteral(transition);
        } else {
            srcPoint = srcIntersectionLiteral(((LabeledTransition) transition).getFirstSubTransition());
        }

        String chartPath = elementPathWithName(machineName, transition);
        // An absent label becomes the literal ['?'], so the search still gets a value to compare.
        String name_label = transitionLabelLiteral(transition);

        String parentPath = resolveChart(engine, machineName, transition.getRoot());

        engine.findTransition(resultVariable, parentPath, chartPath, name_label, srcPoint, transition.getCharset());

        int objectCount = getObjectCount(engine, resultVariable);

        if (objectCount == 1) {
            return resultVariable;
        } else if (objectCount == 0) {
            throw new MergeException("No 'transition' found by given path and name. Path = " + chartPath + " Name = " + name_label);
        } else {
            // For labeled transitions the midpoint comes from the first sub-transition, matching
            // where the source point was taken.
            ConfigParam point;
            if(transition instanceof LabeledTransition){
                point = ((LabeledTransition)transition).getFirstSubTransition().getMidPointAttribute();
            }else{
                point = transition.getMidPointAttribute();
            }

            if (point != null) {
                return resolveMidpointMatch(engine, resultVariable, point.getValue());
            } else {
                return resolveTransitionDstPos(engine, transition, resultVariable);
            }
        }
    }

    /**
     * Same as resolveTransition, except that the caller's charset replaces the transition's own
     * for the search, and the zero-hit message omits the path. Both methods share the alias
     * simmerge_tns.
     */
    public static String resolveTransitionWithCharset(MatlabEngine engine, String machineName, Transition transition, Charset charset) throws MergeException {
        String resultVariable = "simmerge_tns";
        String srcPoint;

        if (transition.getSrcEndpoint() != null || !(transition instanceof LabeledTransition)) {
            srcPoint = srcIntersectionLiteral(transition);
        } else {
            srcPoint = srcIntersectionLiteral(((LabeledTransition) transition).getFirstSubTransition());
        }

        String chartPath = elementPathWithName(machineName, transition);
        String name_label = transitionLabelLiteral(transition);

        String parentPath = resolveChart(engine, machineName, transition.getRoot());

        engine.findTransition(resultVariable, parentPath, chartPath, name_label, srcPoint, charset);

        int objectCount = getObjectCount(engine, resultVariable);

        if (objectCount == 1) {
            return resultVariable;
        } else if (objectCount > 1) {
            ConfigParam point;
            if(transition instanceof LabeledTransition){
                point = ((LabeledTransition)transition).getFirstSubTransition().getMidPointAttribute();
            }else{
                point = transition.getMidPointAttribute();
            }

            if (point != null) {
                return resolveMidpointMatch(engine, resultVariable, point.getValue());
            } else {
                return resolveTransitionDstPos(engine, transition, resultVariable);
            }
        } else {
            throw new MergeException("No 'transition' found by given path and name." + " Name = " + name_label);
        }
    }

    /**
     * Binds the Stateflow root to simmerge_sfroot, then looks for the machine beneath it. The
     * machine name is passed as given, without quoting. Anything other than exactly one hit
     * throws.
     */
    public static String resolveMachine(MatlabEngine engine, String machineName) throws MergeException {
        String resultName = "simmerge_machine";
        engine.assignRoot("simmerge_sfroot");
        engine.findMachine(resultName, "simmerge_sfroot", machineName);
        int objectCount = getObjectCount(engine, resultName);
        if (objectCount == 1) {
            return resultName;
        } else {
            throw new MergeException("Multiple or no machine found. Machine name = " + machineName);
        }
    }

    /**
     * Order matters: resolveChart tries these types in this sequence and stops at the first that
     * yields any match.
     */
    public static final String[] CHART_TYPES = {"Stateflow.Chart", "Stateflow.TruthTableChart", "Stateflow.EMChart", "Stateflow.StateTransitionTableChart"};

    @SneakyThrows
    public static String resolveChart(MatlabEngine engine, String machineName, Chart chart) {
        String resultName = "simmerge_chart";
        // Unlike buildElementPath, this literal ends at the chart's own body path and has no
        // ancestor labels.
        String chartPath = chartPath(machineName, chart);
        engine.assignRoot("simmerge_sfroot");
        int objectCount = 0;
        int typeIdx = 0;
        // Try each chart type until one of them yields a match.
        while (objectCount == 0 && typeIdx < CHART_TYPES.length) {
            engine.findChart(resultName, "simmerge_sfroot", CHART_TYPES[typeIdx++], chartPath, chart.getCharset());
            objectCount = getObjectCount(engine, resultName);
        }
        if (objectCount == 1) {
            return resultName;
        } else {
            throw new MergeException("Multiple or no chart found. Chart path = " + chartPath);
        }
    }

    /**
     * This and the next three wrappers differ only in the parameter type. All four delegate to
     * resolveStateflowObject.
     */
    public static String resolveInputDataObject(MatlabEngine engine, String objectPath, Data inputData){
        return resolveStateflowObject(engine, objectPath, inputData);
    }

    public static String resolveEventObject(MatlabEngine engine, String objectPath, Event event){
        return resolveStateflowObject(engine, objectPath, event);
    }

    public static String resolveOutputDataObject(MatlabEngine engine, String objectPath, ChartOutputData outputData){
        return resolveStateflowObject(engine, objectPath, outputData);
    }

    public static String resolveLocalDataObject(MatlabEngine engine, String objectPath, ChartLocalData localData){
        return resolveStateflowObject(engine, objectPath, localData);
    }


    /**
     * Objects under a chart are searched by type, path and name inside that chart. Objects whose
     * parent is the model root are searched in the machine, and objectPath is used as the machine
     * name. Names go through quoteEscaped, which also splices carriage returns.
     */
    @SneakyThrows
    private static String resolveStateflowObject(MatlabEngine engine, String objectPath, ChartNamedObject object){
        String resultName = "simmerge_stateflow_namedObject";
        String objectName = quoteEscaped(object.getName());
        String typeName;

        // Events need a type name worked out from their trigger; every other object reports its
        // own.
        if(object instanceof Event){
            typeName = eventTypeName(((Event) object),engine);
        }else{
            typeName = object.getTypeName();
        }

        String errorMessage;
        boolean isData = false;

        if(!(object.getParent() instanceof ModelRoot)){
            String chartVar = resolveChart(engine, objectPath, object.getRoot());
            String dataPath = elementPathWithName(objectPath, object);
            engine.findNamedInChart(resultName, chartVar, typeName, dataPath, objectName, object.getCharset());
            errorMessage = "Path = " + dataPath + ", Name = " + objectName;
            // Only data and chart output data get the port-name fallback when several objects
            // match; other kinds throw instead.
            if((object instanceof Data) || (object instanceof ChartOutputData)){
                isData=true;
            }
        }else{
            // resolveMachine rebinds simmerge_sfroot and returns simmerge_machine, which becomes
            // the search scope.
            String machineName = resolveMachine(engine, objectPath);
            engine.findNamedInMachine(resultName, machineName, typeName, objectName, object.getCharset());
            errorMessage = "Name = " + objectName;
        }

        int objectCount = getObjectCount(engine, resultName);
        if(objectCount == 0){
            throw new MergeException("No Stateflow object found. " + errorMessage);
        }else if(objectCount > 1){
            if(isData){
                log.info("Multiple stateflow objects found. Next, will try to find data from port. " + errorMessage);
                // The cast relies on Data and ChartOutputData being ScopedObject. The second
                // search matches on port name rather than object name.
                return resolveScopedObject(engine, objectPath, (ScopedObject)object);
            }else{
                throw new MergeException("Multiple stateflow objects found. " + errorMessage);
            }
        }else{
            return resultName;
        }

    }


    /**
     * Walks the candidates in MATLAB's 1-based order and binds the first whose centre and radius
     * match to simmerge_junction_same_pos. Later matches are ignored.
     */
    @SneakyThrows
    private static String resolveJunctionSamePos(MatlabEngine engine, String dstVar, SfPosition sfPosition) {
        String junctionSamePosResult = "simmerge_junction_same_pos";
        log.info("Searching for junction with position: " + sfPosition.asString());

        int objectCount = getObjectCount(engine, dstVar);
        boolean found = false;
        int idx = 0;
        while (idx < objectCount && !found) {
            // Pre-increment makes the first index 1. For three candidates the variables read are
            // simmerge_junction(1), (2) and (3).
            String var = dstVar + "(" + ++idx + ")";

            PositionHelper ph = positionCenterRadius(engine, var);
            if (ph.matches(sfPosition)) {
                engine.assign(junctionSamePosResult, var);
                found = true;
            }
        }

        if (!found) {
            throw new MergeException("Junction with given position not found.");
        }
        return junctionSamePosResult;
    }

    /**
     * Same walk as resolveJunctionSamePos. Ports are compared by centre and radius, and the winner
     * is bound to simmerge_port_same_pos.
     */
    @SneakyThrows
    private static String resolvePortSamePos(MatlabEngine engine, String dstVar, SfPosition sfPosition) {
        String portSamePosResult = "simmerge_port_same_pos";
        log.info("Searching for Stateflow.Port with position: " + sfPosition.asString());

        int objectCount = getObjectCount(engine, dstVar);

        boolean found = false;
        int idx = 0;
        while (idx < objectCount && !found) {
            String var = dstVar + "(" + ++idx + ")";
            PositionHelper ph = positionCenterRadius(engine, var);
            if (ph.matches(sfPosition)) {
                engine.assign(portSamePosResult, var);
                found = true;
            }
        }

        if (!found) {
            throw new MergeException("Stateflow.Port with given position not found.");
        }
        return portSamePosResult;
    }

    private static String junctionTypeName(Junction junction) throws MergeException {
        if (junction instanceof HistoryJunction) {
            return "HISTORY";
        } else if (junction instanceof ConnectiveJunction) {
            return "CONNECTIVE";
        } else {
            throw new MergeException("Unknown Junction type");
        }
    }

    private static String junctionPath(String machineName, Junction junction){
        return elementPathWithName(machineName, junction);
    }

    /**
     * Defaults to Stateflow.Event. The type changes only for events directly under an EML or
     * truth-table chart, when the engine supports EVENT_TRIGGERS and a trigger attribute is set. A
     * FUNCTION_CALL_EVENT input gives Stateflow.FunctionCall; a function-call output, or any other
     * trigger value, gives Stateflow.Trigger.
     */
    private static String eventTypeName(Event event, MatlabEngine engine) {
        String eventType = "Stateflow.Event";
        if (event.getParent() instanceof Chart) {
            Chart chart = (Chart) event.getParent();
            if ((chart.isEmlChart() || chart.isTruthTable()) && engine.supports(ModelFeature.EVENT_TRIGGERS)) {
                String trigger = event.getAttributeValue("trigger");
                if (trigger != null) {
                    if ("FUNCTION_CALL_EVENT".equals(trigger)) {
                        if (event.isInput())
                            eventType = "Stateflow.FunctionCall";
                        else
                            eventType = "Stateflow.Trigger";
                    } else {
                        eventType = "Stateflow.Trigger";
                    }
                }
            }
        }
        return eventType;
    }

    /**
     * Common resolver for label- or name-matched states. labelAttr names the MATLAB property
     * compared, and the value is always the element's label attribute, quoted.
     */
    private static String resolveAbstractState(MatlabEngine engine, String machineName, State state, String labelAttr) throws MergeException {
        String resultName = "simmerge_astate";
        String chartPath = elementPathWithName(machineName, state);
        String name_label = stateNameLiteral(state);
        engine.findByProperty(resultName,
                resolveChart(engine, machineName, state.getRoot()),
                stateTypeName(state),
                chartPath,
                labelAttr,
                name_label,
                state.getCharset()
        );

        int objectCount = getObjectCount(engine, resultName);
        if (objectCount == 1) {
            return resultName;
        } else if (objectCount > 1) {
            return resolveStateSamePos(engine, resultName, state.getPositionParam().getValue());
        } else {
            throw new MergeException("No stateflow element found by given path and name. Path = " + chartPath + " Name = " + name_label);
        }
    }

    /**
     * Returns the root chart's body path with newlines and tabs turned into spaces, not the
     * element's own path. It has no quote escaping, so it is not fit for use inside a MATLAB
     * literal.
     */
    public static String elementLabel(ChartObject chartObject) {
        return MatlabArrays.pathOf(chartObject.getRoot().getBody()).format(false)
                .replaceAll("\\n", " ")
                .replaceAll("\\t", " ");
    }

    /**
     * Builds a MATLAB concatenation literal. Quotes are doubled first, so the quotes inserted
     * later are not doubled. Example: a'b, newline, c becomes ['a''b', sprintf('\n'), 'c'].
     * Carriage returns and tabs are spliced in the same way.
     */
    private static String quoteEscaped(String name) {
        return "['" +
                name.replaceAll("'", "''")
                        .replaceAll("\\r", "', sprintf('\\\\r'), '")
                        .replaceAll("\\n", "', sprintf('\\\\n'), '")
                        .replaceAll("\\t", "', sprintf('\\\\t'), '")
                + "']";
    }

    /**
     * Escapes the chart body path like quoteLiteral. The machine name is inserted unescaped.
     */
    private static String chartPath(String machineName, Chart chart) {
        return "['" +
                machineName + "/" +
                MatlabArrays.pathOf(chart.getBody()).format(false)
                        .replaceAll("'", "''")
                        .replaceAll("\\n", "', sprintf('\\\\n'), '")
                        .replaceAll("\\t", "', sprintf('\\\\t'), '")
                + "']";
    }

    private static String elementPathWithName(String machineName, ChartObject chartObj) {
        return buildElementPath(machineName, chartObj, true);
    }

    /**
     * Example: machine m, chart body path top/ch, and an element inside state A, which is inside
     * function f, give ['m/top/ch/f/A']. With removeStartingNode true the walk starts at the
     * parent, so the element itself is left out. Newlines and tabs in the chart part become spaces
     * rather than sprintf splices.
     */
    private static String buildElementPath(String machineName, ChartObject chartObject, boolean removeStartingNode) {
        String node_label = escapedElementName(chartObject);
        String path = ancestorPath(chartObject, removeStartingNode);
        StringBuilder builder = new StringBuilder();
        builder.append("['").append(machineName).append("/").append(node_label);
        // With no ancestors between the element and the chart the literal ends at the chart path,
        // with no trailing slash.
        if (!path.equals("")) {
            builder.append("/").append(path);
        }
        builder.append("']");

        return builder.toString();
    }

    /**
     * Unlike buildElementPath, the walk starts at the element itself and ends at a Chart or the
     * model root. Notes contribute their display name, and functions and truth tables their name.
     * The prefix is the root chart's path formatted with true, or the machine name when there is
     * no root. The result is plain text, not a quoted literal.
     */
    public static String fullElementPath(ChartObject chartObj) {
        String path;

        if (chartObj.getRoot() != null) {
            path = MatlabArrays.pathOf(chartObj.getRoot().getBody()).format(true).replaceAll("\\n", " ");
        } else {
            BlockElement machine = chartObj;
            // Without a root chart, the walk climbs parents until a ModelRoot and uses its name as
            // the prefix.
            while (!(machine instanceof ModelRoot)) {
                machine = machine.getParent();
            }
            path = machine.getName();
        }

        LinkedList<String> nodeTokens = new LinkedList<String>();
        BlockElement current = chartObj;

        while (current != null && !(current instanceof Chart) && !(current instanceof ModelRoot)) {
            if (current instanceof Function|| current instanceof ChartTruthTable) {
                nodeTokens.addFirst(current.getName());
            } else if (current instanceof ChartNote) {
                nodeTokens.addFirst(current.getDisplayName());
            } else if (current instanceof State) {
                State state = (State) current;
                nodeTokens.addFirst(stripToIdentifier((state.getLabelAttr().getValue().asString())));
            } else {
                nodeTokens.addFirst(current.getDisplayName());
            }
            current = current.getParent();
        }

        StringBuilder fullPath = new StringBuilder();
        for (String name : nodeTokens) {
            fullPath.append(name).append("/");
        }

        // An element that is itself a chart or the model root contributes no tokens, so only the
        // prefix is returned.
        if (fullPath.length() == 0) {
            return path;
        } else {
            return path + "/" + fullPath.deleteCharAt(fullPath.length() - 1).toString();
        }
    }

    /**
     * Returns the root chart's body path, with quotes doubled and whitespace flattened, whatever
     * node is passed in.
     */
    private static String escapedElementName(ChartObject node) {
        return MatlabArrays.pathOf(node.getRoot().getBody()).format(false)
                .replaceAll("'", "''")
                .replaceAll("\\n", " ")
                .replaceAll("\\t", " ");
    }

    /**
     * Collects labels from the starting node (or its parent when skipSelf) up to, but not
     * including, the first Chart, outermost first. Functions and truth tables give their name and
     * states their stripped label. Any other kind is logged and contributes nothing.
     */
    private static String ancestorPath(ChartObject reference, boolean skipSelf) {
        LinkedList<String> path = new LinkedList<String>();
        BlockElement current = skipSelf ? reference.getParent() : reference;

        while (current != null && !(current instanceof Chart)) {
            if (current instanceof Function || current instanceof ChartTruthTable) {
                path.addFirst(current.getName());
            } else if (current instanceof State) {
                State state = (State) current;
                path.addFirst(stripToIdentifier((state.getLabelAttr().getValue().asString())));
            } else {
                log.error("Invalid Stateflow element ancestor: " + current.getDescription());
            }
            current = current.getParent();
        }

        StringBuilder result = new StringBuilder();
        for (String name : path) {
            result.append(name).append("/");
        }
        if (result.length() > 0) {
            return result.deleteCharAt(result.length() - 1).toString();
        } else {
            return "";
        }
    }

    /**
     * Checks run top to bottom and the first matching instanceof wins, so the order decides the
     * name for any class that satisfies several. Functions map to EMFunction, SLFunction or
     * Function by their flags.
     */
    @SneakyThrows
    private static String stateTypeName(State state) {
        if (state instanceof AtomicSubchart) {
            return "Stateflow.AtomicSubchart";
        } else if (state instanceof SimulinkState) {
            return "Stateflow.SimulinkBasedState";
        } else if (state instanceof ChartState) {
            return "Stateflow.State";
        } else if (state instanceof AtomicBox) {
            return "Stateflow.AtomicBox";
        } else if (state instanceof Box) {
            return "Stateflow.Box";
        } else if (state instanceof Function) {
            Function function = (Function) state;
            if (function.isEmlFunction()) {
                return "Stateflow.EMFunction";
            } else if (function.isGraphicalFunction()) {
                return "Stateflow.SLFunction";
            } else {
                return "Stateflow.Function";
            }
        }else if(state instanceof ChartTruthTable){
            return "Stateflow.TruthTable";
        }else if (state instanceof ChartNote) {
            return "Stateflow.Note";
        } else {
            throw new MergeException("Invalid AbstractState type.");
        }
    }

    /**
     * Same first-match walk as the junction version, but compares the Position rectangle read by
     * stateSubviewerPosition, which is integer for notes. The winner is bound to
     * simmerge_astate_same_pos.
     */
    @SneakyThrows
    private static String resolveStateSamePos(MatlabEngine engine, String dstVar, SfPosition sfPosition) {
        String stateSamePosResult = "simmerge_astate_same_pos";
        log.info("Searching for stateflow element with position: " + sfPosition.asString());
        int objectCount = getObjectCount(engine, dstVar);

        boolean found = false;
        int idx = 0;
        while (idx < objectCount && !found) {
            String var = dstVar + "(" + ++idx + ")";
            PositionHelper ph = stateSubviewerPosition(engine, var);
            if (ph.matches(sfPosition)) {
                engine.assign(stateSamePosResult, var);
                found = true;
            }
        }

        if (!found) {
            throw new MergeException("Stateflow element with given position not found.");
        }
        return stateSamePosResult;
    }

    private static int getObjectCount(MatlabEngine engine, String variableAlias) {
        return engine.count(variableAlias);
    }

    private static String stateNameLiteral(State state) {
        return quoteLiteral(state.getLabelAttr().getValue().asString());
    }

    /**
     * Same escaping as quoteEscaped except for carriage returns, which pass through unchanged.
     */
    private static String quoteLiteral(String str) {
        return "['" + str.replaceAll("'", "''")
                .replaceAll("\\n", "', sprintf('\\\\n'), '")
                .replaceAll("\\t", "', sprintf('\\\\t'), '")
                + "']";
    }


    /**
     * Compares each candidate's MidPoint with the stored midpoint and binds the first match to
     * simmerge_tn_same_midpoint. Throws when none matches.
     */
    private static String resolveMidpointMatch(MatlabEngine engine, String dstVar, SfPosition midpoint) throws MergeException {
        String resultVariable = "simmerge_tn_same_midpoint";
        boolean found = false;
        int objectCount = getObjectCount(engine, dstVar);

        int idx = 0;
        while (idx < objectCount && !found) {
            String var = dstVar + "(" + ++idx + ")";
            PositionHelper ph = midPointPosition(engine, var);
            if (ph.matches(midpoint)) {
                engine.assign(resultVariable, var);
                found = true;
            }
        }

        if (!found) {
            throw new MergeException("Transition with given midPoint not found.");
        }
        return resultVariable;
    }

    /**
     * Used when several transitions share a source and there is no midpoint. The destination must
     * be a State or Junction with a position, or the method throws. Each candidate's own
     * Destination is then compared with that position.
     */
    private static String resolveTransitionDstPos(MatlabEngine engine, Transition t, String dstVar) throws MergeException {
        String resultVariable = "simmerge_tn_same_dst_pos";
        ElementAssociation dstLink = t.getDestinationLink();
        SfPosition sfPosition = null;
        if (dstLink != null) {
            ChartObject dstElement = (ChartObject) dstLink.getTarget(t);
            if (dstElement instanceof State) {
                sfPosition = ((State) dstElement).getPositionParam().getValue();
            } else if (dstElement instanceof Junction) {
                sfPosition = ((Junction) dstElement).getPositionParam().getValue();
            }
        }

        if (sfPosition == null) {
            throw new MergeException("Multiple transitions with same source location and no destination.");
        }

        int objectCount = getObjectCount(engine, dstVar);
        boolean found = false;
        int idx = 0;
        while (idx < objectCount && !found) {
            String var = dstVar + "(" + ++idx + ")";
            if (matchesDestination(engine, var, sfPosition)) {
                engine.assign(resultVariable, var);
                found = true;
            }
        }

        if (!found) {
            throw new MergeException("Transition with given destination position not found.");
        }
        return resultVariable;
    }

    /**
     * An empty Destination property means the candidate has no destination and cannot match. The
     * class name of Destination.Position selects the comparison: Stateflow.JunctionPosition (case
     * and whitespace ignored) uses centre and radius, and anything else uses the rectangle.
     */
    private static boolean matchesDestination(MatlabEngine engine, String var, SfPosition sfPosition) {

        final String destinationTypeVar_name = "Destination";
        final String destinationPositionTypeVar_name = "Destination.Position";
        final String destinationPath = var + "." + destinationTypeVar_name;
        String typeVar = engine.getProperty(var, destinationTypeVar_name);

        if (typeVar.equals("")) {
            return false;
        }

        String position_type = engine.getProperty(var, destinationPositionTypeVar_name);

        return position_type.trim().equalsIgnoreCase("Stateflow.JunctionPosition") ?
                positionCenterRadius(engine, destinationPath).matches(sfPosition) : stateSubviewerPosition(engine, destinationPath).matches(sfPosition);
    }

    private static String srcIntersectionLiteral(Transition transition) throws MergeException {
        // A transition without a source endpoint is treated like one without a source target, and
        // both lead to the exception.
        ConfigParam src_intersect = transition.getSrcEndpoint() == null ? null : transition.getSrcTarget();
        if (src_intersect == null) {
            throw new MergeException("Missing src.intersection attribute.");
        }

        // Only elements 4 and 5 of the stored coordinates go into the literal, so the array must
        // hold at least six values.
        Number[] c = ((IntersectionPoint) src_intersect.getValue()).coords;
        return new IntersectionPoint(c[4], c[5]).toString();
    }

    /**
     * Same escaping as quoteLiteral applied to the label. An absent label gives ['?'].
     */
    private static String transitionLabelLiteral(Transition transition) {
        ConfigParam tnl = transition.getLabelAttribute();
        String labelLiteral = "?";
        if (tnl != null) {
            labelLiteral = tnl.getValue().asString()
                    .replaceAll("'", "''")
                    .replaceAll("\\n", "', sprintf('\\\\n'), '")
                    .replaceAll("\\t", "', sprintf('\\\\t'), '");
        }
        return "['" + labelLiteral + "']";
    }

    /**
     * Returns an empty string when the transition has no source; destinationName below does the
     * same for the destination.
     */
    public static String sourceName(Transition transition) {
        ChartObject src = (ChartObject) transition.getSource();
        return src != null ? src.getDisplayName() : "";
    }

    public static String destinationName(Transition transition) {
        ChartObject dst = (ChartObject) transition.getDestination();
        return dst != null ? dst.getDisplayName() : "";
    }

    /**
     * Raw label text with no escaping, or "?" when unlabeled, matching the placeholder that
     * transitionLabelLiteral uses.
     */
    public static String transitionLabel(Transition transition) {
        ConfigParam tnl = transition.getLabelAttribute();
        return tnl != null ? tnl.getValue().asString() : "?";
    }

    public static List collectJunctions(Chart chart) {
        LinkedList junctions = new LinkedList();
        collectJunctionsInto(chart, junctions);
        return junctions;
    }

    /**
     * Depth-first in child order. Every child is cast to State. OwnedNode children are collected
     * without descending into them, and other children are descended into only when they have
     * children of their own.
     */
    private static void collectJunctionsInto(SfContainer container, LinkedList junctions) {

        Iterator it = container.getChildren().iterator();

        while (it.hasNext()) {
            State state = (State) it.next();
            if (state instanceof OwnedNode) {
                junctions.add(state);
            } else if (!state.getChildren().isEmpty()) {
                collectJunctionsInto(state, junctions);
            }
        }
    }


    /**
     * True only for named chart objects whose parent is the model root; these are the objects
     * resolveStateflowObject searches in the machine.
     */
    public static boolean isTopLevelObject(BlockElement object){
        return (object instanceof ChartNamedObject)&&(object.getParent() instanceof ModelRoot);
    }

    /**
     * True when the parent's own parent is a Block that carries a definition; hasGroupName is that
     * definition check.
     */
    public static boolean hasGroupedParent(System parent){
        if(parent.getParent() instanceof Block){
            return hasGroupName((Block)parent.getParent());
        }

        return false;
    }

    public static boolean hasGroupName(Block block){
        return block.getDefinition()!=null;
    }

    /**
     * Any scoped object directly under an EML or truth-table chart counts, whatever its scope or
     * trigger.
     */
    public static boolean isTriggerOfChart(BlockElement blockElement){
        if(blockElement instanceof ScopedObject && blockElement.getParent() instanceof Chart){
            Chart chart = ((Chart)blockElement.getParent());
            if(chart.isTruthTable() || chart.isEmlChart())
                return true;
        }
        return false;
    }

    /**
     * Like resolveStateLabel, but zero hits lead to a second search by the state's position
     * string. If that search does not give exactly one hit, a warning is logged and null is
     * returned, so callers must handle null.
     */
    public static String resolveChartState(MatlabEngine engine, String machineName, ChartState state) {
        String resultName = "simmerge_chart_state";
        String chartPath = elementPathWithName(machineName, state);
        String name = stateNameLiteral(state);
        String parentPath = resolveChart(engine, machineName, state.getRoot());
        String position = state.getPositionParam().getValue().asString();

        engine.findByProperty(resultName, parentPath, stateTypeName(state), chartPath, "LabelString", name, state.getCharset());
        int objectCount = getObjectCount(engine, resultName);
        if (objectCount == 1) {
            return resultName;
        } else if (objectCount > 1) {
            return resolveStateSamePos(engine, resultName, state.getPositionParam().getValue());
        } else {
            engine.findStateByPosition(resultName, parentPath, chartPath, position, state.getCharset());
            objectCount = getObjectCount(engine, resultName);
            if (objectCount != 1) {
                log.warn("Multiple or no 'State' found by given position. Path = " + chartPath + " position = " + position);
                return null;
            }

            return resultName;
        }
    }

    /**
     * Searches the chart by port name (dataName) under the element path. Anything but exactly one
     * hit throws, so there is no further fallback.
     */
    public static String resolveScopedObject(MatlabEngine engine, String machineName, ScopedObject scopedObject) throws MergeException {
        String resultVariable = "simmerge_stateflow_scopedObject";
        String parentPath = resolveChart(engine, machineName, scopedObject.getRoot());
        String scopedObjectPath = elementPathWithName(machineName, scopedObject);
        String scopedObjectName = dataName(scopedObject);

        engine.findScopedObject(resultVariable, parentPath, scopedObjectPath, scopedObjectName, scopedObject.getCharset());

        int objectCount = getObjectCount(engine, resultVariable);
        if (objectCount == 1) {
            return resultVariable;
        } else {
            throw new MergeException("Multiple or no objects found by given port and name. Path = " + scopedObjectPath + " Port = " + scopedObjectName);
        }
    }



    /**
     * Returns false after logging when the function cannot be found or its script is absent, and
     * true once the set has been evaluated. An EML chart function gets the prefix inserted into
     * its script text. Any other function is renamed to prefix plus its name, or to the prefix
     * alone when unnamed. Each set is wrapped in ungroup and restore.
     */
    public static boolean prefixFunction(MatlabEngine engine, String machineName, Function function, String prefix) {
        String resultVariable = "simmerge_function";
        String parentPath = resolveChart(engine, machineName, function.getRoot());

        if (function.isInEmlChart()) {
            StateflowElement eml = function.findChild("eml");
            if (eml == null) {
                log.error("Unable to prefix EMFunction, 'eml' structured attribute is missing.");
                return false;
            }

            ConfigParam script = eml.getAttribute("script");
            if (script == null) {
                log.error("Unable to prefix EMFunction, 'script' attribute is missing.");
                return false;
            }

            String scriptVal = script.getValue().asString();
            int bodyBegin;
            try {
                // Any exception while locating the insertion point is logged and makes the method
                // return false, leaving the script unchanged.
                bodyBegin = findFunctionBodyStart(scriptVal);
            } catch (Exception ex) {
                log.error("", ex);
                return false;
            }

            // Example: "function y = f(x)" with prefix p_ becomes "function y = p_f(x)". Position
            // 13, after the '=' and its space, is where the text is split.
            String scriptVal_prefixed = scriptVal.substring(0, bodyBegin) + prefix + scriptVal.substring(bodyBegin);
            // The Script property is set on the resolved chart variable itself, not on a function
            // object.
            String emlPath = parentPath;
            String groupName_prefixFunction = ungroupAncestors(engine, emlPath);
            engine.eval(emlPath + ".set('Script' ," + MatlabArrays.quote(scriptVal_prefixed) + ")");
            if (groupName_prefixFunction != null) {
                restoreGrouping(engine, groupName_prefixFunction);
            }
        } else {
            String fnPath = "";
            String fnChartName = "";
            String fnPathWithNumber = elementPathWithName(machineName, function);
            // A null name is searched as an empty MATLAB string, and the new name is then the
            // prefix alone.
            String nameLiteral = function.getName() == null ? "''" : quoteLiteral(function.getName());
            engine.findByProperty(resultVariable, parentPath, stateTypeName(function), fnPathWithNumber, "Name", nameLiteral, function.getCharset());
            int objectCount = getObjectCount(engine, resultVariable);
            if (objectCount < 1) {
                log.error("Unable to prefix Function. Function not found.");
                return false;
            }

            String fnName = function.getName();
            if (fnName == null) {
                fnChartName = prefix;
            } else {
                fnChartName = prefix + fnName;
            }

            // A count below 1 has already returned, so fnPath is always set when the rename below
            // runs.
            if (objectCount == 1) {
                fnPath = resultVariable;
            } else if (objectCount > 1) {
                fnPath = resolveStateSamePos(engine, resultVariable, function.getPositionParam().getValue());
            }

            // Grouping is lifted only around the set call, and restored only when ungroupAncestors
            // reported something to undo.
            String groupName_prefixFunction = ungroupAncestors(engine, fnPath);
            engine.eval(fnPath + ".set('Name' ," + MatlabArrays.quote(fnChartName) + ")");
            if (groupName_prefixFunction != null) {
                restoreGrouping(engine, groupName_prefixFunction);
            }
        }

        return true;
    }

    // Position in the script where the function name begins: after the output assignment '=' on the
    // "function" line if there is one, otherwise after the "function" keyword, skipping spaces.
    private static int findFunctionBodyStart(String scriptVal) {
        int fnIdx = scriptVal.indexOf("function");
        int endLineIdx = scriptVal.indexOf('\n', fnIdx);
        String fnLine = scriptVal;
        if (endLineIdx != -1) {
            fnLine = scriptVal.substring(0, endLineIdx);
        }

        // The search starts at the keyword and is limited to the first line, so an '=' later in
        // the body is never used. With no newline the whole script counts as that line.
        int eqIdx = fnLine.indexOf('=', fnIdx);
        int bodyPos;
        if (eqIdx == -1) {
            for(bodyPos = fnIdx + "function".length(); bodyPos < fnLine.length() && fnLine.charAt(bodyPos) == ' '; ++bodyPos) {
            }

            return bodyPos;
        } else {
            for(bodyPos = eqIdx + 1; bodyPos < fnLine.length() && fnLine.charAt(bodyPos) == ' '; ++bodyPos) {
            }

            return bodyPos;
        }
    }

    /**
     * Finds the junction by kind only (not by name), breaks ties by centre and radius, and copies
     * its subviewer, centre and radius into MATLAB variables. It then shifts the centre's x,
     * creates an Annotation, or a Note when annotations are unsupported, in that subviewer, and
     * returns simmerge_prefixNote. Throws when no junction matches.
     */
    public static String addPrefixNote(MatlabEngine engine, String machineName, Junction junction, String text) throws MergeException {
        String resultName = "simmerge_junction";
        String subViewer_result_alias = "";
        String ADD_ANNTOATION_RESULT_ALIAS = "simmerge_prefixNote";
        String JUNCTION_CENTER_PROPERTY_VAR_NAME = "simmerge_junction_position_center";
        String JUNCTION_RADIUS_PROPERTY_VAR_NAME = "simmerge_junction_position_radius";
        String JUNCTION_SUBVIEWER_PROPERTY_VAR_NAME = "simmerge_junction_subviewer";
        int fontSize = 8;
        String parent = resolveChart(engine, machineName, junction.getRoot());
        String junctionPath = elementPathWithName(machineName, junction);

        engine.findJunction(resultName, parent, junctionTypeName(junction), junctionPath, junction.getCharset());
        int objectCount = getObjectCount(engine, resultName);
        if (objectCount < 1) {
            throw new MergeException("No junctions found by given path. Junction path = " + junctionPath);
        }
        if (objectCount == 1) {
            subViewer_result_alias = resultName;
        } else if (objectCount > 1) {
            subViewer_result_alias = resolveJunctionSamePos(engine, resultName, junction.getPositionParam().getValue());
        }

        engine.eval(JUNCTION_SUBVIEWER_PROPERTY_VAR_NAME + "=" + subViewer_result_alias + ".Subviewer;" +
                JUNCTION_CENTER_PROPERTY_VAR_NAME + "=" + subViewer_result_alias + ".Position.Center;" +
                JUNCTION_RADIUS_PROPERTY_VAR_NAME + "=" + subViewer_result_alias + ".Position.Radius;");
        String type = junctionTypeName(junction);
        // Example with centre (100, 50) and radius 5: a connective junction moves x to 102, giving
        // position [97, 45, 5, 5]. A history junction moves x to 100 − 6 = 94, giving [89, 45, 5,
        // 5].
        if (type.equals("HISTORY")) {
            engine.eval(JUNCTION_CENTER_PROPERTY_VAR_NAME + "(1) = " + JUNCTION_CENTER_PROPERTY_VAR_NAME + "(1) - 1.2*" + JUNCTION_RADIUS_PROPERTY_VAR_NAME);
        } else {
            engine.eval(JUNCTION_CENTER_PROPERTY_VAR_NAME + "(1) = " + JUNCTION_CENTER_PROPERTY_VAR_NAME + "(1) + 2");
        }

        // Ungrouping comes after the position has been read, so the values read come from the
        // model before ungrouping. The note is created while ungrouped, then grouping is restored
        // if needed.
        String undoIndex = ungroupAncestors(engine, subViewer_result_alias);
        StringBuffer buffer = new StringBuffer();
        buffer.append(ADD_ANNTOATION_RESULT_ALIAS).append(" = ");
        buffer.append(engine.supports(ModelFeature.ANNOTATIONS) ? "Stateflow.Annotation" : "Stateflow.Note");
        buffer.append("(").append(JUNCTION_SUBVIEWER_PROPERTY_VAR_NAME).append(");");
        // Only single quotes are doubled in the note text; other characters go into the MATLAB
        // string as they are.
        buffer.append(ADD_ANNTOATION_RESULT_ALIAS).append(".Text='").append(text.replace("'", "''")).append("';");
        buffer.append(ADD_ANNTOATION_RESULT_ALIAS).append(".Font.Size=").append(fontSize).append(";");
        buffer.append(ADD_ANNTOATION_RESULT_ALIAS).append(".Position= [ ")
                .append(JUNCTION_CENTER_PROPERTY_VAR_NAME).append("(1)-").append(JUNCTION_RADIUS_PROPERTY_VAR_NAME).append(", ")
                .append(JUNCTION_CENTER_PROPERTY_VAR_NAME).append("(2)-").append(JUNCTION_RADIUS_PROPERTY_VAR_NAME).append(", ")
                .append(JUNCTION_RADIUS_PROPERTY_VAR_NAME).append(",").append(JUNCTION_RADIUS_PROPERTY_VAR_NAME).append("];");
        engine.eval(buffer.toString());
        if (undoIndex != null) {
            restoreGrouping(engine, undoIndex);
        }

        return ADD_ANNTOATION_RESULT_ALIAS;
    }

    /**
     * Only scoped objects whose parent is a Chart can qualify; anything else returns false.
     * isExportedInputData below applies the same check for inputs.
     */
    public static boolean isExportedOutputData(ChartObject chartObject){
        if(chartObject.getParent() instanceof Chart && chartObject instanceof ScopedObject){
            ScopedObject scopedObject = (ScopedObject)chartObject;
            return (  (scopedObject.isOutput()) && (scopedObject.isExported()) ) ;
        }

        return false;
    }

    public static boolean isExportedInputData(ChartObject chartObject){
        if(chartObject.getParent() instanceof Chart && chartObject instanceof ScopedObject){
            ScopedObject scopedObject = (ScopedObject)chartObject;
            return (  (scopedObject.isInput()) && (scopedObject.isExported()) ) ;
        }

        return false;
    }

    /**
     * True for exported output events; the name used for them then becomes "trigger" in
     * triggerOrName.
     */
    private static boolean isTriggerScoped(ChartObject object){
        return isExportedOutputData(object) && object instanceof Event;
    }

    /**
     * Searches data, then messages, and returns the first exported output whose port name equals
     * name. Returns null when none does. Messages are cast to ChartOutputData.
     */
    public static ScopedObject findOutputDataByName(Chart chart, String name){
        Iterator i = chart.getData().iterator();

        while(i.hasNext()) {
            Data data = (Data)i.next();
            if (isExportedOutputData(data) && data.getPortName().equals(name)) {
                return data;
            }
        }

        i = chart.getMessages().iterator();

        while(i.hasNext()) {
            ChartOutputData data = (ChartOutputData)i.next();
            if (isExportedOutputData(data) && data.getPortName().equals(name)) {
                return data;
            }
        }

        return null;
    }

    /**
     * Input counterpart of findOutputDataByName, which also searches events between data and
     * messages.
     */
    public static ScopedObject findDataByName(Chart chart, String name){
        Iterator i = chart.getData().iterator();

        while(i.hasNext()) {
            Data data = (Data)i.next();
            if (isExportedInputData(data) && data.getPortName().equals(name)) {
                return data;
            }
        }

        i = chart.getEvents().iterator();

        while(i.hasNext()) {
            Event event = (Event)i.next();
            if (isExportedInputData(event) && event.getPortName().equals(name)) {
                return event;
            }
        }

        i = chart.getMessages().iterator();

        while(i.hasNext()) {
            ChartOutputData data = (ChartOutputData)i.next();
            if(isExportedInputData(data) && data.getPortName().equals(name)) {
                return data;
            }
        }

        return null;
    }

    /**
     * Port name for scoped objects, and null for anything else.
     */
    public static String dataName(ChartObject object){
        if(object instanceof ScopedObject){
            return ((ScopedObject)object).getPortName();
        }

        return null;
    }

    public static String triggerOrName(ChartObject object){
        return isTriggerScoped(object) ? "trigger" : dataName(object);
    }

    /**
     * Asks the helper sm_ungroup_ancestors, through a fresh engine variable, to ungroup the
     * ancestors of path. Returns that variable when it is non-empty. Null means either the call
     * failed (logged) or there is nothing to restore, and callers then skip restoreGrouping.
     */
    public static String ungroupAncestors(MatlabEngine engine, String path) {
        String groupedVar = engine.newVariable("jaltalio_grouped");

        try {
            String [] args = {path};
            engine.call(new String[]{groupedVar},"sm_ungroup_ancestors", args);
        } catch (EvalException ex) {
            log.warn("Unable to ungruop ancestors.", ex);
            return null;
        }

        return engine.isEmpty(groupedVar) ? null : groupedVar;
    }

    /**
     * Takes the variable from ungroupAncestors. A failure is only logged, so the model may stay
     * ungrouped without the caller knowing.
     */
    public static void restoreGrouping(MatlabEngine engine, String groupedVar) {
        try {
            engine.eval("sm_restore_grouping(" + groupedVar + ");");
        } catch (EvalException ex) {
            log.warn("Unable to restore grouping of ancestors.", ex);
        }

    }


    /**
     * Dispatches on the first matching type in the order written. For example, a SimulinkState is
     * resolved by Name before the ChartState check is reached. Objects of any other type return
     * null rather than throwing.
     */
    public static String resolveElement(MatlabEngine engine, String machineName, ChartObject object) throws MergeException {

        if(object instanceof ModelRoot){
            return resolveMachine(engine, machineName);
        }else if(object instanceof Chart){
            return resolveChart(engine, machineName, (Chart)object);
        }else if(object instanceof SimulinkState){
            return resolveBlockName(engine, machineName, (SimulinkState)object);
        }else if(object instanceof ChartState){
            return resolveStateLabel(engine, machineName, (ChartState) object);
        }else if(object instanceof Box){
            return resolveBoxLabel(engine, machineName, (Box) object);
        }else if(object instanceof Function){
            return resolveFunction(engine, machineName, (Function) object);
        }else if(object instanceof ChartTruthTable){
            return resolveTruthTable(engine, machineName, (ChartTruthTable) object);
        }else if(object instanceof ChartNote){
            return resolveNoteText(engine, machineName, (ChartNote) object);
        }else if(object instanceof Junction){
            return resolveJunction(engine, machineName, (Junction) object);
        }else if(object instanceof Port){
            return resolvePort(engine, machineName, (Port)object);
        }else if(object instanceof Data){
            return resolveInputDataObject(engine, machineName, (Data)object);
        }else if(object instanceof ChartOutputData){
            return resolveOutputDataObject(engine, machineName, (ChartOutputData)object);
        }else if(object instanceof Event){
            return resolveEventObject(engine, machineName, (Event)object);
        }else if(object instanceof ChartLocalData){
            return resolveLocalDataObject(engine, machineName, (ChartLocalData)object);
        }else if(object instanceof Transition){
            return resolveTransition(engine, machineName, (Transition)object);
        }else{
            return null;
        }

    }


    /**
     * Notes expose integer positions and every other element a four-value double rectangle; the
     * Position property is read in the matching format.
     */
    public static PositionHelper stateSubviewerPosition(MatlabEngine engine, String path) {
        String type_path = path + ".Position";
        PositionType type;
        if (engine.isInstanceOf(path, "Stateflow.Note")) {
            type = PositionType.INTEGER;
        } else {
            type = PositionType.DOUBLE_4;
        }

        return PositionHelper.read(engine, type, type_path);
    }

    /**
     * The engine's model feature level decides whether centre and radius are read as doubles or
     * integers; midPointPosition below applies the same rule.
     */
    public static PositionHelper positionCenterRadius(MatlabEngine engine, String path) {
        String centerPath = path + ".Position.Center";
        String radiusPath = path + ".Position.Radius";
        ModelFeature feature = engine.getModelFeature();
        boolean doublePositions = feature.isAfter(ModelFeature.DOUBLE_POSITIONS_AFTER) || feature.isAtLeast(ModelFeature.DOUBLE_POSITIONS);
        PositionType type = doublePositions ? PositionType.DOUBLE_4 : PositionType.INTEGER;
        return PositionHelper.readCircle(engine, type, centerPath, radiusPath);
    }

    public static PositionHelper midPointPosition(MatlabEngine engine, String path) {
        String midPointPath = path + ".MidPoint";
        ModelFeature feature = engine.getModelFeature();
        boolean doublePositions = feature.isAfter(ModelFeature.DOUBLE_POSITIONS_AFTER) || feature.isAtLeast(ModelFeature.DOUBLE_POSITIONS);
        PositionType type = doublePositions ? PositionType.DOUBLE_4 : PositionType.INTEGER;
        return PositionHelper.read(engine, type, midPointPath);
    }
}
