package com.tendcloud.tenddata;

/** Stand-in for the analytics SDK's mission events. */
public class TDGAMission {

    /**
     * Mission events only go to the local TalkingDataGA.events list and the console, not to the
     * analytics service as in the real SDK.
     */
    public static void onBegin(String missionId) {
        TalkingDataGA.record(TDGAAccount.current, "mission begin " + missionId);
    }

    public static void onCompleted(String missionId) {
        TalkingDataGA.record(TDGAAccount.current, "mission completed " + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        TalkingDataGA.record(TDGAAccount.current, "mission failed " + missionId + " " + cause);
    }
}
