/*
 * Logging contract that takes a tag and message per call at a few fixed levels, with a switch that
 * turns output on or off.
 */
package app.log;

public interface Logger {
    void logDebug(String tag, String message);

    void logError(String tag, String message);

    void logErrorWithThrowable(String tag, String message, Throwable throwable);

    void logVerbose(String tag, String message);

    void setEnabled(boolean enabled);
}
