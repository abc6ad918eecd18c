package FenvaDor;

/**
 * Where an error comes from.
 */
public enum ErrorSource
{
	DATA_SOURCE, SQL, TCP
}
