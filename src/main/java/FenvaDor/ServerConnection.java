package FenvaDor;

public class ServerConnection {
    private Transport connctr;
    private String host;
    private int port;
    private TraceLog log;


    public ServerConnection(String host, int port) {
        this.host = host;
        this.port = port;
        // Every connection starts on a plain socket transport.
        this.connctr = new SocketTransport(host, port);
        this.log = new DefaultTraceLog();
    }

    public void applyConfig(PropertySource source) {
        if (!(source instanceof ConnectionProperties)) return;

        ConnectionProperties properties = (ConnectionProperties) source;

        // Settings are written to the current transport. A transport installed later by
        // enableTunnel does not receive them.
        for (String option : SslSettings.list(properties)) {
            this.connctr.config(option);
        }

        this.connctr.config("SSLIncludeCertChain=true");

        this.connctr.config(ProxySettings.describe(source));
    }

    public void enablePacketLog() {
        this.connctr.config("LogSSHPackets=true");
    }

    public void enableTunnel(boolean enabled) {
        if (enabled) {
            // This replaces the transport, so settings made earlier are not carried over. Only
            // host and port are copied.
            this.connctr = new TunnelTransport();
            this.connctr.setHost(this.host);
            this.connctr.setPort(this.port);
        }
    }

    public void setTunnelUser(String value) {
        // This and the other tunnel setters do nothing unless enableTunnel(true) has run.
        if ((this.connctr instanceof TunnelTransport)) {
            TunnelTransport tunnel = (TunnelTransport) this.connctr;
            tunnel.setTunnelUser(value);
        }
    }

    public void setLogLevel(int value) {
        if ((this.connctr instanceof TunnelTransport)) {
            TunnelTransport tunnel = (TunnelTransport) this.connctr;
            tunnel.setLogLevel(value);
        }
    }

    public void setTunnelHost(String value) {
        if ((this.connctr instanceof TunnelTransport)) {
            TunnelTransport tunnel = (TunnelTransport) this.connctr;
            tunnel.setTunnelHost(value);
        }
    }

    public void setTunnelKey(String value) {
        if ((this.connctr instanceof TunnelTransport)) {
            TunnelTransport tunnel = (TunnelTransport) this.connctr;
            tunnel.setTunnelKey(value);
        }
    }

    public void setTunnelPassword(String value) {
        if ((this.connctr instanceof TunnelTransport)) {
            TunnelTransport tunnel = (TunnelTransport) this.connctr;
            tunnel.setTunnelPassword(value);
        }
    }

    public String readOption(String option) {
        // config returns a value, so passing an option name here reads its current setting.
        return this.connctr.config(option);
    }

    public void setTimeout(int value) {
        this.connctr.setTimeout(value);
    }

    public void writeMessage(int code, String first, String second, String third) {
        this.connctr.writeMessage(code, first, second, third);
    }

    public void writeTunnelMessage(int code, String first, String second, String third) {
        if ((this.connctr instanceof TunnelTransport)) {
            TunnelTransport tunnel = (TunnelTransport) this.connctr;
            tunnel.writeTunnelMessage(code, first, second, third);
        }
    }

    public void setTunnelProxy(String value) {
        if ((this.connctr instanceof TunnelTransport)) {
            TunnelTransport tunnel = (TunnelTransport) this.connctr;
            tunnel.setTunnelProxy(value);
        }
    }

    public void setApplicationName(String value) {
        this.connctr.setApplicationName(value);
    }

    public void setProtocols(int value) {
        // The integer is appended as-is to the option text.
        this.connctr.config("SSLEnabledProtocols=" + value);
    }

    public void setTrace(TraceSettings trace) {
        this.connctr.setTrace(trace);
        if (this.log != null) this.log.setTrace(trace);
    }

    public void setSchema(String value) {
        this.connctr.setSchema(value);
        if (this.log != null) this.log.setSchema(value);
    }

    public void setHandler(TraceHandler handler) {
        if ((handler instanceof TraceLog)) {
            // A handler that is also a TraceLog becomes the log used by writeBytes. Any other
            // handler is wrapped together with the current log.
            this.log = ((TraceLog) handler);
            this.connctr.setHandler(handler);

        } else {
            this.connctr.setHandler(new TraceHandlerAdapter(handler, this.log));
        }
    }

    public void setPath(String value) {
        this.connctr.setPath(value);
    }

    public void setUser(String value) {
        this.connctr.setUser(value);
    }

    public void setSecret(String value) {
        this.connctr.setSecret(value);
    }

    public void setIdentity(String value) {
        this.connctr.setIdentity(value);
    }

    public void setBufferSize(int value) {
        this.connctr.setBufferSize(value);
    }

    public void setLoginTimeout(int value) {
        this.connctr.setLoginTimeout(value);
    }

    public boolean isConnected() {
        return this.connctr.isConnected();
    }

    public void connect(boolean flag) {
        try {
            this.connctr.connect(flag);
            return;
        } catch (TransportException e) {
            String message = StringUtils.errorMessage(e);


            String address = this.host + ":" + this.port;
            // If the message already names host:port, it is rethrown unchanged so the address does
            // not appear twice.
            if (message.contains(address)) {
                throw e;
            }
            String text = "Unable to connect to " + this.host + ":" + this.port + ": " + message;

            // The original exception is kept as the cause.
            throw new TransportException(text, e);
        }
    }


    public void disconnect() {
        this.connctr.disconnect();
    }

    public void reset() {
        this.connctr.reset();
    }

    public void flush() {
        this.connctr.flush();
    }

    public void setListener(SocketListener listener) {
        // Only a plain socket transport accepts a listener. After enableTunnel this call is
        // ignored.
        if ((this.connctr instanceof SocketTransport))
            ((SocketTransport) this.connctr).setListener(listener);
    }


    public void writeBytes(byte[] bytes, int offset, int length) {
        if ((this.log != null) && (bytes != null)) {
            // Bytes are logged before they are sent. A null array is not logged but is still
            // passed to the transport.
            this.log.logBytes(bytes, offset, length);
        }
        this.connctr.write(bytes, offset, length);
    }
}
