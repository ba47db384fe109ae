/*
 * Declares an empty abstract class with no fields, methods or constructor code.
 */
package com.SyvaNo;

public abstract class PlaceholderBaseQ
{
}
