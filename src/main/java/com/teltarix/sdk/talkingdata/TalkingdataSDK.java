/*
 * Lazily created singleton that forwards game analytics (charges, rewards, item purchases and use,
 * mission progress and custom events) to TalkingData's game analytics classes. One of the init
 * overloads must run first: it binds an account keyed by the given player id, or by TalkingData's
 * device id. Every reporting method checks hasInit, so calls made before init are dropped with
 * only an error log. The account object is used only for level and server updates; the other calls
 * go through TalkingData's static classes.
 */
package com.teltarix.sdk.talkingdata;

import android.content.Context;

import com.teltarix.sdk.utils.Log;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

public class TalkingdataSDK {

	/**
	 * Kept from the last init call; only the device-id overload reads it.
	 */
	private Context mContext;

	private static TalkingdataSDK mInstance;

	/**
	 * Stays null until an init runs, and hasInit treats null as not initialised.
	 */
	private TDGAAccount mAccount = null;

	public static TalkingdataSDK getInstance() {
		if (mInstance == null) {
			mInstance = new TalkingdataSDK();
		}
		return mInstance;
	}

	public void init(Context context, String playerId) {
		mContext = context;
		mAccount = TDGAAccount.setAccount(playerId);
	}

	public void init(Context context) {
		mContext = context;
		mAccount = TDGAAccount.setAccount(TalkingDataGA.getDeviceId(mContext));
	}

	/**
	 * Every reporting method passes through this gate; it returns false and logs an error while no
	 * account is bound.
	 */
	private boolean hasInit() {
		boolean has = true;
		if (mAccount == null) {
			has = false;
			Log.e("moyoisdk",
					"+++++++++++++++++please init account first ++++++++++++++");
		}
		return has;
	}

	public void setLevel(int level) {
		if (hasInit()) {
			mAccount.setLevel(level);
		}
	}

	public void setServer(String server) {
		if (hasInit()) {
			mAccount.setGameServer(server);
		}
	}

	public void onChargeRequest(String orderId, String iapId,
			double currencyAmount, String currencyType,
			double virtualCurrencyAmount, String paymentType) {
		if (hasInit()) {
			TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount,
					currencyType, virtualCurrencyAmount, paymentType);
		}
	}

	public void onChargeSuccess(String orderId) {
		if (hasInit()) {
			TDGAVirtualCurrency.onChargeSuccess(orderId);
		}
	}

	public void onReward(double currencyAmount, String reason) {
		if (hasInit()) {
			TDGAVirtualCurrency.onReward(currencyAmount, reason);
		}
	}

	public void onPurchase(String item, int itemNumber,
			double priceInVirtualCurrency) {
		if (hasInit()) {
			TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
		}
	}

	public void onUse(String item, int itemNumber) {
		if (hasInit()) {
			TDGAItem.onUse(item, itemNumber);
		}
	}

	public void onBegin(String missionId) {
		if (hasInit()) {
			TDGAMission.onBegin(missionId);
		}
	}

	public void onCompleted(String missionId) {
		if (hasInit()) {
			TDGAMission.onCompleted(missionId);
		}
	}

	public void onFailed(String missionId, String cause) {
		if (hasInit()) {
			TDGAMission.onFailed(missionId, cause);
		}
	}

	public void onEvent(String eventId, Map<String, Object> eventData) {
		if (hasInit()) {
			TalkingDataGA.onEvent(eventId, eventData);
		}
	}
}
