/*
 * A Stateflow atomic box that stores a body block and adds the children of that body's chart
 * definition to its own, but only when the body is set and passes MatlabArrays.isValidBody.
 */
package jaltalio;

import java.util.Collection;

public class AtomicBox extends Box implements AtomicBoxOwner {

    private Block body;

    protected AtomicBox(ModelElement me) {
        super(me);
    }

    @Override
    public String getTypeName() {
        return "Stateflow.AtomicBox";
    }

    @Override
    public Collection getAllChildren() {
        Collection result = super.getAllChildren();
        // Without a body, or with one that fails the check, only the box's own children are
        // returned.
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

    @Override
    public Chart getChart() {
        // This has the same lookup as the interface default, and it throws NullPointerException
        // when no body has been set.
        return body.getDefinition();
    }
}
