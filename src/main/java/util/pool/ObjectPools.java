/*
 * Builds androidx object pools that make objects on demand: FactoryPool wraps a Pools.Pool,
 * creates through a Factory when the pool is empty and runs a Resetter on every release before
 * handing the object back to the pool. Objects that implement Poolable get their StateTracker
 * flagged as in or out of the pool on each acquire and release. List pools clear lists on release,
 * while createSynchronizedPool leaves objects as they were.
 */
package util.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectPools {
    private static final ObjectPools.Resetter noOpResetter = new ObjectPools.Resetter() {
        public void reset(Object object) {
        }
    };

    private static Pools.Pool wrapPool(Pools.Pool pool, ObjectPools.Factory factory) {
        return newFactoryPool(pool, factory, getNoOpResetter());
    }

    private static Pools.Pool newFactoryPool(Pools.Pool pool, ObjectPools.Factory factory, ObjectPools.Resetter resetter) {
        return new ObjectPools.FactoryPool(pool, factory, resetter);
    }

    private static ObjectPools.Resetter getNoOpResetter() {
        return noOpResetter;
    }

    public static Pools.Pool createSynchronizedPool(int size, ObjectPools.Factory factory) {
        // This uses the no-op resetter, so released objects keep their state for the next
        // acquirer.
        return wrapPool(new Pools.SynchronizedPool(size), factory);
    }

    public static Pools.Pool createDefaultListPool() {
        // 20 is the most lists kept idle.
        return createListPool(20);
    }

    public static Pools.Pool createListPool(int maxPoolSize) {
        return newFactoryPool(new Pools.SynchronizedPool(maxPoolSize),
                new ObjectPools.Factory() {
                    public List create() {
                        return new ArrayList();
                    }
                }, new ObjectPools.Resetter() {
                    public void clearList(List list) {
                        list.clear();
                    }

                    // Clearing on release means a list acquired later starts empty even if its
                    // previous user left items in it.
                    public void reset(Object object) {
                        this.clearList((List) object);
                    }
                });
    }

    private static final class FactoryPool implements Pools.Pool {
        private final ObjectPools.Factory factory;
        private final ObjectPools.Resetter resetter;
        private final Pools.Pool pool;

        FactoryPool(Pools.Pool pool, ObjectPools.Factory factory, ObjectPools.Resetter resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        public Object acquire() {
            Object result = this.pool.acquire();
            // An empty pool is not an error: a new object comes from the factory, so the pool size
            // caps only how many objects are kept, not how many exist.
            if (result == null) {
                result = this.factory.create();
                // The message is only built when that tag is loggable.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            if (result instanceof Poolable) {
                ((Poolable) result).getStateTracker().setInPool(false);
            }

            return result;
        }

        public boolean release(Object object) {
            if (object instanceof Poolable) {
                ((Poolable) object).getStateTracker().setInPool(true);
            }

            // Reset runs whether or not the pool accepts the object; a full SynchronizedPool
            // returns false and the object is not stored.
            this.resetter.reset(object);
            return this.pool.release(object);
        }
    }

    public interface Resetter {
        void reset(Object object);
    }

    public interface Factory {
        Object create();
    }

    public interface Poolable {

        StateTracker getStateTracker();
    }
}
