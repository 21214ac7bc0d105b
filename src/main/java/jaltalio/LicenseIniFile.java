/*
 * Caches one parsed view of License.ini. getInstance rebuilds the view when the folder property
 * points elsewhere or when the file's modification time differs from the recorded one. The
 * constructor turns each entry's text into a value through that entry's parser. Callers set values
 * and then call save, which records the new time.
 */
package jaltalio;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The file License.ini, which holds the licence configuration, in the licence folder that the
 * system property {@value #FOLDER_PROPERTY} names (default: .simmerge in the user's home). Its
 * entries are read when the file is first used or has changed since, and written by save.
 */
final class LicenseIniFile {
	private static final Logger log = LoggerFactory.getLogger(LicenseIniFile.class);

	static final String FOLDER_PROPERTY = "simmerge.licenseDir";

	/**
	 * Shared cache, read and replaced only inside the synchronized getInstance.
	 */
	private static LicenseIniFile instance;

	final Entry configType = new Entry("configType", LicenseConfigurationType::valueOf);
	final Entry licenseKey = new Entry("licenseKey", s -> s);
	final Entry email = new Entry("email", s -> s);
	final Entry product = new Entry("product", Product::valueOf);
	final Entry serverAddress = new Entry("serverAddress", s -> s);
	/**
	 * Integer.valueOf throws NumberFormatException, which is an IllegalArgumentException, so "
	 * 27000 " loads as 27000 after trimming, while "abc" is logged and left unset.
	 */
	final Entry serverPort = new Entry("serverPort", Integer::valueOf);
	private final Entry[] entries = {configType, licenseKey, email, product, serverAddress, serverPort};

	private final File file;
	/**
	 * This is the modification time the entries match. File.lastModified gives 0 for a missing
	 * file, so an absent file keeps the cached instance until one appears.
	 */
	private long loaded;

	/** One entry of the file: a value that may be unset. */
	static final class Entry {
		private final String name;
		private final Function<String, Object> parser;
		private Object value;

		Entry(String name, Function<String, Object> parser) {
			this.name = name;
			this.parser = parser;
		}

		Object getValue() {
			return value;
		}

		void setValue(Object value) {
			this.value = value;
		}

		boolean isSet() {
			return value != null;
		}
	}

	static synchronized LicenseIniFile getInstance() {
		final File file = new File(getFolder(), "License.ini");
		// Reloads when nothing is cached yet, when the folder changed, or when the file was edited
		// or removed since it was loaded or saved.
		if (instance == null || !file.equals(instance.file) || file.lastModified() != instance.loaded)
			instance = new LicenseIniFile(file);
		return instance;
	}

	static File getFolder() {
		return new File(java.lang.System.getProperty(FOLDER_PROPERTY,
				new File(java.lang.System.getProperty("user.home"), ".simmerge").getPath()));
	}

	private LicenseIniFile(File file) {
		this.file = file;
		this.loaded = file.lastModified();
		if (!file.isFile())
			return;
		final Properties properties = new Properties();
		try (Reader in = Files.newBufferedReader(file.toPath())) {
			properties.load(in);
		} catch (IOException e) {
			log.warn("Unable to read " + file, e);
			return;
		}
		// An entry absent from the file stays null, and one whose text its parser rejects is
		// logged and also stays unset.
		for (Entry entry : entries) {
			final String text = properties.getProperty(entry.name);
			try {
				entry.value = text == null ? null : entry.parser.apply(text.trim());
			} catch (IllegalArgumentException e) {
				log.warn("Ignoring " + entry.name + " in " + file + ": " + text);
			}
		}
	}

	void clear() {
		for (Entry entry : entries)
			entry.value = null;
	}

	void save() {
		final Properties properties = new Properties();
		for (Entry entry : entries) {
			// Unset entries are left out, so reading the file back leaves them null.
			if (entry.isSet())
				properties.setProperty(entry.name, entry.value.toString());
		}
		try {
			Files.createDirectories(file.getParentFile().toPath());
			try (Writer out = Files.newBufferedWriter(file.toPath())) {
				properties.store(out, "Licence configuration");
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Unable to write " + file, e);
		}
		// Recording the new time stops the next getInstance from re-reading the file just written.
		loaded = file.lastModified();
	}
}
