/*
 * Two static helpers cut a name out of Stateflow label text: one keeps the leading identifier
 * characters, the other the text between the first "=" and the first "(".
 */
package jaltalio;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * Names taken from Stateflow label text.
 */
public class PathHelper {
    public static String stripToIdentifier(String input) {
        CharacterIterator it = new StringCharacterIterator(input.trim());
        char ch = it.first();
        boolean done = false;
        StringBuilder builder = new StringBuilder();
        while (ch != CharacterIterator.DONE && !done) {
            if (Character.isLetterOrDigit(ch) || ch == '_') {
                builder.append(ch);
            } else {
                // Stops at the first other character, so " a_1+b" gives "a_1", and a leading
                // symbol gives "".
                done = true;
            }
            ch = it.next();
        }
        return builder.toString();
    }

    /**
     * For example, "y = f(x)" gives "f", and a plain "g" stays "g".
     */
    public static String extractAssignedName(String input) {
        int assignIdx = input.indexOf("=");
        int startIdx = (assignIdx == -1) ? 0 : assignIdx + 1;

        int fnIdx = input.indexOf("(");
        int endIdx = (fnIdx == -1) ? input.length() : fnIdx;

        return input.substring(startIdx, endIdx).trim();
    }
}
