/*
 * Robolectric tests of the product details screen, its add-to-cart bottom sheet, reviews, buy-now
 * and the zoomable photo, together with their behaviour when offline or when the server returns
 * errors. Each test fetches a product from the test server's category listing with Retrofit and
 * passes it as the product_info extra, the same way a category card does. Helpers wait for the
 * variant buttons to appear, pick a variant by its label, drive the sheet, and sign in through the
 * prompt dialog. The failure tests fetch the product first and only then switch the server to
 * failing; they check for a message and for no loading SpotsDialog left showing.
 */
package com.quameza.isshue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.isshue.LocalDatabase.CartDAO;
import com.quameza.isshue.ModelClasses.CartItem;
import com.quameza.isshue.ModelClasses.ProductInfo;
import com.quameza.isshue.ModelClasses.ReviewInfo;
import com.quameza.isshue.Utility.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import dmax.dialog.SpotsDialog;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailsTest extends AppTest {

    /** The product as a category card hands it on: from the server's product list. */
    static ProductInfo product(String category, String id) throws Exception {
        // Uses the stored base_url, so it works only after startApp has saved that address.
        IssueAPI api = new Retrofit.Builder().baseUrl(pref("base_url"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(IssueAPI.class);
        // execute() runs the request synchronously; the list is scanned for the matching id, and
        // an AssertionError is thrown if it is absent.
        for (ProductInfo p : api.getProductsViaCategory(category).execute().body().getProductInfo()) {
            if (p.getId().equals(id)) {
                return p;
            }
        }
        throw new AssertionError("no product " + id);
    }

    private static ProductDetailsActivity details(ProductInfo p) {
        ProductDetailsActivity a = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(app(), ProductDetailsActivity.class).putExtra("product_info", p)).setup().get();
        RadioGroup variants = a.findViewById(R.id.product_varient_group_rg);
        // The variants load asynchronously, so this waits for one radio button per comma-separated
        // entry of getVariants; three entries mean three buttons.
        await("variants", () -> variants.getChildCount() == p.getVariants().split(",").length);
        return a;
    }

    private static void choose(RadioGroup group, String name) {
        // Matches a button's label exactly and checks it by its view id; if no label matches, an
        // AssertionError is thrown.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((RadioButton) group.getChildAt(i)).getText().toString().equals(name)) {
                group.check(group.getChildAt(i).getId());
                return;
            }
        }
        throw new AssertionError("no variant " + name);
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static View sheet(ProductDetailsActivity a) {
        // The sheet is found by its fragment tag, and its view exists only after the fragment has
        // been created, hence the wait.
        await("sheet", () -> a.getSupportFragmentManager().findFragmentByTag("Bottom Sheet Dialog Fragment").getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag("Bottom Sheet Dialog Fragment").getView();
    }

    /** Opens the add-to-cart sheet from the details screen, picks a variant and quantity, and adds. */
    private static void addToCart(ProductDetailsActivity a, String variant, int quantity) {
        // Clearing toasts first makes the wait at the end react only to the toast from this add.
        ShadowToast.reset();
        a.findViewById(R.id.add_to_cart_btn).performClick();
        View sheet = sheet(a);
        RadioGroup group = sheet.findViewById(R.id.product_varient_group_rg);
        // The sheet loads its own variants, and their expected count comes from the activity's
        // productInfo.
        await("sheet variants", () -> group.getChildCount() == a.productInfo.getVariants().split(",").length);
        choose(group, variant);
        // The sheet starts at quantity 1, so quantity n takes n minus 1 clicks on the plus icon; a
        // quantity of 3 takes two.
        for (int i = 1; i < quantity; i++) {
            sheet.findViewById(R.id.quantity_plus_icon_iv).performClick();
        }
        sheet.findViewById(R.id.add_to_cart_btn).performClick();
        // Every add ends with a toast, either success or a stock refusal, and callers read which
        // one it was.
        await("stock reply", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static void signInThroughDialog(String redirect) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling the main looper lets the click handler run before the redirect pref is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The redirect pref records where to resume after sign-in, "review" or "buynow" in these
        // tests.
        assertEquals(redirect, pref("redirect"));
        // The sign-in screen is built from the intent that the dialog's button started, then given
        // credentials and submitted.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, started(SignInActivity.class)).setup().get();
        ((EditText) signIn.findViewById(R.id.signin_activity_email_et)).setText("alice@example.com");
        ((EditText) signIn.findViewById(R.id.signin_activity_password_et)).setText("secret123");
        signIn.findViewById(R.id.signin_activity_signin_btn).performClick();
    }

    @Test
    public void detailsShowConvertedPricesTabsVariantsQuantityAndZoomableGallery() throws Exception {
        startApp();
        // Stores a default currency with a conversion rate of 0.92, so every price below is shown
        // with the € symbol.
        Utils.saveToPrefs(app(), "shared_preference_main", "default_currency",
                "{\"currency_name\":\"EUR\",\"currency_icon\":\"€\",\"convertion_rate\":\"0.92\"}");
        ProductDetailsActivity a = details(product("111", "101"));
        assertEquals("Classic Oxford Shirt", text(a, R.id.product_title_tv));
        TextView original = a.findViewById(R.id.product_original_price_tv);
        assertEquals("€41.4", original.getText().toString());
        // The original price is struck through whenever a discounted price is shown next to it.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("€35.88", text(a, R.id.product_discount_price_tv));
        assertEquals("-14%", text(a, R.id.product_discount_percentage_tv));

        View description = a.findViewById(R.id.product_description_tv);
        View specification = a.findViewById(R.id.product_specification_tv);
        assertTrue(text(a, R.id.product_description_tv).startsWith("Classic Oxford Shirt"));
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(1).select();
        assertEquals(View.VISIBLE, specification.getVisibility());
        assertEquals(View.GONE, description.getVisibility());
        assertTrue(text(a, R.id.product_specification_tv).startsWith("Classic Oxford Shirt, model"));

        RadioGroup variants = a.findViewById(R.id.product_varient_group_rg);
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < variants.getChildCount(); i++) {
            names.add(((RadioButton) variants.getChildAt(i)).getText().toString());
        }
        assertEquals(new HashSet<>(asList("S", "M", "L")), names);
        // Expects the button with id 0 to be checked when the screen opens.
        assertEquals(0, variants.getCheckedRadioButtonId());

        // Plus raises the quantity to 2; the first minus brings it back to 1, and the second is
        // refused with a toast, so it stays at 1.
        a.findViewById(R.id.quantity_plus_icon_iv).performClick();
        assertEquals("2", text(a, R.id.product_quantity_tv));
        a.findViewById(R.id.quantity_minus_icon_iv).performClick();
        a.findViewById(R.id.quantity_minus_icon_iv).performClick();
        assertEquals("1", text(a, R.id.product_quantity_tv));
        assertEquals("Quantity cannot be zero", ShadowToast.getTextOfLatestToast());

        ViewPager pager = a.findViewById(R.id.viewPager);
        // The gallery adapter holds three pictures; clicking the first starts PhotoViewActivity
        // with the picture's path.
        await("gallery", () -> pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0);
        pager.getChildAt(0).findViewById(R.id.imageView).performClick();
        Intent zoom = started(PhotoViewActivity.class);
        assertTrue(zoom.getStringExtra("image").startsWith("uploads/products/p101_"));
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, zoom).setup().get();
        // The photo screen is built from that intent, and the wait ends only once the bitmap has
        // actually been loaded.
        await("picture", () -> ((BitmapDrawable) ((android.widget.ImageView) photo.findViewById(R.id.photo_view))
                .getDrawable()).getBitmap() != null);
    }

    @Test
    public void reviewsListPostOnceResumeAfterSignInAndOpenInReviewScreen() throws Exception {
        startApp();
        ProductDetailsActivity a = details(product("111", "101"));
        RecyclerView list = a.findViewById(R.id.product_review_recview);
        // Product 101 is expected to have exactly one review.
        await("reviews", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // The review label opens ReviewActivity, which lists the same single review.
        a.findViewById(R.id.product_review_tv).performClick();
        ReviewActivity reviews = Robolectric.buildActivity(ReviewActivity.class, started(ReviewActivity.class)).setup().get();
        assertEquals(1, ((RecyclerView) reviews.findViewById(R.id.product_review_recview)).getAdapter().getItemCount());

        ((EditText) a.findViewById(R.id.comment_box_et)).setText("Good");
        // The user is still signed out, so submitting shows the sign-in dialog, and sign-in
        // resumes with the ReviewActivity intent checked below.
        a.findViewById(R.id.submit_btn).performClick();
        signInThroughDialog("review");
        Intent resumed = started(ReviewActivity.class);
        assertEquals("101", ((ProductInfo) resumed.getSerializableExtra("product_info")).getId());
        assertEquals("Alice Buyer", ((List<ReviewInfo>) resumed.getSerializableExtra("review_infos")).get(0).getReviewer_name());
        Robolectric.buildActivity(ReviewActivity.class, resumed).setup();

        // The user is now signed in; the first review of product 106 is accepted, and the second
        // is refused as a duplicate.
        ProductDetailsActivity watch = details(product("13", "106"));
        RecyclerView watchList = watch.findViewById(R.id.product_review_recview);
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            ((RatingBar) watch.findViewById(R.id.review_rating)).setRating(4);
            ((EditText) watch.findViewById(R.id.comment_box_et)).setText("Keeps good time");
            watch.findViewById(R.id.submit_btn).performClick();
            await("review reply", () -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals("You have already reviewed this product", ShadowToast.getTextOfLatestToast());
        assertEquals(1, watchList.getAdapter().getItemCount());
        // A manual layout makes the list create child views so the comment text can be read.
        watchList.layout(0, 0, 1080, 1920);
        assertEquals("Keeps good time", text(watchList.getChildAt(0), R.id.user_comment_tv));
    }

    @Test
    public void addToCartInsertsThenUpdatesRowsAndRefusesShortStock() throws Exception {
        startApp();
        ProductDetailsActivity shirt = details(product("111", "101"));
        // The first add of variant S inserts a row with a success toast; adding S again updates
        // that row to quantity 2, total 78f = 2 × 39.
        addToCart(shirt, "S", 1);
        assertEquals("Item added to cart successfully", ShadowToast.getTextOfLatestToast());
        addToCart(shirt, "S", 1);
        // Variant M with quantity 2 inserts a second row, so the stored count is "2", counting
        // rows rather than units.
        addToCart(shirt, "M", 2);
        assertEquals("2", pref("cat_item_count"));
        ArrayList<CartItem> rows = new CartDAO(app()).getCartItems();
        assertEquals(2, rows.size());
        assertEquals("1001", rows.get(0).getCartItemProductVariantId());
        assertEquals(2, rows.get(0).getCartItemProductQuantity());
        assertEquals(78f, rows.get(0).getCartItemTotalPrice(), 0.01f);
        assertEquals(2, rows.get(1).getCartItemProductQuantity());
        // Adding M again raises its row from 2 to 4, total 156f = 4 × 39.
        addToCart(shirt, "M", 2);
        assertEquals(4, new CartDAO(app()).getCartItems().get(1).getCartItemProductQuantity());
        assertEquals(156f, new CartDAO(app()).getCartItems().get(1).getCartItemTotalPrice(), 0.01f);

        // Variant L is refused as out of stock, and a request for 3 of product 102's M is refused
        // with the stock-count message.
        addToCart(shirt, "L", 1);
        assertEquals("Sorry, this variant is out of stock", ShadowToast.getTextOfLatestToast());
        addToCart(details(product("111", "102")), "M", 3);
        assertEquals("Sorry, we currently have only 3 of this product", ShadowToast.getTextOfLatestToast());
        // The cart count button opens CartActivity, which reports the two rows.
        shirt.findViewById(R.id.cartCountBtn).performClick();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, started(CartActivity.class)).setup().get();
        assertEquals("Reviewing 2 items", text(cart, R.id.cart_item_count));
    }

    private static void assertTwoOf64Gb(Intent checkout) {
        // Buy-now hands the checkout a list with a single item: variant 1016, quantity 2, total
        // 898f = 2 × 449.
        List<CartItem> items = (List<CartItem>) checkout.getSerializableExtra("cart_items");
        assertEquals(1, items.size());
        assertEquals("1016", items.get(0).getCartItemProductVariantId());
        assertEquals(2, items.get(0).getCartItemProductQuantity());
        assertEquals(898f, items.get(0).getCartItemTotalPrice(), 0.01f);
    }

    @Test
    public void buyNowOpensCheckoutWithTheOneItemSignedInOrAfterSignIn() throws Exception {
        startApp();
        ProductDetailsActivity phone = details(product("3", "110"));
        // Picks 64 GB and raises the quantity to 2 before buying.
        choose(phone.findViewById(R.id.product_varient_group_rg), "64 GB");
        phone.findViewById(R.id.quantity_plus_icon_iv).performClick();
        // While signed out, buy-now shows the sign-in dialog, and sign-in resumes straight into
        // checkout.
        phone.findViewById(R.id.buy_now_button).performClick();
        await("sign-in dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        signInThroughDialog("buynow");
        assertTwoOf64Gb(started(CheckoutActivity.class));
        // Now signed in, buy-now goes straight to checkout with the same item.
        phone.findViewById(R.id.buy_now_button).performClick();
        assertTwoOf64Gb(started(CheckoutActivity.class));
        // Buy-now never writes to the cart table.
        assertEquals(0, new CartDAO(app()).getCartItems().size());
    }

    private static void noLoadingDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every SpotsDialog that was shown must have been dismissed by now.
            assertFalse(dialog instanceof SpotsDialog && dialog.isShowing());
        }
    }

    /** Waits for the given failure message, then checks that no loading dialog is left up. */
    private static void failed(String message) {
        await(message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
        noLoadingDialog();
        // Clearing toasts keeps the next failed() call from matching this message.
        ShadowToast.reset();
    }

    /** Opens the details screen on a server that fails every request, and waits for its three variants to fail. */
    private static ProductDetailsActivity failingDetails(ProductInfo p) {
        ShadowToast.reset();
        ProductDetailsActivity a = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(app(), ProductDetailsActivity.class).putExtra("product_info", p)).setup().get();
        // Each of the shirt's three variant requests fails with its own toast, so the wait is for
        // three.
        await("variant failures", () -> ShadowToast.shownToastCount() == 3);
        failed("Something went wrong. Please try again later.");
        return a;
    }

    /** Posts a review from the details screen and then from the review screen it opens, both failing. */
    private static void reviewsFail(ProductDetailsActivity a) {
        ((EditText) a.findViewById(R.id.comment_box_et)).setText("Good");
        a.findViewById(R.id.submit_btn).performClick();
        failed("Something went wrong. Please try again later.");
        a.findViewById(R.id.product_review_tv).performClick();
        ReviewActivity reviews = Robolectric.buildActivity(ReviewActivity.class, started(ReviewActivity.class)).setup().get();
        reviews.findViewById(R.id.submit_btn).performClick();
        // The review screen reports its failure with a different message from the details screen.
        failed("Please check your internet connection");
    }

    @Test
    public void offlineDetailsEndTheirDialogsWithAMessageAndBuyNowWaitsForAVariant() throws Exception {
        startApp();
        // The product is fetched before going offline because product() itself calls the server.
        ProductInfo shirt = product("111", "101");
        // Signing in makes submit and buy-now send requests instead of showing the sign-in dialog.
        signIn();
        offline();
        ProductDetailsActivity a = failingDetails(shirt);
        // Buy-now with no variants loaded must not leave a loading dialog showing.
        a.findViewById(R.id.buy_now_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        noLoadingDialog();
        reviewsFail(a);
    }

    @Test
    public void errorRepliesShowTheMainPictureAndAMessage() throws Exception {
        startApp();
        ProductInfo shirt = product("111", "101");
        signIn();
        serverErrors();
        ProductDetailsActivity a = failingDetails(shirt);
        ViewPager pager = a.findViewById(R.id.viewPager);
        // With the gallery request failing, the pager falls back to a single page holding the main
        // picture.
        await("main picture", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        // The wishlist button's request also fails, with the same message.
        a.findViewById(R.id.add_to_wishlist_iv).performClick();
        failed("Something went wrong. Please try again later.");
        reviewsFail(a);
    }

    @Test
    public void cartSheetKeepsItsProductWhenRemadeAndReportsFailedVariants() throws Exception {
        startApp();
        ProductInfo shirt = product("111", "101");
        ActivityController<ProductDetailsActivity> controller = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(app(), ProductDetailsActivity.class).putExtra("product_info", shirt)).setup();
        controller.get().findViewById(R.id.add_to_cart_btn).performClick();
        RadioGroup group = sheet(controller.get()).findViewById(R.id.product_varient_group_rg);
        await("sheet variants", () -> group.getChildCount() == 3);
        // recreate() rebuilds the activity; the sheet fragment comes back with the same product
        // name and reloads its three variants.
        controller.recreate();
        View remade = sheet(controller.get());
        assertEquals("Classic Oxford Shirt", text(remade, R.id.product_name));
        RadioGroup remadeGroup = remade.findViewById(R.id.product_varient_group_rg);
        await("remade sheet variants", () -> remadeGroup.getChildCount() == 3);

        // Both screens are built before any failure starts, because details() waits for the
        // variants to load.
        ProductDetailsActivity[] screens = {details(shirt), details(shirt)};
        // The first pass runs offline, the second with error replies.
        Runnable[] failures = {AppTest::offline, AppTest::serverErrors};
        for (int i = 0; i < 2; i++) {
            ProductDetailsActivity a = screens[i];
            failures[i].run();
            ShadowToast.reset();
            a.findViewById(R.id.add_to_cart_btn).performClick();
            View sheet = sheet(a);
            // The sheet's own three variant requests each fail with "An error occurred".
            await("sheet variant failures", () -> ShadowToast.shownToastCount() == 3);
            failed("An error occurred");
            // Adding from a sheet with no variants loaded leaves the cart table empty.
            sheet.findViewById(R.id.add_to_cart_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, new CartDAO(app()).getCartItems().size());
        }
    }
}
