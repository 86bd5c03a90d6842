/*
 * Single-method callback that is handed one a_2 value.
 */
package app.expr;

import net.sourceforge.jeval.a_2;

public interface ExpressionCallback {
    void onResult(a_2 value);
}
