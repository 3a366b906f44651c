/*
 * Callback for reporting progress as a current count against a total.
 */
package com.taltevel.helper.widget;

public interface OnProgressBarListener {

    void onProgressChange(int current, int total);

}
