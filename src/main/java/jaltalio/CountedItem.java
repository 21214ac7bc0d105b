package jaltalio;

/**
 * Something with a count to be ordered by.
 */
interface CountedItem {
	int getCount();
}
