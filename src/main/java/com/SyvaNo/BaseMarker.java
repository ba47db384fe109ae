/*
 * Empty abstract type with no members; subclasses gain only the shared supertype.
 */
package com.SyvaNo;

public abstract class BaseMarker {
}
