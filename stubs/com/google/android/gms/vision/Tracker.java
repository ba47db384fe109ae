/* Stand-in for Mobile Vision's Tracker (com.google.android.gms.vision), written for this app: follows one detected
   item across frames; MultiProcessor calls these methods as the item appears, changes, goes missing and is done. */
package com.google.android.gms.vision;

public class Tracker<T> {

    public Tracker() {
    }

    public void onNewItem(int id, T item) {
    }

    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    public void onMissing(Detector.Detections<T> detections) {
    }

    public void onDone() {
    }
}
