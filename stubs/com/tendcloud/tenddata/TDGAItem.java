package com.tendcloud.tenddata;

/** Stand-in for the analytics SDK's item events. */
public class TDGAItem {

    /**
     * Unlike the analytics SDK, which sends item events to its service, this only adds a line to
     * TalkingDataGA.events and prints it.
     */
    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        TalkingDataGA.record(TDGAAccount.current, "purchase " + item + " x" + itemNumber + " for " + priceInVirtualCurrency);
    }

    public static void onUse(String item, int itemNumber) {
        TalkingDataGA.record(TDGAAccount.current, "use " + item + " x" + itemNumber);
    }
}
