package jaltalio;

/**
 * How serious an {@link ErrorStatus} is.
 */
public enum Severity {
	ERROR, WARNING
}
