package com.u8.sdk;

/** Stand-in for the channel SDK's init result: whether the channel offers its own exit. */
public class InitResult {

    private final boolean supportExit;

    public InitResult(boolean supportExit) {
        this.supportExit = supportExit;
    }

    public boolean isSupportExit() {
        return supportExit;
    }
}
