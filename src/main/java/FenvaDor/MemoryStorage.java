package FenvaDor;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept in memory for the life of a connection.
 */
public class MemoryStorage extends ConcurrentHashMap<String, Object>
{
}
