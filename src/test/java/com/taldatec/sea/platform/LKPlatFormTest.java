/*
 * Signs in a guest through the SignedIn helpers and then calls LKQuit. It expects the login flag
 * to be cleared and exactly one recorded callback, the quit listener's onQuit.
 */
package com.taldatec.sea.platform;

import com.taldatec.sea.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.taldatec.sea.usercenter.SignedIn.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LKPlatFormTest {

    @Test
    public void quitSignsOut() throws Exception {
        init();
        guest();
        LKPlatForm.LKQuit(game, recorder(LKListener.LKQuitListener.class));
        assertFalse(AppConfig.getInstance().isLogin());
        assertEquals(Collections.singletonList("LKQuitListener.onQuit"), calls);
    }
}
