package com.tendcloud.tenddata;

/** Stand-in for the analytics SDK's charge and reward events. */
public class TDGAVirtualCurrency {

    /**
     * Charge and reward events are only added to TalkingDataGA.events and printed; unlike the real
     * analytics SDK, nothing reaches the analytics service.
     */
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        TalkingDataGA.record(TDGAAccount.current, "charge request " + orderId + " " + iapId + " " + currencyAmount
                + " " + currencyType + " " + virtualCurrencyAmount + " " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.record(TDGAAccount.current, "charge success " + orderId);
    }

    public static void onReward(double currencyAmount, String reason) {
        TalkingDataGA.record(TDGAAccount.current, "reward " + currencyAmount + " " + reason);
    }
}
