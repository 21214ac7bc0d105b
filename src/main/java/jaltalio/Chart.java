/*
 * The root of a Stateflow chart tree, tied to the block that hosts it and able to carry root info.
 * getRoot returns the chart itself. Its name, label path, chart name and description all come from
 * the body block, so setBody must be called before any of those is used. The type name is chosen
 * from the "type" attribute. When root info is set, it is appended to both child lists and counts
 * as contents.
 */
package jaltalio;

import java.util.Collection;
import java.util.Map;

public class Chart extends SfContainer {

    private Block body;
    private RootInfo rootInfo;

    public Chart(ModelElement me) {
        super(me);
    }

    @Override
    public Chart getRoot() {
        return this;
    }

    public Block getBody() {
        return body;
    }

    @Override
    public String getKindName() {
        return "chart";
    }

    public void setBody(Block body) {
        this.body = body;
    }

    @Override
    public void resolveLinks(ModelInfo mi, Chart root, ResolveContext parent, Map sfIdMap) {
        // The contents are resolved first, and then the given context is stored as this chart's
        // parent.
        super.resolveLinks(mi, root, parent, sfIdMap);
        this.parent = parent;
    }

    /**
     * This is the entry point for a top-level chart: the model root becomes the parent, and only
     * the "machine" and "viewObj" links are resolved here.
     */
    public void resolveLinks(ModelRoot root, Map sfIdMap) {
        this.parent = root;
        resolveLinks("machine", sfIdMap);
        resolveLinks("viewObj", sfIdMap);
    }

    public void refreshName() {
        // Copies the body block's name into the chart's "name" attribute; it throws if the body or
        // that attribute is missing.
        ExpressionValue nameText = ExpressionValue.of(body.getName());
        ConfigParam namePair = getNameAttribute();
        namePair.setValue(nameText);
    }

    public ConfigParam getNameAttribute() {
        return attributes.getParam("name");
    }

    @Override
    public String getNameKey() {
        return "name";
    }

    public String getChartName() {
        return MatlabArrays.findChart(this.body).getName();
    }

    @Override
    public String describe() {
        return body.describe();
    }

    public String getLabelPath() {
        return body.getName();
    }

    public void setRootInfo(RootInfo ri) {
        this.rootInfo = ri;
    }

    public String getMachineName() {
        // Throws NullPointerException when setRootInfo has not been called.
        return rootInfo.getMachine().asString();
    }

    @Override
    public boolean hasContents() {
        // Root info alone is enough to count as contents.
        return super.hasContents() || rootInfo != null;
    }

    @Override
    public Collection getChildren() {
        Collection result = super.getChildren();
        if (this.rootInfo != null) {
            // SfContainer sizes this list with one spare slot, which this addition fills.
            result.add(rootInfo);
        }
        return result;
    }

    @Override
    public Collection getAllChildren() {
        Collection result = super.getAllChildren();
        if (this.rootInfo != null) {
            result.add(rootInfo);
        }
        return result;
    }

    public RootInfo getRootInfo() {
        return rootInfo;
    }

    @Override
    public String getTypeName() {
        // The checks run in order, so the type "EML_CHART" yields "Stateflow.EMChart", and a
        // missing or unknown type falls through to "Stateflow.Chart".
        if (isEmlChart()) {
            return "Stateflow.EMChart";
        } else if (isTruthTable()) {
            return "Stateflow.TruthTableChart";
        } else if (isStateTable()) {
            return "Stateflow.StateTransitionTableChart";
        } else {
            return "Stateflow.Chart";
        }
    }

    public boolean isTruthTable() {
        ConfigParam typeParam = getTypeAttribute();
        return typeParam != null && "TRUTHTABLE_CHART".equals(typeParam.getValue().asString());
    }

    public boolean isStateTable() {
        ConfigParam typeParam = getTypeAttribute();
        return typeParam != null && "STATE_EVENT_TABLE_CHART".equals(typeParam.getValue().asString());
    }

    public boolean isEmlChart() {
        ConfigParam typeParam = getTypeAttribute();
        return typeParam != null && "EML_CHART".equals(typeParam.getValue().asString());
    }

    public ConfigParam getTypeAttribute() {
        return attributes.getParam("type");
    }

}
