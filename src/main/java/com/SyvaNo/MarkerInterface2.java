package com.SyvaNo;

import java.util.List;

/**
 * Receives the list of supported language codes.
 */
interface MarkerInterface2 {
    void onListFinish(List<String> list);
}
