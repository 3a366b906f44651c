/*
 * Drives a countdown on a button: each tick disables it, shows the whole seconds left followed by
 * content with the digits white, and sets a grey background. When the count finishes, the button
 * is clickable again with its normal background. CountDownTimer requires the caller to call
 * start().
 */
package com.taldatec.sea.account.widget;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.taldatec.sea.R;

/**
 * @类说明：按钮计时
 */

public class MyCountDownTimer extends CountDownTimer {

    private Button btn;
    private String content;

    public MyCountDownTimer(Button btn, long millisInFuture,
                            long countDownInterval, String content) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
        this.content = content;
    }

    @Override
    public void onFinish() {

        // Restores the button's text, clickability and background so it can be pressed again.
        btn.setText(R.string.lksea_againverfication);
        btn.setClickable(true);
        btn.setBackgroundResource(R.drawable.lksea_shape_btn_bg);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);
        // Integer division truncates, so 59800 ms left shows 59 followed by content.
        btn.setText((millisUntilFinished / 1000) + content);// 每间隔多长时间算一次
        SpannableString word = new SpannableString(btn.getText().toString());
        // Colours the digits of the count white.
        word.setSpan(new ForegroundColorSpan(Color.WHITE), 0, String.valueOf(millisUntilFinished / 1000).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        btn.setText(word);

        btn.setBackgroundResource(R.drawable.lksea_shape_btn_grey_bg);
        btn.setAllCaps(false);
    }

}
