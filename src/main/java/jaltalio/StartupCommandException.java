/*
 * A connection failure that keeps the failed startup command and the reason apart, while its
 * message joins them as "Startup command failed: command: reason".
 */
package jaltalio;

/**
 * The user's MATLAB startup command failed.
 */
public class StartupCommandException extends ConnectionException {

	private final String command;
	private final String reason;

	public StartupCommandException(String command, String reason) {
		super("Startup command failed: " + command + ": " + reason);
		this.command = command;
		this.reason = reason;
	}

	public String getCommand() {
		return command;
	}

	public String getReason() {
		return reason;
	}
}
