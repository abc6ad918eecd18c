package FenvaDor;

/**
 * The caller's context in which a SQL function is evaluated.
 */
public interface EvaluationContext
{
}
