package FenvaDor;

import com.jcraft.jsch.ChannelDirectTCPIP;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Logger;
import com.jcraft.jsch.ProxySOCKS5;
import com.jcraft.jsch.Session;
import java.io.InputStream;
import java.net.InetSocketAddress;

/**
 * A connection to host:port through an SSH tunnel (JSch): the tunnel host ("host" or "host:port") forwards it.
 */
class TunnelTransport extends Transport {
    private String tunnelHost;
    private String tunnelUser;
    private String tunnelPassword;
    private String tunnelKey;
    private String tunnelProxy;
    private int logLevel;

    public void setTunnelHost(String value) {
        tunnelHost = value;
    }

    public void setTunnelUser(String value) {
        tunnelUser = value;
    }

    public void setTunnelPassword(String value) {
        tunnelPassword = value;
    }

    /** The file of the private key to log in with. */
    public void setTunnelKey(String value) {
        tunnelKey = value;
    }

    /** The SOCKS proxy to reach the tunnel host through, "host:port". */
    public void setTunnelProxy(String value) {
        tunnelProxy = value;
    }

    /** 0 logs nothing; 1 (fatal) to 5 (debug): the tunnel's log lines up to that level go to the handler. */
    public void setLogLevel(int value) {
        logLevel = value;
    }

    public void writeTunnelMessage(int code, String first, String second, String third) {
        writeMessage(code, first, second, third);
    }

    @Override
    protected void open() throws Exception {
        InetSocketAddress address = address(tunnelHost, 22);
        JSch jsch = new JSch();
        Session session = jsch.getSession(tunnelUser, address.getHostString(), address.getPort());
        session.setLogger(new Logger() {
            public boolean isEnabled(int level) {
                return level + logLevel > Logger.FATAL;
            }

            public void log(int level, String message) {
                writeTunnelMessage(level, "SSH", message, tunnelHost);
            }
        });
        session.setPassword(tunnelPassword);
        session.setConfig("StrictHostKeyChecking", "no");
        try {
            if (tunnelKey != null) jsch.addIdentity(tunnelKey);
            if (tunnelProxy != null) session.setProxy(new ProxySOCKS5(tunnelProxy));
            session.connect(timeout * 1000);
            ChannelDirectTCPIP channel = (ChannelDirectTCPIP) session.openChannel("direct-tcpip");
            channel.setHost(host);
            channel.setPort(port);
            InputStream input = channel.getInputStream();
            channel.connect(timeout * 1000);
            start(input, channel.getOutputStream(), session::disconnect);
        } catch (Exception e) {
            session.disconnect();
            throw new TransportException("Tunnel to " + host + ":" + port + " through " + tunnelHost + ": " + StringUtils.errorMessage(e), e);
        }
    }
}
