package app.compress;

/**
 * Predicate for an input path
 */
public interface PathPredicate {
    /**
     * Implementations decide per path string; returning true accepts that path.
     */
    boolean accept(String path);
}
