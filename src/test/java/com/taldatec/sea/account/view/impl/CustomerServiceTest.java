package com.taldatec.sea.account.view.impl;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taldatec.sea.R;
import com.taldatec.sea.platform.LKPlatForm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.taldatec.sea.usercenter.SignedIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    private final String player = "player" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        init();
        LKPlatForm.getGameInfo("1001", "role-1", player, "server-1");
    }

    /** Opens customer service and waits until its question screen has read the current account. */
    private LKQuestionReportActivity open() {
        LKPlatForm.LKCustomerService();
        LKQuestionReportActivity screen = started(game, LKQuestionReportActivity.class);
        QuestionReportFragment report = (QuestionReportFragment) screen.getSupportFragmentManager().getFragments().get(0);
        await(() -> field(report, "mUserInfo") != null);
        return screen;
    }

    @Test
    public void submitThenListMyQuestions() {
        email("abc123");
        LKQuestionReportActivity screen = open();
        Button submit = (Button) screen.findViewById(R.id.lksea_service_submit);
        EditText question = (EditText) screen.findViewById(R.id.lksea_service_question_et);
        assertFalse(submit.isEnabled());
        question.setText("   ");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertToast(R.string.lksdk_fill_problem);
        assertFalse(submit.isEnabled());

        question.setText("My gold is gone");
        submit.performClick();
        awaitToast(R.string.lksdk_has_reported);
        assertEquals("", question.getText().toString());

        screen.findViewById(R.id.lksea_service_mine).performClick();
        ListView list = (ListView) screen.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("My gold is gone", ((TextView) row.findViewById(R.id.lksdk_player_ask)).getText().toString());
        assertEquals(screen.getString(R.string.lksdk_recently_no_answer),
                ((TextView) row.findViewById(R.id.lksdk_client_answer)).getText().toString());
    }

    @Test
    public void noQuestionsTipAndSignedOut() {
        LKPlatForm.LKCustomerService();
        assertNull("signed out, nothing opens", shadowOf(game).getNextStartedActivity());

        guest();
        LKQuestionReportActivity screen = open();
        screen.findViewById(R.id.lksea_service_mine).performClick();
        await(() -> screen.findViewById(R.id.question_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_loading).getVisibility());
    }
}
