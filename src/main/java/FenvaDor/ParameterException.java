package FenvaDor;

/**
 * A parameter that can't be set.
 */
public class ParameterException extends Exception
{
}
