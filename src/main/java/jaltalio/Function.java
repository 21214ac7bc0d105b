/*
 * A Stateflow function state that answers whether it is an embedded-MATLAB function, whether it is
 * a SimulinkFunction, and whether its root chart is an embedded-MATLAB chart.
 */
package jaltalio;

/**
 * The constructor adds a "name" parameter taken from the label, which getNameAttribute and getName then
 * find.
 */
public class Function extends State implements NamedState {

    protected Function(ModelElement me) {
        super(me);
        initNameProperty();
    }

    private void initNameProperty() {
        // The name is the part of the label string that PathHelper.extractAssignedName returns, so
        // the label attribute must already exist at construction.
        ExpressionValue fcnName = ExpressionValue.of(getFunctionName());
        getAttributes().add(new NamedParam("name", fcnName, ParamOrigin.DEFAULT));
    }

    @Override
    public String getNameKey() {
        return "name";
    }

    public ConfigParam getNameAttribute() {
        return attributes.getParam("name");
    }

    public boolean isEmlFunction() {
        return this instanceof EMFunction;
    }

    public boolean isGraphicalFunction() {
        return this instanceof SimulinkFunction;
    }

    public boolean isInEmlChart() {
        // This depends on getRoot reaching the enclosing Chart.
        return getRoot().isEmlChart();
    }

    @Override
    public String getTypeName() {
        return "Stateflow.Function";
    }

    @Override
    public String describe() {
        // The description is the cleaned name, which comes from the "name" parameter added at
        // construction.
        return cleanText(getName());
    }

    private String getFunctionName() {
        return PathHelper.extractAssignedName(
                getLabelAttr().getValue().asString());
    }

}
