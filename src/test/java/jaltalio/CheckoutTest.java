/*
 * Exercises licence checkouts. The three network checkout kinds go to the OLicense client, which
 * refuses every checkout and records why. One edition is never sent to the server. A checkout
 * record published into a temporary settings folder serves its edition locally until the record is
 * deleted.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.*;

import com.garravik.product.simmerge.ProductIds;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 3: network checkouts ask the licence server, which refuses; local checkouts and release. */
class CheckoutTest {

	@Test
	void theServerRefusesAndTheCheckoutSaysWhy() {
		for (AbstractCheckout checkout : new AbstractCheckout[] {
				new OLicenseCheckout("KEY", 1, Edition.JALTALIO_PRO_MULTIPLATFORM),
				new NamedOLicenseCheckout("KEY", 1, Edition.JALTALIO_PRO_MULTIPLATFORM, "user"),
				new UserOLicenseCheckout("KEY", 1, Edition.JALTALIO_PRO_MULTIPLATFORM, "user") }) {
			assertFalse(checkout.acquire(1));
			assertFalse(checkout.isAcquired());
			assertNotNull(checkout.getError());
			// The error must be exactly ServerErrorMessage's text for the client's last error,
			// which carries the refusal line.
			assertEquals(new ServerErrorMessage(com.garravik.module.licensing.olicense.OLicense.getInstance().getLastError()).getMessage(),
					checkout.getError());
			assertTrue(checkout.getError().contains("refused"), checkout.getError());
		}
	}

	@Test
	void anUnsupportedEditionIsNotSentToTheServer() {
		final OLicenseCheckout checkout = new OLicenseCheckout("KEY", 1, Edition.SIMDIFF);
		// This edition fails before any server call, so no error text is recorded.
		assertFalse(checkout.acquire(1));
		assertNull(checkout.getError());
	}

	@Test
	void aPublishedCheckoutServesTheEditionLocallyUntilReleased(@TempDir Path dir) {
		java.lang.System.setProperty(LicenseIniFile.FOLDER_PROPERTY, dir.toString());
		try {
			final Edition edition = Edition.JALTALIO_BASIC_MULTIPLATFORM;
			final OLicenseCheckout checkout = new OLicenseCheckout("KEY", 1, edition);
			// Before any record is published, the refused network checkout leaves acquire false.
			assertFalse(checkout.acquire(1));

			final Path record = LocalCheckout.publish(1, ProductIds.forEdition(edition));
			assertTrue(Files.exists(record));
			// Once the record exists, acquire succeeds locally with no error.
			assertTrue(checkout.acquire(1));
			assertTrue(checkout.isAcquired());
			assertNull(checkout.getError());
			checkout.release();
			assertFalse(checkout.isAcquired());

			// Deleting the record removes the local source, so a new acquire fails again.
			Files.delete(record);
			assertFalse(checkout.acquire(1));
		} catch (java.io.IOException e) {
			fail(e);
		} finally {
			// Cleared so the temporary folder does not carry into other tests.
			java.lang.System.clearProperty(LicenseIniFile.FOLDER_PROPERTY);
		}
	}
}
