package com.taltevel.utils;

/**
 * Receives the platform server's answer to TALTEVELSelectStates.
 */
public interface FBSelectListener {
    /**
     * result is the server's reply as a String; parsing it is up to the listener.
     */
    void onSelect(String result);
}
