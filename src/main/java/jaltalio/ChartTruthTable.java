package jaltalio;

/**
 * A truth-table function of a chart, named like a function by the name its label assigns.
 */
public class ChartTruthTable extends State implements NamedState {
	public ChartTruthTable(ModelElement me) {
		super(me);
		getAttributes().add(new NamedParam("name", ExpressionValue.of(PathHelper.extractAssignedName(getLabelAttr().getValue().asString())), ParamOrigin.DEFAULT));
	}

	@Override
	public String getNameKey() {
		return "name";
	}

	@Override
	public ConfigParam getNameAttribute() {
		return getAttribute("name");
	}

	@Override
	public String getTypeName() {
		return "Stateflow.TruthTable";
	}
}
