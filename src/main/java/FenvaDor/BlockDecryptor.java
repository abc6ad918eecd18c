/*
 * Uses the same Triple DES setup as BlockEncryptor, with the cipher initialised to decrypt.
 */
package FenvaDor;

import javax.crypto.Cipher;

public class BlockDecryptor extends BlockEncryptor
{
	public BlockDecryptor(byte[] key, byte[] iv, int mode, int padding, int ivSize, int tagSize, int feedbackSize) throws CryptoException
	{
		super(Cipher.DECRYPT_MODE, key, iv, mode, padding);
	}
}
