/*
 * Drives ordering end to end under Robolectric. It covers the cart-to-CheckoutActivity flow with
 * its payment gateway list, the older BillingDetailsActivity with its radio-chosen payment and
 * password check, OrderHistory, OrderItemDetails and Settings. Screens open either through the
 * stored cart or with a cart_items extra. open can replace a screen's issueAPI right after
 * creation, so that chosen later calls fail through AppTest's failing proxy. PayPal is played by
 * the test: a pay tap starts PaymentActivity, and the test takes that intent and hands the screen
 * a cancelled or approved result through receiveResult. Orders are checked both on screen and by
 * asking the server's order history for user 1, so tests compare counts before and after.
 */
package com.quameza.isshue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;
import com.quameza.isshue.LocalDatabase.CartDAO;
import com.quameza.isshue.ModelClasses.CartItem;
import com.quameza.isshue.ModelClasses.OrderHistoryItems;
import com.quameza.isshue.Utility.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests share user 1's order history on the server and so assert changes in its size, never
 * absolute counts.
 */
public class CheckoutTest extends AppTest {

    @Test
    public void checkoutToAnotherAddressChecksFieldsAndGatewayAndOrdersOnlyWhenPayPalApproves() throws Exception {
        startApp();
        signIn();
        CheckoutActivity a = Robolectric.buildActivity(CheckoutActivity.class,
                throughCart(item("111", "1018", "Black", "Wireless Headphones", 120f, 0f))).setup().get();
        // Waiting for a chosen billing state and a hidden progress view means the user's saved
        // details and the screen's other startup calls have been handled.
        await("checkout data", () -> a.billingstateSpinner.getSelectedItemPosition() > 0 && a.progress.getVisibility() == View.GONE);
        assertEquals("Alice Buyer", a.billingfullNameEt.getText().toString());
        assertEquals("Bangladesh", a.billingcountrySpinner.getSelectedItem());
        assertEquals("Dhaka", a.billingstateSpinner.getSelectedItem());
        assertEquals(3, a.deliveryMethodRG.getChildCount());
        // For the 120.0 headphones, tax is 18.0, so the subtotal reads 120 + 18 = 138.0 before any
        // delivery charge.
        assertEquals("$18.0", a.totalTax.getText().toString());
        assertEquals("$138.0", a.subtotalPrice.getText().toString());
        assertEquals(View.GONE, a.linearLayout.getVisibility());

        // The shipping form stays hidden until this checkbox is tapped. Confirming with its fields
        // empty gives the snackbar, and payment stays hidden.
        a.shippingbillingsameCb.performClick();
        assertEquals(View.VISIBLE, a.linearLayout.getVisibility());
        a.deliveryMethodRG.getChildAt(0).performClick();
        a.privacyPolicyCb.performClick();
        a.confirmOrder.performClick();
        assertEquals("Please fill in and select all the fields", snackbar(a));
        assertEquals(View.GONE, a.paymentLayout.getVisibility());

        a.shippingfullNameEt.setText("Bob Receiver");
        a.shippingemailEt.setText("bob@example.com");
        a.shippingphoneEt.setText("0301234567");
        a.shippingaddressEt.setText("1 Main Street");
        a.shippingcityEt.setText("Berlin");
        a.shippingzipCodeEt.setText("10115");
        // Choosing Germany loads its four states asynchronously, so the state is picked only once
        // they have arrived.
        a.shippingcountrySpinner.setSelection(a.countries.indexOf("Germany"));
        await("shipping states", () -> a.shippingstateSpinner.getCount() == 4);
        a.shippingstateSpinner.setSelection(2);
        // With no network, confirm shows the no-network dialog. The network returns before Retry,
        // which reruns the confirm and adds the 5.0 delivery: 138 + 5 = 143.0.
        connected(a, false);
        a.confirmOrder.performClick();
        connected(a, true);
        retry();
        assertEquals("$143.0", a.subtotalPrice.getText().toString());
        // Confirming again shows payment with the subtotal still 143.0, so the delivery charge is
        // not added a second time.
        a.confirmOrder.performClick();
        assertEquals(View.VISIBLE, a.paymentLayout.getVisibility());
        assertEquals("$143.0", a.subtotalPrice.getText().toString());
        assertEquals("$5", a.totalDeliveryChangeTv.getText().toString());
        a.payButton.performClick();
        assertEquals("Please select a payment gateway", ShadowToast.getTextOfLatestToast());

        int before = orders("1").size();
        // Gateways come from the server as two rows. Paying with row 1 toasts Payment failed.
        await("gateways", () -> a.paymentRecyclerView.getChildCount() == 2);
        assertEquals("SSLCommerz", ((TextView) a.paymentRecyclerView.getChildAt(1).findViewById(R.id.payment_method_name)).getText().toString());
        gateway(a, 1).performClick();
        a.payButton.performClick();
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());

