/*
 * Drives the static TeltarixSdk calls as a game would, against the SdkServer and Robolectric's
 * shadows. Each test checks what the game's listeners heard, which toasts and dialogs appeared,
 * and what the server received. Most tests call init with the activity and "app1", register heard,
 * log in through the login dialog and then act. The SDK posts its work to the main looper, so
 * tests idle the looper or await before asserting.
 */
package com.teltarix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.teltarix.sdk.params.User;
import com.teltarix.sdk.service.FloatViewService;
import com.teltarix.sdk.user.UserManager;
import com.teltarix.sdk.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TeltarixSdkTest extends SdkTestBase {

    /**
     * Registers heard for login, exchange and logout before any login, so the first callback is
     * recorded. Exit and pay listeners are passed with each call instead.
     */
    private void initWithListeners() {
        TeltarixSdk.init(activity, "app1");
        TeltarixSdk.setLoginAccountListener(heard);
        TeltarixSdk.setExchangeAccountListener(heard);
        TeltarixSdk.setLogoutListener(heard);
    }

    private void login(String account, String password) throws InterruptedException {
        TeltarixSdk.login(activity);
        typeLogin(account, password);
        // Any event ends the wait, so a refused password also returns here, with a "login failed"
        // entry that the caller must check.
        await(() -> !heard.isEmpty());
    }

    @Test
    public void initSendsTheManifestsChannelWithEveryRequest() throws Exception {
        initWithListeners();
        login("alice", "pw");
        // lastParams holds the last request the server got, here the login, so both values must
        // travel with it. appid comes from init's argument.
        assertEquals("app1", server.lastParams.get("appid"));
        // init is given no channel. The value expected here is the one in the app's manifest
        // meta-data, the same meta-data the next test edits.
        assertEquals("moyoi", server.lastParams.get("channel"));
    }

    @Test
    public void channelMustHaveOneToTenCharacters() {
        // This is the package info that Robolectric's PackageManager hands out, so changing its
        // metaData changes what init reads on its next call.
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // The two values sit one step outside each end of the allowed 1 to 10 characters: none,
        // and eleven.
        for (String channel : new String[]{"", "elevenchars"}) {
            metaData.putString("moyou_channel", channel);
            assertThrows(IllegalArgumentException.class, () -> TeltarixSdk.init(activity, "app1"));
        }
    }

    @Test
    public void loginKeepsTheAccount() throws Exception {
        initWithListeners();
        login("alice", "pw");
        // A single entry shows the login fired neither an exchange nor a failure alongside the
        // success.
        assertEquals(Collections.singletonList("login alice"), heard);
        UserManager users = UserManager.get(activity);
        assertEquals("alice", users.loadCurrentUser().getUsernameDisplay());
        assertTrue(users.getLoginTime() > 0);
        // The login dialog is dismissed once the server accepts the account.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        initWithListeners();
        // The server keeps the first password it sees for an account, so this creates carol with
        // "right".
        login("carol", "right");
        TeltarixSdk.login(activity);
        // The dialog itself refuses an empty field with a toast and stays open, so the next
        // typeLogin types into the same dialog.
        AlertDialog dialog = typeLogin("carol", "");
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Cleared because heard still holds carol's first login.
        heard.clear();
        typeLogin("carol", "wrong");
        // The server answers a wrong password with FAIL, and the SDK passes its message both to
        // the login listener and to a toast.
        await(() -> !heard.isEmpty());
        assertEquals(Collections.singletonList("login failed 密码错误"), heard);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exchangeLogsOutAndLogsTheNextAccountIn() throws Exception {
        initWithListeners();
        login("alice", "pw");
        heard.clear();
        // exchange opens the login dialog with the current account already in the first field.
        TeltarixSdk.exchange(activity);
        ViewGroup fields = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("alice", ((EditText) fields.getChildAt(0)).getText().toString());
        typeLogin("bob", "pw");
        await(() -> !heard.isEmpty());
        // Only the exchange event is heard, so switching accounts reports neither a logout nor a
        // plain login to the game.
        assertEquals(Collections.singletonList("exchange bob"), heard);
    }

    @Test
    public void logout() throws Exception {
        initWithListeners();
        login("alice", "pw");
        // No await is needed: the listener is told before logout returns.
        TeltarixSdk.logout(activity);
        assertEquals(Arrays.asList("login alice", "logout"), heard);
        // loadCurrentUser still returns a User after logout, but one with no display name.
        assertNull(UserManager.get(activity).loadCurrentUser().getUsernameDisplay());
    }

    @Test
    public void exitConfirmClearsTheSdkAndCancelKeepsIt() {
        initWithListeners();
        TeltarixSdk.exit(activity, heard);
        // The exit dialog's negative button gives onExitCancel and leaves the SDK initialized,
        // which is why the second exit works.
        click(DialogInterface.BUTTON_NEGATIVE);
        TeltarixSdk.exit(activity, heard);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("exit cancel", "exit confirm"), heard);
        // After a confirmed exit the SDK acts as if it was never initialized. The toast is posted,
        // so the looper must idle before it can be read.
        TeltarixSdk.login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SDK未初始化", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callsBeforeInitShowNotInit() {
        // Before init each of these three calls only posts a toast. pay does not call its
        // callback, even with null params.
        TeltarixSdk.exchange(activity);
        TeltarixSdk.logout(activity);
        TeltarixSdk.pay(activity, null, heard);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("SDK未初始化", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void checkUpdateOffersANewerVersionOnly() throws Exception {
        TeltarixSdk.init(activity, "app1");
        server.setLatestVersion(1, "http://download.sdk-host.example/game.apk");
        TeltarixSdk.checkUpdate(activity);
        // Waits until the check's request reaches the server. The one-second idleFor then lets any
        // delayed dialog post run before the test checks that none appeared.
        await(() -> server.lastParams != null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The app reports version 1, equal to the server's latest, so no update is offered.
        assertEquals("1", server.lastParams.get("version"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Version 2 is newer than the app's 1, so a dialog appears. Its positive button opens the
        // download URL with ACTION_VIEW.
        server.setLatestVersion(2, "http://download.sdk-host.example/game.apk");
        TeltarixSdk.checkUpdate(activity);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(DialogInterface.BUTTON_POSITIVE);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://download.sdk-host.example/game.apk", download.getDataString());
    }

    @Test
    public void floatingUserCentre() throws Exception {
        initWithListeners();
        login("alice", "pw");
        // The SDK first shows its own dialog. Only that dialog's positive button starts the system
        // overlay settings screen, for a result.
        TeltarixSdk.checkFloatPermission();
        click(DialogInterface.BUTTON_POSITIVE);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());

        // The service is built by Robolectric and its binder is registered for its component, so
        // the SDK's bindService call connects to this instance.
        FloatViewService service = Robolectric.buildService(FloatViewService.class).create().get();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, FloatViewService.class), service.onBind(null));
        // Overlay permission is granted before the result arrives, so the SDK's check after the
        // settings screen finds it and starts the service.
        ShadowSettings.setCanDrawOverlays(true);
        // PER_RESULT_CODE is the request code the SDK gave the settings screen; the result code
        // passed here is 0.
        TeltarixSdk.onActivityResult(Utils.PER_RESULT_CODE, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FloatViewService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        TeltarixSdk.showUserCenter();
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        // The floating button is the last view the service added through its WindowManager.
        View button = views.get(views.size() - 1);
        button.performClick();
        // Item 1 of the menu the button opens is logout here, so the events become login followed
        // by logout.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Arrays.asList("login alice", "logout"), heard);
        TeltarixSdk.hideUserCenter();
        // hideUserCenter removes the button's view from the window.
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().contains(button));
        TeltarixSdk.showUserCenter();
        // The game exits before it tears down; destory still stops and unbinds the service.
        TeltarixSdk.exit(activity);
        TeltarixSdk.destory();
        // Exactly one unbound connection and a stopped service are expected, even though
        // showUserCenter and exit came before destory.
        assertEquals(FloatViewService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void lifecycleReachesTheGamesListener() {
        // No init here: lifecycle calls still reach the listener, each before the call returns, so
        // the list follows the order of the calls.
        TeltarixSdk.setActivityCallback(heard);
        TeltarixSdk.onStart();
        TeltarixSdk.onResume();
        TeltarixSdk.onNewIntent(new Intent());
        TeltarixSdk.onActivityResult(7, 0, null);
        TeltarixSdk.onBackPressed();
        TeltarixSdk.onPause();
        TeltarixSdk.onStop();
        TeltarixSdk.onRestart();
        // destory is the call the listener hears as onDestroy.
        TeltarixSdk.destory();
        assertEquals(Arrays.asList("onStart", "onResume", "onNewIntent", "onActivityResult 7", "onBackPressed",
                "onPause", "onStop", "onRestart", "onDestroy"), heard);
    }

    @Test
    public void userManagerKeepsOneEntryPerAccountAndItsPassword() {
        UserManager users = UserManager.get(activity);
        // Saves the same account twice with different passwords.
        for (String password : new String[]{"first", "second"}) {
            User user = new User();
            user.setUsernamedisplay("dave");
            user.setPassword(password);
            users.saveUser(user);
        }
        int entries = 0;
        for (User user : users.loadUsers()) {
            if ("dave".equals(user.getUsernameDisplay())) {
                entries++;
                assertEquals("second", user.getPassword());
            }
        }
        // saveUser replaces the entry of an account it already holds, keeping the later password,
        // rather than adding a second entry.
        assertEquals(1, entries);
    }
}
