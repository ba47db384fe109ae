/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.SyvaNo;

public abstract class BaseAbstract {
}
