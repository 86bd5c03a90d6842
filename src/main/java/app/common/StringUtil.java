/*
 * Small static string helpers for classifying names by suffix, testing for empty values and
 * splitting expressions on comparison and logical operators.
 */
package app.common;

public class StringUtil {
    /**
     * getBuilder returns this same instance on every call, and nothing here clears it.
     */
    static StringBuilder sharedBuilder = new StringBuilder();

    /**
     * Suffixes are checked in order: _int gives 1, _long 2, _double 3, _bool 4, _json 5, anything
     * else 6. For example, "count_long" gives 2.
     */
    public static int getTypeCode(String name) {
        if (name.endsWith("_int")) {
            return 1;
        }
        if (name.endsWith("_long")) {
            return 2;
        }
        if (name.endsWith("_double")) {
            return 3;
        }
        if (name.endsWith("_bool")) {
            return 4;
        }
        if (name.endsWith("_json")) {
            return 5;
        }
        return 6;
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmptyText(String value) {
        if (isNullOrEmpty(value)) {
            return true;
        }
        // Also true for any text that contains the marker NullOrEmpty anywhere.
        return value.contains("NullOrEmpty");
    }

    public static boolean isEmptyOrBrackets(String value) {
        return isNullOrEmpty(value) || value.equals("[]");
    }

    public static String[] splitOnOperators(String text) {
        // The operators themselves are dropped. For example, "a>=1&&b<2" splits into a, 1, b, 2.
        return text.split("(<=)|(>=)|(>)|(<)|(==)|(&&)|(\\|\\|)");
    }

    public static StringBuilder getBuilder() {
        return sharedBuilder;
    }
}
