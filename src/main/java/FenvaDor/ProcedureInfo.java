package FenvaDor;

/**
 * Metadata of a procedure.
 */
public class ProcedureInfo
{
}
