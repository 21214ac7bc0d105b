/*
 * Tests that LicenseManager writes a configuration to License.ini in the folder named by a system
 * property, and reads it back with the same type, keys and values. It also tests that
 * isEditionLicensed and the grants rule answer from what was read. Each test points the property
 * at a fresh temporary folder and clears it afterwards, so every test starts with no licence file.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.*;

import com.garravik.product.simmerge.ReleaseDates;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 and 4: License.ini is stored and read back; the edition query answers from it. */
class LicenseManagerTest {
	@TempDir
	Path dir;

	/**
	 * The one instance that getInstance returns. Which License.ini it touches is decided by the
	 * folder property set before each test.
	 */
	private final LicenseManager manager = LicenseManager.getInstance();

	@BeforeEach
	void useTheTemporaryLicenceFolder() {
		// Set before any manager call, so License.ini is written to and read from this test's
		// temporary folder.
		java.lang.System.setProperty(LicenseIniFile.FOLDER_PROPERTY, dir.toString());
	}

	@AfterEach
	void clearTheLicenceFolder() {
		// Cleared so that later tests in the same run do not use this folder.
		java.lang.System.clearProperty(LicenseIniFile.FOLDER_PROPERTY);
	}

	/** A configuration as a licence dialog would hand it over. */
	private static LicenseConfiguration configuration(LicenseConfigurationType type, Map values) {
		// Values come straight from the map by key, and getKeys is the map's key set, so the
		// manager stores exactly what the test put in.
		return new LicenseConfiguration() {
			protected Object getRawValue(LicenseConfigurationKey key) { return values.get(key); }
			public Set getKeys() { return values.keySet(); }
			public LicenseConfigurationType getType() { return type; }
		};
	}

	@Test
	void withoutLicenseIniThereIsNoLicence() {
		// An empty folder gives neither a configuration type nor a configuration, and no edition
		// is licensed.
		assertNull(manager.getActiveConfigurationType());
		assertNull(manager.getActiveConfiguration());
		assertFalse(manager.isEditionLicensed(Edition.JALTALIO_TEAM));
	}

	@Test
	void aStoredKeyIsReadBackAndRefused() throws Exception {
		final Map values = new HashMap();
		values.put(LicenseConfiguration.LICENSE_KEY, "ABCD-1234-EFGH-5678");
		values.put(LicenseConfiguration.EMAIL, "user@example.com");
		manager.setConfiguration(configuration(LicenseConfigurationType.LICENSE_KEY, values));
		// The key is written into the file as the same text it was given.
		assertTrue(Files.readString(dir.resolve("License.ini")).contains("ABCD-1234-EFGH-5678"));

		final LicenseConfiguration read = manager.getActiveConfiguration();
		assertEquals(LicenseConfigurationType.LICENSE_KEY, read.getType());
		assertEquals(Set.of(LicenseConfiguration.LICENSE_KEY, LicenseConfiguration.EMAIL), read.getKeys());
		assertEquals("user@example.com", read.getValue(LicenseConfiguration.EMAIL));
		// The configuration read back for a LICENSE_KEY type is itself the first licence-key
		// configuration, and there is no network configuration.
		assertSame(read, manager.getFirstLicenseKeyConfiguration());
		assertNull(manager.getNetworkConfiguration());

		final LicenseKeyConfiguration key = new LicenseKeyConfiguration((String) read.getValue(LicenseConfiguration.LICENSE_KEY),
				(String) read.getValue(LicenseConfiguration.EMAIL));
		// The key cannot be verified, so validate fails, no product is set and the failure message
		// is the invalid-version text.
		assertFalse(key.validate(ReleaseDates.CURRENT_VERSION));
		assertFalse(key.isValid());
		assertNull(key.getProduct());
		assertEquals(Messages.get(Messages.invalid_version_str), key.getFailureMessage());
		// A stored but refused key licenses no edition.
		assertFalse(manager.isEditionLicensed(Edition.JALTALIO_TEAM));
	}

	@Test
	void aStoredNetworkLicenceKeepsItsSubtypeAndTheServerRefuses() throws Exception {
		final Map values = new HashMap();
		values.put(LicenseConfiguration.LICENSE_KEY, "ABCD-1234-EFGH-5678");
		values.put(LicenseConfiguration.PRODUCT, Product.JALTALIO_TEAM_MULTIPLATFORM);
		values.put(LicenseConfiguration.SERVER_ADDRESS, "127.0.0.1");
		// The port is stored as an Integer and later read back equal to 4711, so it keeps its
		// number type through the file.
		values.put(LicenseConfiguration.SERVER_PORT, 4711);
		values.put(LicenseConfiguration.NETWORK_SUBTYPE, NetworkSubtype.WGF_NAMED_USER);
		manager.setConfiguration(configuration(LicenseConfigurationType.NETWORK, values));
		// The subtype is written to the file as NETWORK_NU_WG_FLOAT, not as its constant name, and
		// read back as WGF_NAMED_USER.
		assertTrue(Files.readString(dir.resolve("License.ini")).contains("NETWORK_NU_WG_FLOAT"));

		final LicenseConfiguration read = manager.getActiveConfiguration();
		assertEquals(LicenseConfigurationType.NETWORK, read.getType());
		assertEquals(values.keySet(), read.getKeys());
		assertEquals(NetworkSubtype.WGF_NAMED_USER, read.getValue(LicenseConfiguration.NETWORK_SUBTYPE));
		assertEquals(4711, read.getValue(LicenseConfiguration.SERVER_PORT));
		assertEquals(Product.JALTALIO_TEAM_MULTIPLATFORM, read.getValue(LicenseConfiguration.PRODUCT));
		// A NETWORK configuration is not reported as a licence-key configuration.
		assertNull(manager.getFirstLicenseKeyConfiguration());

		assertFalse(manager.isEditionLicensed(Edition.JALTALIO_TEAM));
	}

	@Test
	void theEditionGrantedAndItsMultiplatformFormCount() {
		// grants(held, wanted): an edition grants itself, and its multiplatform form grants its
		// single-platform form. The reverse does not hold, another product never grants it, and a
		// null held edition grants nothing.
		assertTrue(LicenseManager.grants(Edition.JALTALIO_TEAM, Edition.JALTALIO_TEAM));
		assertTrue(LicenseManager.grants(Edition.JALTALIO_TEAM_MULTIPLATFORM, Edition.JALTALIO_TEAM));
		assertFalse(LicenseManager.grants(Edition.JALTALIO_PRO_MULTIPLATFORM, Edition.JALTALIO_TEAM));
		assertFalse(LicenseManager.grants(Edition.JALTALIO_TEAM, Edition.JALTALIO_TEAM_MULTIPLATFORM));
		assertFalse(LicenseManager.grants(null, Edition.JALTALIO_TEAM));
	}
}
