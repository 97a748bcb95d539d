/*
 * Drives sign-in, forgot password, live chat and logout through the app's real screens against the
 * test backend. Each test checks the session kept in DBHelper or the accounts the backend holds.
 * Helpers from AppTestCase type, click and wait on the main looper until the expected screen or
 * dialog appears.
 */
package com.cyvovel;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvovel.database.DBHelper;
import com.cyvovel.ui.activity.ChangePasswordActivity;
import com.cyvovel.ui.activity.ForgotPasswordActivity;
import com.cyvovel.ui.activity.LoginActivity;
import com.cyvovel.ui.activity.SplashScreenActivity;
import com.cyvovel.ui.activity.VerifyMobileNumberActivity;
import com.cyvovel.ui.activity.customer.MainActivityCustomer;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A2 sign in, A4 forgot password, A5 live chat, A12 log out. */
public class AccountJobsTest extends AppTestCase {

    /**
     * Looked up on each call, because AppTestCase clears the DBHelper singleton before every test.
     */
    private static DBHelper db() {
        return DBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Types the number without its 966 prefix, e.g. 500000001, while other tests use 966500000001
     * for the same account.
     */
    private void signIn(LoginActivity login, String password) {
        type(login, R.id.mobile_number, "500000001");
        type(login, R.id.password, password);
        click(login, R.id.loginButton);
    }

    @Test
    public void customerSignsInWithTheMobileWithout966() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // A wrong password must show the error dialog, keep the login screen open and store no
        // user.
        signIn(login, "654321");
        MaterialDialog error = dialog();
        assertEquals(login.getString(R.string.error_in_username_or_password), content(error));
        assertFalse(login.isFinishing());
        assertNull(db().getCurrentUser());

        // Dismissed so it is no longer among the showing dialogs before the second attempt.
        error.dismiss();
        signIn(login, "123456");
        next(MainActivityCustomer.class);
        // Backend user 1 is the account behind 966500000001, the same entry the other tests read.
        assertEquals(1, new JSONObject(db().getCurrentUser()).getInt("id"));
    }

    @Test
    public void forgottenPasswordIsChangedWithTheSmsCode() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.forgot_password);
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        type(forgot, R.id.mobile_number, "966500000001");
        click(forgot, R.id.send);

        VerifyMobileNumberActivity verify = next(VerifyMobileNumberActivity.class);
        // The backend hands out the SMS code it issued for this number, so no real message is
        // needed.
        type(verify, R.id.txt_pin_entry, backend.codeFor("966500000001"));
        click(verify, R.id.verify);
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        type(change, R.id.new_password, "fresh99");
        type(change, R.id.new_password_confirmation, "fresh99");
        click(change, R.id.save);
        // Pressing the success dialog's button leads back to the login screen.
        press(dialog(), DialogAction.POSITIVE);
        assertEquals("fresh99", backend.users.get(1).optString("password"));

        login = next(LoginActivity.class);
        // After next took the login start, nothing else may be queued, so a second start would
        // fail here.
        assertNull("Login is started once", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        signIn(login, "fresh99");
        next(MainActivityCustomer.class);
    }

    @Test
    public void forgotPasswordLeftBeforeTheAnswerShowsNoErrorThere() {
        // Built directly rather than through launch, so the test can pause, stop and destroy the
        // screen itself.
        ActivityController<ForgotPasswordActivity> forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
        type(forgot.get(), R.id.mobile_number, "966500000999");
        Dialog progress;
        synchronized (backend) { // the answer can't land while the click's looper runs, before the screen is gone
            click(forgot.get(), R.id.send);
            progress = ShadowDialog.getLatestDialog();
            forgot.pause().stop().destroy(); // gone back before the stand-in answers that the number isn't registered
        }
        // The progress dialog closing shows the answer has arrived and been handled.
        waitFor(() -> !progress.isShowing());
        // Any MaterialDialog shown would be an error dialog on a screen that is already gone.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof MaterialDialog);
        }
    }

    @Test
    public void liveChatOpensFromLoginAndFromTheAccountTab() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // The chat button works on the login screen with no session stored.
        click(login, R.id.fab);
        next(ZopimChatActivity.class);

        storeSession("966500000001", "123456");
        MainActivityCustomer main = launch(MainActivityCustomer.class);
        tab(main, R.id.my_account);
        click(main, R.id.live_chat);
        ZopimChatActivity chat = next(ZopimChatActivity.class);
        // The chat screen's first content view holds the stored user's full name and mobile on two
        // lines.
        assertEquals("Sara Customer\n966500000001",
                text(((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0)));
    }

    @Test
    public void logoutFromTheAccountTabAndOnA401() throws Exception {
        storeSession("966500000001", "123456");
        MainActivityCustomer main = launch(MainActivityCustomer.class);
        tab(main, R.id.my_account);
        click(main, R.id.logout);
        // Login starts a new task: back doesn't return to the signed-in screens
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next(LoginActivity.class).getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Both the stored user and the token are cleared on logout.
        assertNull(db().getCurrentUser());
        assertNull(db().getToken());

        // the session ended on the server: the first authenticated call answers 401, and the screen that made it logs out
        storeSession("966500000001", "123456");
        // With the server's tokens gone, the stored token no longer authenticates, so the first
        // authenticated call gets 401.
        backend.tokens.clear();
        // The splash screen routes the stored session on to the main screen, whose call then logs
        // out.
        launch(SplashScreenActivity.class);
        MainActivityCustomer again = next(MainActivityCustomer.class);
        next(LoginActivity.class);
        assertTrue(again.isFinishing());
        assertNull(db().getCurrentUser());
    }
}
