package jaltalio;

/**
 * Converter that migrates TargetLink-specific data to the 'TargetLink' attribute.
 * 
 * TargetLink data is migrated from these sources:
 * <ul>
 * <li>The part of a block object's description enclosed in '$TL$' markers.</li>
 * <li>The 'data' mask parameter of blocks whose port value starts with 'TL_'.</li>
 * <li>The 'data' parameter of references to TargetLink library blocks. For references to
 *   'TL_MainDialog' the parameter is discarded.</li>
 * </ul>
 */
public class TargetLinkBlockConverter extends TargetLinkConverterBase {
    /**
     * Description markers are stripped from every BlockObject. Plain blocks, SubSystems included,
     * migrate their data parameter only when their port value starts with "TL_". References are
     * resolved by their source type instead.
     */
    @Override
    protected void visitNode(BlockElement node) {
        String blockType;
        if (node instanceof BlockObject) {
            stripTlMarker((BlockObject) node);
        } else if (node instanceof Block) {
            Block block = (Block) node;
            ConfigParam portParameter;
            blockType = block.getBlockType();
            if ("SubSystem".equals(blockType)) {
                portParameter = MatlabArrays.findPort(block);
                if (portParameter != null) {
                    if (portParameter.getValue().asText().startsWith("TL_")) {
                        migrateDataParameter(block);
                    }
                }
            } else if ("Reference".equals(blockType)) {
                referenceBlock(block);
            } else {
                // Any other block is migrated only if it is a TL block
                portParameter = MatlabArrays.findPort(block);
                if (portParameter != null) {
                    if (portParameter.getValue().asText().startsWith("TL_")) {
                        migrateDataParameter(block);
                    }
                }
            }
        }
    }

    /**
     * Leaves references with no source type, or a type outside "TL_", unchanged.
     */
    private void referenceBlock(Block block) {
        ConfigParam source = block.getSourceTypeAttribute();
        String type = source.getValue().asText();
        if (type == null) {
            // No reference.
            return;
        }
        // This must be tested before the "TL_" prefix, because "TL_MainDialog" also carries that
        // prefix and would otherwise be moved instead of discarded.
        if (type.equals("TL_MainDialog")) {
            // The data parameter is discarded.
            block.getAttributes().removeByName("data");
        } else if (type.startsWith("TL_")) {
            moveToTargetLink(block, "data");
        }
    }
}
