package jaltalio;

import com.garravik.product.simmerge.ProductIds;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A licence held on this machine. A server checkout publishes a record of itself in the licence
 * folder; while the record that this program published stands, a later checkout of the same
 * edition is served from it without asking the server again.
 */
public class LocalCheckout {
	private static final Logger log = LoggerFactory.getLogger(LocalCheckout.class);

	/** Product id to the record this program published for it. */
	private static final Map published = new HashMap();

	private final Edition edition;
	private boolean acquired = false;

	public LocalCheckout(Edition edition) {
		this.edition = edition;
	}

	/** Succeeds while a record published for this edition still stands. */
	public boolean acquire(int reservations) {
		final Path record = (Path) published.get(ProductIds.forEdition(edition));
		acquired = record != null && Files.exists(record);
		return acquired;
	}

	public boolean isAcquired() {
		return acquired;
	}

	public void release() {
		acquired = false;
	}

	/**
	 * Writes (or refreshes) the record of a server checkout of the product and returns its path;
	 * the owner deletes it on release.
	 */
	public static Path publish(int reservations, String productId) {
		final Path record = LicenseIniFile.getFolder().toPath().resolve(productId + ".checkout");
		try {
			Files.createDirectories(record.getParent());
			Files.writeString(record, "reservations=" + reservations + "\n");
		} catch (IOException e) {
			log.warn("Unable to publish checkout: " + record, e);
		}
		published.put(productId, record);
		return record;
	}
}
