/*
 * Drives the browsing screens through Robolectric against the shop server: Home's category tab and
 * search box, ProductListActivity, ProductListViaCategory with one pager tab per second-level
 * category, and SearchActivity. Each test builds the screens itself and taps their views. It then
 * uses await to spin the main looper until the server's replies have been bound, and started to
 * check and consume the next activity the app launched. The helpers chain: home runs the splash
 * flow and builds Home from the intent it produced, viaCategory taps Home's grid and builds the
 * screen from the intent that tap started, and tab and tabFragment page the ViewPager until the
 * fragment has a view. The failure cases switch base_url with serverErrors or offline before the
 * screen or call they target.
 */
package com.quameza.isshue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.quameza.isshue.Fragments.CateforyProductFragment;
import com.quameza.isshue.Fragments.CategoryFragment;
import com.quameza.isshue.ModelClasses.CategoryInfo;
import com.quameza.isshue.ModelClasses.ProductCategory;
import com.quameza.isshue.ModelClasses.ProductInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The counts, names, prices and ids asserted here are those the server's catalogue holds (for
 * example three Clothing products, one watch and an empty fifth category), so a change to that
 * data means a change to these expectations.
 */
public class BrowseTest extends AppTest {

    private static HomeActivity home() {
        // startApp returns the intent the splash screen used to open Home. Building HomeActivity
        // from it gives Home the same extras the app passed.
        return Robolectric.buildActivity(HomeActivity.class, startApp()).setup().get();
    }

