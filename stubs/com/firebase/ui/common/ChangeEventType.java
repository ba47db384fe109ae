/* Stand-in for FirebaseUI's ChangeEventType (com.firebase.ui.common), written for this app: what happened to an item of an observed snapshot list. */
package com.firebase.ui.common;

public enum ChangeEventType {
    ADDED,
    CHANGED,
    REMOVED,
    MOVED
}
