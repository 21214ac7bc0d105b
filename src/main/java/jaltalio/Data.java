/*
 * A Stateflow data item whose scope string also decides whether it counts as input or output. A
 * function-input scope makes it input-like and a function-output scope makes it output-like, in
 * addition to whatever ScopedObject already accepts.
 */
package jaltalio;

public class Data extends ScopedObject {

    public Data(ModelElement me) {
        super(me);
    }

    @Override
    public String getKindName() {
        return "data";
    }

    @Override
    public String getTypeName() {
        return "Stateflow.Data";
    }

    @Override
    public boolean isInputLike() {
        return super.isInputLike() || isFunctionInput();
    }

    @Override
    public boolean isOutputLike() {
        return super.isOutputLike() || isFunctionOutput();
    }

    public boolean isFunctionInput() {
        // In each of these scope checks, a null scope yields false instead of throwing.
        String scope = getScope();
        return scope != null && scope.equals("FUNCTION_INPUT_DATA");
    }

    public boolean isFunctionOutput() {
        String scope = getScope();
        return scope != null && scope.equals("FUNCTION_OUTPUT_DATA");
    }

    public boolean isLocalData() {
        String scope = getScope();
        return scope != null && scope.equals("LOCAL_DATA");
    }
}
