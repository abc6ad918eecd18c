/*
 * Hands out byte arrays of the requested length, filled from one shared SecureRandom.
 */
package FenvaDor;

import java.security.SecureRandom;

public class RandomBytes
{
	private static final SecureRandom RANDOM = new SecureRandom();

	public static byte[] generate(int count)
	{
		byte[] bytes = new byte[count];
		RANDOM.nextBytes(bytes);
		return bytes;
	}
}
