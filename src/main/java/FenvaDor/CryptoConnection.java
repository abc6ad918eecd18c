/*
 * Wraps a FramedChannel and sets it up in the constructor with a fixed run of setter calls,
 * including cipher "3DES" and MAC "SHA256", while the channel's initializing flag is true. The
 * send and digest methods then go straight to the channel and rethrow ChannelException as
 * UncheckedChannelException. It also implements ChannelEvents and hands itself to the channel, so
 * channel callbacks arrive here and are relayed to the ConnectionListener when one is set. With no
 * listener, callbacks are dropped. The relayed method names do not always match the callback
 * names.
 */
package FenvaDor;

/**
 * Connection that uses a FramedChannel internally and forwards its events to a ConnectionListener.
 */
public class CryptoConnection implements ChannelEvents {

    private FramedChannel connection = null;
    private ConnectionListener listener = null;

    /**
     * With no listener, every channel callback is ignored.
     */
    public CryptoConnection() {
        this(null);
    }

    public CryptoConnection(ConnectionListener listener) {
        this(listener, null);
    }

    /**
     * A null server makes this object serve as both the event sink and the channel's second
     * argument.
     */
    public CryptoConnection(ConnectionListener listener, Object server) {
        this.listener = listener;
        try {
            connection = new FramedChannel(this, server != null ? server : this);
            // Set before the setters run and cleared only after all of them return, so a throwing
            // setter leaves construction unfinished.
            connection.initializing = true;
            connection.e(false);
            connection.d_(0);

            connection.r("");
            connection.q("");
            connection.y("");
            connection.setCipher("3DES");
            connection.o("");
            connection.w(0);

            connection.j(true);
            connection.i(false);
            connection.n("");
            connection.j("");
            connection.l("");

            connection.f(true);
            connection.q(0);
            connection.z("");
            connection.t("");
            connection.p("");
            connection.v(0);

            connection.setMac("SHA256");
            connection.I(0);
            connection.c(3);
            connection.u("");

            connection.i(60);

        } catch (ChannelException e) {
            // A failed setter aborts construction, so no half-configured instance is returned.
            throw new UncheckedChannelException(e);
        }
        // initializing is true only while the setters above run.
        connection.initializing = false;
    }

    /**
     * Each send wraps ChannelException in UncheckedChannelException, so callers need not declare it.
     */
    public void sendPlain(String message) {
        try {
            connection.send(new Frame(message));
        } catch (ChannelException e) {
            throw new UncheckedChannelException(e);
        }
    }

    public void sendFrame(int cipher, String compressOption, String hmacType, String randomNumber) {
        try {
            connection.send(new Frame(cipher, compressOption, hmacType, randomNumber));
        } catch (ChannelException e) {
            throw new UncheckedChannelException(e);
        }
    }

    public String digest(String message) {
        try {
            return connection.digest(message);
        } catch (ChannelException e) {
            throw new UncheckedChannelException(e);
        }
    }

    @Override
    public void a(String s, int i, String s1) {
        if (listener != null)
            listener.a(s, i, s1);
    }

    @Override
    public void b(int j) {
        // b(int) is relayed to listener.a(int), not to a method named b.
        if (listener != null)
            listener.a(j);
    }

    @Override
    public void a(int i, String s) {
        if (listener != null)
            listener.a(i, s);
    }

    @Override
    public void b(int i, String s) {
        if (listener != null)
            listener.b(i, s);
    }

    @Override
    public void a(byte[] data, String s, String s1, String s2, boolean[] parameters) {
        if (listener != null)
            listener.a(data, s, s1, s2, parameters);
    }

    @Override
    public void b_(String s) {
        // b_(String) is relayed to listener.a(String).
        if (listener != null)
            listener.a(s);
    }

    @Override
    public void a(int i) {
        // a(int) is relayed to listener.b(int), the reverse of b(int) above.
        if (listener != null)
            listener.b(i);
    }

    @Override
    public void a(int type, long blockNo, int size, byte[] data) {
        if (listener != null)
            listener.a(type, blockNo, size, data);
    }
}
