/*
 * Global static access point to the shared LoggerImpl singleton, typed as Logger.
 */
package app.log;

public class LoggerHolder {
    public static Logger logger = LoggerImpl.getInstance();
}
