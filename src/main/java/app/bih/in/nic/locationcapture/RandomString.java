/*
 * Builds random strings of uppercase letters A to Z and digits 0 to 9 using SecureRandom.
 */
package app.bih.in.nic.locationcapture;

import java.security.SecureRandom;

public class RandomString {
    private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    public static String randomAlphaNumeric(int count) {
        StringBuilder builder = new StringBuilder(count);
        SecureRandom secureRandom = new SecureRandom();
        // Runs count times, so a count of 0 returns an empty string.
        while(count-->0)
        {
            // Each character is drawn uniformly from the 36 symbols.
            builder.append(ALPHA_NUMERIC_STRING
                    .charAt((secureRandom.nextInt(ALPHA_NUMERIC_STRING.length()))));

        }
        return builder.toString();
    }
}
