/* Stand-in for Glide's Priority (com.bumptech.glide), written for this app: the order in which loads are started. */
package com.bumptech.glide;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
