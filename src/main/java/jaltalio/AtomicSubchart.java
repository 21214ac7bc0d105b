/*
 * A chart state that acts as an atomic subchart. It stores its own body block and, when the body
 * is set and valid, appends the children of the body's chart definition to its own.
 */
package jaltalio;

import java.util.Collection;

public class AtomicSubchart extends ChartState implements AtomicBoxOwner {

    private Block body;

    protected AtomicSubchart(ModelElement me) {
        super(me);
    }

    @Override
    public String getTypeName() {
        return "Stateflow.AtomicSubchart";
    }

    @Override
    public Collection getAllChildren() {
        Collection result = super.getAllChildren();
        // It uses the interface's default getChart, which fails when no body has been set.
        if (body != null && MatlabArrays.isValidBody(body)) {
            result.addAll(body.getDefinition().getAllChildren());
        }
        return result;
    }

    @Override
    public void setBody(Block body) {
        this.body = body;
    }

    @Override
    public Block getBody() {
        return body;
    }
}
