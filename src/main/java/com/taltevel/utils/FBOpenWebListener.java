package com.taltevel.utils;

/**
 * Told when TALTEVELOpenWebView has opened its page.
 */
public interface FBOpenWebListener {
    /**
     * Carries no result or error; it only signals that the page is open.
     */
    void onOpenWebFinish();
}