        gateway(a, 0).performClick();
        // Tapping pay with row 0 starts PayPalService and PaymentActivity. receiveResult hands the
        // screen PayPal's answer as an activity result.
        ShadowActivity shadow = shadowOf(a);
        a.payButton.performClick();
        assertEquals(PayPalService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        shadow.receiveResult(paypalScreen(), Activity.RESULT_CANCELED, null);
        // A condition that is already true still idles the looper once, letting the screen handle
        // the cancellation before the checks.
        await("no order", () -> true);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(before, orders("1").size());
        assertEquals(1, new CartDAO(app()).getCartItems().size());

        // An approved result places the order, opens OrderHistory, empties the stored cart and
        // resets the stored count to "0".
        a.payButton.performClick();
        shadow.receiveResult(paypalScreen(), Activity.RESULT_OK, approved());
        Intent history = started(OrderHistory.class);
        assertEquals(before + 1, orders("1").size());
        assertTrue(new CartDAO(app()).getCartItems().isEmpty());
        assertEquals("0", pref("cat_item_count"));
        View row = firstRow(Robolectric.buildActivity(OrderHistory.class, history).setup().get());
        // The row describes each item as quantity, variant in brackets, then name.
        assertEquals("1 (Black) Wireless Headphones", text(row, R.id.order_details_tv));
        assertEquals("$143.0", text(row, R.id.total_bill_tv));
        assertEquals("Paid: $143.0", text(row, R.id.paid_tv));
    }

