/*
 * A Simulink signal-property object that refuses child elements and exposes its "BlockPath"
 * attribute. The constructor validates the model element's children, and add throws for any
 * element, so both child lists come from getEmptyChildren and the object has contents only when it
 * has notes.
 */
package jaltalio;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignalProps extends SimulinkObject implements SigPropHolder {

    private static final Logger log = LoggerFactory.getLogger(SignalProps.class);

    public SignalProps(ModelElement me) {
        super(me);
        validateChildren(me.children, log);
    }

    @Override
    public void add(BlockElement be) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasContents() {
        return hasNotes();
    }

    @Override
    public Collection getChildren() {
        return getEmptyChildren();
    }

    @Override
    public Collection getAllChildren() {
        return getEmptyChildren();
    }

    @Override
    public String describe() {
        return "Simulink.SigProp";
    }

    @Override
    public String getTypeName() {
        return "Simulink.SigProp";
    }

    public ConfigParam getBlockPath() {
        return attributes.getParam("BlockPath");
    }

    @Override
    public String getKindName() {
        return "Simulink.SigProp";
    }
}
