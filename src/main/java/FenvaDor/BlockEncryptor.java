/*
 * Wraps a DESede Cipher that is built once in the constructor; transform runs a single doFinal
 * over the whole buffer. Any JCE failure comes back as a CryptoException. The protected
 * constructor takes the direction so that BlockDecryptor shares this setup.
 */
package FenvaDor;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Two-key Triple DES (a 16-byte key used as K1 K2 K1); mode 1 is CBC and padding 1 is PKCS5.
 */
public class BlockEncryptor implements CipherTransform
{
	protected final Cipher cipher;

	public BlockEncryptor(byte[] key, byte[] iv, int mode, int padding, int ivSize, int tagSize, int feedbackSize) throws CryptoException
	{
		this(Cipher.ENCRYPT_MODE, key, iv, mode, padding);
	}

	protected BlockEncryptor(int direction, byte[] key, byte[] iv, int mode, int padding) throws CryptoException
	{
		try
		{
			// Expands 16 key bytes to 24 by appending bytes 0–7 again, giving K1 K2 K1. A key
			// shorter than 16 bytes makes arraycopy throw, and that surfaces as a CryptoException.
			byte[] tripleKey = new byte[24];
			System.arraycopy(key, 0, tripleKey, 0, 16);
			System.arraycopy(key, 0, tripleKey, 16, 8);
			cipher = Cipher.getInstance("DESede/" + (mode == 1 ? "CBC" : "ECB") + "/" + (padding == 1 ? "PKCS5Padding" : "NoPadding"));
			SecretKeySpec spec = new SecretKeySpec(tripleKey, "DESede");
			// Only CBC is given an IV; ECB is initialised without one.
			if (mode == 1)
			{
				cipher.init(direction, spec, new IvParameterSpec(iv));
			}
			else
			{
				cipher.init(direction, spec);
			}
		}
		catch (Exception e)
		{
			throw new CryptoException(e);
		}
	}

	@Override
	public byte[] transform(byte[] data) throws CryptoException
	{
		try
		{
			return cipher.doFinal(data);
		}
		catch (Exception e)
		{
			throw new CryptoException(e);
		}
	}
}
