/*
 * For each LinkData node reached by the tree walk, gathers its BlockName parameters and its
 * DialogParameters children, sorts both lists with the same ParamBase.ORDER comparator, and hands
 * the i-th BlockName to the i-th DialogParameters. The two counts must match: for example, two
 * BlockNames against three DialogParameters throws with "(2 to 3)". Nodes of any other type are
 * left untouched.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Moves the BlockName parameters of a LinkData section onto its
 * DialogParameters children, pairing both in sorted order.
 */
public class BlockNameTransfer extends NodeVisitor {

    @Override
    protected void visitNode(BlockElement node) {
        if (node instanceof LinkData) {
            ArrayList<ConfigParam> blockNames = new ArrayList<ConfigParam>();
            for (Iterator<ConfigParam> paramIterator = node.getParams().iterator(); paramIterator.hasNext();) {
                ConfigParam param = paramIterator.next();
                if ("BlockName".equals(param.getName()))
                    blockNames.add(param);
            }
            Collections.sort(blockNames, ParamBase.ORDER);

            ArrayList<DialogParameters> dialogParameters = new ArrayList<DialogParameters>();
            for (BlockElement child : node.getChildren()) {
                if (child instanceof DialogParameters)
                    dialogParameters.add((DialogParameters) child);
            }
            Collections.sort(dialogParameters, ParamBase.ORDER);

            if (blockNames.size() != dialogParameters.size())
                throw new RuntimeException("LinkData section contains an uneven balance of BlockNames and DialogParameters (" +
                        blockNames.size() + " to " + dialogParameters.size() + ")");
            for (int i = 0; i < blockNames.size(); ++i) {
                ConfigParam blockNameParam = blockNames.get(i);
                DialogParameters dialogParameter = dialogParameters.get(i);
                dialogParameter.getParams().add(blockNameParam);
            }

            // Runs only after every collected parameter has been added to its DialogParameters, so
            // the LinkData keeps no BlockName afterwards; with zero of both, only this removal
            // runs.
            node.getParams().removeByName("BlockName");
        }
    }
}
