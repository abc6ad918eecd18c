package FenvaDor;

/**
 * The caller's listener: the events a CryptoConnection forwards.
 */
public interface ConnectionListener {
    void a(String s, int i, String s1);

    void a(int i);

    void a(int i, String s);

    void b(int i, String s);

    void a(byte[] data, String s, String s1, String s2, boolean[] parameters);

    void a(String s);

    void b(int i);

    void a(int type, long blockNo, int size, byte[] data);
}
