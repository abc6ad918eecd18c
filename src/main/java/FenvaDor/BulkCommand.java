package FenvaDor;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A bulk load command. It keeps the connection properties in its property store and applies each while it is built.
 */
public abstract class BulkCommand {
    private final ConnectionProperties propertyStore = new ConnectionProperties();
    private int stagingFileSize = 16 << 20;
    private boolean singleCopy;
    String table;
    String uid;

    public BulkCommand(ConnectionProperties properties, int mode, CommandContext context) throws Exception {
        for (String name : properties.stringPropertyNames()) {
            propertyStore.setProperty(name, properties.getProperty(name));
            applyProperty(name, properties.getProperty(name));
        }
    }

    /**
     * StagingFileSize (bytes) and SingleCopy (all slices load through one COPY).
     */
    protected void applyProperty(String name, String value) throws Exception {
        if (name.equalsIgnoreCase("StagingFileSize")) {
            this.stagingFileSize = Integer.parseInt(value);
        } else if (name.equalsIgnoreCase("SingleCopy")) {
            this.singleCopy = StringUtils.toBoolean(value, false);
        }
    }

    /**
     * The InsertMode that stages the rows, or null when none is set.
     */
    public String getStagingTarget() {
        return this.propertyStore.getProperty("InsertMode");
    }

    public ConnectionProperties getPropertyStore() {
        return this.propertyStore;
    }

    /**
     * Takes the statement's table as the target of the rows written next, staged under a new uid.
     */
    public PreparedCommand prepare(StatementSpec spec, boolean flag) throws Exception {
        this.table = spec.table;
        this.uid = UUID.randomUUID().toString();
        return new PreparedCommand(this);
    }

    /**
     * @return null: no handler for this column class
     */
    public ColumnHandler createColumnHandler(byte colCls) {
        return null;
    }

    public abstract boolean supportsHandler(ColumnHandler handler);

    public abstract RowWriter createRowWriter();

    /**
     * The size in bytes that a staging file should not pass.
     */
    public int getStagingFileSize() {
        return this.stagingFileSize;
    }

    public Charset getCharset() {
        return StandardCharsets.UTF_8;
    }

    public boolean isSingleCopy() {
        return this.singleCopy;
    }
}
