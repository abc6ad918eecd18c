package FenvaDor;

/**
 * The progress of a bulk load; the caller sets stopped to stop it.
 */
class tlf {
    volatile boolean stopped;

    boolean d() {
        return stopped;
    }
}
