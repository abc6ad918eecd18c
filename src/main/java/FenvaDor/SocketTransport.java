package FenvaDor;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A TCP connection, through the SOCKS proxy of the Proxy option when one is set, over TLS when the SSL option is on.
 */
class SocketTransport extends Transport {
    SocketTransport(String host, int port) {
        setHost(host);
        setPort(port);
    }

    public void setListener(SocketListener value) {
        listener = value;
    }

    @Override
    protected void open() throws Exception {
        String proxy = config("Proxy");
        Socket socket = new Socket(StringUtils.isEmpty(proxy) ? Proxy.NO_PROXY : new Proxy(Proxy.Type.SOCKS, address(proxy, 1080)));
        try {
            socket.connect(new InetSocketAddress(host, port), timeout * 1000);
            if (StringUtils.toBoolean(config("SSL"), false)) {
                socket = ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, host, port, true);
                ((SSLSocket) socket).startHandshake();
            }
        } catch (Exception e) {
            socket.close();
            throw e;
        }
        start(socket.getInputStream(), socket.getOutputStream(), socket);
    }
}
