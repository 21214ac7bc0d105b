package jaltalio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.ModelFile;

/**
 * Loads a model file into a {@link Session}: picks the reader by the file (.slx: the package reader; an .mdl that
 * holds a package: {@link SlxModelReader}; any other .mdl: {@link MdlModelReader}), reads it, ties each
 * Stateflow chart to its block, and upgrades the model ({@link TargetLinkUpgrader}: it takes its file's name).
 */
public class ModelLoader {

	private static final Logger log = LoggerFactory.getLogger(ModelLoader.class);

	private static final String PACKAGE_MARKER = "__MWOPC_";

	public static ModelLoader create() {
		return new ModelLoader();
	}

	public Session load(ModelFile modelFile, Model progress)
			throws FileNotFoundException, EncodingException, ParseException, InterruptedException {
		File file = modelFile.getFile();
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		ReaderContext reader = openReader(file, progress);
		try {
			Session session;
			try {
				session = reader.read();
			} catch (RuntimeException e) {
				// A damaged file, cut off in a section say, leaves the reader an element it cannot build.
				throw new ParseException("Cannot read " + file, e);
			}
			log.info("Loaded " + file + ", saved by version " + reader.readVersion());
			linkCharts(session.getModel());
			TargetLinkUpgrader.upgrade(session.getModel(), MatlabStrings.modelName(file), reader.getRoot());
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			return session;
		} finally {
			reader.close();
		}
	}

	/**
	 * Ties each chart to the block that holds it, which its instance names by its path (for example "demo/Sub/Chart";
	 * the model's name may be left out).
	 */
	private static void linkCharts(SimulinkModel model) {
		if (model.modelInfo == null) {
			return;
		}
		for (Chart chart : model.modelInfo.getStateflowCharts()) {
			RootInfo instance = chart.getRootInfo();
			String path = instance == null ? null : instance.getAttribute("name").getValue().asText();
			if (path != null && path.startsWith(model.getName() + "/")) {
				path = path.substring(model.getName().length() + 1);
			}
			Block block = path == null ? null : findBlock(model.systemNode, path);
			if (block == null) {
				log.warn("No block for the chart with id " + chart.getObjectIndex() + " at " + path);
				continue;
			}
			chart.setBody(block);
			block.setDefinition(chart);
		}
	}

	private static Block findBlock(System system, String path) {
		Block found = null;
		for (String name : path.split("/")) {
			if (system == null) {
				return null;
			}
			found = null;
			for (Block block : system.getBlocks()) {
				if (block.getName().equals(name)) {
					found = block;
				}
			}
			if (found == null) {
				return null;
			}
			system = found.getSubsystem();
		}
		return found;
	}

	private static ReaderContext openReader(File file, Model progress) throws FileNotFoundException, ParseException {
		if (file.getName().toLowerCase().endsWith(".slx")) {
			return new SlxPackageReader(file, false, progress);
		}
		return isPackage(file) ? new SlxModelReader(file, progress) : new MdlModelReader(file, progress);
	}

	/**
	 * Whether an .mdl holds a package: its parts start before any System section would.
	 */
	private static boolean isPackage(File file) throws ParseException {
		try (BufferedReader in = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), StandardCharsets.ISO_8859_1))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				line = line.trim();
				if (line.startsWith(PACKAGE_MARKER)) {
					return true;
				}
				if (line.startsWith("System {")) {
					return false;
				}
			}
			return false;
		} catch (IOException e) {
			throw new ParseException("Cannot read " + file, e);
		}
	}
}
