/*
 * Robolectric tests of the account flows: sign-in, sign-up, the redirect a sign-in resumes,
 * viewing, editing and signing out of a profile, and how these screens react when the server
 * errors or cannot be reached. Each test drives real activities by filling their fields and
 * clicking, then checks the next started intent, shared-preference values, toasts and the latest
 * dialog. Requests are asynchronous, so anything that depends on a reply is polled with await
 * rather than read right after the click. New sign-ups build their email from System.nanoTime so
 * they never collide with an existing account, while one preset account and password is used for
 * every successful sign-in.
 */
package com.quameza.isshue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quameza.isshue.ModelClasses.ProductInfo;
import com.quameza.isshue.ModelClasses.UserInfo;
import com.quameza.isshue.Utility.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Walks the sign-in form from local validation, through server refusal, to success and the
     * hand-off home.
     */
    @Test
    public void signInRefusesBadInputAndWrongCredentialsThenReturnsHome() throws Exception {
        SignInActivity form = Robolectric.buildActivity(SignInActivity.class, signInFromHome()).setup().get();
        EditText email = form.findViewById(R.id.signin_activity_email_et);
        EditText password = form.findViewById(R.id.signin_activity_password_et);

        // The test expects a lone-space password to count as empty, so both fields get their
        // "enter" errors.
        submit(form, "", " ");
        assertEquals(text(R.string.enter_email), email.getError());
        assertEquals(text(R.string.enter_password), password.getError());
        // The address has no dot after the @, so the format error is expected.
        submit(form, "alice@example", "secret123");
        assertEquals(text(R.string.enter_valid_email), email.getError());

        submit(form, "alice@example.com", "wrong");
        // Wrong password: the refusal arrives asynchronously, hence the wait for the dialog, and
        // the session flag must stay "0".
        await("sign-in failed dialog", () -> text(R.string.email_or_pass_wrong).equals(dialogMessage()));
        assertEquals("0", pref("user_login_session"));
        // Keeps the current dialog so the next await can tell a new one from it, since the same
        // message text would already match the old dialog.
        Dialog refused = ShadowDialog.getLatestDialog();
        // A mixed-case address with a hyphenated, numbered subdomain must pass the local format
        // check and reach the server; only a fresh refusal dialog proves it was sent.
        submit(form, "Bob.Ray@Mail-2.Shop.Example.com", "wrong");
        await("an address with a subdomain, digits, a hyphen and capitals sent", () -> ShadowDialog.getLatestDialog() != refused);
        assertEquals(text(R.string.email_or_pass_wrong), dialogMessage());

        // Success goes home with the "from" extra carried over, stores user id 1 and sets the
        // session to "true".
        submit(form, "alice@example.com", "secret123");
        assertEquals("home", started(HomeActivity.class).getStringExtra("from"));
        assertEquals("1", pref("user_id"));
        assertEquals("true", pref("user_login_session"));
        assertTrue(form.isFinishing());
        assertFalse("the password is kept out of the server's request log", serverLog().contains("secret123"));
    }

    /**
     * Each stored redirect value sends a successful sign-in to a different screen, passing on the
     * extras the sign-in screen was started with.
     */
    @Test
    public void signInResumesTheJobTheStoredRedirectNames() throws Exception {
        startApp();
        // "profile" leads to ProfileActivity and forwards "from".
        redirect("profile");
        assertEquals("search", signIn(new Intent().putExtra("from", "search"), ProfileActivity.class).getStringExtra("from"));

        // Product 107 is already on the preset account's wishlist, so the toast says so and home
        // opens with to_cart set to 2.
        redirect("addtowishlist");
        assertEquals(2, signIn(new Intent().putExtra("product_id", "107"), HomeActivity.class).getIntExtra("to_cart", 0));
        assertEquals(text(R.string.product_already_added_to_wishlist), ShadowToast.getTextOfLatestToast());

        redirect("review");
        // For "review", the very same product and review list objects must arrive, so assertSame
        // checks identity, not equality.
        ProductInfo product = new ProductInfo();
        ArrayList<Serializable> reviews = new ArrayList<>();
        Intent review = signIn(new Intent().putExtra("product_info", product).putExtra("review_infos", reviews), ReviewActivity.class);
        assertSame(product, review.getSerializableExtra("product_info"));
        assertSame(reviews, review.getSerializableExtra("review_infos"));

        // "buynow" and "checkout" both lead to checkout with the cart list passed through
        // untouched.
        for (String route : new String[]{"buynow", "checkout"}) {
            redirect(route);
            ArrayList<Serializable> cart = new ArrayList<>();
            assertSame(cart, signIn(new Intent().putExtra("cart_items", cart), CheckoutActivity.class).getSerializableExtra("cart_items"));
        }

        redirect("addtowishlist");
        // A fresh form that is not followed by a started-intent check; this case is judged only by
        // its toast.
        SignInActivity form = Robolectric.buildActivity(SignInActivity.class, new Intent().putExtra("product_id", "107")).setup().get();
        // the sign-in goes through, the wishlist request gets an error reply
        answerWith(form, failing(AppTest::serverErrors, "setWishList"));
        submit(form, "alice@example.com", "secret123");
        // The refused wishlist request ends with the generic error toast.
        await("wishlist refusal", () -> text(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens sign-up from a sign-in screen that home's profile menu started, so the "from" extra
     * must survive into registration and then on to home.
     */
    @Test
    public void registerFromTheSignUpLinkCreatesTheAccountAndSignsIn() {
        SignInActivity form = Robolectric.buildActivity(SignInActivity.class, signInFromHome()).setup().get();
        form.findViewById(R.id.signin_activity_registration_tv).performClick();
        Intent intent = started(RegistrationActivity.class);
        assertEquals("home", intent.getStringExtra("from"));
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();

        // Empty form: all three errors appear together, because the checks do not stop at the
        // first failure.
        signUp(registration, "", "", "");
        assertEquals(text(R.string.enter_full_name), ((EditText) registration.findViewById(R.id.registration_activity_full_name_et)).getError());
        assertEquals(text(R.string.enter_email), ((EditText) registration.findViewById(R.id.registration_activity_email_et)).getError());
        assertEquals(text(R.string.enter_password), ((EditText) registration.findViewById(R.id.registration_activity_password_et)).getError());

        // This email is already registered, so the server's own message is shown and no session
        // starts.
        signUp(registration, "Alice Again", "alice@example.com", "pw");
        await("refusal", () -> "Email already exists".equals(dialogMessage()));
        assertEquals("0", pref("user_login_session"));

        // The nanoTime part keeps the email unused on every run. The mixed-case, hyphenated
        // subdomain must also pass the format check.
        signUp(registration, "Bob New", "bob" + System.nanoTime() + "@mail.Shop-2.example.com", "pw");
        assertEquals("home", started(HomeActivity.class).getStringExtra("from"));
        assertEquals("true", pref("user_login_session"));
        // A new account's id must be above 1, the preset account's id.
        assertTrue(Integer.parseInt(pref("user_id")) > 1);
        assertTrue(registration.isFinishing());
    }

    @Test
    public void profileShowsTheSignedInUser() {
        signIn();
        ProfileActivity profile = openProfile();
        assertEquals("Alice Buyer", shown(profile, R.id.user_name_et));
        assertEquals("alice@example.com", shown(profile, R.id.user_email_et));
        assertEquals("01700000000", shown(profile, R.id.user_phone_et));
        assertEquals("12 Lake Road", shown(profile, R.id.user_address_et));
        assertEquals("Dhaka", shown(profile, R.id.user_city_et));
        assertEquals("Dhaka", shown(profile, R.id.user_state_et));
        assertEquals("1207", shown(profile, R.id.user_zipcode_et));
        assertEquals("Bangladesh", shown(profile, R.id.user_country_et));
    }

    @Test
    public void signOutEndsTheSessionAndTheProfileAsksToSignInAgain() {
        signIn();
        openProfile().findViewById(R.id.sign_out_btn).performClick();
        assertEquals("false", pref("user_login_session"));
        assertEquals(text(R.string.successfully_signed_out), ShadowToast.getTextOfLatestToast());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(HomeActivity.class)).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.profile_menu));
        assertEquals(text(R.string.please_sign_in_to_continue), dialogMessage());
        // No activity starts while the sign-in prompt waits for an answer.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void editProfileSendsTheChoicesAndTheProfileShowsThem() {
        startApp();
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        signUp(registration, "Carol Edit", "carol" + System.nanoTime() + "@example.com", "pw");
        started(HomeActivity.class);
        ProfileActivity profile = openProfile();
        assertEquals("N/A", shown(profile, R.id.user_country_et));

        UpdateProfile edit = editFrom(profile);
        Spinner country = edit.findViewById(R.id.user_country_sp);
        Spinner state = edit.findViewById(R.id.user_state_sp);
        // The country spinner fills asynchronously; 5 entries are expected, and index 2 is the one
        // later shown as Germany.
        await("countries", () -> country.getCount() == 5);
        country.setSelection(2);
        // Choosing a country loads its states, so position 2 must read Berlin before it is
        // selected.
        await("states of Germany", () -> "Berlin".equals(state.getItemAtPosition(2)));
        state.setSelection(2);
        ((EditText) edit.findViewById(R.id.user_phone_et)).setText("0301234");
        ((EditText) edit.findViewById(R.id.user_city_et)).setText("Berlin");
        edit.findViewById(R.id.update_profile_btn).performClick();
        Intent back = started(ProfileActivity.class);
        assertEquals(text(R.string.profile_update_success), ShadowToast.getTextOfLatestToast());

        profile = Robolectric.buildActivity(ProfileActivity.class, back).setup().get();
        // A separate variable because the lambda needs an effectively final reference and profile
        // is reassigned below.
        ProfileActivity updated = profile;
        await("new country", () -> "Germany".equals(shown(updated, R.id.user_country_et)));
        assertEquals("0301234", shown(profile, R.id.user_phone_et));
        assertEquals("Berlin", shown(profile, R.id.user_state_et));
        edit = editFrom(profile);
        Spinner country2 = edit.findViewById(R.id.user_country_sp);
        Spinner state2 = edit.findViewById(R.id.user_state_sp);
        await("preselected", () -> "Germany".equals(country2.getSelectedItem()) && "Berlin".equals(state2.getSelectedItem()));

        // An editor opened with a profile carrying another email and an old password must be
        // refused with the update-error toast and start no activity.
        UserInfo stale = new Gson().fromJson("{\"name\":\"Carol Edit\",\"email\":\"x@example.com\",\"password\":\"old\"}", UserInfo.class);
        UpdateProfile staleEdit = Robolectric.buildActivity(UpdateProfile.class, new Intent().putExtra("user_info", stale)).setup().get();
        await("countries", () -> ((Spinner) staleEdit.findViewById(R.id.user_country_sp)).getCount() == 5);
        staleEdit.findViewById(R.id.update_profile_btn).performClick();
        await("refusal", () -> text(R.string.profile_update_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void profileTellsWhenTheServerFailsOrCannotBeReached() {
        startApp();
        signIn();
        for (Runnable broken : new Runnable[]{AppTest::serverErrors, AppTest::offline}) {
            broken.run();
            // Reset so the await sees this round's toast, not the one from the previous round.
            ShadowToast.reset();
            Robolectric.buildActivity(ProfileActivity.class).setup();
            await("message", () -> text(R.string.check_connectivity).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void editProfileTellsWhenTheServerFailsOrCannotBeReached() {
        startApp();
        signIn();
        serverErrors();
        updateWithoutLists();
        await("refusal", () -> text(R.string.profile_update_error).equals(ShadowToast.getTextOfLatestToast()));

        offline();
        updateWithoutLists();
        await("no connection", () -> ShadowToast.shownToastCount() == 2);
        assertEquals(text(R.string.check_connectivity), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void welcomeScreenOpensSignInAndRegistration() {
        startApp();
        OrientationScreenActivity welcome = Robolectric.buildActivity(OrientationScreenActivity.class).setup().get();
        welcome.findViewById(R.id.registration_btn).performClick();
        Robolectric.buildActivity(RegistrationActivity.class, started(RegistrationActivity.class)).setup();
        welcome.findViewById(R.id.sign_in_btn).performClick();
        signIn(started(SignInActivity.class), HomeActivity.class);
    }

    /** Home's profile menu while signed out, answered with OK: the sign-in screen it opens. */
    private static Intent signInFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, startApp()).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.profile_menu));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intent = started(SignInActivity.class);
        assertEquals("profile", pref("redirect"));
        return intent;
    }

    private static ProfileActivity openProfile() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, startApp()).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.profile_menu));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, started(ProfileActivity.class)).setup().get();
        // The profile fills in after setup, so this waits until the zip and country fields are
        // non-empty.
        await("profile", () -> !shown(profile, R.id.user_zipcode_et).isEmpty() && !shown(profile, R.id.user_country_et).isEmpty());
        return profile;
    }

    private static UpdateProfile editFrom(ProfileActivity profile) {
        profile.findViewById(R.id.update_profile_btn).performClick();
        return Robolectric.buildActivity(UpdateProfile.class, started(UpdateProfile.class)).setup().get();
    }

    /** Opens edit profile, waits for its word that the country list did not come, and taps update. */
    private static void updateWithoutLists() {
        // Reset first so toast counts in the caller start from this call.
        ShadowToast.reset();
        // The editor gets the preset account's name, email and password directly, bypassing the
        // profile screen.
        UserInfo alice = new Gson().fromJson("{\"name\":\"Alice Buyer\",\"email\":\"alice@example.com\",\"password\":\"secret123\"}", UserInfo.class);
        UpdateProfile edit = Robolectric.buildActivity(UpdateProfile.class, new Intent().putExtra("user_info", alice)).setup().get();
        await("country list failure", () -> text(R.string.check_connectivity).equals(ShadowToast.getTextOfLatestToast()));
        edit.findViewById(R.id.update_profile_btn).performClick();
    }

    /**
     * Signs in with the preset account from a sign-in screen started with intent, and returns the
     * intent of the expected next screen.
     */
    private static Intent signIn(Intent intent, Class<?> next) {
        submit(Robolectric.buildActivity(SignInActivity.class, intent).setup().get(), "alice@example.com", "secret123");
        return started(next);
    }

    private static void submit(SignInActivity form, String email, String password) {
        ((EditText) form.findViewById(R.id.signin_activity_email_et)).setText(email);
        ((EditText) form.findViewById(R.id.signin_activity_password_et)).setText(password);
        form.findViewById(R.id.signin_activity_signin_btn).performClick();
    }

    private static void signUp(RegistrationActivity form, String name, String email, String password) {
        ((EditText) form.findViewById(R.id.registration_activity_full_name_et)).setText(name);
        ((EditText) form.findViewById(R.id.registration_activity_email_et)).setText(email);
        ((EditText) form.findViewById(R.id.registration_activity_password_et)).setText(password);
        form.findViewById(R.id.registration_activity_signup_btn).performClick();
    }

    /**
     * Sets the "redirect" key in shared_preference_main before the next sign-in reads it.
     */
    private static void redirect(String route) {
        Utils.saveToPrefs(app(), "shared_preference_main", "redirect", route);
    }

    private static String dialogMessage() {
        // Reads the text of the most recent dialog's standard message view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private static String shown(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(int id) {
        return app().getString(id);
    }
}
