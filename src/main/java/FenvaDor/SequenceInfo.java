package FenvaDor;

/**
 * Metadata of a sequence.
 */
public class SequenceInfo
{
}
