package util.pool;

/**
 * Whether a pooled object is in its pool.
 */
public class StateTracker {
    private volatile boolean inPool;

    public void setInPool(boolean inPool) {
        this.inPool = inPool;
    }
}
