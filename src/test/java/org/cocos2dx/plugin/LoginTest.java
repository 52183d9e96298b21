/*
 * Runs the plug-in's login flows end to end. UserXuanYun is created and configured as in
 * GameTestBase, login opens XYLoginActivity, the form is filled and tapped, and the page's
 * requests go to the in-memory AccountServer. Outcomes are read from the result lines the plug-in
 * logs under UserWrapper.TAG (code, space, message), from toasts, from the session ID, and from
 * the server's accounts and recorded URLs. Results build up over a test, so checks either look for
 * a code anywhere or index past an earlier count.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gardabex.lib.R;
import com.gardabex.lib.XYLoginActivity;
import com.quadelor.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Plug-in init, login, auto-login, cancel, register, forgotten password, logout. */
public class LoginTest extends GameTestBase {
    /**
     * Kept so that leaveWhileRequesting can pause, stop and destroy the page the test opened.
     */
    private ActivityController<XYLoginActivity> loginPage;

    /**
     * The form is waited for rather than assumed, because the page can open without it, as it does
     * when a saved session is accepted.
     */
    private Activity openLogin() {
        startPlugin();
        plugin.login();
        idle();
        loginPage = nextActivity(XYLoginActivity.class);
        Activity login = loginPage.get();
        waitFor("login form", () -> login.findViewById(R.id.loginBtn) != null);
        return login;
    }

    /**
     * click idles the main looper only once, so callers wait afterwards for any result that
     * depends on the server's answer.
     */
    private void submitLogin(Activity login, String name, String password) {
        type(login, R.id.inputCountEt, name);
        type(login, R.id.inputPwdEt, password);
        click(login, R.id.loginBtn);
    }

