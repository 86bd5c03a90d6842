package expression;

import net.sourceforge.jeval.EvaluationException;

import app.common.Logger;

/**
 * Evaluates the condition strings of the config, such as "5>3&&2<4" or "#{ecpm}>=0.5", with JEval.
 * An expression JEval cannot evaluate is logged and counts as false.
 */
public class Evaluator {
    public static boolean evaluate(String expression) {
        // Each call gets a fresh JEval evaluator, so no variables carry over between calls.
        return evaluate(new net.sourceforge.jeval.Evaluator(), expression);
    }

    /**
     * Evaluates with one variable, written #{name} in the expression.
     */
    public static boolean evaluate(String expression, String name, double value) {
        net.sourceforge.jeval.Evaluator evaluator = new net.sourceforge.jeval.Evaluator();
        // JEval takes variable values as text. With name "ecpm" and 0.5, "#{ecpm}>=0.5" is true.
        evaluator.putVariable(name, String.valueOf(value));
        return evaluate(evaluator, expression);
    }

    private static boolean evaluate(net.sourceforge.jeval.Evaluator evaluator, String expression) {
        try {
            return evaluator.getBooleanResult(expression);
        } catch (EvaluationException e) {
            Logger.logErrorTagged("nf_common_lib", "evaluate " + expression + " " + e.getMessage());
            return false;
        }
    }
}
