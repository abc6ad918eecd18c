/*
 * Tests ServerConnection against a one-shot echo server on the loopback interface, over a plain
 * socket, over TLS and through an SSH tunnel. echo() starts the server on its own thread and
 * returns a connection to it that is not yet connected. roundTrip connects, writes eight bytes and
 * polls until the listener set by each test has collected the echo. Trace output and the message
 * handler write into the same buffer, so tests compare one string with its whitespace collapsed.
 */
package FenvaDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.*;
import java.security.KeyStore;
import java.util.*;
import javax.net.*;
import javax.net.ssl.*;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.*;
import org.apache.sshd.server.keyprovider.*;
import org.junit.jupiter.api.Test;

class ServerConnectionTest {
	ByteArrayOutputStream received = new ByteArrayOutputStream();
	TraceSettings trace = new TraceSettings(new PrintStream(received, true));

	static ServerConnection echo(ServerSocketFactory factory) throws IOException {
		// Port 0 picks a free port, with a backlog of 9; the thread accepts a single client and
		// copies its input back until the stream ends, and IO errors are dropped.
		var server = factory.createServerSocket(0, 9, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (var socket = server.accept()) {
				socket.getInputStream().transferTo(socket.getOutputStream());
			} catch (IOException e) {
			}
		}).start();
		return new ServerConnection("127.0.0.1", server.getLocalPort());
	}

	void roundTrip(ServerConnection connection, String expected) throws Exception {
		connection.connect(false);
		connection.writeBytes("ping".getBytes(), 0, 4);
		// Offset 1 and length 4 skip the x, so the server receives "pingpong".
		connection.writeBytes("xpong".getBytes(), 1, 4);
		connection.flush();
		// Polls up to 500 times at 10 ms, about five seconds, because the echoed bytes arrive on
		// another thread.
		for (int i = 0; i < 500 && !received().equals(expected); i++) Thread.sleep(10);
		assertEquals(expected, received());
	}

	String received() {
		// Collapses each run of whitespace to one space, so line breaks in trace output don't
		// change comparisons.
		return received.toString().replaceAll("\\s+", " ");
	}

	@Test
	void plainSocket() throws Exception {
		var connection = echo(ServerSocketFactory.getDefault());
		connection.setListener(received::write);
		roundTrip(connection, "pingpong");
		// The handler writes the code followed by the first argument, "7a"; the trace then adds
		// its own "7 a b c".
		connection.setHandler((code, first, second, third) -> received.writeBytes((code + first).getBytes()));
		connection.setTrace(trace);
		connection.writeMessage(7, "a", "b", "c");
		assertEquals("pingpong7a7 a b c ", received());
		assertTrue(connection.isConnected());
		connection.disconnect();
		assertFalse(connection.isConnected());
	}

	@Test
	void connectionFailure() throws Exception {
		// Binding and then closing a socket leaves a port with nothing listening, so connect is
		// refused; the ConnectException sits two causes deep.
		var closed = new ServerSocket(0);
		closed.close();
		int port = closed.getLocalPort();
		var e = assertThrows(TransportException.class, () -> new ServerConnection("127.0.0.1", port).connect(false));
		assertEquals("Unable to connect to 127.0.0.1:" + port + ": Connection refused", e.getMessage());
		assertInstanceOf(ConnectException.class, e.getCause().getCause());
	}

	@Test
	void optionsAndTls() throws Exception {
		char[] password = "changeit".toCharArray();
		var keys = KeyManagerFactory.getInstance("PKIX");
		// Loads a PKCS12 key store from stubs to give the echo server a certificate; no trust
		// managers are set.
		keys.init(KeyStore.getInstance(new File("stubs/stand-in.p12"), password), password);
		var tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		var connection = echo(tls.getServerSocketFactory());
		// Applying a lookup that answers "true" for every name leaves SSL unset, while the
		// ConnectionProperties form below does set it.
		connection.applyConfig(name -> "true");
		assertNull(connection.readOption("SSL"));
		var properties = new ConnectionProperties();
		properties.put("SSL", "true");
		properties.put("ProxyHost", "example.com");
		connection.applyConfig(properties);
		connection.setProtocols(3);
		connection.enablePacketLog();
		// With only a host, the proxy gets port 1080; after ProxyHost is removed and the
		// properties are applied again, the round trip runs over TLS.
		assertEquals(List.of("true", "true", "example.com:1080", "3", "true"), List.of("SSL", "SSLIncludeCertChain", "Proxy", "SSLEnabledProtocols", "LogSSHPackets").stream().map(connection::readOption).toList());
		properties.remove("ProxyHost");
		connection.applyConfig(properties);
		connection.setListener(received::write);
		roundTrip(connection, "pingpong");
	}

	@Test
	void sshTunnel() throws Exception {
		var ssh = SshServer.setUpDefaultServer();
		ssh.setHost("127.0.0.1");
		ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		// The SSH server accepts only the password "secret" and allows all forwarding.
		ssh.setPasswordAuthenticator((user, password, session) -> "secret".equals(password));
		ssh.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
		ssh.start();
		var connection = echo(ServerSocketFactory.getDefault());
		connection.setTunnelPassword("secret");
		connection.enableTunnel(true);
		connection.setTunnelHost("127.0.0.1:" + ssh.getPort());
		connection.setTunnelUser("user");
		// The first connect fails with a message naming the tunnel; after the password is set
		// again, the second connect succeeds.
		var e = assertThrows(TransportException.class, () -> connection.connect(false));
		assertTrue(e.getMessage().startsWith("Tunnel to 127.0.0.1:"));
		connection.setTunnelPassword("secret");
		connection.setHandler(new DefaultTraceLog());
		connection.setTrace(trace);
		// DefaultTraceLog writes the eight sent bytes and the eight echoed bytes as hex, so the
		// sequence appears twice.
		roundTrip(connection, "70 69 6e 67 70 6f 6e 67 ".repeat(2));
	}
}
