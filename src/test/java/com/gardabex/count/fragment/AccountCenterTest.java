/*
 * Robolectric tests of the account center screen, each starting from a signed-in server account
 * whose login preferences mark phone and e-mail as unbound, with the page opened through a
 * broadcast. The helpers read the function list by building every adapter row, click rows through
 * the list's shadow, and poll until a given label is back in the list, which is how the tests
 * detect the return from a sub-form. Binding and unbinding are checked both on the account record
 * and on the tel_status and email_status preferences, where the tests expect "2" after binding and
 * "1" after unbinding.
 */
package com.gardabex.count.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.gardabex.lib.R;
import com.quadelor.GameTestBase;

import accountserver.AccountServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account center, password, phone and e-mail binding, logout. */
public class AccountCenterTest extends GameTestBase {
    /**
     * The server-side record of the signed-in user, read directly to learn the issued codes and to
     * check the effect of each request.
     */
    private AccountServer.Account account;
    /**
     * Kept next to center so leaveWhileRequesting can drive the page's lifecycle.
     */
    private ActivityController<UserInfoActivity> centerPage;
    private Activity center;

    private static SharedPreferences loginInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
    }

    @Before
    public void loggedIn() {
        account = signedIn();
        // Starting both statuses at "1" makes rows 1 and 2 offer binding rather than unbinding.
        loginInfo().edit().putString("tel_status", "1").putString("email_status", "1").commit();
        openCenter();
    }

    private void openCenter() {
        // Every page-opening broadcast in these tests carries the "yaner" extra with "ok"; idle
        // lets the receiver run before the started UserInfoActivity is picked up.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("xy.game.le.second.page.action").putExtra("yaner", "ok"));
        idle();
        centerPage = nextActivity(UserInfoActivity.class);
        center = centerPage.get();
    }

    private List<String> functions() {
        // Returns an empty list when the list view is absent, so polling on functions keeps
        // waiting while a sub-form replaces the list, instead of failing.
        ListView list = center.findViewById(android.R.id.list);
        List<String> texts = new ArrayList<String>();
        if (list == null) {
            return texts;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no view to reuse, so the texts follow
            // the adapter's current data.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.fuctionTv)).getText().toString());
        }
        return texts;
    }

    private void choose(int position) {
        ListView list = center.findViewById(android.R.id.list);
        shadowOf(list).performItemClick(position);
        idle();
    }

    private void backAtTheCenterWith(String function) {
        // A label that changes on success, such as the phone row's label after binding, proves
        // both the return to the list and the new state.
        waitFor("account center with " + function, () -> functions().contains(function));
    }

    private static void toast(String text) {
        waitFor("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Six rows are expected, the first three being the password, phone binding and e-mail binding
     * entries in that order.
     */
    @Test
    public void accountCenterShowsTheUserAndTheBoundStates() {
        assertEquals("player01", ((TextView) center.findViewById(R.id.countTv)).getText().toString());
        assertEquals("修改密码", functions().get(0));
        assertEquals("绑定手机", functions().get(1));
        assertEquals("绑定邮箱", functions().get(2));
        assertEquals(6, functions().size());
    }

    @Test
    public void changePasswordChecksAndChangesIt() {
        // The mismatch is asserted right after the click with no wait, while the wrong old
        // password is only seen once polled with toast.
        choose(0);
        type(center, R.id.inputOldPwdEt, "secret1");
        type(center, R.id.inputNewPwdEt, "secret9");
        type(center, R.id.inputAgainPwdEt, "secret8");
        click(center, R.id.changeBtn);
        assertEquals("密码不一致！", ShadowToast.getTextOfLatestToast());
        type(center, R.id.inputOldPwdEt, "wrong11");
        type(center, R.id.inputAgainPwdEt, "secret9");
        click(center, R.id.changeBtn);
        toast("旧密码错误！");
        // The rejected attempt must leave the stored password as it was.
        assertEquals("secret1", account.password);
        type(center, R.id.inputOldPwdEt, "secret1");
        click(center, R.id.changeBtn);
        toast("修改密码成功");
        assertEquals("secret9", account.password);
        assertNoUrlHolds("secret9");
        backAtTheCenterWith("修改密码");
    }

    /**
     * Fails unless the latest alert dialog is showing, then presses its positive button and runs
     * pending work.
     */
    private void confirmDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void bindAndUnbindPhone() {
        choose(1);
        // Seven digits fail the format check and no code is issued, so phoneCode stays null; the
        // eleven-digit number below passes.
        type(center, R.id.inputCellPhoneNumEt, "1380000");
        click(center, R.id.inputIdentifyingCodeBtn);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertNull(account.phoneCode);

        type(center, R.id.inputCellPhoneNumEt, "13800000001");
        click(center, R.id.inputIdentifyingCodeBtn);
        waitFor("code issued", () -> account.phoneCode != null);
        // Once the code is issued, the request button shows a countdown ending in the resend
        // suffix.
        assertTrue(((TextView) center.findViewById(R.id.inputIdentifyingCodeBtn)).getText().toString().endsWith("秒后重发"));
        type(center, R.id.inputIdentifyingCodeEt, account.phoneCode);
        click(center, R.id.bindingBtn);
        backAtTheCenterWith("解除绑定手机");
        assertEquals("13800000001", account.phone);
        assertEquals("2", loginInfo().getString("tel_status", ""));

        // Choosing the same row again now asks for confirmation and unbinds.
        choose(1);
        confirmDialog();
        backAtTheCenterWith("绑定手机");
        assertNull(account.phone);
        assertEquals("1", loginInfo().getString("tel_status", ""));
    }

    @Test
    public void bindAndUnbindEmail() {
        choose(2);
        type(center, R.id.inputEmailAddressEt, "not-mail");
        click(center, R.id.getIdentifyingCodeBtn);
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());

        type(center, R.id.inputEmailAddressEt, "p.1@mail.example");
        click(center, R.id.getIdentifyingCodeBtn);
        waitFor("code issued", () -> account.emailCode != null);
        // Whatever code the server issued, the typed one differs from it, so this bind is refused.
        type(center, R.id.inputIdentifyingCodeEt, "000000".equals(account.emailCode) ? "111111" : "000000");
        click(center, R.id.bindingBtn);
        toast("绑定失败！");
        type(center, R.id.inputIdentifyingCodeEt, account.emailCode);
        click(center, R.id.bindingBtn);
        backAtTheCenterWith("解除绑定邮箱");
        assertEquals("p.1@mail.example", account.email);

        choose(2);
        confirmDialog();
        backAtTheCenterWith("绑定邮箱");
        assertNull(account.email);
        assertEquals("1", loginInfo().getString("email_status", ""));
    }

    @Test
    public void unbindingRefusedAfterItsDialogClosedShowsWhy() {
        // Both are marked bound so rows 1 and 2 lead to unbind confirmations, and the session is
        // then set to one the server refuses.
        loginInfo().edit().putString("tel_status", "2").putString("email_status", "2").commit();
        account.session = "s-expired";
        choose(1);
        answerAfter(this::confirmDialog); // the dialog has closed when the server refuses
        toast("登录已失效，请重新登录！");
        ShadowToast.reset();
        choose(2);
        answerAfter(this::confirmDialog);
        toast("登录已失效，请重新登录！");
        // A refused unbind leaves both statuses at bound.
        assertEquals("2", loginInfo().getString("tel_status", ""));
        assertEquals("2", loginInfo().getString("email_status", ""));
    }

    @Test
    public void bindingThatEndsAfterTheUserLeftIsKept() {
        choose(1);
        type(center, R.id.inputCellPhoneNumEt, "13800000001");
        click(center, R.id.inputIdentifyingCodeBtn);
        waitFor("code issued", () -> account.phoneCode != null);
        type(center, R.id.inputIdentifyingCodeEt, account.phoneCode);
        // The page is left while the bind request is in flight; the server's success must still
        // reach the account and the preference.
        leaveWhileRequesting(centerPage, R.id.bindingBtn);
        assertEquals("13800000001", account.phone);
        assertEquals("2", loginInfo().getString("tel_status", ""));

        // A fresh center is opened because the previous page was left.
        openCenter();
        choose(2);
        type(center, R.id.inputEmailAddressEt, "p.1@mail.example");
        click(center, R.id.getIdentifyingCodeBtn);
        waitFor("code issued", () -> account.emailCode != null);
        type(center, R.id.inputIdentifyingCodeEt, account.emailCode);
        leaveWhileRequesting(centerPage, R.id.bindingBtn);
        assertEquals("p.1@mail.example", account.email);
        assertEquals("2", loginInfo().getString("email_status", ""));
    }

    @Test
    public void logoutClearsTheSessionAndTakesTheGameOut() {
        List<String> sent = new ArrayList<String>();
        // Collects broadcast actions so the takeout broadcast can be seen.
        center.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, new IntentFilter("xy.game.le.takeout"));
        // Row 5, the last of the six, opens a confirmation whose message is checked before logging
        // out.
        choose(5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出应用吗？", shadowOf(dialog).getMessage().toString());
        confirmDialog();
        // Logout removes the stored session id, sends the takeout broadcast and finishes the
        // center.
        assertNull(loginInfo().getString("sessionid", null));
        assertEquals("xy.game.le.takeout", sent.get(0));
        assertTrue(center.isFinishing());
    }
}
