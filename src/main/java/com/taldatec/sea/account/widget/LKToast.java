package com.taldatec.sea.account.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;

/**
 * @类说明：封装toast
 */

public class LKToast extends Toast {

    private static final int TYPE_TRUE = 0;
    private static final int TYPE_FALSE = 1;
    private static final int TYPE_HIDE = -1;

    /**
     * Shared across calls; every showText call rebuilds both this image and the toast, so only the
     * latest one is live.
     */
    private static ImageView toast_img;
    private static LKToast toast;

    /**
     * Construct an empty Toast object. You must call {@link #setView} before you can call
     * {@link #show}.
     *
     * @param context The context to use. Usually your {@link Application} or {@link Activity}
     *                object.
     */
    public LKToast(Context context) {
        super(context);
    }

    public static void initToast(Context context, CharSequence text, int type) {
        try {
            // Cancelling the old toast first stops messages from queuing behind each other.
            cancelToast();
            toast = new LKToast(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            if (type == TYPE_TRUE) {
                // Only TYPE_TRUE gets the success layout; TYPE_FALSE and TYPE_HIDE both inflate
                // the error layout.
                view = inflater.inflate(R.layout.lksea_ok_toast,
                        null);
            } else {
                view = inflater.inflate(R.layout.lksea_error_toast,
                        null);
            }
            toast_img = (ImageView) view.findViewById(R.id.toast_logo);
            TextView tv = (TextView) view.findViewById(R.id.toast_text);
            tv.setText(text);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示Toast
     *
     * @param context 上下文
     * @param text    显示内容
     */
    public static void showText(Context context, CharSequence text) {
        // TYPE_HIDE hides the status icon.
        showToast(context, text, Toast.LENGTH_SHORT, TYPE_HIDE);
    }

    /**
     * 显示Toast
     *
     * @param context  上下文
     * @param text     显示内容
     * @param duration 显示时间
     */
    public static void showText(Context context, CharSequence text, int duration) {
        showToast(context, text, duration, TYPE_HIDE);
    }

    /**
     * 显示Toast
     *
     * @param context  上下文
     * @param text     显示内容
     * @param duration 显示时间
     * @param isSucess 显示类型
     */
    public static void showText(Context context, CharSequence text, int duration, boolean isSucess) {
        showToast(context, text, duration, isSucess ? TYPE_TRUE : TYPE_FALSE);
    }

    /**
     * 显示Toast
     *
     * @param context  上下文
     * @param text     显示内容
     * @param isSucess 显示类型
     *                 默认2秒后自动消失
     */
    public static void showText(Context context, CharSequence text, boolean isSucess) {
        showToast(context, text, Toast.LENGTH_SHORT, isSucess ? TYPE_TRUE : TYPE_FALSE);
    }

    /**
     * 显示Toast
     *
     * @param context  上下文
     * @param text     显示内容
     * @param duration 显示时间
     * @param type     显示类型
     */
    private static void showToast(Context context, CharSequence text, int duration, int type) {
        initToast(context, text, type);
        // Any duration other than LENGTH_LONG, including zero or out-of-range values, becomes
        // LENGTH_SHORT.
        if (duration == Toast.LENGTH_LONG) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // TYPE_HIDE removes the icon; the success and failure types set their own image and make
        // it visible.
        if (type == TYPE_HIDE) {
            toast_img.setVisibility(View.GONE);
        } else {
            if (type == TYPE_TRUE) {
                toast_img.setBackgroundResource(R.mipmap.lksea_account_success_logo);
            } else if (type == TYPE_FALSE) {
                toast_img.setBackgroundResource(R.mipmap.lksea_account_failed_logo);
            }
            toast_img.setVisibility(View.VISIBLE);
        }
        toast.show();
    }

    /**
     * 关闭Toast
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void cancel() {
        // Exceptions from the platform are swallowed so cancelling or showing the toast never
        // crashes the caller.
        try {
            super.cancel();
        } catch (Exception e) {

        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {

        }
    }

}
