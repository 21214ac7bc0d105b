package jaltalio;

/**
 * The kind of a stored licence configuration: a licence key, or a licence server (NETWORK, stored
 * with its subtype folded in).
 */
public enum LicenseConfigurationType {
	LICENSE_KEY,
	V4_LICENSE_KEY,
	NETWORK,
	NETWORK_NAMED_USER,
	NETWORK_NODE_LOCKED,
	NETWORK_NL_WG_FLOAT,
	NETWORK_NU_WG_FLOAT
}
