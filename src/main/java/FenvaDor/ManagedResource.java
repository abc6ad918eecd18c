package FenvaDor;

/**
 * A resource that is open in its context between open and close.
 */
public class ManagedResource {
    protected final ResourceContext context;

    public ManagedResource(ResourceContext context) {
        this.context = context;
    }

    /** False when this resource is already open in its context. */
    public boolean open() throws Exception {
        return context.open.add(this);
    }

    public void close() throws Exception {
        context.open.remove(this);
    }
}
