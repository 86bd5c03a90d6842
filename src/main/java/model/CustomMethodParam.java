package model;

/**
 * A command sent as JSON, e.g. {"type":"gotoReview"}.
 */
public class CustomMethodParam {
    /**
     * The command name; other JSON fields are not mapped here.
     */
    public String type;
}
