package FenvaDor;

/**
 * Events of a framed connection; a(type, blockNo, size, data) receives the frames sent to it.
 */
public interface ChannelEvents {
    void a(String s, int i, String s1);

    void b(int j);

    void a(int i, String s);

    void b(int i, String s);

    void a(byte[] data, String s, String s1, String s2, boolean[] parameters);

    void b_(String s);

    void a(int i);

    void a(int type, long blockNo, int size, byte[] data);
}
