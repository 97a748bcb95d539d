/*
 * Drives sign-up end to end against the backend object's maps. It goes from the login screen to
 * the registration form, which must first show the agreement page's text, and on to mobile
 * verification. There a wrong code and then the right one are entered, and the test returns to
 * login, where the new credentials open the customer home. The verification code is read from the
 * backend by mobile number, so no fixed code is assumed.
 */
package com.cyvovel;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvovel.ui.activity.LoginActivity;
import com.cyvovel.ui.activity.RegistrationFirstStepActivity;
import com.cyvovel.ui.activity.VerifyMobileNumberActivity;
import com.cyvovel.ui.activity.customer.MainActivityCustomer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A3: a new customer signs up, verifies the mobile number with the SMS code and signs in. */
public class RegistrationTest extends AppTestCase {

    @Test
    public void newCustomerRegistersVerifiesAndSignsIn() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.create_account);
        RegistrationFirstStepActivity form = next(RegistrationFirstStepActivity.class);
        // The agreement's English details are stripped of HTML tags because the screen shows
        // rendered text, so "<p>Terms</p>" becomes "Terms"; the screen text is trimmed before the
        // comparison.
        String agreement = backend.pages.get("agreement").optString("details_en").replaceAll("<[^>]+>", "");
        waitFor(() -> text(form.findViewById(R.id.agreement_text)).trim().equals(agreement));
        type(form, R.id.full_name, "Omar Driver");
        type(form, R.id.mobile_number, "500000123");
        type(form, R.id.email, "omar@example.com");
        type(form, R.id.password, "secret1");
        type(form, R.id.password_confirmation, "secret1");
        click(form, R.id.register);

        VerifyMobileNumberActivity verify = next(VerifyMobileNumberActivity.class);
        assertEquals("secret1", verify.getIntent().getStringExtra("password"));
        // The code is looked up by the mobile the form passed in the intent.
        String code = backend.codeFor(verify.getIntent().getStringExtra("mobile"));
        // The new account is expected at key 3 of the users map, stored with 966 in front of the
        // nine typed digits and with type 1.
        JSONObject user = backend.users.get(3);
        assertEquals("966500000123", user.optString("mobile"));
        assertEquals(1, user.optInt("type"));

        // a wrong code: the stand-in's message in a dialog, the screen stays and the account stays unverified
        type(verify, R.id.txt_pin_entry, code.equals("0000") ? "1111" : "0000");
        click(verify, R.id.verify);
        MaterialDialog error = dialog();
        assertEquals("The verification code is incorrect", content(error));
        press(error, DialogAction.POSITIVE);
        assertFalse(verify.isFinishing());
        // No activity is queued to start, which shows the screen did not move on.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(0, user.optInt("verified"));

        type(verify, R.id.txt_pin_entry, code);
        click(verify, R.id.verify);
        MaterialDialog verified = dialog();
        assertEquals(verify.getString(R.string.verified_successfully), content(verified));
        // The account is already verified before the dialog is dismissed; pressing it leads back
        // to login.
        assertEquals(1, user.optInt("verified"));
        press(verified, DialogAction.POSITIVE);

        login = next(LoginActivity.class);
        // Signing in uses the nine digits without the 966 prefix.
        type(login, R.id.mobile_number, "500000123");
        type(login, R.id.password, "secret1");
        click(login, R.id.loginButton);
        next(MainActivityCustomer.class);
    }
}
