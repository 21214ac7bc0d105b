/*
 * Leaf element that presents base workspace variables as attributes, one DEFAULT-origin NamedParam
 * per map entry. Its label is a localized message.
 */
package jaltalio;

import java.util.Map;

import jaltalio.Messages;

public class BaseWorkspaceElement extends LeafElement {

    private final String label = MessageFormatter.format(Messages.workspacediff_base_workspace_variable_element_label);

    public BaseWorkspaceElement(Map baseWorkspaceVariables) {
        // The element starts at position 0 with an empty attribute list that the loop fills.
        super(new ParamList(), 0);

        for(Object entryObj : baseWorkspaceVariables.entrySet()){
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
        return "BaseWorkspace";
    }
}
