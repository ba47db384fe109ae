package com.SyvaNo;

/**
 * Declares no members; implementing it adds no methods or behavior.
 */
interface MarkerInterface2 {
}
