/*
 * Receives a translation outcome: language and text on success, nothing on failure.
 */
package com.SyvaNo;

interface TranslateResultListener {

    void translateSuccess(String translateResultLang, String recognitionResultText);

    void translateFailure();
}
