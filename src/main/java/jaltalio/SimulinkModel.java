/*
 * Builds the model root from the parsed node by routing each child by type. The system, config
 * list, config applier and graphical interface each go into a single slot. LoggedProperty children
 * are collected into extraNodes, and everything else is offered to a DefaultsBuilder, which logs
 * what it refuses. Every child gets this model as its parent, and the built defaults set is bound
 * back to the model. Later setters fill those slots only while they are empty. getChildren and
 * getChildEntries assemble the stored parts in a fixed order on each call.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main Model node.
 */
public class SimulinkModel extends ElementContainer {
    private static final Logger logger = LoggerFactory.getLogger(SimulinkModel.class);
    private final String modelName;
    private GraphicalInterface graphicalInterface;
    public ConfigList configList;
    public ConfigApplier configApplier;
    private DefaultsSet bdDefaults;
    public System systemNode;
    /**
     * Holds the LoggedProperty children in parse order. Both child getters list them after the
     * system node.
     */
    public final List extraNodes;  // of LoggedProperty

    public ModelInfo modelInfo;
    public BaseWorkspaceElement dataRecords;
    public ModelWorkspaceElement refInfo;

    public SimulinkModel(ModelElement node ) {
        super(node);
        this.extraNodes = new ArrayList();
        DefaultsBuilder defaultsBuilder = new DefaultsBuilder();

        System systemNode = null;
        ConfigList configList = null;
        ConfigApplier configApplier = null;
        GraphicalInterface graphicalInterface = null;

        // Checks run in order and stop at the first match. Within one type the last child seen
        // overwrites earlier ones, because the locals are simply reassigned.
        for (BlockElement be : node.children) {
            if (be instanceof System) {
                systemNode = (System) be;
            } else if (be instanceof ConfigList) {
                configList = (ConfigList) be;
            } else if (be instanceof ConfigApplier) {
                configApplier = (ConfigApplier) be;
            } else if (be instanceof GraphicalInterface) {
                graphicalInterface = (GraphicalInterface) be;
            } else if (be instanceof LoggedProperty) {
                extraNodes.add(be);
            } else if (!defaultsBuilder.accept(be)) {
                this.logChild(logger, be);
            }
            be.setParent(this);
        }
        this.modelName = node.name;
        // Built only after all children have been offered, so every accepted defaults section is
        // included. A null result leaves bdDefaults empty for setBdDefaults to fill later.
        this.bdDefaults = defaultsBuilder.build();
        this.systemNode = systemNode;
        this.configList = configList;
        this.configApplier = configApplier;
        this.graphicalInterface = graphicalInterface;
        if (bdDefaults != null) {
            bdDefaults.setModel(this);
        }
    }


    @Override
    public void addChild(BlockElement child) {
        throw new UnsupportedOperationException();
    }

    public void setModelInfo(ModelInfo modelInfo) {
        this.modelInfo = modelInfo;
    }

    public void setDataRecords(BaseWorkspaceElement dataRecords) {
        this.dataRecords = dataRecords;
    }

    public void setRefInfo(ModelWorkspaceElement refInfo) {
        this.refInfo = refInfo;
    }

    @Override
    public boolean hasChildren() {
        // Always true, even when every slot is empty.
        return true;
    }

    @Override
    public Collection getChildren() {
        ArrayList items = new ArrayList();
        // Order: interface, config list, applier, the four defaults sections, system, logged
        // properties, then sub-elements. Null slots are skipped.
        Consumer addIfNotNull = (Consumer<BlockElement>) x -> {if (x != null) {items.add(x);}};
        addIfNotNull.accept(graphicalInterface);
        addIfNotNull.accept(configList);
        addIfNotNull.accept(configApplier);
        if (bdDefaults != null) {
            addIfNotNull.accept(bdDefaults.sectionA);
            addIfNotNull.accept(bdDefaults.sectionB);
            addIfNotNull.accept(bdDefaults.sectionC);
            addIfNotNull.accept(bdDefaults.sectionD);
        }
        addIfNotNull.accept(systemNode);
        items.addAll(extraNodes);
        items.addAll(getSubElements());
        return items;
    }

    @Override
    public Collection getChildEntries() {
        ArrayList items = new ArrayList();
        Consumer addIfNotNull = (Consumer<BlockElement>) x -> {if (x != null) {items.add(x);}};
        // Differs from getChildren by adding the data records and reference info first and the
        // model info header last.
        addIfNotNull.accept(dataRecords);
        addIfNotNull.accept(refInfo);
        addIfNotNull.accept(graphicalInterface);
        addIfNotNull.accept(configList);
        addIfNotNull.accept(configApplier);
        if (bdDefaults != null) {
            addIfNotNull.accept(bdDefaults.sectionA);
            addIfNotNull.accept(bdDefaults.sectionB);
            addIfNotNull.accept(bdDefaults.sectionC);
            addIfNotNull.accept(bdDefaults.sectionD);
        }
        addIfNotNull.accept(systemNode);
        items.addAll(extraNodes);
        items.addAll(getSubElements());
        if (modelInfo != null) {
            items.add(modelInfo.header);
        }
        return items;
    }

    @Override
    public String getName() {
        final ConfigParam nameProperty = getNameNode();
        // The Name attribute takes precedence; the parsed node name is the fallback.
        return nameProperty == null ? modelName : nameProperty.getValue().getText();
    }

    @Override
    public String getSectionName() {
        return "Model";
    }

    public ConfigParam getNameNode() {
        return attributes.getParam("Name");
    }

    public void apply(Map changes) throws ParseException {
        // Without an applier the changes are silently ignored.
        if (configApplier != null) {
            configApplier.apply(changes);
        }
    }

    @Override
    public void setModel(NamedSource model) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getLabel() {
        // Uses the parsed node name, not the Name attribute, so isLibrary and isSubsystem depend
        // on that name.
        return modelName;
    }

    public ConfigParam getVersion() {
        return attributes.getParam("Version");
    }

    public void setGraphicalInterface(GraphicalInterface child) {
        // Set once: a second call logs an error, keeps the first interface and leaves the
        // discarded child's parent unset.
        if (graphicalInterface == null) {
            child.setParent(this);
            graphicalInterface = child;
        } else {
            logger.error("Tried to set graphicalInterface after it was already set to a non-null value.  Discarding new value.");
        }
    }

    public GraphicalInterface getGraphicalInterface() {
        return graphicalInterface;
    }

    public DefaultsSet getBdDefaults() {
        return bdDefaults;
    }

    public void setBdDefaults(DefaultsSet defaults) {
        if (bdDefaults == null) {
            // The defaults are bound to this model before being stored; a second call is logged
            // and discarded.
            defaults.setModel(this);
            bdDefaults = defaults;
        } else {
            logger.error("Tried to set bdDefaults after it was already set to a non-null value.  Discarding new value.");
        }
    }

    public void setConfigSets(ConfigList configList, ConfigApplier configApplier) {
        // Only configList is tested, so while it is null the applier is replaced as well, even if
        // one was set before.
        if (this.configList == null) {
            this.configList = configList;
            this.configApplier = configApplier;
        } else {
            logger.error("Tried to set configSets after it was already set to a non-null value.  Discarding new value.");
        }
    }

    public boolean isLibrary() {
        return "Library".equals(getLabel());
    }

    public boolean isSubsystem() {
        return "Subsystem".equals(getLabel());
    }
}
