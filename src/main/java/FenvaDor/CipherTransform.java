package FenvaDor;

/**
 * Encrypts or decrypts a whole buffer.
 */
public interface CipherTransform
{
	public byte[] transform(byte[] data) throws CryptoException;
}
