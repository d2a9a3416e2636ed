/*
 * Maps a string to one of the same length that keeps ASCII letters, digits and a few punctuation
 * marks and turns every other character into '%'.
 */
package app.bih.in.nic.locationcapture.security;

public class Encode {
    /*
    Replaces every character outside [A-Za-z0-9 _./-] with '%'.
    */

    public static String cleanStringForVulnerability(String str_in) {
        // Null passes through as null, and an empty string gives an empty string.
        if (str_in == null) {
            return null;
        }
        String outStr = "";
        for (int i = 0; i < str_in.length(); i++) {

            char ch = str_in.charAt(i);
            // There is one output character per input character, so the length is kept; for
            // example, "a&b c" becomes "a%b c".
            outStr = outStr + cleanChar(ch);
        }
        return outStr;
    }

    /**
     * Returns ch unchanged when it falls in one of the three ranges or the switch list, else '%'.
     * Non-ASCII letters such as 'é' therefore become '%'.
     */
    private static char cleanChar(char ch) {
        // 0 - 9
        for (int i = 48; i < 58; i++) {
            if (ch == i) {
                return (char) i;
            }
        }
        // 'A' - 'Z'
        for (int i = 65; i < 91; i++) {
            if (ch == i) {
                return (char) i;
            }
        }
        // 'a' - 'z'
        for (int i = 97; i < 123; i++) {
            if (ch == i) {
                return (char) i;
            }
        }
        // other valid characters
        switch (ch) {
            case '/':
                return '/';
            case '-':
                return '-';
            case '.':
                return '.';
            case ' ':
                return ' ';
            case '_':
                return '_';
        }
        return '%';

    }
}
