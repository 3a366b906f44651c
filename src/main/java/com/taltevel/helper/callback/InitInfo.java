package com.taltevel.helper.callback;

/**
 * Result of init: whether the SDK shows its own exit dialog and its own logout.
 */
public class InitInfo {
    /**
     * Both flags are fixed at construction and are read only through toString.
     */
    private boolean hasExitDialog;
    private boolean hasLogout;

    public InitInfo(boolean hasExitDialog, boolean hasLogout) {
        this.hasExitDialog = hasExitDialog;
        this.hasLogout = hasLogout;
    }

    @Override
    public String toString() {
        return "InitInfo{hasExitDialog=" + hasExitDialog + ", hasLogout=" + hasLogout + "}";
    }
}
