/*
 * Callback contract that hands back a single int value whenever asked.
 */
package app.callback;

public interface ValueProvider {
    int getValue();
}
