/*
 * Declares a single callback for showing a tip message on the main view.
 */
package com.taldatec.sea.usercenter.view;

public interface ICenterMainView {
    void onShowMessage(String tips);
}
