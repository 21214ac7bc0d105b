/*
 * Applies a fixed sequence of model fix-ups: an optional rename, TL block conversion,
 * duplicate-inport resolution, chart port creation and naming of unnamed data. The LinkData
 * BlockName transfer runs only for MDL roots. The TL step picks a converter from the model's
 * version attributes and runs it over the model's children and model info.
 */
package jaltalio;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TargetLinkUpgrader {

	private final static Logger LOGGER = LoggerFactory.getLogger(TargetLinkUpgrader.class);

	public static void upgrade(SimulinkModel model, String modelPath, RootElement rootElement) {
		// rename the model when its name differs from the given one
		if (!model.getName().equalsIgnoreCase(modelPath)) {
			ExpressionValue modelPathExp = ExpressionValue.of(modelPath);
			model.getNameNode().setValue(modelPathExp);
		}
		upgradeTargetLinkBlocks(model);
		fixInports(model);
		createChartPorts(model);
		nameUntitledBlocks(model);
		
		if (rootElement == RootElement.MDL)
			fixLinkData(model);
			// not applicable to SLX files
	}


	/**
	 * Every data item without a name attribute gets the same name, "untitled".
	 */
	private static void nameUntitledBlocks(SimulinkModel model) {
		if (model.modelInfo != null) {
			for (ChartLocalData data : model.modelInfo.getDataContainer().getItems()) {
				if (data.getNameAttribute() == null) {
					ExpressionValue untitledName = ExpressionValue.of("untitled");
					data.getParams().add(new NamedParam("name", untitledName, ParamOrigin.DEFAULT));
				}
			}
		}
	}

	private static void createChartPorts(SimulinkModel model) {
		if (model.modelInfo != null) {
			for (Chart chart : model.modelInfo.getStateflowCharts()) {
				new ChartPortsCreator(chart).createPorts();
			}
		}
	}
    
    private static void fixInports(SimulinkModel model) {
        // Walks from model.systemNode, so only blocks under the system tree are matched.
        new DuplicateInportResolver().visit(model.systemNode);
    }
    
    private static void fixLinkData(SimulinkModel model) {
        new BlockNameTransfer().visit(model.systemNode);
    }

	/**
	 * The three attributes are fetched before the moves below, and the version checks use these
	 * references.
	 */
	private static void upgradeTargetLinkBlocks(SimulinkModel model) {
		ConfigParam tlMainData = model.getAttribute("TL_MAIN_DATA");
		ConfigParam tlRevision = model.getAttribute("TLRevision");
		ConfigParam tlVersion = model.getAttribute("TLVersion");

		if (tlRevision == null && tlMainData == null && tlVersion == null) { // no TargetLink
			LOGGER.info("TargetLink not detected");
			return;
		}

		TargetLinkConverterBase.moveToTargetLink(model, "TL_MAIN_DATA");
		TargetLinkConverterBase.moveToTargetLink(model, "TL_MODEL_REFERENCING");
		TargetLinkConverterBase.moveToTargetLink(model, "TL_MODEL_COMMENT");
		TargetLinkConverterBase.moveToTargetLink(model, "TLRevision");
		TargetLinkConverterBase.moveToTargetLink(model, "TLVersion");

		boolean useNewTargetLink = false;
		// TLRevision decides first: 100 or more selects the new converter, so 99 stays legacy, and
		// a non-numeric value also falls back to legacy. Without TLRevision, any TLVersion selects
		// the new converter; with only TL_MAIN_DATA present, the legacy one is used.
		if (tlRevision != null) {
			try {
				int revision = Integer.parseInt(tlRevision.getValue().getText());
				LOGGER.info("TLRevision " + revision);
				// a TLRevision of 100 or more means TargetLink 3.0+
				if (revision >= 100) {
					useNewTargetLink = true;
					LOGGER.info("TargetLink Version 3.0+");
				} else {
					LOGGER.info("TargetLink Version pre-3.0");
				}
			} catch (NumberFormatException nfe) {
			    LOGGER.warn("Unable to convert TLRevision value to a number");
			}
		} else if (tlVersion != null) {
			String version = tlVersion.getValue().getText();
			LOGGER.info("TargetLink Version " + version);
			useNewTargetLink = true;
		} else {
			LOGGER.info("TargetLink Version pre-3.0");
		}
		// Convert model to use TL blocks
		TargetLinkConverterBase tlConverter = null;
		if (useNewTargetLink) {
			tlConverter = new TargetLinkBlockConverter();
		} else {
			tlConverter = new LegacyTargetLinkVisitor();
		}

		// convert blocks
		for (BlockElement blockNode : (Collection<BlockElement>) model.getChildren())
			tlConverter.visit(blockNode);
		// Besides the model's direct children visited above, each model-info child is walked when
		// model info exists; the model node itself is never visited.
		if (model.modelInfo != null) {
			for (BlockElement modelInfoChild : model.modelInfo.getChildren())
				tlConverter.visit(modelInfoChild);
		}
	}
}
