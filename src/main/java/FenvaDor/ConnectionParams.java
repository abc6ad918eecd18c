/*
 * Plain holder of a connection's retry count, host and user.
 */
package FenvaDor;

class ConnectionParams
{
    public int retryCount = 0;
    public String host = null;
    public String user = null;
}
