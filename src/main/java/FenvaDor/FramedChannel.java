/*
 * Sends frames as encrypted, authenticated blocks. The short-named setters only store values.
 * setCipher and setMac must run before send, which needs the cipher object and the MAC name. send
 * writes each frame field with writeUTF and encrypts the result with a key and IV made on the
 * first send. It appends an HMAC of the ciphertext, keyed with the cipher key, then passes the
 * frame type, a rising block number, the length and the bytes to the server's ChannelEvents.
 * digest hashes text with the MessageDigest named after the MAC hash.
 */
package FenvaDor;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HexFormat;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Framed channel: each frame is encoded, encrypted with the cipher set by setCipher, closed by the MAC set by
 * setMac and handed to the server's data event.
 */
class FramedChannel {
    public boolean initializing;
    boolean e, j, i, f;
    int d_, w, q, v, I, c, iNumber;
    String r, y, o, n, l, z, t, p, u, qText, jText, cipherName, macName;
    CipherFactory cipher;
    /**
     * Kept as Object and checked only when send runs.
     */
    private final Object server;
    /**
     * Counts sent blocks; the first block gets number 1.
     */
    private long blockNo;

    FramedChannel(ChannelEvents events, Object server) {
        this.server = server;
    }

    void e(boolean e) {
        this.e = e;
    }

    void d_(int d_) {
        this.d_ = d_;
    }

    void r(String r) {
        this.r = r;
    }

    void q(String qText) {
        this.qText = qText;
    }

    void y(String y) {
        this.y = y;
    }

    void o(String o) {
        this.o = o;
    }

    void w(int w) {
        this.w = w;
    }

    void j(boolean j) {
        this.j = j;
    }

    void i(boolean i) {
        this.i = i;
    }

    void n(String n) {
        this.n = n;
    }

    void j(String jText) {
        this.jText = jText;
    }

    void l(String l) {
        this.l = l;
    }

    void f(boolean f) {
        this.f = f;
    }

    void q(int q) {
        this.q = q;
    }

    void z(String z) {
        this.z = z;
    }

    void t(String t) {
        this.t = t;
    }

    void p(String p) {
        this.p = p;
    }

    void v(int v) {
        this.v = v;
    }

    void I(int I) {
        this.I = I;
    }

    void c(int c) {
        this.c = c;
    }

    void u(String u) {
        this.u = u;
    }

    void i(int iNumber) {
        this.iNumber = iNumber;
    }


    /** Sets the cipher; only "3DES" is known. */
    void setCipher(String name) throws ChannelException {
        // Any other name throws, and the current cipher stays in place.
        if (!"3DES".equals(name))
            throw new ChannelException("Unsupported cipher: " + name);
        cipherName = name;
        cipher = new CipherFactory();
    }

    /** Sets the MAC: name is the hash, e.g. "SHA256" for HmacSHA256. */
    void setMac(String name) throws ChannelException {
        try {
            // Instantiated only to check the name, so an unknown hash fails here and not in send;
            // macName keeps its old value on failure.
            Mac.getInstance("Hmac" + name);
        } catch (GeneralSecurityException e) {
            throw new ChannelException(e);
        }
        macName = name;
    }

    void send(Frame frame) throws ChannelException {
        // Checked before any key is made or block number used, so a failed send consumes neither.
        if (!(server instanceof ChannelEvents))
            throw new ChannelException("No channel to " + server);
        try {
            // Key and IV are made once and reused for every later frame.
            if (cipher.getKey() == null) {
                cipher.generateKey();
                cipher.generateIv();
            }
            byte[] data = cipher.createEncryptor(cipher.getKey(), cipher.getIv()).transform(encode(frame));
            Mac mac = Mac.getInstance("Hmac" + macName);
            // The MAC is keyed with the cipher's key bytes.
            mac.init(new SecretKeySpec(cipher.getKey(), mac.getAlgorithm()));
            // The tag covers the ciphertext and is appended after it.
            byte[] tag = mac.doFinal(data);
            ByteBuilder block = new ByteBuilder();
            block.append(data, data.length);
            block.append(tag, tag.length);
            ((ChannelEvents) server).a(frame.type, ++blockNo, block.length(), block.toByteArray());
        } catch (GeneralSecurityException | CryptoException e) {
            throw new ChannelException(e);
        }
    }

    /** The hex digest of text by the hash set by setMac. */
    String digest(String text) throws ChannelException {
        try {
            // Turns the MAC's hash name into the digest name, so "SHA256" becomes "SHA-256".
            MessageDigest digest = MessageDigest.getInstance(macName.replace("SHA", "SHA-"));
            // HexFormat.of() writes lower-case hex, two characters per byte.
            return HexFormat.of().formatHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new ChannelException(e);
        }
    }

    private static byte[] encode(Frame frame) throws ChannelException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            for (String field : frame.fields) {
                // A null field rejects the whole frame; for example, a type-2 frame with no HMAC
                // type.
                if (field == null)
                    throw new ChannelException("Frame of type " + frame.type + " has a missing field");
                // writeUTF writes a 2-byte length and then modified UTF-8, so a field over 65535
                // encoded bytes throws an IOException, wrapped below.
                out.writeUTF(field);
            }
        } catch (IOException e) {
            throw new ChannelException(e);
        }
        return bytes.toByteArray();
    }
}
