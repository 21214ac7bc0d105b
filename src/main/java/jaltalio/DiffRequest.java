package jaltalio;

import com.garravik.product.simmerge.ComparisonMode;

import java.io.File;
import java.nio.charset.Charset;

/**
 * What to compare (in either mode): the model files (base optional), where each model originally lies (its root; the file is a
 * converted copy after a conversion), their charsets, and the subsystems selected ("" for the whole model).
 */
public class DiffRequest {

	private final String[] files;
	private final String[] roots;
	private final String[] charsets;
	private final String baseSubsystem;
	private final String targetSubsystem;
	private File outputFile;

	public DiffRequest(ComparisonMode mode, String baseFile, String targetFile, String contribFile, String baseRoot,
			String targetRoot, String contribRoot, String baseCharset, String targetCharset, String contribCharset,
			String baseSubsystem, String targetSubsystem) {
		this.files = new String[] { baseFile, targetFile, contribFile };
		this.roots = new String[] { baseRoot, targetRoot, contribRoot };
		this.charsets = new String[] { baseCharset, targetCharset, contribCharset };
		this.baseSubsystem = baseSubsystem;
		this.targetSubsystem = targetSubsystem;
	}

	private static boolean given(String s) {
		return s != null && !s.isEmpty();
	}

	private File file(int i) {
		return given(files[i]) ? new File(files[i]) : null;
	}

	private File location(int i) {
		return new File(given(roots[i]) ? roots[i] : (given(files[i]) ? files[i] : ""));
	}

	/** The base model, or null in a two-way comparison. */
	public File getBaseFile() {
		return file(0);
	}

	public File getTargetFile() {
		return file(1);
	}

	public File getContribFile() {
		return file(2);
	}

	/** Same as {@link #getContribFile()}. */
	public File getContributorFile() {
		return getContribFile();
	}

	/** The target model where it originally lies: the file a backup is made of. */
	public File getTargetModelFile() {
		return getTargetLocation();
	}

	public File getBaseLocation() {
		return location(0);
	}

	public File getTargetLocation() {
		return location(1);
	}

	public File getContribLocation() {
		return location(2);
	}

	public String getBaseSubsystem() {
		return baseSubsystem;
	}

	public String getTargetSubsystem() {
		return targetSubsystem;
	}

	/** The contributor's subsystem is not chosen on its own: it is compared at the target's. */
	public String getContribSubsystem() {
		return targetSubsystem;
	}

	/** Same as {@link #getContribSubsystem()}. */
	public String getContributorSubsystem() {
		return getContribSubsystem();
	}

	/** The file a merged target is saved to, or null for the target's own file. */
	public File getOutputFile() {
		return outputFile;
	}

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	/**
	 * Fills in what was left open: a model's root is its file, and its charset the platform's.
	 */
	public void applyDefaults() {
		for (int i = 0; i < 3; i++) {
			if (given(files[i])) {
				roots[i] = given(roots[i]) ? roots[i] : files[i];
				charsets[i] = given(charsets[i]) ? charsets[i] : Charset.defaultCharset().name();
			}
		}
	}
}
