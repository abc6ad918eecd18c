/*
 * Wraps a Transport that starts as a SocketTransport for the given host and port, with a
 * DefaultTraceLog for tracing. Most calls pass straight to the transport. enableTunnel(true)
 * replaces the transport with a TunnelTransport that has only the host and port set, so settings
 * applied to the earlier transport do not carry over. The tunnel setters and writeTunnelMessage do
 * nothing unless the transport is a TunnelTransport. setListener does nothing unless it is a
 * SocketTransport. Trace settings and schema also reach the log when one is set.
 */
package FenvaDor;

public class ServerConnection {
    private Transport transport;
    private String host;
    private int port;
    private TraceLog log;


    public ServerConnection(String host, int port) {
        this.host = host;
        this.port = port;
        this.transport = new SocketTransport(host, port);
        this.log = new DefaultTraceLog();
    }

    public void applyConfig(PropertySource source) {
        // Any source other than ConnectionProperties is ignored.
        if (!(source instanceof ConnectionProperties)) return;

        ConnectionProperties properties = (ConnectionProperties) source;

        for (String option : SslSettings.list(properties)) {
            this.transport.config(option);
        }

        // Certificate-chain inclusion is applied after the SSL options in the list, followed by
        // the proxy description.
        this.transport.config("SSLIncludeCertChain=true");

        this.transport.config(ProxySettings.describe(source));
    }

    public void enablePacketLog() {
        this.transport.config("LogSSHPackets=true");
    }

    public void enableTunnel(boolean enabled) {
        if (enabled) {
            // Enable the tunnel before the other setters; any configuration already applied stays
            // on the discarded transport.
            this.transport = new TunnelTransport();
            this.transport.setHost(this.host);
            this.transport.setPort(this.port);
        }
    }

    public void setTunnelUser(String value) {
        if ((this.transport instanceof TunnelTransport)) {
            TunnelTransport tunnel = (TunnelTransport) this.transport;
            tunnel.setTunnelUser(value);
        }
    }

    public void setLogLevel(int value) {
        if ((this.transport instanceof TunnelTransport)) {
            TunnelTransport tunnel = (TunnelTransport) this.transport;
            tunnel.setLogLevel(value);
        }
    }

    public void setTunnelHost(String value) {
        if ((this.transport instanceof TunnelTransport)) {
            TunnelTransport tunnel = (TunnelTransport) this.transport;
            tunnel.setTunnelHost(value);
        }
    }

    public void setTunnelKey(String value) {
        if ((this.transport instanceof TunnelTransport)) {
            TunnelTransport tunnel = (TunnelTransport) this.transport;
            tunnel.setTunnelKey(value);
        }
    }

    public void setTunnelPassword(String value) {
        if ((this.transport instanceof TunnelTransport)) {
            TunnelTransport tunnel = (TunnelTransport) this.transport;
            tunnel.setTunnelPassword(value);
        }
    }

    public String readOption(String option) {
        // Returns whatever the transport's config call returns for the given string.
        return this.transport.config(option);
    }

    public void setTimeout(int value) {
        this.transport.setTimeout(value);
    }

    public void writeMessage(int code, String first, String second, String third) {
        this.transport.writeMessage(code, first, second, third);
    }

    public void writeTunnelMessage(int code, String first, String second, String third) {
        if ((this.transport instanceof TunnelTransport)) {
            TunnelTransport tunnel = (TunnelTransport) this.transport;
            tunnel.writeTunnelMessage(code, first, second, third);
        }
    }

    public void setTunnelProxy(String value) {
        if ((this.transport instanceof TunnelTransport)) {
            TunnelTransport tunnel = (TunnelTransport) this.transport;
            tunnel.setTunnelProxy(value);
        }
    }

    public void setApplicationName(String value) {
        this.transport.setApplicationName(value);
    }

    public void setProtocols(int value) {
        // The integer is sent as text, for example "SSLEnabledProtocols=3".
        this.transport.config("SSLEnabledProtocols=" + value);
    }

    public void setTrace(TraceSettings trace) {
        this.transport.setTrace(trace);
        if (this.log != null) this.log.setTrace(trace);
    }

    public void setSchema(String value) {
        this.transport.setSchema(value);
        if (this.log != null) this.log.setSchema(value);
    }

    public void setHandler(TraceHandler handler) {
        // A handler that is itself a TraceLog becomes the log and is given to the transport
        // directly. Any other handler is wrapped in an adapter together with the current log.
        if ((handler instanceof TraceLog)) {
            this.log = ((TraceLog) handler);
            this.transport.setHandler(handler);

        } else {
            this.transport.setHandler(new TraceHandlerAdapter(handler, this.log));
        }
    }

    public void setPath(String value) {
        this.transport.setPath(value);
    }

    public void setUser(String value) {
        this.transport.setUser(value);
    }

    public void setSecret(String value) {
        this.transport.setSecret(value);
    }

    public void setIdentity(String value) {
        this.transport.setIdentity(value);
    }

    public void setBufferSize(int value) {
        this.transport.setBufferSize(value);
    }

    public void setLoginTimeout(int value) {
        this.transport.setLoginTimeout(value);
    }

    public boolean isConnected() {
        return this.transport.isConnected();
    }

    public void connect(boolean flag) {
        try {
            this.transport.connect(flag);
            return;
        } catch (TransportException e) {
            String message = StringUtils.errorMessage(e);


            // A message that already names host:port is rethrown as it is. Otherwise it is
            // wrapped, for example host "db" and port 5439 give "Unable to connect to db:5439: "
            // followed by the original message.
            String address = this.host + ":" + this.port;
            if (message.contains(address)) {
                throw e;
            }
            String text = "Unable to connect to " + this.host + ":" + this.port + ": " + message;

            throw new TransportException(text, e);
        }
    }


    public void disconnect() {
        this.transport.disconnect();
    }

    public void reset() {
        this.transport.reset();
    }

    public void flush() {
        this.transport.flush();
    }

    public void setListener(SocketListener listener) {
        if ((this.transport instanceof SocketTransport))
            ((SocketTransport) this.transport).setListener(listener);
    }


    public void writeBytes(byte[] bytes, int offset, int length) {
        // Bytes are logged before they are written, and only when both a log and a non-null array
        // exist.
        if ((this.log != null) && (bytes != null)) {
            this.log.logBytes(bytes, offset, length);
        }
        this.transport.write(bytes, offset, length);
    }
}
