/*
 * These are shared methods for elements that hold a body block: the implementer stores the body,
 * and the defaults derive link status, the chart and a binding name from it.
 */
package jaltalio;

public interface AtomicBoxOwner extends PositionedNode {

    void setBody(Block body);

    Block getBody();

    default boolean isLinked() {
        return MatlabArrays.isBodyLinked(getBody());
    }

    default Chart getChart() {
        return getBody().getDefinition();
    }

    default String getBindingName() {
        // The binding name is the "binding" attribute of the child named "simulink"; the result is
        // null when either one is absent.
        StateflowElement blockElem = findChild("simulink");
        if (blockElem != null) {
            ConfigParam bindingName = blockElem.getAttribute("binding");
            if (bindingName != null) {
                return bindingName.getValue().asString();
            }
        }
        return null;
    }

}
