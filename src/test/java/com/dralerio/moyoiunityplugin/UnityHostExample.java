/*
 * Runs the plug-in's whole call surface once, in the order a game might use it, with GameManager
 * as the object that receives the messages. The calls are login, switch and logout, a pay, a
 * rewarded ad and the empty-key failure, share, extra data of type 2, the bar and inset values, a
 * toast and finally exit.
 */
package com.dralerio.moyoiunityplugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays Unity's part, the plug-in's host: starts MainActivity, then calls it as the game's scripts
 * would. The stand-in UnityPlayer prints each message that reaches Unity. Run it with
 * mvn -q test -Dtest=UnityHostExample; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity plugin = MainActivity.InitAndGet("GameManager", "true");
        plugin.login();
        plugin.switchLogin();
        plugin.logout();
        plugin.pay();
        plugin.ad("reward_video_1");
        plugin.ad("");
        plugin.share();
        plugin.submitExtraData(2);
        System.out.println("status bar " + plugin.GetStatusBarHeight() + ", navigation bar " + plugin.GetNavigationBarHeight()
                + ", insets " + plugin.GetInsetTop() + " " + plugin.GetInsetBottom() + " " + plugin.GetInsetLeft() + " "
                + plugin.GetInsetRight());
        plugin.ShowToast("Unity says hello");
        plugin.exit();
    }
}
