package com.taldatec.sea.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * @类说明： 自定义dialog布局
 */
public class CustomDialog extends Dialog {

    private Context context;
    private int layoutResId;

    public CustomDialog(Context context, int theme) {
        // This overload keeps the theme and gives no layout: the caller sets the content view.
        this(context, theme, 0);
    }

    public CustomDialog(Context context, int theme, int layoutResId) {

        super(context, theme);

        this.context = context;
        this.layoutResId = layoutResId;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout is applied only when the dialog is first created, that is on the first show.
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }

    }

}
