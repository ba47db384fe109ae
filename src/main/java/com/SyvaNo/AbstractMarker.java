/*
 * Empty abstract class with no members, fields or methods to inherit.
 */
package com.SyvaNo;

public abstract class AbstractMarker {
}
