/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.elvinia.mahu.client.pvia;

public abstract class PviaPlaceholderE {
}
