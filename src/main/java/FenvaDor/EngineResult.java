package FenvaDor;

/**
 * The engine's result of the request being run.
 */
public class EngineResult
{
}