    @Test
    public void checkoutRetriedAfterTheNetworkCameBackChecksItAgainAddsTheDeliveryAndAsksForAGateway() throws Exception {
        startApp();
        signIn();
        // With null, the screen keeps its own API for every call.
        CheckoutActivity a = open(CheckoutActivity.class, headphones(), null);
        await("checkout data", () -> a.billingstateSpinner.getSelectedItemPosition() > 0 && a.progress.getVisibility() == View.GONE);
        a.deliveryMethodRG.getChildAt(0).performClick();
        a.privacyPolicyCb.performClick();
        connected(a, false);
        // Retry while still offline leaves payment hidden. The confirm only goes through on a
        // Retry after the network is back.
        a.confirmOrder.performClick();
        retry();
        assertEquals(View.GONE, a.paymentLayout.getVisibility());

        a.confirmOrder.performClick();
        connected(a, true);
        retry();
        assertEquals(View.VISIBLE, a.paymentLayout.getVisibility());
        // After the delayed confirm, the 5 delivery is counted once: 143.0.
        assertEquals("$143.0", a.subtotalPrice.getText().toString());
        assertEquals("$5", a.totalDeliveryChangeTv.getText().toString());

        connected(a, false);
        // The pay tap is also guarded by the network check. Once retried, it still asks for a
        // gateway because none was chosen.
        a.payButton.performClick();
        connected(a, true);
        retry();
        assertEquals("Please select a payment gateway", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkoutAndBillingStopLoadingWithAMessageWhenACallFails() throws Exception {
        startApp();
        signIn();
        String url = pref("base_url");
        for (Class<? extends Activity> screen : Arrays.asList(CheckoutActivity.class, BillingDetailsActivity.class)) {
            // PayPal's config and the state list fail here, yet the screen still finishes loading
            // and shows the 18.0 tax.
            Activity noPayPal = loaded(open(screen, headphones(), failing(AppTest::serverErrors, "getPaypalConfig", "getState")));
            assertEquals("$18.0", text(noPayPal.getWindow().getDecorView(), R.id.total_tax_tv));
            // Each API fails one or two of the loading calls, by error reply or by no network.
            // Every case must hide the progress view and toast the connectivity message.
            for (IssueAPI api : new IssueAPI[]{failing(AppTest::serverErrors, "getTax", "getCountries"), failing(AppTest::offline, "getTax"),
                    failing(AppTest::serverErrors, "getDeliveryInfo"), failing(AppTest::offline, "getDeliveryInfo")}) {
                ShadowToast.reset();
                loaded(open(screen, headphones(), api));
                assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
            }
            // open swaps the API only after create, so the user-info call is made to fail by
            // changing base_url before the screen is built.
            for (Runnable userInfoFails : new Runnable[]{AppTest::offline, AppTest::serverErrors}) {
                userInfoFails.run();
                ShadowToast.reset();
                loaded(open(screen, headphones(), null));
                assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
                // The stored base_url is put back after each case so the next screen reaches the
                // server.
                Utils.saveToPrefs(app(), "shared_preference_main", "base_url", url);
            }
        }
    }

    @Test
    public void ordersInAnotherCurrencySendTheDiscountAndPaymentMethodAsChosenAndSayWhenTheyFail() throws Exception {
        startApp();
        signIn();
        // A stored currency with rate 0.92 makes the screens show converted amounts.
        Utils.saveToPrefs(app(), "shared_preference_main", "default_currency", "{\"currency_icon\":\"€\",\"convertion_rate\":\"0.92\"}");
        BillingDetailsActivity b = open(BillingDetailsActivity.class, phone(), null);
        await("billing data", () -> b.billingstateSpinner.getSelectedItemPosition() > 0 && b.progress.getVisibility() == View.GONE);
        b.deliveryMethodRG.getChildAt(0).performClick();
        b.paymentMethodRG.getChildAt(1).performClick();
        b.privacyPolicyCb.performClick();
        b.passwordEt.setText("secret123");
        b.comfirmOrder.performClick();
        started(OrderHistory.class);
        // The discount goes to the server as the cart's own 50.0, not the converted 50 × 0.92 =
        // 46. paymentId is the id of the checked radio button.
        assertEquals("50.0", sentOrder().get("discount").getAsString());
        assertEquals(String.valueOf(b.paymentMethodRG.getCheckedRadioButtonId()), sentOrder().get("paymentId").getAsString());

        CheckoutActivity a = open(CheckoutActivity.class, phone(), null);
        await("checkout data", () -> a.billingstateSpinner.getSelectedItemPosition() > 0 && a.progress.getVisibility() == View.GONE);
        a.deliveryMethodRG.getChildAt(0).performClick();
        a.privacyPolicyCb.performClick();
        a.confirmOrder.performClick();
        await("gateways", () -> a.paymentRecyclerView.getChildCount() == 2);
        gateway(a, 0).performClick();
        // These two helpers leave frames paused, so the wait for OrderHistory must use
        // awaitPaused.
        orderFailsTwice(a, a.payButton::performClick);
        paidWithPayPal(a, a.payButton::performClick, api());
        awaitPaused("order history", () -> shadowOf(app()).peekNextStartedActivity() != null);
        started(OrderHistory.class);
        assertEquals("50.0", sentOrder().get("discount").getAsString());
    }

    @Test
    public void olderBillingScreenRecordsAPayPalOrderToAnotherAddressAsPaid() throws Exception {
        startApp();
        signIn();
        BillingDetailsActivity b = open(BillingDetailsActivity.class, phone(), null);
        await("billing data", () -> b.billingstateSpinner.getSelectedItemPosition() > 0 && b.progress.getVisibility() == View.GONE);
        b.shippingbillingsameCb.performClick();
        b.shippingfullNameEt.setText("Bob Receiver");
        b.shippingemailEt.setText("bob@example.com");
        b.shippingphoneEt.setText("0301234567");
        b.shippingaddressEt.setText("1 Main Street");
        b.shippingcityEt.setText("Berlin");
        b.shippingzipCodeEt.setText("10115");
        b.shippingcountrySpinner.setSelection(b.countries.indexOf("Germany"));
        await("shipping states", () -> b.shippingstateSpinner.getCount() == 4);
        b.deliveryMethodRG.getChildAt(0).performClick();
        // Payment radio 0 routes the older billing screen's confirm through PayPal.
        b.paymentMethodRG.getChildAt(0).performClick();
        b.privacyPolicyCb.performClick();
        b.passwordEt.setText("secret123");
        // the state list can come in twice, the later one clearing the choice: choose the state just before confirming
        Runnable confirm = () -> {
            b.shippingstateSpinner.setSelection(2);
            b.comfirmOrder.performClick();
        };
        int before = orders("1").size();
        // Neither failed order call may add an order on the server.
        orderFailsTwice(b, confirm);
        assertEquals(before, orders("1").size());

        paidWithPayPal(b, confirm, api());
        awaitPaused("order history", () -> shadowOf(app()).peekNextStartedActivity() != null);
        started(OrderHistory.class);
        // get(0) is taken as the order just placed; paying by PayPal records it as fully paid.
        OrderHistoryItems placed = orders("1").get(0);
        assertEquals(before + 1, orders("1").size());
        assertEquals(placed.getTotalAmount(), placed.getPaidAmount());
    }

    @Test
    public void olderBillingScreenRechecksThePasswordAndPlacesTheOrderUnpaid() throws Exception {
        startApp();
        signIn();
        ArrayList<CartItem> cart = new ArrayList<>();
        cart.add(item("110", "1016", "64 GB", "Smartphone X10", 449f, 50f));
        // The cart goes straight into the extra without the stored cart. Delivery 1 and payment 1
        // place an order that is not paid through PayPal.
        BillingDetailsActivity b = Robolectric.buildActivity(BillingDetailsActivity.class,
                new Intent(app(), BillingDetailsActivity.class).putExtra("cart_items", cart)).setup().get();
        await("billing data", () -> b.billingstateSpinner.getSelectedItemPosition() > 0 && b.progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, b.paypalRb.getVisibility());
        b.deliveryMethodRG.getChildAt(1).performClick();
        b.paymentMethodRG.getChildAt(1).performClick();
        b.privacyPolicyCb.performClick();
        int before = orders("1").size();

        // A wrong password is refused in an alert dialog before any order is sent.
        b.passwordEt.setText("wrong-password");
        b.comfirmOrder.performClick();
        await("refusal", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals("Password is incorrect", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertEquals(before, orders("1").size());

        b.passwordEt.setText("secret123");
        b.comfirmOrder.performClick();
        Intent history = started(OrderHistory.class);
        OrderHistoryItems placed = orders("1").get(0);
        // Nothing is paid, so the full 526.35 is due, both on the server and in the history row.
        assertEquals("0", placed.getPaidAmount());
        assertEquals("526.35", placed.getDueAmount());
        View row = firstRow(Robolectric.buildActivity(OrderHistory.class, history).setup().get());
        assertEquals("Due: $526.35", text(row, R.id.due_tv));
    }

    @Test
    public void orderHistoryListsOrdersWithDetailsAndAnEmptyViewForNone() throws Exception {
        Intent home = startApp();
        // A newly registered user has no orders, so the history shows its empty view with the list
        // hidden.
        Utils.saveToPrefs(app(), "shared_preference_main", "user_id", register());
        Utils.saveToPrefs(app(), "shared_preference_main", "user_login_session", "true");
        OrderHistory empty = openOrders(home);
        await("empty view", () -> empty.empty_view.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.recyclerView.getVisibility());

        signIn();
        OrderHistory history = openOrders(home);
        firstRow(history);
        // Scrolling makes the last adapter position laid out, so lastRow reaches the oldest order,
        // ID 1.
        history.recyclerView.scrollToPosition(history.recyclerView.getAdapter().getItemCount() - 1);
        await("first order", () -> text(lastRow(history), R.id.order_id_tv).equals("Order ID: 1"));
        View row = lastRow(history);
        assertEquals("$202.8", text(row, R.id.total_bill_tv));
        assertEquals("$5.0", text(row, R.id.deliver_charge_tv));
        assertEquals("Due: $0.0", text(row, R.id.due_tv));
        // The status icon toasts the order's delivery state.
        row.findViewById(R.id.delivery_status_iv).performClick();
        assertEquals("Your order has been delivered", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.order_details_iv).performClick();
        // The details screen receives the order from the row and lists its two items.
        OrderItemDetails details = Robolectric.buildActivity(OrderItemDetails.class, started(OrderItemDetails.class)).setup().get();
        assertEquals("Total $202.8", details.totalTv.getText().toString());
        await("items", () -> details.recyclerView.getChildCount() > 0);
        assertEquals(2, details.recyclerView.getAdapter().getItemCount());
        assertEquals("Running Sneakers", text(details.recyclerView.getChildAt(0), R.id.product_title_tv));
    }

    @Test
    public void orderScreensShowTheEmptyViewOrAMessageWhenTheServerFails() throws Exception {
        startApp();
        signIn();
        // The intent is built from a real order while the server is still reachable.
        Intent details = new Intent(app(), OrderItemDetails.class).putExtra("order_info", orders("1").get(0));
        serverErrors();
        OrderHistory history = Robolectric.buildActivity(OrderHistory.class).setup().get();
        await("empty view", () -> history.empty_view.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.recyclerView.getVisibility());

        // Under either failure, the details screen toasts check_connectivity and must not leave
        // its dialog showing.
        for (Runnable broken : new Runnable[]{AppTest::serverErrors, AppTest::offline}) {
            broken.run();
            ShadowToast.reset();
            Robolectric.buildActivity(OrderItemDetails.class, details).setup();
            await("message", () -> app().getString(R.string.check_connectivity).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void settingsChangeTheCurrencyAndLanguageOfScreensOpenedAfterwards() throws Exception {
        Intent home = startApp();
        signIn();
        Settings settings = openSettings(home);
        // Three currencies are offered and USD is selected at first. Choosing index 1 stores a
        // currency whose JSON contains EUR.
        assertEquals(3, settings.currencySp.getCount());
        assertEquals("USD", settings.currencySp.getSelectedItem());
        settings.currencySp.setSelection(1);
        await("euro", () -> pref("default_currency").contains("EUR"));
        settings.languageSp.setSelection(1);
        await("japanese", () -> pref("Language").equals("ja"));

        // Only screens opened after the change show Japanese text and amounts converted at 0.92,
        // e.g. the total is the stored figure × 0.92 after €.
        OrderHistory ja = openOrders(home);
        assertEquals("注文履歴", ja.orderHistoryTv.getText().toString());
        View row = firstRow(ja);
        assertTrue(text(row, R.id.paid_tv).startsWith("支払済み: €"));
        assertEquals("€" + Float.parseFloat(orders("1").get(0).getTotalAmount()) * 0.92f, text(row, R.id.total_bill_tv));

        Settings again = openSettings(home);
        assertEquals("日本語", again.languageSp.getSelectedItem());
        again.languageSp.setSelection(2);
        await("french", () -> pref("Language").equals("fr"));
        assertEquals("Historique des commandes", openOrders(home).orderHistoryTv.getText().toString());

        // Going to English and back to French on the same screen checks that each later selection
        // is still saved.
        again.languageSp.setSelection(0);
        await("english", () -> pref("Language").equals("en"));
        again.languageSp.setSelection(2);
        await("french from the same screen", () -> pref("Language").equals("fr"));
    }

    private static CartItem item(String product, String variant, String variantName, String name, float price, float discount) {
        // Builds one unit of a variant; the cart item id is the variant id, and since the quantity
        // is 1 the total equals the unit price.
        CartItem item = new CartItem();
        item.setCartItemId(variant);
        item.setCartItemProductId(product);
        item.setCartItemProductVariantId(variant);
        item.setCartItemProductVariantName(variantName);
        item.setCartItemProductName(name);
        item.setCartItemProductQuantity(1);
        item.setCartItemProductPrice(price);
        item.setCartItemTotalPrice(price);
        item.setcartItemDiscountPerProduct(discount);
        return item;
    }

    private static ArrayList<CartItem> headphones() {
        // Each call returns a new list, so no screen shares it with another.
        return new ArrayList<>(Arrays.asList(item("111", "1018", "Black", "Wireless Headphones", 120f, 0f)));
    }

    private static ArrayList<CartItem> phone() {
        return new ArrayList<>(Arrays.asList(item("110", "1016", "64 GB", "Smartphone X10", 449f, 50f)));
    }

    /** Opens the screen on the cart; its calls after the first (user info) go to the given API, if any. */
    private static <T extends Activity> T open(Class<T> screen, ArrayList<CartItem> cart, IssueAPI later) throws Exception {
        // Only create runs before the swap: what the screen requests during creation goes through
        // its own issueAPI, and calls from then on use later.
        ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("cart_items", cart)).create();
        if (later != null) {
            answerWith(controller.get(), later);
        }
        // These finish the lifecycle steps that setup would run after create.
        return controller.start().postCreate(null).resume().visible().get();
    }

    private static <T extends Activity> T loaded(T screen) {
        // Waits for the progress view to hide, i.e. for loading to end, whether it succeeded or
        // failed.
        await("progress hidden", () -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        return screen;
    }

    /** PayPal approves twice while the order call fails, once with an error reply and once with no network: each time the screen says so. */
    private static void orderFailsTwice(Activity screen, Runnable pay) throws Exception {
        // Runs the error-reply case and then the no-network case. Toasts are reset first, so only
        // this attempt's Order failed counts.
        for (Runnable where : new Runnable[]{AppTest::serverErrors, AppTest::offline}) {
            ShadowToast.reset();
            paidWithPayPal(screen, pay, failing(where, "checkout"));
            awaitPaused("order failed", () -> "Order failed".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /**
     * Taps pay and has PayPal approve; the screen's calls from then on go to the given API. Frames stop from here on (the
     * progress dialog animates until PayPal's result comes back), so wait with awaitPaused.
     */
    private static void paidWithPayPal(Activity screen, Runnable pay, IssueAPI api) throws Exception {
        // Pausing must come before the tap that shows the dialog. Nothing here resumes frames, so
        // every later wait in the test uses awaitPaused.
        ShadowChoreographer.setPaused(true);
        pay.run();
        awaitPaused("PayPal", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent paypal = paypalScreen();
        // The swap falls between the tap and the result, so only calls made after PayPal answers
        // use api.
        answerWith(screen, api);
        shadowOf(screen).receiveResult(paypal, Activity.RESULT_OK, approved());
    }

    /**
     * Waits as await does, moving the clock itself in step with real time: with frames stopped nothing else moves it,
     * and the network's timing runs on it.
     */
    private static void awaitPaused(String what, Callable<Boolean> condition) throws Exception {
        // The condition is checked before any idling, so one that already holds returns at once.
        // Each pass sleeps 20 ms and then advances the looper clock by the same 20 ms, up to 20
        // seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The order the screen last sent, as it logs it. */
    private static JsonObject sentOrder() {
        // The newest log entry under that tag must be JSON with an orderInfo object. With none
        // logged, the lookup throws.
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("allDataInfo");
        return new Gson().fromJson(sent.get(sent.size() - 1).msg, JsonObject.class).getAsJsonObject("orderInfo");
    }

    /** Turns the network on or off as CheckInternet sees it from the screen. */
    private static void connected(Activity screen, boolean on) {
        // A null active network is what the check reads as offline. Otherwise a connected Wi-Fi
        // network is reported.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** Taps Retry on the no-network dialog. */
    private static void retry() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the Retry tap posted before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts the item in the stored cart and taps checkout on the cart screen. */
    private static Intent throughCart(CartItem item) {
        // A fresh cart screen reads the stored item. Its checkout button must start
        // CheckoutActivity, and that intent carries the cart on.
        new CartDAO(app()).insert_cart_item(item);
        Robolectric.buildActivity(CartActivity.class).setup().get().findViewById(R.id.checkout_btn).performClick();
        return started(CheckoutActivity.class);
    }

    /** PayPal's screen, taken at once: the progress dialog animates until its result comes back. */
    private static Intent paypalScreen() {
        // Taking the intent consumes it, so later peeks only see activities started afterwards.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View gateway(CheckoutActivity a, int row) {
        // Each gateway row holds a radio group whose first child is the button to tap.
        return ((RadioGroup) a.paymentRecyclerView.getChildAt(row).findViewById(R.id.payment_method_rb)).getChildAt(0);
    }

    private static String snackbar(Activity a) {
        // The snackbar's text view only exists in the window once the snackbar has been shown.
        await("snackbar", () -> a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text) != null);
        return text(a.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
    }

    /** An approved confirmation as PayPal's PaymentActivity puts it in its result. */
    private static Intent approved() {
        // The proof is written string by string and rewound with setDataPosition(0), so CREATOR
        // reads from the start.
        Parcel proof = Parcel.obtain();
        for (String s : new String[]{"approved", "PAY-TEST-1", "2024-06-01T10:00:00Z", "sale", null}) {
            proof.writeString(s);
        }
        proof.setDataPosition(0);
        Parcel confirmation = Parcel.obtain();
        confirmation.writeString("sandbox");
        // The confirmation holds a sale payment of 143.0 USD and the proof. It is rewound before
        // being read back into a PaymentConfirmation.
        confirmation.writeParcelable(new PayPalPayment(new BigDecimal("143.0"), "USD", "Order Payment", PayPalPayment.PAYMENT_INTENT_SALE), 0);
        confirmation.writeParcelable((ProofOfPayment) ProofOfPayment.CREATOR.createFromParcel(proof), 0);
        confirmation.setDataPosition(0);
        return new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION,
                (PaymentConfirmation) PaymentConfirmation.CREATOR.createFromParcel(confirmation));
    }

    private static List<OrderHistoryItems> orders(String user) throws Exception {
        // Asks the server synchronously through a new client on the stored base_url; the reply
        // must have a body.
        return api().orderhistory(user).execute().body().getorderhistoryitems();
    }

    private static String register() throws Exception {
        // The nano time makes the email new on every run. The user id is read back by signing in
        // with the same password.
        String email = "checkout" + System.nanoTime() + "@example.com";
        api().registration("New Buyer", email, "secret123").execute();
        return api().checkAuthentication(email, "secret123").execute().body().getUserInfo().get(0).getUserId();
    }

    private static OrderHistory openOrders(Intent home) {
        // Home is built from startApp's intent and its orders menu item selected; the history
        // screen is built from the intent that started.
        Robolectric.buildActivity(HomeActivity.class, home).setup().get().onOptionsItemSelected(new RoboMenuItem(R.id.orders_menu));
        return Robolectric.buildActivity(OrderHistory.class, started(OrderHistory.class)).setup().get();
    }

    private static Settings openSettings(Intent home) {
        Robolectric.buildActivity(HomeActivity.class, home).setup().get().onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        return Robolectric.buildActivity(Settings.class, started(Settings.class)).setup().get();
    }

    private static View firstRow(OrderHistory history) {
        // Waits until at least one row is laid out; child 0 is the first row on screen.
        await("orders", () -> history.recyclerView.getChildCount() > 0);
        return history.recyclerView.getChildAt(0);
    }

    private static View lastRow(OrderHistory history) {
        // This is the last laid-out child, not necessarily the last adapter position, hence the
        // scroll before it is used.
        RecyclerView rv = history.recyclerView;
        return rv.getChildAt(rv.getChildCount() - 1);
    }
}
