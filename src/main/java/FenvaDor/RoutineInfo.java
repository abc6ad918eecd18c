package FenvaDor;

/**
 * Metadata of a routine.
 */
public class RoutineInfo
{
}
