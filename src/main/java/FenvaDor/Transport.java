package FenvaDor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the transports: options, settings and the open connection. Bytes that arrive go to the listener and, when
 * the handler is a TraceLog, to its log.
 */
abstract class Transport {
    private final Map<String, String> options = new HashMap<>();
    protected String host;
    protected int port;
    /** Seconds to wait for a connection, 0 without end. */
    protected int timeout;
    protected TraceSettings trace;
    protected TraceHandler handler;
    protected SocketListener listener;
    private int bufferSize = 8192;
    private OutputStream output;
    private Closeable connection;

    /** "Name=Value" sets an option, "Name" reads it; returns the value. Names match without regard to case. */
    public String config(String option) {
        int at = option.indexOf('=');
        if (at < 0) return options.get(StringUtils.normalize(option));
        return set(option.substring(0, at), option.substring(at + 1));
    }

    private String set(String name, String value) {
        options.put(StringUtils.normalize(name), value);
        return value;
    }

    public void setHost(String value) {
        host = value;
    }

    public void setPort(int value) {
        port = value;
    }

    public void setTimeout(int value) {
        timeout = value;
    }

    public void writeMessage(int code, String first, String second, String third) {
        if (handler != null) handler.writeMessage(code, first, second, third);
    }

    public void setApplicationName(String value) {
        set("ApplicationName", value);
    }

    public void setTrace(TraceSettings value) {
        trace = value;
    }

    public void setSchema(String value) {
        set("Schema", value);
    }

    public void setHandler(TraceHandler value) {
        handler = value;
    }

    public void setPath(String value) {
        set("Path", value);
    }

    public void setUser(String value) {
        set("User", value);
    }

    public void setSecret(String value) {
        set("Secret", value);
    }

    public void setIdentity(String value) {
        set("Identity", value);
    }

    /** Size of the buffer bytes are received into. */
    public void setBufferSize(int value) {
        bufferSize = value;
    }

    public void setLoginTimeout(int value) {
        set("LoginTimeout", String.valueOf(value));
    }

    public boolean isConnected() {
        return output != null;
    }

    /** Opens the connection; when one is open, only a reconnect closes it and opens a new one. */
    public void connect(boolean reconnect) {
        if (isConnected()) {
            if (!reconnect) return;
            disconnect();
        }
        try {
            open();
        } catch (TransportException e) {
            throw e;
        } catch (Exception e) {
            throw new TransportException(StringUtils.errorMessage(e), e);
        }
    }

    /** Opens the connection and hands its streams to start. */
    protected abstract void open() throws Exception;

    protected void start(InputStream input, OutputStream output, Closeable connection) {
        this.output = output;
        this.connection = connection;
        Thread reader = new Thread(() -> read(input));
        reader.setDaemon(true);
        reader.start();
    }

    private void read(InputStream input) {
        byte[] buffer = new byte[bufferSize];
        try {
            for (int count; (count = input.read(buffer)) > 0; ) {
                if (handler instanceof TraceLog) ((TraceLog) handler).logBytes(buffer, 0, count);
                if (listener != null) listener.received(buffer, 0, count);
            }
        } catch (IOException e) {
            // The connection was closed.
        }
    }

    public void disconnect() {
        Closeable open = connection;
        output = null;
        connection = null;
        try {
            if (open != null) open.close();
        } catch (IOException e) {
            throw new TransportException(StringUtils.errorMessage(e), e);
        }
    }

    /** Closes the connection and opens it again. */
    public void reset() {
        connect(true);
    }

    public void flush() {
        try {
            connected().flush();
        } catch (IOException e) {
            throw new TransportException(StringUtils.errorMessage(e), e);
        }
    }

    public void write(byte[] bytes, int offset, int length) {
        try {
            connected().write(bytes, offset, length);
        } catch (IOException e) {
            throw new TransportException(StringUtils.errorMessage(e), e);
        }
    }

    private OutputStream connected() {
        if (output == null) throw new TransportException("Not connected to " + host + ":" + port, null);
        return output;
    }

    /** "host:port", or "host" with the default port. */
    static InetSocketAddress address(String text, int defaultPort) {
        int at = text.lastIndexOf(':');
        if (at < 0) return InetSocketAddress.createUnresolved(text, defaultPort);
        return InetSocketAddress.createUnresolved(text.substring(0, at), Integer.parseInt(text.substring(at + 1)));
    }
}
