package FenvaDor;

/**
 * A value kept in a connection's MemoryStorage, closed with it.
 */
public interface StorageItem extends AutoCloseable
{
}
