/*
 * Tests LicenseChecker on key strings and on licences built inside the test. A key that cannot be
 * verified gives a result with INVALID_KEY and no licence. checkLicense sets one flag for each
 * rule a licence breaks, and firstErrorFlag and getErrorMessage report the flag that comes first.
 * Each License is an anonymous object, so dates, product, type and credential can each be made to
 * fail alone.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.*;

import com.garravik.module.platform.Platform;

import java.util.Date;

import org.junit.jupiter.api.Test;

/** Job 2: keys are refused; the rules of checkLicense on licences that the tests build. */
class LicenseCheckerTest {
	/**
	 * One day in milliseconds (86,400,000), used to move NOW by whole days.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * Taken once when the class loads, so every test measures its day offsets from the same
	 * instant.
	 */
	private static final Date NOW = new Date();
	private static final String HOST = "host-1";

	/** A decoded key as a test builds it; bound to one credential. */
	private static License license(Product product, LicenseType type, Date expiry, Date maintenance, String credential) {
		// check accepts only a credential equal to the bound one, which is how ID_MISMATCH is
		// produced. The getters return the given values unchanged, null included.
		return new License() {
			public boolean check(String c) { return c.equals(credential); }
			public Date getExpiryDate() { return expiry; }
			public Date getMaintenanceDate() { return maintenance; }
			public Product getProduct() { return product; }
			public LicenseType getType() { return type; }
		};
	}

	/**
	 * A named-user licence for the multiplatform team product, bound to the current user and HOST
	 * joined as "user;host". It passes the credential check only when HOST is the host passed in.
	 */
	private static License named(Date expiry, Date maintenance) {
		return license(Product.JALTALIO_TEAM_MULTIPLATFORM, LicenseType.NAMED_USER, expiry, maintenance,
				FeatureNames.currentUser() + ";" + HOST);
	}

	@Test
	void aKeyThatCannotBeVerifiedIsRefused() {
		// The key fails verification, so no licence is decoded: getLicense is null and the only
		// error is INVALID_KEY.
		final LicenseResult r = LicenseChecker.checkKey("ABCD-1234-EFGH-5678", HOST, NOW);
		assertFalse(r.isOk());
		assertFalse(r.isValidVersion());
		assertEquals(LicenseResult.INVALID_KEY, r.firstErrorFlag());
		assertNull(r.getLicense());
		assertEquals(Messages.get(Messages.msg_err_key_generic_validation_err), r.getErrorMessage());
		assertThrows(InvalidLicenseException.class, () -> LicenseInfo.parse("ABCD-1234-EFGH-5678"));

		// The checkout reports exactly the same failure text for this key as checkKey does.
		final SimpleLicenseCheckout checkout = new SimpleLicenseCheckout("ABCD-1234-EFGH-5678", HOST);
		assertFalse(checkout.acquire(20230428));
		assertFalse(checkout.isAcquired());
		assertNull(checkout.getEdition());
		assertEquals(r.getErrorMessage(), checkout.getError());
	}

	@Test
	void aLicenseWithinItsDatesAndBoundToTheUserPasses() {
		// A null expiry sets no limit here, and maintenance runs until a day after NOW.
		final LicenseResult r = LicenseChecker.checkLicense(named(null, new Date(NOW.getTime() + DAY)), HOST, NOW);
		assertTrue(r.isOk(), "flags " + r.flags);
		assertEquals(Edition.JALTALIO_TEAM_MULTIPLATFORM, LicenseChecker.getEdition(r.getLicense()));
	}

	@Test
	void expiryIsJudgedByTheClockAndMaintenanceByTheReferenceDateWithOneDayOfGrace() {
		// expired two days ago: refused; the expiry is reported before the id mismatch
		LicenseResult r = LicenseChecker.checkLicense(named(new Date(NOW.getTime() - 2 * DAY), new Date(NOW.getTime() + DAY)), "other-host", NOW);
		// Both flags are set, so checking goes on after the first failure; only the reported
		// message picks the expiry.
		assertTrue(r.hasFlag(LicenseResult.ID_MISMATCH));
		assertEquals(LicenseResult.LICENSE_EXPIRED, r.firstErrorFlag());
		assertEquals(Messages.get(Messages.expired_key_str), r.getErrorMessage());

		// expiring today still passes
		assertTrue(LicenseChecker.checkLicense(named(NOW, NOW), HOST, NOW).isOk());

		// maintenance ended more than a day before the reference date
		final Date reference = new Date(NOW.getTime() + 3 * DAY);
		// Maintenance ends at NOW while the reference date is NOW + 3 days. That gap of three days
		// is more than the one day of grace, so the result is MAINTENANCE_EXPIRED.
		r = LicenseChecker.checkLicense(named(null, NOW), HOST, reference);
		assertEquals(LicenseResult.MAINTENANCE_EXPIRED, r.firstErrorFlag());

		// no maintenance date at all
		r = LicenseChecker.checkLicense(named(null, null), HOST, NOW);
		// With no maintenance date the result is this separate flag, not MAINTENANCE_EXPIRED.
		assertEquals(LicenseResult.MISSING_MAINTENACE_DATE, r.firstErrorFlag());
		assertEquals(Messages.get(Messages.msg_err_license_maintenance_required), r.getErrorMessage());
	}

