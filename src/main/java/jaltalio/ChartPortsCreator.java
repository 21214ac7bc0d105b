/*
 * Gives each port-capable chart data item, message and event a "port" parameter. createPorts first
 * logs a dump of the chart's names. It then maps trimmed object names to those objects and matches
 * each port block under the chart body against that map, copying the block's Port attribute into
 * the object. Objects still in the map afterwards are reported as unmatched, and input-like events
 * are numbered separately in event order.
 */
package jaltalio;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChartPortsCreator {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChartPortsCreator.class);

    private final Chart chart;

    public ChartPortsCreator(Chart chart) {
        this.chart = chart;
    }

    public void createPorts() {
        // Built step by step so that, if a name is null, the partial dump logged in the catch
        // shows how far it got; the catch covers only this dump.
        StringBuilder debugInfo = new StringBuilder();
        try {
            debugInfo.append("Chart name: '").append(chart.getName()).append("'\n");
            debugInfo.append("Chart path: '").append(chart.getChartName()).append("'\n");
            for (Data data : chart.getData()) {
                debugInfo.append("  Data name: '").append(data.getName().trim()).append("'\n");
            }
            for (ChartOutputData message : chart.getMessages()) {
                debugInfo.append("  Message name: '").append(message.getName().trim()).append("'\n");
            }
            for (Event event : chart.getEvents()) {
                debugInfo.append("  Event name: '").append(event.getName().trim()).append("'\n");
            }
            debugInfo.append("\n");
            Block chartBlock = chart.getBody();
            debugInfo.append("Chart Block name: '").append(chartBlock.getName().trim()).append("'\n");
            Collection<BlockElement> blockContents = chartBlock.getAllChildren();
            for (BlockElement blockContent : blockContents) {
                if (blockContent instanceof Block) {
                    Block aBlock = (Block) blockContent;
                    debugInfo.append("  Child name: '").append(aBlock.getName().trim()).append("'\n");
                }
            }
        } catch (NullPointerException ex) {
            LOGGER.info("NullPointerException in ChartPortsCreator.create().  Debug info:\n" + debugInfo.toString() + "\n", ex);
        }

        // Keyed by trimmed name; puts run data first, then messages, then events, so a later
        // object with an equal name replaces an earlier one.
        Map<String, ScopedObject> chartScopedObjects = new HashMap<String, ScopedObject>();

        for (Data data : chart.getData()) {
            if (data.isInputLike() || data.isOutputLike())
                chartScopedObjects.put(data.getName().trim(), data);
        }

        for (ChartOutputData message : chart.getMessages()) {
            if (message.isInputLike() || message.isOutputLike())
                chartScopedObjects.put(message.getName().trim(), message);
        }

        // Only output-like events get a block-matched port; input-like ones are numbered below
        // instead.
        for (Event event : chart.getEvents()) {
            if (event.isOutputLike())
                chartScopedObjects.put(event.getName().trim(), event);
        }


        Collection<BlockElement> children = chart.getBody().getAllChildren();
        for (BlockElement childNode : children) {
            if (childNode instanceof Block) {
                Block childBlock = (Block) childNode;
                if (MatlabArrays.isChartPort(childBlock)) {
                    String blockName = stripParens(childBlock.getName().trim());
                    ScopedObject object = chartScopedObjects.get(blockName);
                    if (object == null) {
                        LOGGER.error("Unable to find associated Stateflow object for Simulink port: " + blockName);
                    } else {
                        SfPosition portValue = findPortValue(childBlock);
                        attachPort(object, portValue);
                        // Removing the entry means a second port block with the same name logs an
                        // error, and it leaves only unmatched objects for the report below.
                        chartScopedObjects.remove(blockName);
                    }
                }
            }
        }

        for (String objectName : chartScopedObjects.keySet()) {
            LOGGER.error("Unable to find associated Simulink port for Stateflow object: " + objectName);
        }
        // Counts 1, 2, 3 across input-like events in getEvents order; the counter advances even
        // when attachPort refuses because a port already exists.
        int nextFunctionCallEventIndex = 1;
        for (Event event : chart.getEvents()) {
            if (event.isInputLike()) {
                attachPort(event, new NumberValue(Integer.valueOf(nextFunctionCallEventIndex++)));
            }
        }

    }


    /**
     * Drops one trailing "()", so a block named "step()" matches the object "step".
     */
    private String stripParens(String name) {
        if (name.endsWith("()"))
            return name.substring(0, name.length() - 2);
        return name;
    }

    /**
     * Returns null when the block has no Port attribute.
     */
    private static SfPosition findPortValue(Block portBlock) {
        ConfigParam param = portBlock.findAttribute("Port");
        return param == null ? null : param.getValue();
    }

    /**
     * Never overwrites: an existing "port" parameter is kept and an error logged.
     */
    private void attachPort(ScopedObject object, SfPosition portValue) {
        ConfigParam oldValue = object.getAttribute("port");
        if (oldValue != null) {
            LOGGER.error("Unable to create 'port' attribute for object '" + object.getDisplayName() + "': Attribute already exists.");
        } else {
            object.getParams().add(new NamedParam("port", portValue, ParamOrigin.DEFAULT));
        }
    }
}
