package FenvaDor;

/**
 * A statement parameter.
 */
public class ParameterInfo {
}
