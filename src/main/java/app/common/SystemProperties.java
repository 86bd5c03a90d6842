/*
 * Reads an Android system property by running the getprop binary as a child process and taking the
 * first line of its output.
 */
package app.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemProperties {
    private static String getpropPath = "/system/bin/getprop";

    // Reads a system property by running getprop; returns "" on failure.
    public static String getSystemProperty(String name) {
        String value = "";
        BufferedReader in = null;
        Process process = null;
        try {
            try {
                ProcessBuilder processBuilder = new ProcessBuilder();
                // Error output is merged into the same stream, so the first line read may come
                // from either stream.
                process = processBuilder.command(getpropPath, name).redirectErrorStream(true).start();
                in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                // Only the first line is kept; with no output the value stays empty.
                String line = in.readLine();
                if (line != null) {
                    value = line;
                }
                try {
                    in.close();
                } catch (IOException e) {
                }
            } catch (Exception e) {
                // Any exception while starting the process or reading from it is logged. The
                // reader and process are cleaned up, and an empty string is returned instead of
                // the exception propagating.
                Logger.logError("Failed to read System Property " + name + "error:" + e.getMessage());
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                if (process != null) {
                    process.destroy();
                }
                return "";
            }
            // On success, the child process is destroyed after its output has been read.
            process.destroy();
            return value;
        } catch (Throwable t) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
            throw t;
        }
    }
}
