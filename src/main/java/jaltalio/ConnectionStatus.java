package jaltalio;

/**
 * Why a connection request failed.
 */
public enum ConnectionStatus {
	/** MATLAB answered, but its licence check did not pass. */
	UNSUPPORTED,
	/** MATLAB could not be queried. */
	CONNECTIONFAILED
}
