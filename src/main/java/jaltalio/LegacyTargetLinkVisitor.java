package jaltalio;

public class LegacyTargetLinkVisitor extends TargetLinkConverterBase {

	@Override
	public void visitNode(BlockElement blockNode) {
		// A BlockObject only has its marker stripped and is never handled as a Block.
		if (blockNode instanceof BlockObject) {
			stripTlMarker((BlockObject) blockNode);
		} else if (blockNode instanceof Block) {
			Block aBlock = (Block) blockNode;
			String blockType = aBlock.getBlockType();
			if (blockType != null) {
				// Check if block is a Reference Block
				if (blockType.equals("Reference")) {
					ConfigParam sourceTypeParam = aBlock.getSourceTypeAttribute();
					String sourceType = sourceTypeParam.getValue().getText();
					if (sourceType != null) {
						if (sourceType.startsWith("TL_")) { // TargetLink Reference Block
							// Join the numbered data parameters (data1 to data10) into one 'data' parameter
							if (sourceType.equals("TL_BusInport") || sourceType.equals("TL_BusOutport")) {
								StringBuilder dataStringBuffer = new StringBuilder();
								// data1 through data10 are extracted in order, joined as text and
								// parsed once. Joining stops at the first missing index, so data1,
								// data2 and data4 join only the first two and leave data4 on the
								// block.
								int index = 1;
								while (index <= 10) {
									String name = "data" + index;
									ConfigParam param = aBlock.getParams().detach(name);
									if (param == null) // no more data
										break;
									else {
										dataStringBuffer.append(param.getValue().getText());
									}
									++index;
								}
								String dataString = dataStringBuffer.toString();
								SfPosition exp = ValueParser.parse(dataString).parseValue();
								aBlock.getParams().add(new NamedParam("data", exp, ParamOrigin.DEFAULT));
							}

							// Extract value of 'data' parameter
							if (sourceType.equals("TL_MainDialog")) {
								// TL_MainDialog has its "data" discarded. For other TL_ reference
								// blocks, including bus ports with their joined data, "data" is
								// moved.
								aBlock.getParams().detach("data");
							} else if (sourceType.startsWith("TL_")) {
								moveToTargetLink(aBlock, "data");
							}
						}
					}
				} // Check if block is S-Function block
				else if (blockType.equals("S-Function")) {
					// Check function name
					ConfigParam functionNameParam = MatlabArrays.getFunctionNameParam(aBlock);
					// Only S-Function blocks whose function name starts with "TL_" have their data
					// migrated.
					if (functionNameParam != null && functionNameParam.getValue().getText().startsWith("TL_")) {
						migrateDataParameter(aBlock);
					}
				}
			}
		}
	}
}
