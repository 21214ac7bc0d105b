/*
 * The two model file formats; array handling and isSlx test for SLX.
 */
package jaltalio;

public enum FileFormat {
    MDL, SLX;
}
