/*
 * Collects the defaults sections found among a parent's children into one DefaultsSet. Each accept
 * call stores a recognised section in its slot, where a later section of the same kind replaces an
 * earlier one. It returns false for anything else so the caller can keep that child. build should
 * be called once every child has been offered.
 */
package jaltalio;

public final class DefaultsBuilder
{
	private SystemDefaults systemDefaults;
	private BlockDefaults blockDefaults;
	private AnnotationDefaults annotationDefaults;
	private LineDefaults lineDefaults;
	private MaskDefaults maskDefaults;
	private MaskParameterDefaults maskParameterDefaults;
	private BlockParameterDefaults blockParameterDefaults;

	/**
	 * @param kid
	 * @return true if the kid has been accepted
	 */
	public boolean accept(BlockElement kid)
	{
		if (kid instanceof SystemDefaults) {
			systemDefaults = (SystemDefaults) kid;
		} else if (kid instanceof BlockDefaults) {
			blockDefaults = (BlockDefaults) kid;
		} else if (kid instanceof AnnotationDefaults) {
			annotationDefaults = (AnnotationDefaults) kid;
		} else if (kid instanceof LineDefaults) {
			lineDefaults = (LineDefaults) kid;
		} else if (kid instanceof MaskDefaults) {
			maskDefaults = (MaskDefaults) kid;
			// A mask section supplies its parameter defaults only when it has some, so otherwise
			// an earlier MaskParameterDefaults stays in place.
			MaskParameterDefaults defaults = maskDefaults.getParameterDefaults();
			if (defaults != null)
				maskParameterDefaults = defaults;
		} else if (kid instanceof MaskParameterDefaults) {
			maskParameterDefaults = (MaskParameterDefaults) kid;
		} else if (kid instanceof BlockParameterDefaults) {
			blockParameterDefaults = (BlockParameterDefaults) kid;
		} else {
			return false;
		}
		return true;
	}

	public DefaultsSet build()
	{
		// When no section of any kind was accepted, build returns null rather than an empty set.
		if (systemDefaults == null && blockDefaults == null &&
				annotationDefaults == null && lineDefaults == null &&
				maskDefaults == null &&
				maskParameterDefaults == null && blockParameterDefaults == null)
			return null;
		else
			return new DefaultsSet(systemDefaults, blockDefaults,
					annotationDefaults, lineDefaults, maskDefaults,
					maskParameterDefaults, blockParameterDefaults);
	}
}
