/*
 * Empty abstract class with no members, so it adds no behaviour.
 */
package com.elvinia.mahu.client.surface.base;

public abstract class ActivityHelper {
}
