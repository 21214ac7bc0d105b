package jaltalio;

/**
 * Keeps edit-distance tables within memory: a table of (len1+1)*(len2+1) cells is computed only up to a bound.
 */
class EditDistanceGuard {

	/** The largest table computed (about 64 MB of int cells over the two tables an aligner keeps). */
	static final long MAX_CELLS = 8L * 1024 * 1024;

	static boolean isComputable(int len1, int len2) {
		return (long) (len1 + 1) * (len2 + 1) <= MAX_CELLS;
	}
}