    private static List<String> titles(RecyclerView list, int titleId) {
        // Reads the text at titleId for every adapter position, in order. Because row waits for
        // each holder, the result reflects the rows as currently bound, e.g. five titles once
        // Clothing is expanded.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(titleId)).getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition stays null until the list has been laid out with that
        // position. The wait idles the looper until it exists, and then the holder is fetched
        // again.
        await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The ProductListViaCategory screen Home's category grid opens for the given row. */
    private static ProductListViaCategory viaCategory(int row) {
        // A fresh Home is built on each call. The tapped grid row must start
        // ProductListViaCategory, and the screen is then built from that very intent so it gets
        // the cat_info Home put in it.
        HomeActivity home = home();
        RecyclerView grid = home.findViewById(R.id.product_item_list_recview);
        row(grid, row).performClick();
        return Robolectric.buildActivity(ProductListViaCategory.class, started(ProductListViaCategory.class)).setup().get();
    }

    private static View tab(ProductListViaCategory activity, int index) {
        return tabFragment(activity, index).getView();
    }

    private static CateforyProductFragment tabFragment(ProductListViaCategory activity, int index) {
        // setCurrentItem does not create the page's fragment at once. The wait keeps idling until
        // the adapter's fragment for that index has a view.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        await("tab " + index, () -> ((CateforyProductFragment) pager.getAdapter().instantiateItem(pager, index)).getView() != null);
        return (CateforyProductFragment) pager.getAdapter().instantiateItem(pager, index);
    }

    /** The ProductListViaCategory screen for the given top category, opened without Home. */
    private static ProductListViaCategory category(int index) {
        // Reads the category tree stored under PRODUCT_CATEGORY in preferences, so startApp must
        // have run first. The screen is then built directly with that entry as cat_info, skipping
        // Home.
        CategoryInfo info = new Gson().fromJson(pref("PRODUCT_CATEGORY"), ProductCategory.class).getCategoryInfo().get(index);
        return Robolectric.buildActivity(ProductListViaCategory.class,
                new Intent(app(), ProductListViaCategory.class).putExtra("cat_info", info)).setup().get();
    }

    private static boolean emptyShown(View page) {
        // Only VISIBLE counts; INVISIBLE or GONE both give false.
        return page.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
    }

    /**
     * On the first top category, the second level is Clothing, Shoes and Watches, and only
     * Clothing has children. Watches at row 2 therefore hides its expand arrow.
     */
    @Test
    public void categoryTabListsLevelOneWithExpandableLevelTwoAndOpensProducts() {
        HomeActivity activity = home();
        activity.findViewById(R.id.bottom_navigation_main).findViewById(R.id.bottom_nav_category).performClick();
        await("category tab", () -> activity.getSupportFragmentManager().findFragmentById(R.id.mainFrame) instanceof CategoryFragment);
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.mainFrame).getView();
        RecyclerView top = page.findViewById(R.id.category_recyclerview);
        RecyclerView sub = page.findViewById(R.id.sub_category_recyclerview);
        assertEquals(5, top.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Clothing", "Shoes", "Watches"), titles(sub, R.id.expandable_title_tv));

        assertEquals(View.INVISIBLE, row(sub, 2).findViewById(R.id.expandable_arrow_iv).getVisibility());
        // Expanding row 0 inserts its two children right after it, moving Shoes and Watches down
        // to rows 3 and 4.
        row(sub, 0).findViewById(R.id.expandable_arrow_iv).performClick();
        assertEquals(Arrays.asList("Clothing", "Shirts", "Trousers", "Shoes", "Watches"), titles(sub, R.id.expandable_title_tv));
        // Tapping a child's title (row 1, Shirts) opens the product list with that child's id,
        // 111.
        row(sub, 1).findViewById(R.id.expandable_title_tv).performClick();
        assertEquals("111", started(ProductListActivity.class).getStringExtra("cat_id"));
        // The same arrow collapses Clothing again, back to three rows, so row 2 is Watches once
        // more and opens id 13.
        row(sub, 0).findViewById(R.id.expandable_arrow_iv).performClick();
        assertEquals(3, sub.getAdapter().getItemCount());
        row(sub, 2).findViewById(R.id.expandable_title_tv).performClick();
        assertEquals("13", started(ProductListActivity.class).getStringExtra("cat_id"));

        // Choosing top row 2 swaps the second level to Phones and Audio. Top row 3 has no second
        // level, so noData shows and the sub list goes GONE.
        row(top, 2).findViewById(R.id.constraint_category).performClick();
        assertEquals(Arrays.asList("Phones", "Audio"), titles(sub, R.id.expandable_title_tv));
        row(top, 3).findViewById(R.id.constraint_category).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.noData).getVisibility());
        assertEquals(View.GONE, sub.getVisibility());
    }

    @Test
    public void productListShowsGridTogglesListSwitchesSiblingsAndOpensScreens() {
        // The splash flow runs first so that the preferences it writes exist before the product
        // list is built directly from an intent.
        startApp();
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class,
                new Intent(app(), ProductListActivity.class).putExtra("cat_id", "11")).setup().get();
        RecyclerView list = activity.findViewById(R.id.product_list_recyclerView);
        await("products", () -> list.getAdapter() != null);
        // The list starts as a two-column grid.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Classic Oxford Shirt", "Linen Summer Shirt", "Slim Chino Trousers"),
                titles(list, R.id.product_title_tv));
        // The price is shown as the currency sign followed by the float's text, so 42.5 reads
        // "$42.5".
        assertEquals("$42.5", text(row(list, 2), R.id.product_price_tv));

        activity.findViewById(R.id.layoutChanger1).performClick();
        // GridLayoutManager is a subclass of LinearLayoutManager, so the check must also exclude
        // the grid to prove the toggle switched to a plain list.
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager && !(list.getLayoutManager() instanceof GridLayoutManager));
        assertEquals("$42.5", text(row(list, 2), R.id.product_price_tv));
        activity.findViewById(R.id.layoutChanger1).performClick();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // The drawer header's chips list the siblings of category 11. Tapping chip 1 (Shoes)
        // reloads the same list with its two products, and footer_item_1 brings back Clothing's
        // three.
        RecyclerView chips = drawer.getHeaderView(0).findViewById(R.id.category_chip_recyclerview);
        assertEquals(Arrays.asList("Clothing", "Shoes", "Watches"), titles(chips, R.id.chip_title_tv));
        row(chips, 1).performClick();
        await("shoes", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Running Sneakers", text(row(list, 0), R.id.product_title_tv));
        activity.findViewById(R.id.footer_item_1).performClick();
        await("clothing again", () -> list.getAdapter().getItemCount() == 3);

        // A row tap opens the details screen with that row's ProductInfo as a serializable extra;
        // row 1 is product 102.
        row(list, 1).performClick();
        assertEquals("102", ((ProductInfo) started(ProductDetailsActivity.class).getSerializableExtra("product_info")).getId());
        // The cart button on a row shows a bottom sheet, which is found by its fragment tag.
        row(list, 1).findViewById(R.id.add_to_cart_btn).performClick();
        await("cart sheet", () -> activity.getSupportFragmentManager().findFragmentByTag("Bottom Sheet Dialog Fragment") != null);
        activity.findViewById(R.id.cartLayout).performClick();
        started(CartActivity.class);
        ((TextView) activity.findViewById(R.id.searchEditText)).setText("shirt");
        activity.findViewById(R.id.searchBtn).performClick();
        assertEquals("shirt", started(SearchActivity.class).getStringExtra("keyword"));

        // Category 122 has no products, so the empty view replaces the hidden list.
        ProductListActivity empty = Robolectric.buildActivity(ProductListActivity.class,
                new Intent(app(), ProductListActivity.class).putExtra("cat_id", "122")).setup().get();
        await("empty view", () -> empty.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.product_list_recyclerView).getVisibility());
    }

    @Test
    public void productListShowsItsEmptyViewOnAnErrorReplyAndKeepsItsToggleWhenOffline() {
        startApp();
        // One intent serves both screens. Only the base_url that is in preferences when each
        // screen is built differs.
        Intent clothing = new Intent(app(), ProductListActivity.class).putExtra("cat_id", "11");
        serverErrors();
        // Under serverErrors every call answers 404 with no body, and the list must fall back to
        // its empty view rather than stay loading.
        ProductListActivity failed = Robolectric.buildActivity(ProductListActivity.class, clothing).setup().get();
        await("empty view", () -> failed.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        offline();
        ProductListActivity offline = Robolectric.buildActivity(ProductListActivity.class, clothing).setup().get();
        await("empty view", () -> offline.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // Toggling the layout on a failed, empty list must leave the list hidden.
        offline.findViewById(R.id.layoutChanger1).performClick();
        assertEquals(View.GONE, offline.findViewById(R.id.product_list_recyclerView).getVisibility());
    }

    @Test
    public void categoryScreenShowsItsEmptyViewOnErrorRepliesAndTellsOfAFailedHeart() {
        startApp();
        ProductListViaCategory men = category(0);
        View clothing = tab(men, 0);
        await("clothing count", () -> text(clothing, R.id.total_item_count_tv).equals("Total 3 products are available"));
        // base_url changes only after the Clothing tab has loaded. As asserted, the subcategory
        // reload still brings one product, while the later heart tap meets the failure path.
        serverErrors();
        ((Spinner) clothing.findViewById(R.id.subcatagory_spinner)).setSelection(2);
        await("trousers", () -> text(clothing, R.id.total_item_count_tv).equals("Total 1 products are available"));
        // Signing in makes the heart send a request; signed out, it asks in a dialog instead, as
        // the tab test shows.
        signIn();
        row(clothing.findViewById(R.id.trending_now_recview), 0).findViewById(R.id.wishlist_button_iv).performClick();
        await("failure told", () -> "Something went wrong. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));

        // A screen built after serverErrors fails from its first call: the count reads 0 and the
        // empty view shows.
        ProductListViaCategory failed = category(0);
        View failedClothing = tab(failed, 0);
        await("clothing empty", () -> emptyShown(failedClothing) && text(failedClothing, R.id.total_item_count_tv).equals("Total 0 products are available"));
        failedClothing.findViewById(R.id.empty_view).setVisibility(View.GONE); // the subcategory's error reply shows it again
        ((Spinner) failedClothing.findViewById(R.id.subcatagory_spinner)).setSelection(2);
        await("trousers empty", () -> emptyShown(failedClothing));
        // Watches must end empty with its progress dialog closed, so the error path has to dismiss
        // the dialog as well.
        CateforyProductFragment watches = tabFragment(failed, 2);
        await("watches empty", () -> emptyShown(watches.getView()) && !watches.progressDialog.isShowing());
        // The fifth top category, opened directly, fails the same way.
        View gifts = tab(category(4), 0);
        await("gifts empty", () -> emptyShown(gifts) && text(gifts, R.id.total_item_count_tv).equals("Total 0 products are available"));
    }

    @Test
    public void categoryScreenOfflineShowsItsEmptyView() {
        startApp();
        offline();
        View clothing = tab(category(0), 0);
        await("clothing empty", () -> emptyShown(clothing));
    }

    @Test
    public void categoryScreenHasATabPerLevelOneWithSpinnerCountToggleAndHeart() {
        ProductListViaCategory activity = viaCategory(0);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // There is one pager tab per second-level category of the first top category, titled with
        // its name.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Shoes", pager.getAdapter().getPageTitle(1).toString());

        View clothing = tab(activity, 0);
        RecyclerView list = clothing.findViewById(R.id.trending_now_recview);
        await("clothing count", () -> text(clothing, R.id.total_item_count_tv).equals("Total 3 products are available"));
        Spinner spinner = clothing.findViewById(R.id.subcatagory_spinner);
        // The spinner's three entries filter the tab. Selection 2 narrows Clothing to one product
        // and updates the count line.
        assertEquals(3, spinner.getCount());
        spinner.setSelection(2);
        await("trousers", () -> text(clothing, R.id.total_item_count_tv).equals("Total 1 products are available"));
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        // The orientation icon toggles between grid and list each tap, and rows keep their prices
        // across the switch.
        clothing.findViewById(R.id.trending_now_orientation_change_iv).performClick();
        assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager));
        assertEquals("$42.5", text(row(list, 0), R.id.product_price_tv));
        clothing.findViewById(R.id.trending_now_orientation_change_iv).performClick();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);

        View watches = tab(activity, 2);
        await("watches count", () -> text(watches, R.id.total_item_count_tv).equals("Total 1 products are available"));
        RecyclerView watchList = watches.findViewById(R.id.trending_now_recview);
        // Signed out, the heart opens a dialog whose positive button goes to SignInActivity,
        // passing the product's id (106).
        row(watchList, 0).findViewById(R.id.wishlist_button_iv).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("106", started(SignInActivity.class).getStringExtra("product_id"));
        // Once signed in, the first tap adds the watch and a second tap is refused by the server,
        // each answered with its own toast.
        signIn();
        row(watchList, 0).findViewById(R.id.wishlist_button_iv).performClick();
        await("added", () -> "Product added to wishlist successfully".equals(ShadowToast.getTextOfLatestToast()));
        row(watchList, 0).findViewById(R.id.wishlist_button_iv).performClick();
        await("refused", () -> "Product already added to wishlist".equals(ShadowToast.getTextOfLatestToast()));

        // The fifth top category has no second level. Its first tab is titled All Products and
        // shows the empty view with a count of 0.
        ProductListViaCategory gifts = viaCategory(4);
        ViewPager giftPager = gifts.findViewById(R.id.viewpager);
        assertEquals("All Products", giftPager.getAdapter().getPageTitle(0).toString());
        View all = tab(gifts, 0);
        await("no gifts", () -> all.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("Total 0 products are available", text(all, R.id.total_item_count_tv));
    }

    @Test
    public void categoryScreenToolbarSearchesAndLeadsToCartProfileAndSettings() {
        ProductListViaCategory activity = viaCategory(1);
        ((MaterialSearchView) activity.findViewById(R.id.search_view)).setQuery("dress", true);
        Intent search = started(SearchActivity.class);
        assertEquals("dress", search.getStringExtra("keyword"));
        assertEquals(2, search.getIntExtra("from", 0));
        assertEquals("Women", ((CategoryInfo) search.getSerializableExtra("cat_info")).getName());

        // Menu items are fed straight to onOptionsItemSelected. Cart returns to Home with to_cart
        // 1, and Settings opens with from 2.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.cart_menu));
        assertEquals(1, started(HomeActivity.class).getIntExtra("to_cart", 0));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        assertEquals(2, started(Settings.class).getIntExtra("from", 0));
        // With no session saved in this test, the profile item asks in a dialog first, and its
        // positive button leads to sign-in.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.profile_menu));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(SignInActivity.class);
    }

    @Test
    public void searchCountsMatchesSearchesAgainShowsNoResultAndGoesBackByFrom() {
        startApp();
        // from 1 marks a search opened from Home, so going back should start Home.
        Intent intent = new Intent(app(), SearchActivity.class).putExtra("keyword", "shirt").putExtra("from", 1);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.search_item_recview);
        await("results", () -> text(activity.getWindow().getDecorView(), R.id.total_item_count_tv).equals("Total 2 items found"));
        assertEquals(Arrays.asList("Classic Oxford Shirt", "Linen Summer Shirt"), titles(list, R.id.product_title_tv));
        activity.findViewById(R.id.layoutChanger1).performClick();
        assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager));

        MaterialSearchView search = activity.findViewById(R.id.search_view);
        // The query is not submitted, yet the results follow the text as it changes: two dress
        // products replace the shirts.
        search.setQuery("dress", false);
        await("typed", () -> list.getAdapter().getItemCount() == 2 && text(row(list, 0), R.id.product_title_tv).equals("Floral Summer Dress"));
        // A submitted query with no match shows the empty view and the no-match message in the
        // count line.
        search.setQuery("zzz", true);
        await("no match", () -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("Sorry, we couldn't find any matching product", text(activity.getWindow().getDecorView(), R.id.total_item_count_tv));

        activity.onBackPressed();
        started(HomeActivity.class);
        CategoryInfo women = new Gson().fromJson(pref("PRODUCT_CATEGORY"), ProductCategory.class).getCategoryInfo().get(1);
        SearchActivity fromCategory = Robolectric.buildActivity(SearchActivity.class,
                new Intent(intent).putExtra("from", 2).putExtra("cat_info", women)).setup().get();
        fromCategory.onBackPressed();
        assertEquals("Women", ((CategoryInfo) started(ProductListViaCategory.class).getSerializableExtra("cat_info")).getName());

        serverErrors();
        // On an error reply only the loader's hiding is checked.
        SearchActivity failing = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        await("error reply", () -> failing.findViewById(R.id.loader).getVisibility() == View.GONE);
    }

    @Test
    public void homeSearchBoxSuggestsAsTheUserTypesAndOpensSearch() {
        HomeActivity activity = home();
        AutoCompleteTextView box = activity.findViewById(R.id.searchEditText);
        box.setText("shirt");
        // Typing fills the box's suggestion adapter from the server; "shirt" gives two entries.
        await("suggestions", () -> box.getAdapter() != null && box.getAdapter().getCount() == 2);
        assertEquals("Linen Summer Shirt", box.getAdapter().getItem(1));
        // The listener is called directly with null parent and view, and position 1. The opened
        // search's keyword is that entry's text.
        box.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("Linen Summer Shirt", started(SearchActivity.class).getStringExtra("keyword"));
        box.setText("dress");
        activity.findViewById(R.id.searchBtn).performClick();
        assertEquals("dress", started(SearchActivity.class).getStringExtra("keyword"));
    }
}
