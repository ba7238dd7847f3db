package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's UnityPlayer, the engine that hosts the plug-in: prints each message sent to
 * a GameObject on one line and keeps it, as {object, method, payload}, for a test to read.
 */
public class UnityPlayer {

    public static final List<String[]> messages = new ArrayList<>();

    /**
     * Unity calls the named GameObject's method; this stub only records and prints the message.
     */
    public static void UnitySendMessage(String object, String method, String payload) {
        messages.add(new String[]{object, method, payload});
        System.out.println("UnitySendMessage(" + object + ", " + method + ", " + payload + ")");
    }
}
