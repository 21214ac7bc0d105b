package jaltalio;

import com.garravik.product.simmerge.SimMerge;

/**
 * The credentials a version 4 or 5 key is checked against: the user for named-user keys, the
 * licensed feature for node-locked keys.
 */
public class FeatureNames {

	public static String currentUser() {
		return UserInfo.getUserName();
	}

	/** The feature the product is licensed under: its name. */
	public static String featureName() {
		return SimMerge.getProductName();
	}

	/** The feature the older editions were licensed under (see AbstractCheckout.getProductName). */
	public static String legacyFeatureName() {
		return "SimDiff";
	}
}
