package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of one run of a merge action: its status, and the errors, warnings and messages it gave.
 */
public class MergeResult {

	private ExecutionStatus status = ExecutionStatus.NOT_EXECUTED;
	private final List<MergeMessage> errors = new ArrayList<>();
	private final List<String> warnings = new ArrayList<>();
	private final List<String> messages = new ArrayList<>();

	public ExecutionStatus getStatus() {
		return status;
	}

	public void setStatus(ExecutionStatus status) {
		this.status = status;
	}

	public void addError(MergeMessage error) {
		errors.add(error);
	}

	public void addWarning(String warning) {
		warnings.add(warning);
	}

	/** Adds an informative message; an empty one (a helper that had nothing to say) is left out. */
	public void addMessage(String message) {
		if (message != null && !message.isEmpty())
			messages.add(message);
	}

	public List<MergeMessage> getErrors() {
		return errors;
	}

	public List<String> getWarnings() {
		return warnings;
	}

	public List<String> getMessages() {
		return messages;
	}
}
