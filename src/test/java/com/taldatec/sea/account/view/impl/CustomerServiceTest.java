/*
 * Drives the customer-service question screen under Robolectric, using the static sign-in helpers
 * from SignedIn and opening the screen through LKPlatForm.LKCustomerService. The tests cover three
 * cases: submitting a question and seeing it in the player's own list, getting the no-questions
 * tip as a guest, and tapping the "mine" tab before the screen's first layout. setUp runs init,
 * attaches the plugin to the game activity and then enters the game with a player name built for
 * this test, so each test has an active game session. The open helper returns only after the
 * report fragment has read the account, and the submit and list steps rely on that.
 */
package com.taldatec.sea.account.view.impl;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taldatec.sea.R;
import com.taldatec.sea.platform.LKPlatForm;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.modle.EnterGameParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.taldatec.sea.usercenter.SignedIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    /**
     * The nanosecond suffix gives each test a player name not used by earlier runs, which the list
     * test's expectation of exactly one row depends on.
     */
    private final String player = "player" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        init();
        PluginInterface.getInstance().onCreate(game); // the game's screen: game id 1001 from ok_config.cfg
        // Entering the game follows onCreate(game) and sets the player, server and role that the
        // later customer-service calls run under.
        PluginInterface.getInstance().TALTEVELEnterGame(
                new EnterGameParams("u1", "c1", "server-1", "Server 1", player, "role-1", 1, 0L, 0));
    }

    /** Opens customer service and waits until its question screen has read the current account. */
    private LKQuestionReportActivity open() {
        LKPlatForm.LKCustomerService();
        LKQuestionReportActivity screen = started(game, LKQuestionReportActivity.class);
        // The cast assumes the report fragment is the first fragment the activity added.
        QuestionReportFragment report = (QuestionReportFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // field() reads the private mUserInfo reflectively, and await polls until it is non-null,
        // so the later taps act on a loaded account instead of racing the load.
        await(() -> field(report, "mUserInfo") != null);
        return screen;
    }

    @Test
    public void submitThenListMyQuestions() {
        email("abc123");
        LKQuestionReportActivity screen = open();
        Button submit = (Button) screen.findViewById(R.id.lksea_service_submit);
        EditText question = (EditText) screen.findViewById(R.id.lksea_service_question_et);
        // Submit starts disabled and any text enables it, even blanks. Submitting only spaces is
        // refused with a toast and disables the button again.
        assertFalse(submit.isEnabled());
        question.setText("   ");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertToast(R.string.lksdk_fill_problem);
        assertFalse(submit.isEnabled());

        question.setText("Where is my chest?");
        submit.performClick();
        // The filed question is confirmed by an asynchronous toast, after which the input is
        // cleared to the empty string.
        awaitToast(R.string.lksdk_has_reported);
        assertEquals("", question.getText().toString());

        screen.findViewById(R.id.lksea_service_mine).performClick();
        // The adapter is set asynchronously, and populateItems makes Robolectric lay out the rows
        // so that getChildAt(0) returns the first row.
        ListView list = (ListView) screen.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Where is my chest?", ((TextView) row.findViewById(R.id.lksdk_player_ask)).getText().toString());
        // A question with no reply shows the no-answer string in its answer field.
        assertEquals(screen.getString(R.string.lksdk_recently_no_answer),
                ((TextView) row.findViewById(R.id.lksdk_client_answer)).getText().toString());
    }

    @Test
    public void noQuestionsTipAndSignedOut() {
        LKPlatForm.LKCustomerService();
        // While signed out, the customer-service call starts no activity.
        assertNull("signed out, nothing opens", shadowOf(game).getNextStartedActivity());

        guest();
        LKQuestionReportActivity screen = open();
        screen.findViewById(R.id.lksea_service_mine).performClick();
        // A guest with no filed questions ends with the tip shown and the loading view gone.
        await(() -> screen.findViewById(R.id.question_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_loading).getVisibility());
    }

    @Test
    public void myQuestionsTappedAsTheScreenOpens() {
        guest();
        LKPlatForm.LKCustomerService();
        // The activity is built by hand from the started intent so that the test can tap before
        // the activity is made visible.
        ActivityController<LKQuestionReportActivity> opening = Robolectric.buildActivity(
                LKQuestionReportActivity.class, shadowOf(game).getNextStartedActivity()).create().start().resume();
        LKQuestionReportActivity screen = opening.get();
        screen.findViewById(R.id.lksea_service_mine).performClick(); // before the pager's first layout
        // Making the activity visible runs the first layout after the tap. The early tap must
        // still end on the tip with loading hidden.
        opening.visible();
        await(() -> screen.findViewById(R.id.question_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_loading).getVisibility());
    }
}
