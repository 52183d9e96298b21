/*
 * Robolectric tests of the customer-service pages: putting a question with its type picked on a
 * WheelView chooser, requests that finish after their page is gone, and the list and detail of the
 * user's questions. Pages open through broadcasts; activities a page starts are built separately
 * from the recorded intents, and their results are handed back by returnResult. Questions are
 * seeded and replied to directly on the server object, and the server's stored questions are read
 * back to check what each form sent.
 */
package com.gardabex.count.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardabex.count.bean.FeedbackTypeBean;
import com.gardabex.count.widget.wheel.WheelView;
import com.gardabex.lib.R;
import com.quadelor.GameTestBase;

import accountserver.AccountServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Put a question with the type chooser, my questions, a question's detail. */
public class CustomerServiceTest extends GameTestBase {
    private AccountServer.Account account;

    @Before
    public void loggedIn() {
        account = signedIn();
    }

    /**
     * The action string picks the page: the "second" action opens the account center and the
     * "thrid" one the question form.
     */
    private static ActivityController<UserInfoActivity> openPage(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra("yaner", "ok"));
        idle();
        return nextActivity(UserInfoActivity.class);
    }

    private static Activity open(String action) {
        return openPage(action).get();
    }

    /** Hands the result of an activity the page started back to it, as the system would. */
    private static void returnResult(Activity from, Intent request, Activity to) {
        // The code and intent recorded on from are delivered to to, matched by the original
        // request intent, and idle runs whatever that triggers.
        ShadowActivity result = shadowOf(from);
        shadowOf(to).receiveResult(request, result.getResultCode(), result.getResultIntent());
        idle();
    }

    /**
     * All four events share one down time and one x, so the gesture is purely vertical: a move to
     * the midpoint, a move to toY, then the release. The second-long gaps keep the release
     * velocity low, so the wheel is expected to change through scrolling rather than a fling.
     */
    private static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 3000, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void putQuestionWithTheTypeChooser() {
        Activity page = open("xy.game.le.thrid.page.action");
        click(page, R.id.bindingBtn);
        assertEquals("请选择类型！", ShadowToast.getTextOfLatestToast());

        TextView typeField = page.findViewById(R.id.questionTypeEt);
        // The type field only starts the chooser once the types have arrived from the server, so
        // it is clicked on every poll until an activity is started.
        waitFor("types from the server", () -> {
            typeField.performClick();
            return shadowOf(page).peekNextStartedActivity() != null;
        });
        Intent request = shadowOf(page).getNextStartedActivity();
        ActivityController<ChoiceTypeView> chooser = Robolectric.buildActivity(ChoiceTypeView.class, request).setup();
        WheelView wheel = chooser.get().findViewById(R.id.typeId);
        assertEquals(0, wheel.getCurrentItem());
        // The same 40 dp row height WheelView uses, so the drag can be given in rows.
        float itemHeight = 40 * page.getResources().getDisplayMetrics().density;
        // From 4 to 2.5 row heights moves the finger 1.5 rows up; scrollBy turns the whole row
        // into one step and the half row left over is dropped on release, giving item 1.
        drag(wheel, 4 * itemHeight, 2.5f * itemHeight);
        assertEquals(1, wheel.getCurrentItem());
        click(chooser.get(), R.id.btn_confirm);
        assertEquals("充值问题", ((FeedbackTypeBean) shadowOf(chooser.get()).getResultIntent().getSerializableExtra("bean")).getName());
        returnResult(chooser.get(), request, page);
        // The chosen bean's name must show in the form's type field once the result comes back.
        assertEquals("充值问题", typeField.getText().toString());

        // Each submit reports the first field still missing, so filling all but the phone gives
        // the phone message next.
        click(page, R.id.bindingBtn);
        assertEquals("请填写注册地！", ShadowToast.getTextOfLatestToast());
        type(page, R.id.registeredAddressEt, "上海");
        type(page, R.id.userIdEt, "hero01");
        type(page, R.id.serviceAreaEt, "一区");
        type(page, R.id.questionTitleEt, "充值未到账");
        type(page, R.id.questionDescriptionEt, "充值六元没有到账");
        type(page, R.id.qqNumberEt, "10001");
        click(page, R.id.bindingBtn);
        assertEquals("请填写手机号！", ShadowToast.getTextOfLatestToast());
        type(page, R.id.cellPhoneNumberEt, "13800000001");
        click(page, R.id.bindingBtn);
        waitFor("account center", () -> page.findViewById(android.R.id.list) != null);
        AccountServer.Question question = server.questions().get(0);
        // The second wheel item carries type id "2" on the server, and the user id and phone go
        // out under the form keys "rn" and "tel".
        assertEquals("2", question.typeId);
        assertEquals("充值未到账", question.title);
        assertEquals("充值六元没有到账", question.note);
        assertEquals("hero01", question.form.get("rn"));
        assertEquals("13800000001", question.form.get("tel"));
    }

    @Test
    public void repliesThatComeAfterTheUserLeftShowNothing() {
        // With the server down, the form and then the question list are opened and destroyed
        // inside answerAfter, so their replies come after the pages are gone; the test then needs
        // the form to keep working normally.
        server.down = true;
        answerAfter(() -> openPage("xy.game.le.thrid.page.action").pause().stop().destroy());
        answerAfter(() -> {
            ActivityController<UserInfoActivity> center = openPage("xy.game.le.second.page.action");
            shadowOf((ListView) center.get().findViewById(android.R.id.list)).performItemClick(4);
            center.pause().stop().destroy();
        });

        server.down = false;
        ActivityController<UserInfoActivity> page = openPage("xy.game.le.thrid.page.action");
        Activity form = page.get();
        waitFor("types from the server", () -> {
            form.findViewById(R.id.questionTypeEt).performClick();
            return shadowOf(form).peekNextStartedActivity() != null;
        });
        // The chooser is skipped: a bean with type id "3" is returned straight to the form as an
        // OK result.
        FeedbackTypeBean type = new FeedbackTypeBean();
        type.setComment_type_id("3");
        type.setName("游戏问题");
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("bean", type));
        for (int field : new int[] { R.id.registeredAddressEt, R.id.userIdEt, R.id.serviceAreaEt, R.id.questionTitleEt,
                R.id.questionDescriptionEt, R.id.qqNumberEt, R.id.cellPhoneNumberEt }) {
            type(form, field, "1");
        }
        leaveWhileRequesting(page, R.id.bindingBtn);
        // The question sent just before leaving is still stored with the chosen type.
        assertEquals("3", server.questions().get(0).typeId);
    }

    private void ask(String title) {
        AccountServer.Question question = new AccountServer.Question();
        // Ids follow the count, so three calls create "1", "2" and "3" in order; the user matches
        // the signed-in account.
        question.id = String.valueOf(server.questions().size() + 1);
        question.user = "player01";
        question.title = title;
        question.note = title + "？";
        question.created = "2026-12-01 10:00";
        server.addQuestion(question);
    }

    private static List<String> rows(ListView list, int... ids) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row is kept only if it has the first requested view, and its texts are joined in
            // the order of ids.
            if (row.findViewById(ids[0]) == null) {
                continue; // the reply form below the replies
            }
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                text.append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    @Test
    public void myQuestionsAndTheDetailWithRepliesReplyAndClose() {
        ask("充值未到账");
        ask("无法登录");
        ask("建议");
        // Only question "2" gets a reply, so it shows the answered status while the first stays
        // waiting.
        server.reply("2", "请重新安装");
        Activity center = open("xy.game.le.second.page.action");
        // Row 4 of the account center opens the user's question list.
        shadowOf((ListView) center.findViewById(android.R.id.list)).performItemClick(4);
        idle();
        TextView count = center.findViewById(R.id.countTv);
        waitFor("open count", () -> "你有2个开启的问题".equals(count.getText().toString()));
        ListView questions = center.findViewById(R.id.questionLv);
        assertEquals("[待回复]充值未到账", rows(questions, R.id.status, R.id.subject).get(0));
        assertEquals("已回复无法登录", rows(questions, R.id.status, R.id.subject).get(1));

        shadowOf(questions).performItemClick(1);
        Intent request = shadowOf(center).getNextStartedActivity();
        ActivityController<MyQuestionDetailFragment> detail = Robolectric.buildActivity(MyQuestionDetailFragment.class, request).setup();
        Activity detailPage = detail.get();
        ListView replies = detailPage.findViewById(R.id.replyerList);
        // The detail shows the question's note, which ask builds as the title plus a full-width
        // question mark.
        waitFor("question and replies", () -> "无法登录？".equals(((TextView) detailPage.findViewById(R.id.detailContent)).getText().toString()));
        assertEquals("客服请重新安装", rows(replies, R.id.noticeWho, R.id.replayerContent).get(0));

        type(detailPage, R.id.replayContent, "还是不行");
        click(detailPage, R.id.commmitInfo);
        waitFor("reply listed", () -> rows(replies, R.id.noticeWho, R.id.replayerContent).contains("我还是不行"));
        // The user's reply is stored as the second reply, after the seeded one.
        assertEquals("还是不行", server.questions().get(1).replies.get(1)[0]);

        click(detailPage, R.id.colseInfo);
        waitFor("closed", detailPage::isFinishing);
        assertEquals("3", server.questions().get(1).status);
        // Closing finishes the detail with status "3"; passing its result back makes the list show
        // the closed status while the open-count text stays the same.
        returnResult(detailPage, request, center);
        assertEquals("[已关闭] 无法登录", rows(questions, R.id.status, R.id.subject).get(1));
        assertEquals("你有2个开启的问题", count.getText().toString());
    }
}
