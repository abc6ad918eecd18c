/*
 * Connection resource that sends one telemetry report after a successful open. It reports only
 * when a telemetry client was supplied and DisableTelemetry was false when the object was built.
 */
package FenvaDor;

public class TelemetryConnection extends ManagedResource {
    protected ConnectionProperties connection;
    protected TelemetryClient telemetry;
    protected boolean telemetryDisabled;

    public TelemetryConnection(ConnectionProperties connection, ResourceContext context, TelemetryClient telemetry) {
        super(context);
        this.connection = connection;
        this.telemetry = telemetry;
        this.telemetryDisabled = connection.getBoolean("DisableTelemetry", false);
    }

    @Override
    public boolean open() throws Exception {
        boolean opened = super.open();
        if (opened) {
            if ((this.telemetry != null) && (!this.telemetryDisabled)) {
                // Report arguments 3 and 1 are passed exactly as given.
                this.telemetry.report(this.connection, 3, 1);
            }


            return true;
        }


        return false;
    }

    @Override
    public void close() throws Exception {
        super.close();
        // The references are dropped only after the base close has finished.
        this.connection = null;
        this.telemetry = null;
    }
}
