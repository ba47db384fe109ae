/*
 * Declares an empty abstract base class with no members or behaviour.
 */
package com.SyvaNo;

public abstract class AbstractPlaceholder2 {
}
