/*
 * Callback interface that receives the finished list of supported language codes.
 */
package com.SyvaNo;

import java.util.List;

/**
 * Receives the list of supported language codes.
 */
interface SupportLangListCallback {
    void onListFinish(List<String> list);
}
