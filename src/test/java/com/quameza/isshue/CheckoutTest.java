package com.quameza.isshue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends AppTest {

    @Test
    public void checkoutToAnotherAddressChecksFieldsAndGatewayAndOrdersOnlyWhenPayPalApproves() throws Exception {
        startApp();
        signIn();
        CheckoutActivity a = Robolectric.buildActivity(CheckoutActivity.class,
                throughCart(item("111", "1018", "Black", "Wireless Headphones", 120f, 0f))).setup().get();
        await("checkout data", () -> a.billingstateSpinner.getSelectedItemPosition() > 0 && a.progress.getVisibility() == View.GONE);
        assertEquals("Alice Buyer", a.billingfullNameEt.getText().toString());
        assertEquals("Bangladesh", a.billingcountrySpinner.getSelectedItem());
        assertEquals("Dhaka", a.billingstateSpinner.getSelectedItem());
        assertEquals(3, a.deliveryMethodRG.getChildCount());
        assertEquals("$18.0", a.totalTax.getText().toString());
        assertEquals("$138.0", a.subtotalPrice.getText().toString());
        assertEquals(View.GONE, a.linearLayout.getVisibility());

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
        a.shippingcountrySpinner.setSelection(a.countries.indexOf("Germany"));
        await("shipping states", () -> a.shippingstateSpinner.getCount() == 4);
        a.shippingstateSpinner.setSelection(2);
        a.confirmOrder.performClick();
        assertEquals(View.VISIBLE, a.paymentLayout.getVisibility());
        assertEquals("$143.0", a.subtotalPrice.getText().toString());
        assertEquals("$5", a.totalDeliveryChangeTv.getText().toString());
        a.payButton.performClick();
        assertEquals("Please select a payment gateway", ShadowToast.getTextOfLatestToast());

        int before = orders("1").size();
        await("gateways", () -> a.paymentRecyclerView.getChildCount() == 2);
        assertEquals("SSLCommerz", ((TextView) a.paymentRecyclerView.getChildAt(1).findViewById(R.id.payment_method_name)).getText().toString());
        gateway(a, 1).performClick();
        a.payButton.performClick();
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());

        gateway(a, 0).performClick();
        ShadowActivity shadow = shadowOf(a);
        a.payButton.performClick();
        assertEquals(PayPalService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        shadow.receiveResult(paypalScreen(), Activity.RESULT_CANCELED, null);
        await("no order", () -> true);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(before, orders("1").size());
        assertEquals(1, new CartDAO(app()).getCartItems().size());

        a.payButton.performClick();
        shadow.receiveResult(paypalScreen(), Activity.RESULT_OK, approved());
        Intent history = started(OrderHistory.class);
        assertEquals(before + 1, orders("1").size());
        assertTrue(new CartDAO(app()).getCartItems().isEmpty());
        assertEquals("0", pref("cat_item_count"));
        View row = firstRow(Robolectric.buildActivity(OrderHistory.class, history).setup().get());
        assertEquals("1 (Black) Wireless Headphones", text(row, R.id.order_details_tv));
        assertEquals("$143.0", text(row, R.id.total_bill_tv));
        assertEquals("Paid: $143.0", text(row, R.id.paid_tv));
    }

    @Test
    public void olderBillingScreenRechecksThePasswordAndPlacesTheOrderUnpaid() throws Exception {
        startApp();
        signIn();
        ArrayList<CartItem> cart = new ArrayList<>();
        cart.add(item("110", "1016", "64 GB", "Smartphone X10", 449f, 50f));
        BillingDetailsActivity b = Robolectric.buildActivity(BillingDetailsActivity.class,
                new Intent(app(), BillingDetailsActivity.class).putExtra("cart_items", cart)).setup().get();
        await("billing data", () -> b.billingstateSpinner.getSelectedItemPosition() > 0 && b.progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, b.paypalRb.getVisibility());
        b.deliveryMethodRG.getChildAt(1).performClick();
        b.paymentMethodRG.getChildAt(1).performClick();
        b.privacyPolicyCb.performClick();
        int before = orders("1").size();

        b.passwordEt.setText("wrong-password");
        b.comfirmOrder.performClick();
        await("refusal", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals("Password is incorrect", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertEquals(before, orders("1").size());

        b.passwordEt.setText("secret123");
        b.comfirmOrder.performClick();
        Intent history = started(OrderHistory.class);
        OrderHistoryItems placed = orders("1").get(0);
        assertEquals("0", placed.getPaidAmount());
        assertEquals("526.35", placed.getDueAmount());
        View row = firstRow(Robolectric.buildActivity(OrderHistory.class, history).setup().get());
        assertEquals("Due: $526.35", text(row, R.id.due_tv));
    }

    @Test
    public void orderHistoryListsOrdersWithDetailsAndAnEmptyViewForNone() throws Exception {
        Intent home = startApp();
        Utils.saveToPrefs(app(), "shared_preference_main", "user_id", register());
        Utils.saveToPrefs(app(), "shared_preference_main", "user_login_session", "true");
        OrderHistory empty = openOrders(home);
        await("empty view", () -> empty.empty_view.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.recyclerView.getVisibility());

        signIn();
        OrderHistory history = openOrders(home);
        firstRow(history);
        history.recyclerView.scrollToPosition(history.recyclerView.getAdapter().getItemCount() - 1);
        await("first order", () -> text(lastRow(history), R.id.order_id_tv).equals("Order ID: 1"));
        View row = lastRow(history);
        assertEquals("$202.8", text(row, R.id.total_bill_tv));
        assertEquals("$5.0", text(row, R.id.deliver_charge_tv));
        assertEquals("Due: $0.0", text(row, R.id.due_tv));
        row.findViewById(R.id.delivery_status_iv).performClick();
        assertEquals("Your order has been delivered", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.order_details_iv).performClick();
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
        Intent details = new Intent(app(), OrderItemDetails.class).putExtra("order_info", orders("1").get(0));
        serverErrors();
        OrderHistory history = Robolectric.buildActivity(OrderHistory.class).setup().get();
        await("empty view", () -> history.empty_view.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.recyclerView.getVisibility());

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
        assertEquals(3, settings.currencySp.getCount());
        assertEquals("USD", settings.currencySp.getSelectedItem());
        settings.currencySp.setSelection(1);
        await("euro", () -> pref("default_currency").contains("EUR"));
        settings.languageSp.setSelection(1);
        await("japanese", () -> pref("Language").equals("ja"));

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

        again.languageSp.setSelection(0);
        await("english", () -> pref("Language").equals("en"));
        again.languageSp.setSelection(2);
        await("french from the same screen", () -> pref("Language").equals("fr"));
    }

    private static CartItem item(String product, String variant, String variantName, String name, float price, float discount) {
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

    /** Puts the item in the stored cart and taps checkout on the cart screen. */
    private static Intent throughCart(CartItem item) {
        new CartDAO(app()).insert_cart_item(item);
        Robolectric.buildActivity(CartActivity.class).setup().get().findViewById(R.id.checkout_btn).performClick();
        return started(CheckoutActivity.class);
    }

    /** PayPal's screen, taken at once: the progress dialog animates until its result comes back. */
    private static Intent paypalScreen() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View gateway(CheckoutActivity a, int row) {
        return ((RadioGroup) a.paymentRecyclerView.getChildAt(row).findViewById(R.id.payment_method_rb)).getChildAt(0);
    }

    private static String snackbar(Activity a) {
        await("snackbar", () -> a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text) != null);
        return text(a.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
    }

    /** An approved confirmation as PayPal's PaymentActivity puts it in its result. */
    private static Intent approved() {
        Parcel proof = Parcel.obtain();
        for (String s : new String[]{"approved", "PAY-TEST-1", "2024-06-01T10:00:00Z", "sale", null}) {
            proof.writeString(s);
        }
        proof.setDataPosition(0);
        Parcel confirmation = Parcel.obtain();
        confirmation.writeString("sandbox");
        confirmation.writeParcelable(new PayPalPayment(new BigDecimal("143.0"), "USD", "Order Payment", PayPalPayment.PAYMENT_INTENT_SALE), 0);
        confirmation.writeParcelable((ProofOfPayment) ProofOfPayment.CREATOR.createFromParcel(proof), 0);
        confirmation.setDataPosition(0);
        return new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION,
                (PaymentConfirmation) PaymentConfirmation.CREATOR.createFromParcel(confirmation));
    }

    private static IssueAPI api() {
        return new Retrofit.Builder().baseUrl(pref("base_url")).addConverterFactory(GsonConverterFactory.create())
                .build().create(IssueAPI.class);
    }

    private static List<OrderHistoryItems> orders(String user) throws Exception {
        return api().orderhistory(user).execute().body().getorderhistoryitems();
    }

    private static String register() throws Exception {
        String email = "checkout" + System.nanoTime() + "@example.com";
        api().registration("New Buyer", email, "secret123").execute();
        return api().checkAuthentication(email, "secret123").execute().body().getUserInfo().get(0).getUserId();
    }

    private static OrderHistory openOrders(Intent home) {
        Robolectric.buildActivity(HomeActivity.class, home).setup().get().onOptionsItemSelected(new RoboMenuItem(R.id.orders_menu));
        return Robolectric.buildActivity(OrderHistory.class, started(OrderHistory.class)).setup().get();
    }

    private static Settings openSettings(Intent home) {
        Robolectric.buildActivity(HomeActivity.class, home).setup().get().onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        return Robolectric.buildActivity(Settings.class, started(Settings.class)).setup().get();
    }

    private static View firstRow(OrderHistory history) {
        await("orders", () -> history.recyclerView.getChildCount() > 0);
        return history.recyclerView.getChildAt(0);
    }

    private static View lastRow(OrderHistory history) {
        RecyclerView rv = history.recyclerView;
        return rv.getChildAt(rv.getChildCount() - 1);
    }
}
