package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK's ad request (the ad service is not rebuilt): the code id and its reward. */
public class AdSlot {

    final String codeId;
    final String rewardName;
    final int rewardAmount;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
    }

    public static class Builder {
        private String codeId;
        private String rewardName;
        private int rewardAmount;

        public Builder setCodeId(String codeId) { this.codeId = codeId; return this; }
        public Builder setRewardName(String rewardName) { this.rewardName = rewardName; return this; }
        public Builder setRewardAmount(int rewardAmount) { this.rewardAmount = rewardAmount; return this; }
        // Kept only by the real service, for targeting and layout.
        public Builder setSupportDeepLink(boolean supportDeepLink) { return this; }
        public Builder setExpressViewAcceptedSize(float width, float height) { return this; }
        public Builder setUserID(String userId) { return this; }
        public Builder setMediaExtra(String mediaExtra) { return this; }
        public Builder setOrientation(int orientation) { return this; }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
