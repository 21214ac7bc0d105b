package jaltalio;

/**
 * The form a model was read in: a text model file, or the parts of a packaged model.
 */
public enum RootElement {
	MDL, MDL_MWOPC;
}
