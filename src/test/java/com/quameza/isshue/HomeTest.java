/*
 * Robolectric tests of the home screen: the home page's slider, category and best-sale rows and
 * the screens they open, the bottom tabs and other routes to its fragments, the options menu with
 * its sign-in prompt, the exit prompt on back, and how the page copes with error replies from the
 * server. Each test starts the app through the shared base class, builds HomeActivity from the
 * intent it returns, and polls with await until asynchronous results appear. Outcomes are read
 * from the intents of started activities, from stored preferences and from the server's request
 * log. Because fragments, requests and their callbacks all finish later, every check on them is
 * made inside an await rather than straight after the action.
 */
package com.quameza.isshue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.quameza.isshue.Fragments.CartFragment;
import com.quameza.isshue.Fragments.CategoryFragment;
import com.quameza.isshue.Fragments.HomeFragment;
import com.quameza.isshue.Fragments.WishListFragment;
import com.quameza.isshue.ModelClasses.CategoryInfo;
import com.quameza.isshue.ModelClasses.ProductInfo;
import com.quameza.isshue.Utility.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    /**
     * setup() drives create, start, postCreate, resume and visible, so the activity comes back
     * already on screen with its first fragment requested.
     */
    private static HomeActivity home(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static Fragment shown(HomeActivity activity) {
        // Fragment transactions are committed later, so this waits until mainFrame holds a
        // fragment and then returns whichever one is there at that moment.
        await("a fragment in mainFrame", () -> activity.getSupportFragmentManager().findFragmentById(R.id.mainFrame) != null);
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
    }

    private static void tapNav(HomeActivity activity, int id, Class<?> fragment) {
        // Clicks the item view inside the bottom navigation, then waits until the frame's fragment
        // is an instance of the expected class, using the class's simple name as the wait label.
        activity.findViewById(R.id.bottom_navigation_main).findViewById(id).performClick();
        await(fragment.getSimpleName(), () -> fragment.isInstance(shown(activity)));
    }

    private static AlertDialog dialog() {
        // Casts the most recent dialog to the support AlertDialog, so callers must already have
        // triggered a dialog of that type.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static long sliderTimers() {
        // Counts live threads whose names start with "Timer-", the default name java.util.Timer
        // gives its thread; the tests compare this count before and after the home page is
        // replaced.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    /** Runs the main looper until the server has been asked for the path, and half a second more for its reply. */
    private static void replied(String path) {
        await(path, () -> serverLog().contains(path));
        // The deadline is fixed once, so the condition below turns true 500 ms after the request
        // appeared, while await keeps the main looper running for the reply's callback.
        long end = System.currentTimeMillis() + 500;
        await("the reply to " + path, () -> System.currentTimeMillis() > end);
    }

    @Test
    public void homePageShowsSliderCategoriesAndBestSaleAndEachOpensItsScreen() {
        HomeActivity activity = home(startApp());
        View page = shown(activity).getView();
        RecyclerView categories = page.findViewById(R.id.product_item_list_recview);
        RecyclerView bestSale = page.findViewById(R.id.product_item_list_best_sale_recview);
        ViewPager slider = page.findViewById(R.id.viewPager);
        // Waits for both rows to lay out children and for the slider to hold exactly two pages,
        // which the two category ids checked below depend on.
        await("home rows", () -> categories.getChildCount() > 0 && bestSale.getChildCount() > 0 && slider.getChildCount() == 2);

        // Each page's cat_id goes into a set, so the order in which the pager lays out its pages
        // does not affect the check.
        Set<String> sliderCats = new HashSet<>();
        for (int i = 0; i < slider.getChildCount(); i++) {
            slider.getChildAt(i).findViewById(R.id.imageView).performClick();
            sliderCats.add(started(ProductListActivity.class).getStringExtra("cat_id"));
        }
        assertEquals(new HashSet<>(Arrays.asList("21", "31")), sliderCats);

        assertEquals(5, categories.getAdapter().getItemCount());
        // Position 1 in the five-item category row is expected to be "Women", and its CategoryInfo
        // travels as the cat_info extra.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Women", ((CategoryInfo) started(ProductListViaCategory.class).getSerializableExtra("cat_info")).getName());

        // After a successful reply the best-sale row is visible; the error test below expects GONE
        // instead.
        assertEquals(View.VISIBLE, bestSale.getVisibility());
        View card = bestSale.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Running Sneakers", ((TextView) card.findViewById(R.id.product_title_tv)).getText().toString());
        card.performClick();
        assertEquals("104", ((ProductInfo) started(ProductDetailsActivity.class).getSerializableExtra("product_info")).getId());

        // The web-settings request runs separately from the rows, so the stored logo path is
        // awaited on its own.
        await("web settings", () -> pref("logo").equals("uploads/settings/logo.png"));
    }

    @Test
    public void homePageOutlivesErrorRepliesAndStopsItsSliderWhenReplaced() {
        HomeActivity activity = home(startApp());
        ViewPager slider = shown(activity).getView().findViewById(R.id.viewPager);
        await("slider", () -> slider.getChildCount() == 2);
        // The count is taken while the slider is running, so a lower count after switching tabs
        // shows that its timer thread ended.
        long timers = sliderTimers();
        tapNav(activity, R.id.bottom_nav_category, CategoryFragment.class);
        await("slider timer stopped", () -> sliderTimers() < timers);

        // From here on the server answers with errors, and the home fragment created by the next
        // tab tap sends fresh requests that get them.
        serverErrors();
        tapNav(activity, R.id.bottom_nav_home, HomeFragment.class);
        View page = shown(activity).getView();
        replied("/gone/app/best_sale");
        // An error reply to the best-sale request leaves that row hidden.
        assertEquals(View.GONE, page.findViewById(R.id.product_item_list_best_sale_recview).getVisibility());
        AutoCompleteTextView box = page.findViewById(R.id.searchEditText);
        // Typing into the search box sends a search request, and an error reply leaves the box
        // without a suggestions adapter.
        box.setText("shirt");
        replied("/gone/app/search");
        assertNull(box.getAdapter());
    }

    @Test
    public void bottomTabsScanButtonCartItemAndToCartExtraPutTheirFragment() {
        Intent intent = startApp();
        HomeActivity activity = home(intent);
        // The home fragment is the one shown when the activity opens.
        assertTrue(shown(activity) instanceof HomeFragment);
        tapNav(activity, R.id.bottom_nav_category, CategoryFragment.class);
        tapNav(activity, R.id.bottom_nav_wishList, WishListFragment.class);
        tapNav(activity, R.id.bottom_nav_cart, CartFragment.class);
        tapNav(activity, R.id.bottom_nav_home, HomeFragment.class);
        // The scan button switches to the category tab, and the cart menu item switches to the
        // cart tab.
        activity.findViewById(R.id.scan_btn).performClick();
        await("category tab", () -> shown(activity) instanceof CategoryFragment);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.cart_menu));
        await("cart tab", () -> shown(activity) instanceof CartFragment);

        // Copies of the launch intent keep the original unchanged; to_cart 1 opens on the cart tab
        // and to_cart 2 on the wishlist tab.
        HomeActivity toCart = home(new Intent(intent).putExtra("to_cart", 1));
        await("cart tab", () -> shown(toCart) instanceof CartFragment);
        HomeActivity toWishlist = home(new Intent(intent).putExtra("to_cart", 2));
        await("wishlist tab", () -> shown(toWishlist) instanceof WishListFragment);
    }

    @Test
    public void optionsMenuSearchesAndAsksForSignInUntilSignedIn() {
        Intent intent = startApp();
        HomeActivity activity = home(intent);
        // The menu field is filled only once the options menu has been created, so the test waits
        // before using it.
        await("options menu", () -> activity.menu != null);
        MaterialSearchView search = activity.findViewById(R.id.search_view);
        activity.menu.performIdentifierAction(R.id.action_search, 0);
        assertTrue(search.isSearchOpen());
        // Passing true submits the query, which starts SearchActivity with keyword "dress" and
        // from set to 1.
        search.setQuery("dress", true);
        Intent searching = started(SearchActivity.class);
        assertEquals("dress", searching.getStringExtra("keyword"));
        assertEquals(1, searching.getIntExtra("from", 0));

        // Settings opens without sign-in, unlike the two items in the loop below.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        started(Settings.class);
        // While signed out, profile and orders each show a "Sign in required" dialog whose
        // positive button starts SignInActivity.
        for (int item : new int[]{R.id.profile_menu, R.id.orders_menu}) {
            activity.onOptionsItemSelected(new RoboMenuItem(item));
            assertEquals("Sign in required", ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString());
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            started(SignInActivity.class);
        }

        // A new activity is built after sign-in, and the same two items now go straight to
        // ProfileActivity and OrderHistory.
        signIn();
        HomeActivity signedIn = home(intent);
        signedIn.onOptionsItemSelected(new RoboMenuItem(R.id.profile_menu));
        started(ProfileActivity.class);
        signedIn.onOptionsItemSelected(new RoboMenuItem(R.id.orders_menu));
        started(OrderHistory.class);
    }

    @Test
    public void backAsksToExitAndOnlyYesCloses() {
        HomeActivity activity = home(startApp());
        activity.onBackPressed();
        assertEquals("Do you want to exit the app?", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // A reference is kept because dialog() returns whichever dialog is newest, and the next
        // back press shows another one.
        AlertDialog ask = dialog();
        // The negative button only closes the prompt; the activity must not be finishing.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("dialog closed", () -> !ask.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second back press shows a new prompt, and only its positive button finishes the
        // activity.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("app closed", activity::isFinishing);
    }

    @Test
    public void errorRepliesToTheWebSettingsAndCategoriesLeaveHomeOpen() throws Exception {
        Intent intent = startApp();
        // The shop address is saved first so it can be written back after serverErrors has taken
        // effect.
        String shop = pref("base_url");
        serverErrors();
        // Only log entries after this offset are searched, so requests from earlier in the test do
        // not count.
        int seen = serverLog().length();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).create();
        // only Home's own two requests get the error: its page fragment reads base_url when it starts
        Utils.saveToPrefs(app(), "shared_preference_main", "base_url", shop);
        // The remaining lifecycle steps run after base_url is restored, which is what keeps the
        // page fragment's requests out of the error replies.
        home.start().postCreate(null).resume().visible();
        // indexOf from seen returns a positive position only when each error request appears after
        // the saved offset.
        await("both error replies", () -> serverLog().indexOf("gone/app/web_setting", seen) > 0 && serverLog().indexOf("gone/app/categorylist", seen) > 0);
        // The sleep gives both error replies time to arrive, and the always-true await then runs
        // the looper once so their callbacks execute.
        Thread.sleep(300);
        await("their callbacks", () -> true);
        // Both requests failed, yet the activity is still not finishing.
        assertFalse(home.get().isFinishing());
    }
}
