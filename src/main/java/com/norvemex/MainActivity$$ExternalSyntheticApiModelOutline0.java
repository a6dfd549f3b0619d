/*
 * Declares an empty final class in this package, with no fields or methods.
 */
package com.norvemex;

public final class MainActivity$$ExternalSyntheticApiModelOutline0 {}
