package jaltalio;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What MATLAB tells about one of its products (MATLAB, Simulink): the date of the installed release, which
 * MATLAB's licence has to cover, as {@code ver} gives it.
 */
public class LicenseInfo2 {

	private static final Logger logger = LoggerFactory.getLogger(LicenseInfo2.class);

	private final String product;
	private final Date expiry;

	private LicenseInfo2(String product, Date expiry) {
		this.product = product;
		this.expiry = expiry;
	}

	/**
	 * Asks MATLAB for the release date of a product.
	 *
	 * @param product the product's folder name, "matlab" or "simulink"
	 * @throws EngineException if MATLAB cannot be asked
	 */
	public static LicenseInfo2 lookup(CommandRunner runner, String product) {
		// char(...) of no match is '', so a product that is not installed gives no date
		String date = runner.evaluate("char(arrayfun(@(v) v.Date, ver(" + MatlabStrings.quote(product)
				+ "), 'UniformOutput', false))");
		Date expiry = null;
		if (!date.isEmpty()) {
			try {
				expiry = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).parse(date);
			} catch (ParseException e) {
				logger.warn("Unknown release date of " + product + ": " + date);
			}
		}
		return new LicenseInfo2(product, expiry);
	}

	/**
	 * The release date, or null if MATLAB gave none.
	 */
	public Date getExpiry() {
		return expiry;
	}

	@Override
	public String toString() {
		return product + " (" + expiry + ")";
	}
}
