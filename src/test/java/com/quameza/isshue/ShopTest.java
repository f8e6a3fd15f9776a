/*
 * Robolectric tests that drive the wishlist and cart screens against the HTTP backend named by the
 * base_url preference, using helpers and failure switches inherited from AppTest. The private
 * helpers wait for lists to lay out, pick rows by title, confirm dialogs and read toasts. Each
 * test calls startApp() first and then builds activities directly from the intents the app
 * started. Server state carries across steps, so later assertions depend on what earlier steps
 * added or removed.
 */
package com.quameza.isshue;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.quameza.isshue.Adapters.WishListAdapter.WishlistListAdapter;
import com.quameza.isshue.Fragments.CartFragment;
import com.quameza.isshue.Fragments.WishListFragment;
import com.quameza.isshue.LocalDatabase.CartDAO;
import com.quameza.isshue.ModelClasses.CartItem;
import com.quameza.isshue.ModelClasses.CategoryInfo;
import com.quameza.isshue.ModelClasses.ProductCategory;
import com.quameza.isshue.ModelClasses.ProductInfo;
import com.quameza.isshue.Utility.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTest {

    /**
     * RecyclerView creates child views only during layout, so each poll forces a measure and a
     * tall 1080x5000 layout. It then requires both the adapter count and the attached child count
     * to equal count, which means the data has arrived and every row is bound.
     */
    private static RecyclerView rows(View root, int id, int count) {
        RecyclerView list = root.findViewById(id);
        await(count + " rows", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count;
        });
        return list;
    }

    /**
     * Only laid-out children are searched, so call rows() first; an unknown title fails the test.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.product_title_tv).equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Draining the main looper lets the click's posted work run before the redirect preference
     * written by the dialog is checked.
     */
    private static void okInDialog(String redirect) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(redirect, pref("redirect"));
    }

    private static String awaitToast() {
        await("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return toast;
    }

    /**
     * Returns the fragment in mainFrame once it is an instance of the given class, after selecting
     * the bottom navigation item.
     */
    private static Fragment tab(HomeActivity home, int item, Class<?> fragment) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation_main)).setSelectedItemId(item);
        await(fragment.getSimpleName(), () -> fragment.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.mainFrame)));
        return home.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
    }

    @Test
    public void wishlistHeartsAddOnceAndSignedOutResumeAfterSignInOnTheWishlistTab() throws Exception {
        startApp();
        // Keeps the last category whose id is "4", or null if none matches.
        CategoryInfo homeAndLiving = null;
        for (CategoryInfo c : new Gson().fromJson(pref("PRODUCT_CATEGORY"), ProductCategory.class).getCategoryInfo()) {
            homeAndLiving = c.getId().equals("4") ? c : homeAndLiving;
        }
        ProductListViaCategory category = Robolectric.buildActivity(ProductListViaCategory.class,
                new Intent(app(), ProductListViaCategory.class).putExtra("cat_info", homeAndLiving)).setup().get();
        View lamp = row(rows(category.getWindow().getDecorView(), R.id.trending_now_recview, 1), "Ceramic Table Lamp");

        // Signed out, the heart opens a dialog whose OK records redirect "addtowishlist" and
        // starts sign-in carrying product id 112.
        lamp.findViewById(R.id.wishlist_button_iv).performClick();
        okInDialog("addtowishlist");
        Intent signInIntent = started(SignInActivity.class);
        assertEquals("112", signInIntent.getStringExtra("product_id"));
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
        ((EditText) signIn.findViewById(R.id.signin_activity_email_et)).setText("alice@example.com");
        ((EditText) signIn.findViewById(R.id.signin_activity_password_et)).setText("secret123");
        signIn.findViewById(R.id.signin_activity_signin_btn).performClick();
        // HomeActivity is built from the intent that sign-in started; the toast proves the pending
        // wishlist add resumed after sign-in.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(HomeActivity.class)).setup().get();
        assertEquals("Product added to wishlist successfully", awaitToast());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.mainFrame) instanceof WishListFragment);

        // The same row, clicked again while signed in, must not add the product a second time.
        lamp.findViewById(R.id.wishlist_button_iv).performClick();
        assertEquals("Product already added to wishlist", awaitToast());

        ProductDetailsActivity headphones = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(app(), ProductDetailsActivity.class).putExtra("product_info", ProductDetailsTest.product("3", "111"))).setup().get();
        headphones.findViewById(R.id.add_to_wishlist_iv).performClick();
        assertEquals("Product added to wishlist successfully", awaitToast());
    }

    @Test
    public void wishlistShowsTotalTogglesOpensAProductAndRemovesOne() throws Exception {
        startApp();
        signIn();
        // Adds product 109 for user id 1 straight through the API, so the wishlist holds more than
        // one item before the tab loads.
        new Retrofit.Builder().baseUrl(pref("base_url")).addConverterFactory(GsonConverterFactory.create()).build()
                .create(IssueAPI.class).setWishList("1", "109").execute();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View wishlist = tab(home, R.id.bottom_nav_wishList, WishListFragment.class).getView();
        await("wishlist", () -> ((RecyclerView) wishlist.findViewById(R.id.wishlist_recview)).getAdapter().getItemCount() > 1);
        // The row count is read from the adapter rather than fixed, and the later assertions are
        // relative to it.
        int n = ((RecyclerView) wishlist.findViewById(R.id.wishlist_recview)).getAdapter().getItemCount();
        RecyclerView grid = rows(wishlist, R.id.wishlist_recview, n);
        assertEquals("Total " + n + " products are on your wishlist", text(wishlist, R.id.total_item_count_tv));

        row(grid, "Floral Summer Dress").performClick();
        Intent details = started(ProductDetailsActivity.class);
        assertEquals("107", ((ProductInfo) details.getSerializableExtra("product_info")).getId());

        // One toggle switches the grid to the list adapter and a second one switches back; rows()
        // waits for the reload each time.
        wishlist.findViewById(R.id.trending_now_orientation_change_iv).performClick();
        assertTrue(rows(wishlist, R.id.wishlist_recview, n).getAdapter() instanceof WishlistListAdapter);
        wishlist.findViewById(R.id.trending_now_orientation_change_iv).performClick();
        grid = rows(wishlist, R.id.wishlist_recview, n);

        // Removing from the grid must shrink the count to n - 1 and update the total text.
        row(grid, "Canvas Tote Bag").findViewById(R.id.wishlist_button_iv).performClick();
        assertEquals("Product removed from wishlist successfully", awaitToast());
        grid = rows(wishlist, R.id.wishlist_recview, n - 1);
        assertEquals("Total " + (n - 1) + " products are on your wishlist", text(wishlist, R.id.total_item_count_tv));
        // The list view reloads as well, so the removed title must be absent there too.
        wishlist.findViewById(R.id.trending_now_orientation_change_iv).performClick();
        RecyclerView list = rows(wishlist, R.id.wishlist_recview, n - 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(text(list.getChildAt(i), R.id.product_title_tv).equals("Canvas Tote Bag"));
        }

        // Clearing the login-session preference makes a fresh HomeActivity show the sign-in prompt
        // and the empty view.
        Utils.saveToPrefs(app(), "shared_preference_main", "user_login_session", "false");
        View signedOut = tab(Robolectric.buildActivity(HomeActivity.class).setup().get(), R.id.bottom_nav_wishList, WishListFragment.class).getView();
        assertEquals("Please sign in to add products to your wishlist", text(signedOut, R.id.total_item_count_tv));
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.empty_view).getVisibility());
    }

    /** Runs the main looper a task at a time until the latest dialog is dismissed: a spots dialog left showing keeps posting its animation, so idle() would not return. */
    private static void awaitDismissed() throws InterruptedException {
        // A 20-second deadline is checked on every pass.
        long end = System.currentTimeMillis() + 20000;
        while (ShadowDialog.getLatestDialog().isShowing()) {
            assertTrue("timed out waiting for the dialog to be dismissed", System.currentTimeMillis() < end);
            // While the queue is empty, sleeping gives network callbacks time to post to the main
            // looper; otherwise exactly one task runs, so a repeating animation cannot block the
            // loop.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /**
     * Requires 5 rows before the click, waits for the progress dialog to close, then expects the
     * generic error toast and clears it.
     */
    private static void removeFails(View wishlist, String title) throws InterruptedException {
        row(rows(wishlist, R.id.wishlist_recview, 5), title).findViewById(R.id.wishlist_button_iv).performClick();
        awaitDismissed();
        assertEquals("Something went wrong. Please try again later.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void wishlistFailuresEndTheWaitAndAListViewEmptiedByRemovalTogglesToTheEmptyView() throws Exception {
        startApp();
        String url = pref("base_url");
        IssueAPI api = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build().create(IssueAPI.class);
        // A nanoTime suffix keeps the address unique, so registration does not clash with earlier
        // runs.
        String email = "wishes" + System.nanoTime() + "@example.com";
        api.registration("Wish Maker", email, "secret123").execute();
        String user = api.checkAuthentication(email, "secret123").execute().body().getUserInfo().get(0).getUserId();
        // These five products make up the 5 rows that removeFails expects.
        for (String product : new String[]{"101", "102", "103", "104", "106"}) {
            api.setWishList(user, product).execute();
        }
        // Signs in by writing the preferences directly instead of going through the sign-in
        // screen.
        Utils.saveToPrefs(app(), "shared_preference_main", "user_id", user);
        Utils.saveToPrefs(app(), "shared_preference_main", "user_login_session", "true");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Failures are switched on before the tab opens, so the first load fails; only the hidden
        // loader is asserted.
        serverErrors();
        View failed = tab(home, R.id.bottom_nav_wishList, WishListFragment.class).getView();
        await("loader hidden", () -> failed.findViewById(R.id.loader).getVisibility() == View.GONE);
        // Writes the working base_url back before the next screen is built.
        Utils.saveToPrefs(app(), "shared_preference_main", "base_url", url);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        offline();
        WishListFragment offlineTab = (WishListFragment) tab(home, R.id.bottom_nav_wishList, WishListFragment.class);
        await("loader hidden", () -> offlineTab.getView().findViewById(R.id.loader).getVisibility() == View.GONE);
        // A manual refresh while offline must also end with its dialog dismissed.
        offlineTab.Refresh();
        awaitDismissed();

        Utils.saveToPrefs(app(), "shared_preference_main", "base_url", url);
        ShadowToast.reset();
        View wishlist = tab(Robolectric.buildActivity(HomeActivity.class).setup().get(), R.id.bottom_nav_wishList, WishListFragment.class).getView();
        View toggle = wishlist.findViewById(R.id.trending_now_orientation_change_iv);
        // Each round pairs a failing reload from the toggle with a removal. removeFails asserts 5
        // rows every time, so none of these rounds may change the displayed rows.
        serverErrors();
        removeFails(wishlist, "Classic Oxford Shirt");
        toggle.performClick(); // list, reloading from the failing url
        removeFails(wishlist, "Classic Oxford Shirt");
        Utils.saveToPrefs(app(), "shared_preference_main", "base_url", url);
        removeFails(wishlist, "Classic Oxford Shirt"); // removed; its reload fails
        offline();
        toggle.performClick(); // grid, reloading offline
        Utils.saveToPrefs(app(), "shared_preference_main", "base_url", url);
        removeFails(wishlist, "Linen Summer Shirt");
        offline();
        toggle.performClick(); // list, reloading offline
        Utils.saveToPrefs(app(), "shared_preference_main", "base_url", url);
        removeFails(wishlist, "Slim Chino Trousers");
        serverErrors();
        toggle.performClick(); // grid, reloading from the failing url
        Utils.saveToPrefs(app(), "shared_preference_main", "base_url", url);
        removeFails(wishlist, "Running Sneakers");

        toggle.performClick(); // list
        // This removal succeeds and its reload returns an empty wishlist, so the list must reach 0
        // rows. Toggling afterwards must show empty_view.
        row(rows(wishlist, R.id.wishlist_recview, 5), "Steel Chronograph Watch").findViewById(R.id.wishlist_button_iv).performClick();
        rows(wishlist, R.id.wishlist_recview, 0);
        toggle.performClick();
        assertEquals(View.VISIBLE, wishlist.findViewById(R.id.empty_view).getVisibility());
    }

    private static CartItem item(String product, String variant, float price, int quantity) {
        CartItem item = new CartItem();
        item.setCartItemProductId(product);
        item.setCartItemProductVariantId(variant);
        item.setCartItemProductName("Product " + product);
        item.setCartItemProductPrice(price);
        item.setCartItemProductQuantity(quantity);
        // Total is price times quantity, e.g. 25 × 2 = 50.
        item.setCartItemTotalPrice(price * quantity);
        return item;
    }

    @Test
    public void cartChangesQuantitiesRemovesRowsAndChecksOutSignedInOrAfterSignIn() throws Exception {
        startApp();
        CartDAO cart = new CartDAO(app());
        // Subtotal starts at 85 × 1 + 25 × 2 = 135.
        cart.insert_cart_item(item("105", "1010", 85f, 1));
        cart.insert_cart_item(item("109", "1015", 25f, 2));
        View view = tab(Robolectric.buildActivity(HomeActivity.class).setup().get(), R.id.bottom_nav_cart, CartFragment.class).getView();
        RecyclerView rows = rows(view, R.id.trending_now_recview, 2);
        assertEquals("Reviewing 2 items", text(view, R.id.cart_item_count));
        assertEquals("$135.0", text(view, R.id.cart_item_subtotal));

        // Plus on row 0 raises 105 to quantity 2: 170 + 50 = 220. The DAO row is updated as well.
        rows.getChildAt(0).findViewById(R.id.cart_quantity_plus_tv).performClick();
        assertEquals("$220.0", text(view, R.id.cart_item_subtotal));
        assertEquals(2, cart.getCartItems().get(0).getCartItemProductQuantity());
        // The rows are fetched again because the adapter rebinds after the change.
        rows = rows(view, R.id.trending_now_recview, 2);
        assertEquals("2", text(rows.getChildAt(0), R.id.product_quantity_tv));
        // The first minus takes row 1 from 2 to 1 (170 + 25 = 195); the second is refused at 1
        // with a toast, and the subtotal stays 195.
        rows.getChildAt(1).findViewById(R.id.cart_quantity_minus_tv).performClick();
        rows.getChildAt(1).findViewById(R.id.cart_quantity_minus_tv).performClick();
        assertEquals("Quantity cannot be zero", awaitToast());
        assertEquals("$195.0", text(view, R.id.cart_item_subtotal));

        // Signed out, checkout goes through the dialog and sign-in, carrying both cart items.
        view.findViewById(R.id.checkout_btn).performClick();
        okInDialog("checkout");
        assertEquals(2, ((List<?>) started(SignInActivity.class).getSerializableExtra("cart_items")).size());

        // Removal drops the count to 1 in the label, in the cat_item_count preference and in the
        // DAO.
        rows.getChildAt(1).findViewById(R.id.cart_item_remove_iv).performClick();
        assertEquals("Reviewing 1 items", text(view, R.id.cart_item_count));
        assertEquals("1", pref("cat_item_count"));
        assertEquals(1, cart.getCartItems().size());

        // Signed in, checkout opens CheckoutActivity directly with the remaining item, 105 at
        // quantity 2.
        signIn();
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        rows = rows(screen, R.id.trending_now_recview, 1);
        activity.findViewById(R.id.checkout_btn).performClick();
        List<CartItem> items = (List<CartItem>) started(CheckoutActivity.class).getSerializableExtra("cart_items");
        assertEquals("105", items.get(0).getCartItemProductId());
        assertEquals(2, items.get(0).getCartItemProductQuantity());

        // Quantity 3 gives 3 × 85 = 255, while cat_item_count stays "1" because it counts rows,
        // not units.
        rows.getChildAt(0).findViewById(R.id.cart_quantity_plus_tv).performClick();
        rows = rows(screen, R.id.trending_now_recview, 1);
        assertEquals("Reviewing 1 items", text(screen, R.id.cart_item_count));
        assertEquals("$255.0", text(screen, R.id.cart_item_subtotal));
        assertEquals("1", pref("cat_item_count"));
        // Removing the last row shows the empty view and disables checkout.
        rows.getChildAt(0).findViewById(R.id.cart_item_remove_iv).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertFalse(activity.findViewById(R.id.checkout_btn).isEnabled());
        assertEquals("Reviewing 0 items", text(screen, R.id.cart_item_count));
    }
}
