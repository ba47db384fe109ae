/*
 * Empty abstract class with no members, fields or methods declared.
 */
package com.SyvaNo;

public abstract class AbstractEmptyTypeZ2 {
}
