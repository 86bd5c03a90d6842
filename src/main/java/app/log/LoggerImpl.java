/*
 * Singleton Logger that forwards messages to a LogPrinter set up for bordered console output, with
 * file output off. Each public log method funnels into log. log prints only when logging is
 * enabled and the level passes isLoggable, then calls the printer method for that level. Logging
 * starts disabled, so nothing is printed until setEnabled(true) is called.
 */
package app.log;

import android.util.Log;

import app.printer.LogPrinter;

public class LoggerImpl implements Logger {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile LoggerImpl instance;
    boolean enabled = false;
    /**
     * With VERBOSE as the threshold, every level from VERBOSE to ERROR passes isLoggable.
     */
    int minLevel = Log.VERBOSE;
    private LogPrinter config = new LogPrinter.Builder().setConsoleEnabled(true).setBorderEnabled(true).setFileEnabled(false).build();

    private LoggerImpl() {
    }

    public static LoggerImpl getInstance() {
        // Unlocked fast path; the second check under the lock stops two racing threads from each
        // creating an instance.
        if (instance == null) {
            synchronized (LoggerImpl.class) {
                if (instance == null) {
                    instance = new LoggerImpl();
                }
            }
        }
        return instance;
    }

    @Override // app.log.Logger
    public void logErrorWithThrowable(String logTag, String message, Throwable exception) {
        // Unlike the other level methods, this one passes the throwable through to the printer.
        log(Log.ERROR, logTag, message, exception);
    }

    @Override // app.log.Logger
    public void logVerbose(String logTag, String message) {
        logWithLevel(Log.VERBOSE, logTag, message);
    }

    @Override // app.log.Logger
    public void logDebug(String logTag, String message) {
        logWithLevel(Log.DEBUG, logTag, message);
    }

    @Override // app.log.Logger
    public void logError(String logTag, String message) {
        logWithLevel(Log.ERROR, logTag, message);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override // app.log.Logger
    public void setEnabled(boolean enable) {
        if (enable != this.enabled) {
            this.enabled = enable;
        }
    }

    public void logWithLevel(int level, String logTag, String message) {
        log(level, logTag, message, null);
    }

    public void log(int level, String logTag, String message, Throwable throwable) {
        if (isEnabled() && isLoggable(level)) {
            // Levels other than VERBOSE to ERROR are dropped without output.
            switch (level) {
                case Log.VERBOSE:
                    this.config.verbose(logTag, message, throwable);
                    break;
                case Log.DEBUG:
                    this.config.debug(logTag, message, throwable);
                    break;
                case Log.INFO:
                    this.config.info(logTag, message, throwable);
                    break;
                case Log.WARN:
                    this.config.warn(logTag, message, throwable);
                    break;
                case Log.ERROR:
                    this.config.error(logTag, message, throwable);
                    break;
            }
        }
    }

    public boolean isLoggable(int level) {
        // Android level constants rise with severity (VERBOSE is 2, ERROR is 6), so a level passes
        // when it is at or above minLevel.
        return level >= this.minLevel;
    }
}
