package FenvaDor;

/**
 * The progress of a bulk load; the caller sets stopped to stop it.
 */
class LoadProgress {
    volatile boolean stopped;

    boolean isStopped() {
        return stopped;
    }
}
