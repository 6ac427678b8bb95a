/*
 * Declares an empty class with no fields or methods.
 */
package com.minolio.bean;

public class Guidance {
}
