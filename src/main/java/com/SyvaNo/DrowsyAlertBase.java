/*
 * Empty abstract base type that declares no members, state or behavior.
 */
package com.SyvaNo;

public abstract class DrowsyAlertBase {
}
