/*
 * A marker interface for block elements that carry signal properties; it declares no members of
 * its own.
 */
package jaltalio;

public interface SigPropHolder extends BlockElement {

}