	@Test
	void editionAndLicenceTypeRules() {
		final Date later = new Date(NOW.getTime() + DAY);
		// single-platform editions only where the platform is supported
		LicenseResult r = LicenseChecker.checkLicense(license(Product.JALTALIO_TEAM, LicenseType.NAMED_USER, null, later,
				FeatureNames.currentUser() + ";" + HOST), HOST, NOW);
		// The expectation follows Platform.isUnsupported(), so the assertion holds on any host:
		// INVALID_PRODUCT is set exactly when that method returns true.
		assertEquals(Platform.isUnsupported(), r.hasFlag(LicenseResult.INVALID_PRODUCT));

		// no product and no type: flagged, not thrown
		r = LicenseChecker.checkLicense(license(null, null, null, later, ""), HOST, NOW);
		assertTrue(r.hasFlag(LicenseResult.INVALID_PRODUCT));
		assertTrue(r.hasFlag(LicenseResult.INVALID_LICENSE_TYPE));
		// With no licence type there is no credential rule to apply, so even an empty credential
		// raises no ID_MISMATCH.
		assertFalse(r.hasFlag(LicenseResult.ID_MISMATCH));
		// When both flags are set, the product message is the one reported, and messageForFlag
		// still gives the text for the other flag.
		assertEquals(Messages.get(Messages.msg_err_key_product_invalid), r.getErrorMessage());
		assertEquals(Messages.get(Messages.msg_err_key_lictype_invalid), r.messageForFlag(LicenseResult.INVALID_LICENSE_TYPE));

		// network types are not accepted for a key
		r = LicenseChecker.checkLicense(license(Product.JALTALIO_PRO_MULTIPLATFORM, LicenseType.NETWORK_CONCURRENT_NU, null, later,
				FeatureNames.currentUser() + ";" + HOST), HOST, NOW);
		assertEquals(LicenseResult.INVALID_LICENSE_TYPE, r.firstErrorFlag());
		// The message for a type that is not accepted names the refused type.
		assertEquals(Messages.get(Messages.msg_err_key_lictype_not_accepted, LicenseType.NETWORK_CONCURRENT_NU), r.getErrorMessage());
	}

	@Test
	void credentialsByLicenceType() {
		final Date later = new Date(NOW.getTime() + DAY);
		// named user: bound to another user
		LicenseResult r = LicenseChecker.checkLicense(license(Product.JALTALIO_TEAM_MULTIPLATFORM, LicenseType.NAMED_USER, null, later,
				"someone-else;" + HOST), HOST, NOW);
		// The licence is bound to "someone-else;host-1", so a check with the current user fails
		// with the user/e-mail message.
		assertEquals(LicenseResult.ID_MISMATCH, r.firstErrorFlag());
		assertEquals(Messages.get(Messages.msg_err_key_invalid_useremail), r.getErrorMessage());

		// node locked: the legacy feature name is enough, another one is not
		assertTrue(LicenseChecker.checkLicense(license(Product.JALTALIO_TEAM_MULTIPLATFORM, LicenseType.NODE_LOCKED_OL, null, later,
				FeatureNames.legacyFeatureName()), HOST, NOW).isOk());
		r = LicenseChecker.checkLicense(license(Product.JALTALIO_TEAM_MULTIPLATFORM, LicenseType.NODE_LOCKED_OL, null, later,
				"another-feature"), HOST, NOW);
		// For a node-locked licence, a feature name that does not match gives the host-id message
		// rather than the user message.
		assertEquals(Messages.get(Messages.msg_err_key_invalid_hostid), r.getErrorMessage());
	}
}
