/*
 * Callback interface through which text messages reach a receiver.
 */
package FenvaDor;

public interface MessageListener
{
	public void onMessage(String message);
}
