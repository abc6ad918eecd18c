/*
 * Configures a block cipher with a 128-bit key and 64-bit block, IV and feedback sizes, generates
 * random keys and IVs, and builds encryptors and decryptors that receive the current mode,
 * padding, IV, tag and feedback settings.
 */
package FenvaDor;

public class CipherFactory extends BlockCipherAlgorithm
{
	private int ivSize                = 0;
	private int tagSize               = 0;
	
	public CipherFactory()
	{
		super();
		keySizes = new SizeRange[1];
		keySizes[0] = new SizeRange(128, 128, 0);
		blockSizes = new SizeRange[1];
		blockSizes[0] = new SizeRange(64, 64, 0);
		ivSize                = 64;
		blockSize               = 64;
		feedbackSize               = 64;
		keySize                = 128;
		mode                  = 1;
		padding                  = 1;
	}

	@Override
	public void generateKey() throws CryptoException
	{
		// 128 / 8 gives a 16-byte key.
		setKey(RandomBytes.generate(keySize / 8));
	}
	
	@Override
	public void generateIv() throws CryptoException
	{
		// The IV length follows blockSize, not ivSize: 64 / 8 gives 8 bytes.
		setIv(RandomBytes.generate(blockSize / 8));
	}
	
	/**
	 * Only transforms created after this call see the new size.
	 */
	public void setIvSize(int ivSize)
	{
		this.ivSize = ivSize;
	}
	
	public void setTagSize(int tagSize)
	{
		this.tagSize = tagSize;
	}
	
	@Override
	public CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException
	{
		return new BlockDecryptor(key, iv, mode, padding, ivSize, tagSize, feedbackSize);
	}
	
	@Override
	public CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException
	{
		return new BlockEncryptor(key, iv, mode, padding, ivSize, tagSize, feedbackSize);
	}
}
