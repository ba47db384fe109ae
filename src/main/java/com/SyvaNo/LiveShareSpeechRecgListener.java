/*
 * Keeps a SpeechRecognizer listening in a loop while mListening is true. Each final result or
 * silence leads to listenAgain, which cancels and restarts, and any other error pauses.
 * onPauseListening and onResumeListening flip mListening and mute or unmute the ready sound around
 * a session. finishListening destroys the recognizer, and after that onResumeListening does
 * nothing because the recognizer is null.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Continuous speech recognition in one language: it listens from construction on, hands each
 * utterance and the input level to its listener and starts listening again after every result or
 * silence, until paused or finished. While it listens, the recognizer's ready sounds are muted.
 */
public class LiveShareSpeechRecgListener implements RecognitionListener {

    private static final String TAG = "LiveShareSpeechRecg";

    public interface SpeechResultListener {
        void speechResult(String utterance);
        void rmsChanged(float rms);
    }

    private Activity mActivity;
    private Context mContext;
    private SystemAudioManager mSysAudioManager;
    private SpeechResultListener mSpeechResultListener;
    private SpeechRecognizer mSpeechRecognizer;
    private Intent mSpeechRecognizerIntent;
    /**
     * The flag every callback checks. Once it is false, results and level changes are no longer
     * passed on and listenAgain stops restarting.
     */
    private boolean mListening;

    public LiveShareSpeechRecgListener(Activity activity, Context context, SystemAudioManager sysAudioManager,
                                       Locale locale, SpeechResultListener speechResultListener) {
        mActivity = activity;
        mContext = context;
        mSysAudioManager = sysAudioManager;
        mSpeechResultListener = speechResultListener;

        mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toLanguageTag());
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext.getPackageName());

        // SpeechRecognizer has to be created and used on the main thread, so this constructor has
        // to run there.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
        mSpeechRecognizer.setRecognitionListener(this);
        // Starts the first session right away, which also mutes the ready sound.
        onResumeListening();
    }

    public void onPauseListening() {
        if (!mListening) return;
        mListening = false;
        // cancel stops the current session. The unmute pairs with the mute in onResumeListening,
        // and the early return above keeps the two calls balanced.
        if (mSpeechRecognizer != null) mSpeechRecognizer.cancel();
        if (mSysAudioManager != null) mSysAudioManager.unMuteSpeechRecReadySound();
    }

    public void onResumeListening() {
        // Returns when already listening, so the sound is not muted twice. It also returns after
        // finishListening has nulled the recognizer.
        if (mListening || mSpeechRecognizer == null) return;
        mListening = true;
        if (mSysAudioManager != null) mSysAudioManager.muteSpeechRecReadySound();
        mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
    }

    /** After this the listener cannot be resumed. */
    public void finishListening() {
        onPauseListening();
        if (mSpeechRecognizer != null) {
            // destroy releases the recognizer service binding. The field is then nulled so that
            // resume and listenAgain see it as gone.
            mSpeechRecognizer.destroy();
            mSpeechRecognizer = null;
        }
    }

    private void listenAgain() {
        if (mListening && mSpeechRecognizer != null) {
            // The current session is cancelled before a new startListening, so two sessions never
            // run at once.
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
        }
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> utterances = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the first entry of RESULTS_RECOGNITION is passed on. A result that arrives after a
        // pause is dropped, but listenAgain still runs and does nothing while paused.
        if (mListening && utterances != null && !utterances.isEmpty()) mSpeechResultListener.speechResult(utterances.get(0));
        listenAgain();
    }

    @Override
    public void onError(int error) {
        // silence and no-match end one utterance; any other error ends listening
        if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
            // No match and speech timeout end one utterance and start another, for example a pause
            // in talking.
            listenAgain();
        } else {
            // Any other error, such as a busy recognizer or missing permission, stops the loop and
            // unmutes. To go on, the caller must call onResumeListening.
            onPauseListening();
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        if (mListening) mSpeechResultListener.rmsChanged(rmsdB);
    }

    @Override public void onReadyForSpeech(Bundle params) { }
    @Override public void onBeginningOfSpeech() { }
    @Override public void onBufferReceived(byte[] buffer) { }
    @Override public void onEndOfSpeech() { }
    @Override public void onPartialResults(Bundle partialResults) { }
    @Override public void onEvent(int eventType, Bundle params) { }
}
