/*
 * Leaf element that presents model workspace variables as attributes, one DEFAULT-origin
 * NamedParam per map entry. Its label is a localized message.
 */
package jaltalio;

import java.util.Map;

import jaltalio.Messages;

public class ModelWorkspaceElement extends LeafElement {

    private final String label = MessageFormatter.format(Messages.workspacediff_model_workspace_variable_element_label);

    public ModelWorkspaceElement(Map modelWorkspaceVariables) {
        // The element starts at position 0 with an empty attribute list that the loop fills.
        super(new ParamList(), 0);

        for(Object entryObj : modelWorkspaceVariables.entrySet()){
            // Keys must be Strings and values SfPosition instances, or the casts throw
            // ClassCastException.
            Map.Entry entry = (Map.Entry) entryObj;
            SfPosition property = (SfPosition) entry.getValue();
            NamedParam param = new NamedParam((String)entry.getKey(), property, ParamOrigin.DEFAULT);
            attributes.add(param);
        }
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getSectionName() {
        return "ModelWorkspace";
    }
}
