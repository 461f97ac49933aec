/*
 * Wraps one value, required to be non-null, as a Glide Resource. The reported resource class is
 * the value's runtime class, the size is fixed at 1 and recycle does nothing, so a subclass only
 * has to pass a value up.
 */
package app.resource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

/**
 * A resource that wraps a single value.
 */
public abstract class ValueResource<T> implements Resource<T> {

    protected final T value;

    public ValueResource(T value) {
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<T> getResourceClass() {
        return (Class<T>) value.getClass();
    }

    /**
     * Returns the resource.
     */
    @Override
    public final T get() {
        return value;
    }

    /**
     * Returns 1.
     */
    @Override
    public final int getSize() {
        return 1;
    }

    /**
     * Does nothing.
     */
    @Override
    public void recycle() {
    }
}
