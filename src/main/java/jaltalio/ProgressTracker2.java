package jaltalio;

/**
 * Receives the progress of a comparison's side jobs (the workspace comparison).
 */
public interface ProgressTracker2 extends LicenseListener {
}
