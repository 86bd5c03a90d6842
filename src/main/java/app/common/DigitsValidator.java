/*
 * Checks that a string is made only of the digits 0 to 9. Because of the star, the empty string
 * also matches.
 */
package app.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DigitsValidator {
    private static final Pattern digitsPattern = Pattern.compile("[0-9]*");

    public static boolean matchesDigits(String input) {
        Matcher matcher = digitsPattern.matcher(input);
        return matcher.matches();
    }
}
