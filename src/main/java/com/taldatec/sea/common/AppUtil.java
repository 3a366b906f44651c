package com.taldatec.sea.common;

import android.content.Context;

import com.taldatec.sea.R;

/**
 * Input checks and small display helpers of the account screens.
 */
public class AppUtil {

    public static boolean isEmail(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * @return null when the password is acceptable (6 to 20 letters or digits), otherwise the message to show
     */
    public static String isPwd(Context context, String pwd) {
        // The checks run in this order, so a short password with a space reports the space, not
        // the length.
        if (pwd == null || pwd.length() == 0) {
            return context.getString(R.string.pwd_not_null);
        } else if (pwd.contains(" ")) {
            return context.getString(R.string.lksea_no_space);
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            return context.getString(R.string.lksea_length_error);
        } else if (!pwd.matches("[A-Za-z0-9]+")) {
            return context.getString(R.string.lksea_pwdformaterror);
        }
        return null;
    }

    /** A verification code is six digits. */
    public static boolean isVerification(String code) {
        return code != null && code.matches("\\d{6}");
    }

    /** Hides the middle of an account: "abcdef@mail.com" shows as "ab***@mail.com". */
    public static String showAccount(String account) {
        // Only the text from the third character up to the first @ after it is replaced. With no
        // such @, the account comes back unchanged. A null account throws.
        return account.replaceFirst("(?<=^.{2})[^@]*(?=@)", "***");
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 is 4.5 + 0.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
