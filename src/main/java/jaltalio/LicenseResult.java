/*
 * Collects license check failures as bit flags in one int and turns them into user-facing
 * messages. LicenseChecker sets the flags through addFlag and stores the decoded license, and
 * callers then query single bits or ask for the message of the highest-priority failure. Priority
 * comes from the order of flagBits, not from the numeric flag values.
 */
package jaltalio;

import com.garravik.product.simmerge.Dates;
import jaltalio.Messages;
import com.ibm.icu.text.DateFormat;

import java.util.Date;

public class LicenseResult {
	public static final int INVALID_KEY			  =  1;
	public static final int INVALID_VERSION   	  =  2;
	public static final int MISSING_MAINTENACE_DATE= 128;
	public static final int ID_MISMATCH	  	   	  = 16;
	public static final int INVALID_PRODUCT       =  4;
	public static final int INVALID_LICENSE_TYPE  =  8;
	public static final int LICENSE_EXPIRED       = 32;
	public static final int MAINTENANCE_EXPIRED   = 64;

	/**
	 * Priority order for firstErrorFlag; for example flags 4|64 = 68 report MAINTENANCE_EXPIRED
	 * (64) because it comes before INVALID_PRODUCT (4) in this list.
	 */
	private static int[] flagBits = new int[] {
		INVALID_KEY,
		INVALID_VERSION,
		LICENSE_EXPIRED,
		MISSING_MAINTENACE_DATE,
		MAINTENANCE_EXPIRED,
		INVALID_PRODUCT,
		INVALID_LICENSE_TYPE,
		ID_MISMATCH,
	};

	private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

	int flags = 0;
	License license;

	/** Returns true if no check failed */
	public boolean isOk() {
		return flags == 0;
	}

  		/** Returns true if the key and its version are valid */ 
	public boolean isValidVersion() {
		// The mask 1|2 = 3 covers only the decoding failures, so other flags do not affect this
		// result.
		return (flags & (INVALID_KEY|INVALID_VERSION)) == 0;
	}

	/** Return true if the specified flag is set */
	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	/** Return true if any of the given bits is set */
	public boolean hasFlagBit(int bits) {
		return (flags & bits) != 0;
	}
	
	/** Returns the first error flag in flag order. */
	public int firstErrorFlag() {
		// With no flags set the result is 0, which messageForFlag maps to the generic validation
		// message.
		if (flags > 0) {
			for (int bit : flagBits) {
				if (hasFlag(bit))
					return bit;
			}
		}
		return 0;
	}

	void addFlag(int flag) {
		// OR-ing makes adding the same flag twice harmless.
		flags |= flag;
	}

	/** Get the decoded license contained in the key unless an early error occurred during decoding/verification */
	public License getLicense() {
		return license;
	}

	public String getErrorMessage() {
            return messageForFlag(firstErrorFlag());
	}

	public String messageForFlag(int err) {
	        
		switch (err)
		{
			case INVALID_KEY:
				return MessageFormatter.format(Messages.msg_err_key_generic_validation_err);

			case INVALID_PRODUCT:
				// The license can be null after a decoding failure, and getEdition then returns
				// null, which selects the generic invalid-product text.
				final Edition edition = LicenseChecker.getEdition(getLicense());
				if (edition == null) 
					return MessageFormatter.format(Messages.msg_err_key_product_invalid);
				return MessageFormatter.format(Messages.msg_err_key_product_not_accepted, edition);

			case INVALID_LICENSE_TYPE:
				final LicenseType type = LicenseChecker.getLicenseType(getLicense());
				if (type == null)
					return MessageFormatter.format(Messages.msg_err_key_lictype_invalid);
				return MessageFormatter.format(Messages.msg_err_key_lictype_not_accepted, type);

			case ID_MISMATCH:
				final LicenseType lictype = LicenseChecker.getLicenseType(getLicense());
				// The mismatch text follows the license type, using the same predicates that chose
				// the check in LicenseChecker.
				if (LicenseChecker.isNamedUserType(lictype))
					return MessageFormatter.format(Messages.msg_err_key_invalid_useremail);
                                 
				if (LicenseChecker.isNodeLockedType(lictype))
					return MessageFormatter.format(Messages.msg_err_key_invalid_hostid);

				return MessageFormatter.format(Messages.msg_err_key_generic_credentials_err);

			case INVALID_VERSION:
				return MessageFormatter.format(Messages.invalid_version_str);

			case LICENSE_EXPIRED:
				return MessageFormatter.format(Messages.expired_key_str);

			case MISSING_MAINTENACE_DATE:
				return MessageFormatter.format(Messages.msg_err_license_maintenance_required);

			case MAINTENANCE_EXPIRED:
				// The message shows the fixed reference date from getReferenceDate, not the
				// license's own maintenance date.
				return MessageFormatter.format(Messages.msg_err_license_maintenance_expired,
					dateFormat.format(getReferenceDate()));

			default:
				return MessageFormatter.format(Messages.msg_err_key_generic_validation_err);
		}
	}
	
	// Fixed reference date against which the maintenance date is checked.
	Date getReferenceDate() {
		int yyyymmdd = 20230428;
		return Dates.toDate(yyyymmdd);
	}
}
