/*
 * Turns a raw license-server error line into a user message. The constructor extracts a numeric
 * code and looks it up in a fixed table. Codes 454 and 703 have their own texts, while any other
 * code, no code or a null message falls back to a generic text that contains the raw response.
 */
package jaltalio;

import jaltalio.Messages;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerErrorMessage {

	/**
	 * The whole string must match: a first non-space token, whitespace, then digits as group 1;
	 * for example "ERR 454 denied" gives "454".
	 */
	private static final Pattern pattern = Pattern.compile("[^\\s]+\\s+(\\d+).*");

	private static final HashMap codeMessages = new HashMap();
	static {
		// The texts are formatted once when the class loads.
		codeMessages.put("454", MessageFormatter.format(Messages.license_server_error_code_454));
		codeMessages.put("703", MessageFormatter.format(Messages.license_server_error_code_703));
	}

	private static String lookupMessage(final String errorCode, final String rawMessage) {
		final String message = (String) codeMessages.get(errorCode);
		// Unknown and null codes fall back to the generic text, filled with the raw response.
		return message != null ? message : genericMessage(rawMessage);
	}

	private static String extractCode(final String response) {
		if (response != null) {
			final Matcher matcher = pattern.matcher(response);
			return matcher.matches() ? matcher.group(1) : null;
		}
		return null;
	}

	private static String genericMessage(final String rawMessage) {
		return MessageFormatter.format(Messages.license_server_generic_message, rawMessage);
	}

	private final String rawMessage;
	private final String errorCode;
	private final String message;

	public ServerErrorMessage(final String rawMessage) {
		this.rawMessage = rawMessage;
		this.errorCode = extractCode(rawMessage);
		this.message = lookupMessage(errorCode, rawMessage);
	}

	public String getMessage() {
		return message;
	}
}
