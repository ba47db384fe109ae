/* Stand-in for Firebase ML Vision's RecognizedLanguage (com.google.firebase.ml.vision.text), written for this app: a language found in recognized text. */
package com.google.firebase.ml.vision.text;

public class RecognizedLanguage {

    private final String languageCode;

    public RecognizedLanguage(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
