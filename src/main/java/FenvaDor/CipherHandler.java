/*
 * Declares the cryptographic operations a session handler must provide: initialization from a
 * SessionKey, reset, round count, encryption, signature checks, wrapping, and derivation of keys
 * and secrets. No behavior is defined here. Implementations hold the session that getSession
 * returns.
 */
package FenvaDor;

/**
 * Session cryptography operations. Those that can fail declare CryptoException; reset, setRounds
 * and getSession do not.
 */
public abstract interface CipherHandler {
    public abstract void initialize(SessionKey key) throws CryptoException;

    public abstract void reset();

    public abstract SessionKey getSession();

    public abstract void setRounds(int rounds);

    public abstract byte[] encrypt(byte[] data) throws CryptoException;

    public abstract boolean verify(byte[] data, byte[] signature) throws CryptoException;

    public abstract byte[] wrap(byte[] data, boolean flag, byte[] extra) throws CryptoException;

    public abstract boolean verifyWith(byte[] data, byte[] signature, boolean flag, byte[] extra) throws CryptoException;

    public abstract byte[] deriveKey(SessionKey key, int length, byte[] secret, byte[] salt, byte[] info) throws CryptoException;

    public abstract byte[] deriveSecret(SessionKey key, String label, byte[] secret, byte[] hash, byte[] sessionId, byte[] clientData, byte[] serverData) throws CryptoException;
}
