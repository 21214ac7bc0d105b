/*
 * Holds the single shared ParamComparator that getInstance returns.
 */
package jaltalio;

class ComparatorHolder {
    static ParamComparator INSTANCE = new ParamComparator();
}
