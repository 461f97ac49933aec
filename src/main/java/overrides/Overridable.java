/*
 * Declares an integer priority and whether the implementing object is mergeable.
 */
package overrides;

public interface Overridable
{
    int getPriority();
    
    boolean isMergeable();
}
