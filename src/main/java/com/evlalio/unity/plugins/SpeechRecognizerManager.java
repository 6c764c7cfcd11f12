/*
 * Bridges the platform speech recognizer to a Unity game object. Each public method posts its work
 * to the UI thread of the current Unity activity. The recognizer's callbacks are forwarded as
 * string messages to the named object: ready, speech start and speech end go to OnSpeechEvent as
 * -1, -2 and -3, and other recognizer events go there as their own type number. Errors go to
 * OnSpeechError and the final hypotheses to OnSpeechResults. The recognizer field is created
 * asynchronously by the constructor and cleared by release, so calls made before creation or after
 * release find it null.
 */
package com.evlalio.unity.plugins;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class SpeechRecognizerManager implements RecognitionListener {

  /**
   * Receiver name passed as the first argument of every UnitySendMessage call.
   */
  private String mGameObjectName;
  private SpeechRecognizer mSpeechRecognizer = null;
  /**
   * Cap on how many hypotheses onResults forwards; it stays 5 until startListening raises any
   * value below 1 to 1 and stores it.
   */
  private int mMaxResults = 5;

  public SpeechRecognizerManager(String gameObjectName) {

    // Unity のインスタンス名を保存
    mGameObjectName = gameObjectName;

    // The recognizer is created later on the UI thread, so the field is null until this runnable
    // has run, and a startListening call made in that window reports error -1.
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
      public void run() {
        // スレッドの中で初期化
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(UnityPlayer.currentActivity.getApplicationContext());
        mSpeechRecognizer.setRecognitionListener(SpeechRecognizerManager.this);
      }
    });

  }

  /**
   * Static, so it can be asked before any manager exists; it asks the platform whether a
   * recognition service is available to the current activity.
   */
  public static boolean isAvailable() {

    return SpeechRecognizer.isRecognitionAvailable(UnityPlayer.currentActivity);

  }

  public void startListening(final String language, final int maxResults) {

    if (mSpeechRecognizer == null) {
      // 初期化に失敗した場合
      onError(-1);
    } else {
      // 認識を開始する
      mMaxResults = Math.max(1, maxResults); // 1未満の場合は1に変換する
      UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        public void run() {
          Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
          intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
          // A null or empty language leaves EXTRA_LANGUAGE out, so the recognizer uses its default
          // language.
          if ((language != null) && (language.length() > 0)) { intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language); }
          intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, UnityPlayer.currentActivity.getPackageName());
          intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults);
          if (mSpeechRecognizer != null) { mSpeechRecognizer.startListening(intent); }
        }
      });
    }

  }

  public void stopListening() {

    if (mSpeechRecognizer != null) {
      UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        public void run() {
          if (mSpeechRecognizer != null) { mSpeechRecognizer.stopListening(); }
        }
      });
    }

  }

  public void cancel() {

    if (mSpeechRecognizer != null) {
      UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        public void run() {
          if (mSpeechRecognizer != null) { mSpeechRecognizer.cancel(); }
        }
      });
    }

  }

  public void release() {

    if (mSpeechRecognizer != null) {
      UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        public void run() {
          if (mSpeechRecognizer != null) { mSpeechRecognizer.destroy(); }
          // Nulling here, after destroy, makes later calls report -1 or do nothing; a call queued
          // just before release checks again when it runs.
          mSpeechRecognizer = null;
        }
      });
    }

  }

  @Override
  public void onBeginningOfSpeech() {
    UnityPlayer.UnitySendMessage(mGameObjectName, "OnSpeechEvent", "-2");
  }

  @Override
  public void onBufferReceived(byte[] buffer) {
  }

  @Override
  public void onEndOfSpeech() {
    UnityPlayer.UnitySendMessage(mGameObjectName, "OnSpeechEvent", "-3");
  }

  @Override
  public void onError(int error) {
    // Also called directly with -1 when startListening finds no recognizer, so the receiver gets
    // that value alongside the platform's own error codes.
    UnityPlayer.UnitySendMessage(mGameObjectName, "OnSpeechError", Integer.toString(error));
  }

  @Override
  public void onEvent(int eventType, Bundle params) {
    UnityPlayer.UnitySendMessage(mGameObjectName, "OnSpeechEvent", Integer.toString(eventType));
  }

  @Override
  public void onPartialResults(Bundle partialResults) {
  }

  @Override
  public void onReadyForSpeech(Bundle params) {
    UnityPlayer.UnitySendMessage(mGameObjectName, "OnSpeechEvent", "-1");
  }

  @Override
  public void onResults(Bundle results) {
    ArrayList<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
    // Joins at most mMaxResults hypotheses with the separator /::/, e.g. 7 hypotheses with
    // mMaxResults 3 send "a/::/b/::/c", while a single hypothesis is sent with no separator.
    UnityPlayer.UnitySendMessage(mGameObjectName, "OnSpeechResults", TextUtils.join("/::/", list.subList(0, Math.min(list.size(), mMaxResults))));
  }

  @Override
  public void onRmsChanged(float rmsdB) {
  }

}
