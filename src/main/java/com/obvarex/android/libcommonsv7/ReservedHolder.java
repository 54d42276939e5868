/*
 * Declares an empty final public class with no fields or methods.
 */
package com.obvarex.android.libcommonsv7;

public final class ReservedHolder {
}
