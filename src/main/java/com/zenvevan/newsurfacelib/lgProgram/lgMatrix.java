/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.zenvevan.newsurfacelib.lgProgram;

public class lgMatrix {
}
