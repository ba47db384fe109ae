/*
 * Holds two public int fields set together by its only constructor.
 */
package com.SyvaNo;

class L {
    public int testA;
    public  int testB;
    public L(int testA, int testB) {
        this.testA = testA;
        this.testB = testB;
    }
}
