/*
 * Mirrors an Android Activity's lifecycle, back-press and result callbacks with the same
 * arguments, so a listener can follow the game's Activity.
 */
package com.teltarix.sdk.listener;

import android.content.Intent;

/**
 * The game's Activity events, handed on by TeltarixSdk to the caller's listener.
 */
public interface IActivityListener {

    void onDestroy();

    void onResume();

    void onPause();

    void onRestart();

    void onStart();

    void onNewIntent(Intent intent);

    void onStop();

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