    /** The password went in no URL and was not saved on the device. */
    private void passwordKept(String password) {
        // Checks every URL the server recorded and every value saved under LoginInfo, whichever
        // key holds it.
        assertNoUrlHolds(password);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE)
                .getAll().containsValue(password));
    }

    /**
     * Polls because the toast follows the server's answer to a background request. String.valueOf
     * turns a missing toast into "null", so the wait keeps going instead of throwing.
     */
    private static void toast(String text) {
        waitFor("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void loginWithAnAccountGivesResultOneAndTheSession() {
        server.createAccount("player01", "secret1");
        Activity login = openLogin();
        assertTrue(results().contains("4 InitSdk OK!"));
        submitLogin(login, "player01", "secret1");
        waitFor("result 1", () -> hasResult(1));
        // The session ID the engine gets is the server's session followed by "&name=" and the
        // account name.
        assertEquals(server.account("player01").session + "&name=player01", plugin.getSessionID());
        assertTrue(plugin.isLogined());
        assertTrue(login.isFinishing());
        passwordKept("secret1");

        // A second login while logged in must answer with result 1 at once, without opening
        // another page; logout then reports code 3.
        plugin.login();
        assertTrue(results().contains("1 Already logined!"));
        plugin.logout();
        idle();
        assertTrue(hasResult(3));
        assertFalse(plugin.isLogined());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndDoesNotLogIn() {
        server.createAccount("player01", "secret1");
        Activity login = openLogin();
        submitLogin(login, "player01", "wrong11");
        toast("用户名或密码错误！");
        assertFalse(hasResult(1));
        assertFalse(login.isFinishing());

        // Taps login again with the wrong password still in the fields, and destroys the page
        // before the server refuses. The test passes only if no result 1 appears and nothing fails
        // on the dead page.
        leaveWhileRequesting(loginPage, R.id.loginBtn); // the form is gone when the server refuses again
        assertFalse(hasResult(1));
    }

    @Test
    public void loginBeforeOnCreateGivesResultTwo() {
        // Skips configDeveloperInfo and OnCreate. The @Before reset of isInited keeps an earlier
        // test's init from carrying over, so login must report that init failed.
        plugin = new UserXuanYun(startGame());
        plugin.login();
        assertTrue(results().contains("2 SDK init failed"));
    }

    private static void saveSession(String user, String session) {
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginInfo", Context.MODE_PRIVATE).edit()
                .putString("UserId", user).putString("sessionid", session).commit();
    }

    @Test
    public void savedSessionLogsInWithoutTheForm() {
        // The server's session equals the saved one, so the session check succeeds; the page
        // finishes without ever showing the login button.
        server.createAccount("player01", "secret1").session = "s-saved";
        saveSession("player01", "s-saved");
        startPlugin();
        plugin.login();
        idle();
        Activity login = nextActivity(XYLoginActivity.class).get();
        waitFor("result 1", () -> hasResult(1));
        assertNull(login.findViewById(R.id.loginBtn));
        assertTrue(login.isFinishing());
        assertEquals("s-saved&name=player01", plugin.getSessionID());
    }

    @Test
    public void rejectedSessionShowsTheForm() {
        // The saved session differs from the server's, which answers 103. The form must then
        // appear with the saved user name filled in, and must not report result 1.
        server.createAccount("player01", "secret1").session = "s-current";
        saveSession("player01", "s-old");
        startPlugin();
        plugin.login();
        idle();
        Activity login = nextActivity(XYLoginActivity.class).get();
        waitFor("login form", () -> login.findViewById(R.id.loginBtn) != null);
        assertFalse(hasResult(1));
        assertEquals("player01", ((TextView) login.findViewById(R.id.inputCountEt)).getText().toString());
    }

    @Test
    public void cancelButtonAndBackGiveResultTwo() {
        Activity login = openLogin();
        click(login, R.id.cancelButton);
        assertTrue(results().contains("2 用户登录失败:"));
        assertTrue(login.isFinishing());

        plugin.login();
        idle();
        Activity again = nextActivity(XYLoginActivity.class).get();
        // Counts the earlier results so that the next entry after back can be checked on its own,
        // separately from the cancel result above.
        int before = results().size();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("2 用户登录失败:", results().get(before));
        assertTrue(again.isFinishing());
    }

    @Test
    public void registerChecksTheFormThenLogsIn() {
        Activity login = openLogin();
        click(login, R.id.fastRegisterTv);
        TextView name = login.findViewById(R.id.inputCountEt);
        // The register view asks the server for a free name (regist with mt=1), which starts with
        // "xy" and must not yet be an account.
        waitFor("suggested name", () -> name.getText().toString().startsWith("xy"));
        String suggested = name.getText().toString();
        assertNull(server.account(suggested));

        type(login, R.id.inputCountEt, "abc");
        click(login, R.id.registerBtn);
        // Read straight after the click without waiting, because the length and password-match
        // checks must fail before any request is sent.
        assertEquals("用户名必须在6～30个字符！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.inputCountEt, suggested);
        type(login, R.id.inputPwdEt, "secret1");
        type(login, R.id.inputAgainPwdEt, "secret2");
        click(login, R.id.registerBtn);
        assertEquals("密码不一致！", ShadowToast.getTextOfLatestToast());

        type(login, R.id.inputAgainPwdEt, "secret1");
        click(login, R.id.registerBtn);
        waitFor("result 1", () -> hasResult(1));
        assertEquals("secret1", server.account(suggested).password);
        assertEquals(server.account(suggested).session + "&name=" + suggested, plugin.getSessionID());
        passwordKept("secret1");
    }

    @Test
    public void forgottenPasswordByEmailAndPhoneReturnsToTheForm() {
        // The password field is reused as the email-or-phone field; a value that is neither must
        // be refused locally with a toast.
        server.createAccount("player01", "secret1").email = "first.last@mail.example";
        server.account("player01").phone = "13800000001";
        Activity login = openLogin();
        click(login, R.id.forgetPwdTv);
        assertNotNull(login.findViewById(R.id.findPwdBtn));
        type(login, R.id.inputCountEt, "player01");
        type(login, R.id.inputPwdEt, "not-an-address");
        click(login, R.id.findPwdBtn);
        assertEquals("手机号或邮箱格式错误", ShadowToast.getTextOfLatestToast());

        type(login, R.id.inputPwdEt, "first.last@mail.example");
        click(login, R.id.findPwdBtn);
        waitFor("login form", () -> login.findViewById(R.id.loginBtn) != null);

        click(login, R.id.forgetPwdTv);
        type(login, R.id.inputCountEt, "player01");
        type(login, R.id.inputPwdEt, "13800000002");
        click(login, R.id.findPwdBtn);
        // A phone number that is not the bound one makes the server answer 106, shown as a toast;
        // the bound number returns to the form.
        toast("手机号或邮箱不存在！");
        type(login, R.id.inputPwdEt, "13800000001");
        click(login, R.id.findPwdBtn);
        waitFor("login form", () -> login.findViewById(R.id.loginBtn) != null);
    }
}
