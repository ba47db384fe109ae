/*
 * Callback interface that receives the supported languages as a code-to-name HashMap.
 */
package com.SyvaNo;

import java.util.HashMap;

/**
 * Receives the supported languages, code to name.
 */
interface SupportLangMapCallback {
    void onHashMapFinish(HashMap<String, String> hashMap);
}
