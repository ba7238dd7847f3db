/*
 * Gives each Robolectric test a freshly started SdkServer and an Activity that has gone through
 * its lifecycle. After the test it tears down the SDK and then stops the server. Tests work the
 * SDK's dialogs as a player would with typeLogin and click, and use await to let posted work run
 * until a condition holds. Recorder is handed to the SDK as every kind of listener and turns each
 * callback into a string in arrival order, so a test checks the whole sequence with one
 * assertEquals against a list.
 */
package com.teltarix.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.teltarix.sdk.ad.TTAdCallback;
import com.teltarix.sdk.listener.IActivityListener;
import com.teltarix.sdk.listener.OnUserExchangeListener;
import com.teltarix.sdk.listener.OnUserLoginListener;
import com.teltarix.sdk.listener.OnUserLogoutListener;
import com.teltarix.sdk.listener.PayCallback;
import com.teltarix.sdk.params.User;
import com.teltarix.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A game's Activity, the SDK's server stand-in, and a listener that writes down all it hears. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Started anew for each test. Its constructor points the JVM's https proxy properties at its
     * own tunnel, so the SDK's requests in this test reach this instance.
     */
    protected SdkServer server;
    protected Activity activity;
    /**
     * JUnit 4 makes a new test object for every test method, so this list starts empty in each
     * test.
     */
    protected final Recorder heard = new Recorder();

    @Before
    public void startGame() throws Exception {
        server = SdkServer.start();
        // setup takes the Activity through create, start and resume, so the SDK gets a running
        // Activity as it would in a game.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopGame() {
        // @After runs even when a test fails, so every test ends with destory. The lifecycle test
        // relies on this same call reaching its listener as onDestroy.
        TeltarixSdk.destory();
        server.stop();
    }

    /**
     * Runs the main looper until done holds; the server answers on other threads. When 100 ms pass
     * with no answer, the clock moves on to the looper's next task, so a request's own time does
     * not count on the clock.
     */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 3000 passes, each with a 10 ms sleep, so a condition that never holds
        // costs at least 30 seconds of real time before the check below fails.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            // idle runs only what is due at the looper's current, paused time. Work posted from
            // the server's threads shows up here between sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // True on passes 9, 19, 29 and so on, that is every tenth pass. runToNextTask jumps
            // the paused clock to the next scheduled task and runs it, so a delayed post fires
            // without its delay having to pass.
            if (i % 10 == 9) {
                shadowOf(Looper.getMainLooper()).runToNextTask();
            }
        }
        // Fails the test when the loop ran out, instead of returning as if the condition had held.
        assertTrue(done.getAsBoolean());
    }

    /** Types an account into the login dialog and presses its button. */
    protected static AlertDialog typeLogin(String account, String password) {
        // Must be called while the login dialog is the latest one shown. Its content view is taken
        // as a ViewGroup whose first child is the account field and whose second is the password
        // field; any other layout makes these casts fail.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(account);
        ((EditText) fields.getChildAt(1)).setText(password);
        // The dialog is returned so a caller can check it is still showing after a refused entry,
        // or type into it again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** Presses a button of the latest dialog; the dialog hands the click on through the main looper. */
    protected static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Without this idle the handler has not run yet, and the listener events a button causes
        // would be missing when click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One object serves as every listener type the SDK takes. As an ArrayList it equals any List
     * holding the same strings in the same order, which is how tests check what was heard.
     */
    protected static class Recorder extends ArrayList<String> implements OnUserLoginListener, OnUserExchangeListener,
            OnUserLogoutListener, PayCallback, TeltarixSdk.OnExitCallback, IActivityListener, TTAdCallback {
        @Override
        public boolean add(String event) {
            // Printing each event puts the order of arrival in the test output, which helps when a
            // sequence assertion fails.
            System.out.println("heard: " + event);
            return super.add(event);
        }

        /**
         * Tests compare these exact strings: a login as alice gives "login alice", and a failure
         * gives "login failed " followed by the server's message.
         */
        public void onLoginSuccess(User user) { add("login " + user.getUsernameDisplay()); }
        public void onLoginFailed(String msg) { add("login failed " + msg); }
        public void onExchangeAccount(User user) { add("exchange " + user.getUsernameDisplay()); }
        public void onLogout() { add("logout"); }
        public void onPayResult(int code, String msg) { add("pay " + code + " " + msg); }
        public void onExitConfirm() { add("exit confirm"); }
        public void onExitCancel() { add("exit cancel"); }
        public void onDestroy() { add("onDestroy"); }
        public void onResume() { add("onResume"); }
        public void onPause() { add("onPause"); }
        public void onRestart() { add("onRestart"); }
        public void onStart() { add("onStart"); }
        public void onNewIntent(Intent intent) { add("onNewIntent"); }
        public void onStop() { add("onStop"); }
        public void onBackPressed() { add("onBackPressed"); }
        /**
         * Only the request code is kept, so onActivityResult(7, 0, null) gives "onActivityResult
         * 7".
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) { add("onActivityResult " + requestCode); }
        public void onAdFailed() { add("ad failed"); }
        public void onAdLoaded() { add("ad loaded"); }
        public void onAdShow() { add("ad show"); }
        public void onAdClicked() { add("ad clicked"); }
        public void onAdComplete() { add("ad complete"); }
        public void onAdClosed() { add("ad closed"); }
    }
}
