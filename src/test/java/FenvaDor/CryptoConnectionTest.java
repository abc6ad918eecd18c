/*
 * Tests CryptoConnection with a Recorder listener that logs block events as "type/blockNo/size"
 * followed by their data, plus the one-argument a and b callbacks. The open helper checks each
 * frame's trailing HMAC-SHA256, keyed with the cipher key, then decrypts the rest and reads back
 * the UTF fields. The tests check frame sizes and contents, the SHA-256 of "abc", which events
 * reach the own and the server listener, and that bad input raises UncheckedChannelException
 * around a ChannelException.
 */
package FenvaDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.*;
import javax.crypto.*;
import javax.crypto.spec.*;
import org.junit.jupiter.api.Test;

class CryptoConnectionTest {
	static class Recorder implements ConnectionListener {
		List<Object> events = new ArrayList<>();

		public void a(String s, int i, String t) {}
		public void a(int i, String s) {}
		public void b(int i, String s) {}
		public void a(byte[] d, String s, String t, String u, boolean[] p) {}
		public void a(int i) { events.add("a" + i); }
		public void b(int i) { events.add("b" + i); }
		public void a(String s) { events.add(s); }
		public void a(int type, long blockNo, int size, byte[] data) { events.add(type + "/" + blockNo + "/" + size); events.add(data); }
	}

	static String open(CipherFactory cipher, Object frame) throws Exception {
		// The last 32 bytes are the HMAC-SHA256 tag, and the bytes before it are the ciphertext.
		byte[] bytes = (byte[]) frame, data = Arrays.copyOf(bytes, bytes.length - 32);
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(cipher.getKey(), "HmacSHA256"));
		assertArrayEquals(mac.doFinal(data), Arrays.copyOfRange(bytes, data.length, bytes.length));
		var in = new DataInputStream(new ByteArrayInputStream(cipher.createDecryptor(cipher.getKey(), cipher.getIv()).transform(data)));
		String fields = "";
		// Reads writeUTF-style strings until the decrypted stream is empty, ending each with ';'.
		while (in.available() > 0)
			fields += in.readUTF() + ";";
		return fields;
	}

	@Test
	void sendsEncryptedFrames() throws Exception {
		var listener = new Recorder();
		var connection = new CryptoConnection(listener);
		// The private connection field is read through reflection to reach the channel's cipher
		// for open.
		var field = CryptoConnection.class.getDeclaredField("connection");
		field.setAccessible(true);
		FramedChannel channel = (FramedChannel) field.get(connection);
		connection.sendPlain("hello");
		connection.sendPlain("world");
		connection.sendFrame(7, "zlib", "SHA256", "42");
		var got = listener.events;
		// Events alternate header and data. "hello" as UTF is 2+5=7 bytes, padded to 8, plus the
		// 32-byte tag, giving 40. The fields 7, zlib, SHA256 and 42 take 3+6+8+4=21 bytes, padded
		// to 24, plus 32, giving 56.
		assertEquals(List.of("1/1/40", "1/2/40", "2/3/56"), List.of(got.get(0), got.get(2), got.get(4)));
		assertEquals(List.of("hello;", "world;", "7;zlib;SHA256;42;"),
				List.of(open(channel.cipher, got.get(1)), open(channel.cipher, got.get(3)), open(channel.cipher, got.get(5))));
		// The expected value is the standard SHA-256 hex digest of "abc".
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", connection.digest("abc"));
	}

	@Test
	void routesEventsAndFailures() {
		Recorder own = new Recorder(), server = new Recorder();
		var connection = new CryptoConnection(own, new CryptoConnection(server));
		connection.sendPlain("hi");
		connection.b(1);
		connection.a(2);
		connection.b_("x");
		assertEquals(List.of("a1", "b2", "x"), own.events);
		// The server connection's listener records the sent frame as its first event.
		assertEquals("1/1/40", server.events.get(0));
		assertInstanceOf(ChannelException.class, assertThrows(UncheckedChannelException.class, () -> connection.sendPlain(null)).getCause());
		// A connection built with null and an empty string fails the same way when it sends.
		assertInstanceOf(ChannelException.class, assertThrows(UncheckedChannelException.class, () -> new CryptoConnection(null, "").sendPlain("")).getCause());
	}
}
