package app.log;

import app.printer.LogPrinter;

public class LoggerImpl implements Logger {
    private static volatile LoggerImpl instance;
    /**
     * Nothing is printed until setEnabled(true) is called.
     */
    boolean enabled = false;
    /**
     * With 2 as the threshold, every level from 2 to 6 passes isLoggable.
     */
    int minLevel = 2;
    private LogPrinter config = new LogPrinter.Builder().setConsoleEnabled(true).setBorderEnabled(true).setFileEnabled(false).build();

    private LoggerImpl() {
    }

    public static LoggerImpl getInstance() {
        if (instance == null) {
            synchronized (LoggerImpl.class) {
                // The second check stops a thread that also saw null from making a second
                // instance.
                if (instance == null) {
                    instance = new LoggerImpl();
                }
            }
        }
        return instance;
    }

    @Override // app.log.Logger
    public void logErrorWithThrowable(String logTag, String message, Throwable exception) {
        log(6, logTag, message, exception);
    }

    @Override // app.log.Logger
    public void logVerbose(String logTag, String message) {
        logWithLevel(2, logTag, message);
    }

    @Override // app.log.Logger
    public void logDebug(String logTag, String message) {
        logWithLevel(3, logTag, message);
    }

    @Override // app.log.Logger
    public void logError(String logTag, String message) {
        logWithLevel(6, logTag, message);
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
            // Levels other than 2 to 6 are dropped without output.
            switch (level) {
                case 2:
                    this.config.verbose(logTag, message, throwable);
                    break;
                case 3:
                    this.config.debug(logTag, message, throwable);
                    break;
                case 4:
                    this.config.info(logTag, message, throwable);
                    break;
                case 5:
                    this.config.warn(logTag, message, throwable);
                    break;
                case 6:
                    this.config.error(logTag, message, throwable);
                    break;
            }
        }
    }

    public boolean isLoggable(int level) {
        return level >= this.minLevel;
    }
}
