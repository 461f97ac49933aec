/*
 * Declares an empty abstract class with no fields, constructors or methods.
 */
package com.elvinia.w20sdk;

public abstract class ReservedB {
}
