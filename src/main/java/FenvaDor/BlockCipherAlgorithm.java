package FenvaDor;

/**
 * Base of the block ciphers: the sizes they allow (in bits), the key and IV in use, and the
 * transforms that encrypt and decrypt with them.
 */
public abstract class BlockCipherAlgorithm
{
	protected SizeRange[] keySizes;
	protected SizeRange[] blockSizes;
	protected int keySize;
	protected int blockSize;
	protected int feedbackSize;
	protected int mode;
	protected int padding;
	private byte[] key;
	private byte[] iv;

	/**
	 * The key length in bits must lie in one of keySizes.
	 */
	public void setKey(byte[] key) throws CryptoException
	{
		for (SizeRange range : keySizes)
		{
			if (range.contains(key.length * 8))
			{
				this.key = key.clone();
				return;
			}
		}
		throw new CryptoException("Invalid key size: " + key.length * 8 + " bits");
	}

	public byte[] getKey()
	{
		return key;
	}

	public void setIv(byte[] iv)
	{
		this.iv = iv.clone();
	}

	public byte[] getIv()
	{
		return iv;
	}

	public abstract void generateKey() throws CryptoException;

	public abstract void generateIv() throws CryptoException;

	public abstract CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException;

	public abstract CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException;
}
