package com.quameza.isshue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.isshue.Adapters.OrderItemsListAdapter;
import com.quameza.isshue.Adapters.PaymentListAdapter;
import com.quameza.isshue.LocalDatabase.CartDAO;
import com.quameza.isshue.LocaleHelper.LocaleHelper;
import com.quameza.isshue.ModelClasses.BillingInfo;
import com.quameza.isshue.ModelClasses.CartItem;
import com.quameza.isshue.ModelClasses.Country;
import com.quameza.isshue.ModelClasses.CountryInfo;
import com.quameza.isshue.ModelClasses.CurrencyInfo;
import com.quameza.isshue.ModelClasses.DeleviryInfo;
import com.quameza.isshue.ModelClasses.DeliveryMehod;
import com.quameza.isshue.ModelClasses.IdsForTaxMain;
import com.quameza.isshue.ModelClasses.OrderEssentials;
import com.quameza.isshue.ModelClasses.OrderInfo;
import com.quameza.isshue.ModelClasses.OrderStatus;
import com.quameza.isshue.ModelClasses.Paypal;
import com.quameza.isshue.ModelClasses.PaypalInfo;
import com.quameza.isshue.ModelClasses.ProductIDsRoot;
import com.quameza.isshue.ModelClasses.ProductIds;
import com.quameza.isshue.ModelClasses.ShippingInfo;
import com.quameza.isshue.ModelClasses.State;
import com.quameza.isshue.ModelClasses.StateInfo;
import com.quameza.isshue.ModelClasses.Tax;
import com.quameza.isshue.ModelClasses.User;
import com.quameza.isshue.ModelClasses.UserInfo;
import com.quameza.isshue.ModelClasses.paymentModel.PaymentInfo;
import com.quameza.isshue.ModelClasses.paymentModel.PaymentTypeResponse;
import com.quameza.isshue.Utility.CheckInternet;
import com.quameza.isshue.Utility.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.sslwireless.sslcommerzlibrary.model.initializer.SSLCommerzInitialization;
import com.sslwireless.sslcommerzlibrary.model.response.TransactionInfoModel;
import com.sslwireless.sslcommerzlibrary.view.singleton.IntegrateSSLCommerz;
import com.sslwireless.sslcommerzlibrary.viewmodel.listener.TransactionResponseListener;

import dmax.dialog.SpotsDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All state lives in fields because the network callbacks, click listeners and the payment result
 * arrive at different times and must read what earlier steps stored.
 */
public class CheckoutActivity extends AppCompatActivity {



    Toolbar toolbar;
    /**
     * Read from shared preferences in onCreate and used as the Retrofit base URL for every
     * endpoint in this screen.
     */
    private String base_url;
    Retrofit retrofit;
    private IssueAPI issueAPI;
    /**
     * Shown while a PayPal payment or an order submission is in flight, and dismissed by the
     * matching result or callback.
     */
    public SpotsDialog progressDialog;

    ConstraintLayout firstConstraint, secondConstraint,thirdConstraint;
    RecyclerView recyclerView, paymentRecyclerView;
    TextView billingInfoTitle, shippingInfoTitle, orderDetailsTitle, totalDiscountTitle,
                     totalTaxTitle, totalTitle, deliverymethodTv, paymentmethodTv;
    LinearLayout linearLayout, paymentLayout;
    CheckBox shippingbillingsameCb, privacyPolicyCb;
    NestedScrollView mainlayout;

    MaterialEditText billingfullNameEt, billingemailEt, billingphoneEt, billingaddressEt;
    MaterialEditText billingcityEt, billingzipCodeEt;
    Spinner billingcountrySpinner, billingstateSpinner;
    /**
     * Spinner label lists whose index 0 is always a localized placeholder, so spinner position p
     * maps to countryInfos or stateInfos index p-1.
     */
    ArrayList<String> countries, states;

    MaterialEditText shippingfullNameEt, shippingemailEt, shippingphoneEt, shippingaddressEt;
    MaterialEditText shippingcityEt, shippingzipCodeEt;
    Spinner shippingcountrySpinner, shippingstateSpinner;
    /**
     * Labels for the shipping state spinner; rebuilt from scratch by setStateshipping with the
     * same placeholder at index 0.
     */
    ArrayList<String> statesshippingstring;
    ArrayList<StateInfo> stateInfosshipping;
    /**
     * States of the billing country, replaced by setState; processOrder looks up the billing state
     * name here by spinner position minus one.
     */
    ArrayList<StateInfo> stateInfos;
    /**
     * Countries from the server; both country spinners are offset by one against this list because
     * of the placeholder entry.
     */
    ArrayList<CountryInfo> countryInfos;

    RadioGroup paymentMethodRG, deliveryMethodRG;
    RadioButton paypalRb;
    MaterialEditText passwordEt;
    TextView subtotalPrice, subTotalDiscount, totalTax, privacyPolicyTv;
    Button confirmOrder, payButton;
    /**
     * Delivery methods from the server; setDelivery gives each radio button the id equal to its
     * index here, so the checked radio id indexes this list directly.
     */
    ArrayList<DeleviryInfo> deliveryInfos;
    /**
     * Currency parsed from preferences; its conversion rate turns base-currency prices into
     * display prices, and its icon prefixes every shown amount.
     */
    CurrencyInfo currencyInfo;

    /**
     * First user record returned by getUserInfo; its saved country and state drive the
     * preselection in setCountry and setState.
     */
    UserInfo userInfo;
    /**
     * Holds the id of the selected delivery method, filled in processOrder and passed on with the
     * order.
     */
    String shippingId;

    //paypal
    private String authentication = "false";
    /**
     * Request code that onActivityResult matches to recognise the PayPal payment result.
     */
    public static final int PAYPAL_REQUEST_CODE = 123;
    /**
     * Built in setPaypalConfig once the server returns a non-blank client id; it stays null until
     * then, and it is static, so it is shared by every instance of this activity.
     */
    private static PayPalConfiguration payPalConfiguration;

    /**
     * storeId, storeKey, storeEmail and currency are copied from the chosen gateway in
     * selectedPaymentMethod; setPaypalConfig also writes currency, so whichever of the two runs
     * last decides it.
     */
    String storeId,storeKey,storeEmail,currency,paymentId;
    /**
     * paymentMethodID stays null until a gateway is picked, which keeps the pay button from
     * proceeding. deliveryCharge is kept as text and parsed with Float.parseFloat when totals are
     * computed, so it starts as "0".
     */
    String paymentMethodID=null,deliveryCharge="0";
    List<ProductIds> productIdsList;
    ArrayList<CartItem> cartItems;
    /**
     * totalprice and totalDiscount are in base currency; totaltaxamount and finalsubtotal are
     * already multiplied by the conversion rate.
     */
    float totalprice,totalDiscount, finalsubtotal, totaltaxamount;


    OrderItemsListAdapter orderItemsListAdapter;

    /**
     * Set by checkinputfields and read by the confirm button. The shipping flags are only
     * refreshed while the shipping form is in use.
     */
    boolean billingnameok, billingmailok, billingphoneok,billingaddressok,
            billingcityok, billingzipok, billingcountryok, billingstateok,deliverymethodok, policyok,
            shippingnameok, shippingmailok, shippingphoneok,shippingaddressok,
            shippingcityok, shippingzipok, shippingcountryok, shippingstateok, passok, paymentmethodok;

    /**
     * Overlay made visible in onCreate and hidden when a step of the loading chain fails or when
     * the PayPal config call answers.
     */
    FrameLayout progress;

    String language;
    Resources resources;
    TextView totalDeliveryChangeTv;

    /**
     * True only after the PayPal config call returns a non-blank client id; checkAuth refuses
     * PayPal while it is false.
     */
    boolean paypalStatus=false;
    ProductIDsRoot productIDsRoot;

    String clientId;
    PaypalInfo paypalInfo;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the stored language is read here and kept in
        // the field that onCreate then passes to updateViews.
        language = Utils.getFromPrefs(newBase, "shared_preference_main", "Language");
        super.attachBaseContext(LocaleHelper.onAttach(newBase, language));
    }

    private void updateViews(String languageCode) {
        // Localized strings are read through the resources field, which is assigned only here, so
        // it reflects the stored language rather than the system locale.
        Context context = LocaleHelper.setLocale(this, languageCode);
        this.resources = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkout);

        // Keeps the soft keyboard from opening on its own when the form first gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if(language !=null) {
            updateViews(language);
        }

        toolbar = findViewById(R.id.checkout_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //currency
        Gson gson = new Gson();
        // Currency info is stored in preferences as JSON and deserialized with Gson; every total
        // in this screen depends on its conversion rate.
        String json = Utils.getFromPrefs(this, "shared_preference_main", "default_currency");
        currencyInfo = gson.fromJson(json, CurrencyInfo.class);

        base_url=Utils.getFromPrefs(this, "shared_preference_main","base_url");

        // One Retrofit client per screen with a Gson converter; the service interface it creates
        // makes every call below.
        retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        issueAPI = retrofit.create(IssueAPI.class);

        progressDialog= new SpotsDialog(this,R.style.Custom);

        firstConstraint = findViewById(R.id.constraintLayout1);
        secondConstraint = findViewById(R.id.constraintLayout2);
        thirdConstraint = findViewById(R.id.constraintLayout3);
        paymentRecyclerView=findViewById(R.id.paymentRecyclerView);

        billingInfoTitle = findViewById(R.id.billing_information_title);
        shippingInfoTitle = findViewById(R.id.shipping_information_title);
        orderDetailsTitle = findViewById(R.id.order_details_title);
        totalDiscountTitle = findViewById(R.id.total_discount_title);
        totalTaxTitle = findViewById(R.id.total_tax_title);
        totalTitle = findViewById(R.id.total_title);
        deliverymethodTv = findViewById(R.id.delivery_method_tv);
        paymentmethodTv = findViewById(R.id.payment_method_tv);
        linearLayout = findViewById(R.id.shipping_info_container_ll);
        shippingbillingsameCb = findViewById(R.id.shippingbillingsame_Cb);
        privacyPolicyCb = findViewById(R.id.privacy_policy_cb);
        recyclerView = findViewById(R.id.order_items_recview);
        progress=findViewById(R.id.progress);
        mainlayout=findViewById(R.id.main_layout);
        paymentLayout = findViewById(R.id.paymentLayout);
        // The overlay covers the form until the loading chain started by getUserInfo reaches the
        // PayPal config step or fails.
        progress.setVisibility(View.VISIBLE);

        productIDsRoot=new ProductIDsRoot();

        privacyPolicyTv =  findViewById(R.id.privacy_policy_tv);
        // The link markup set here is later replaced by the localized label, so the page is opened
        // by the click listener set below rather than by this link.
        privacyPolicyTv.setText(Html.fromHtml("<a href=\"https://shop.example/privacy_policy\">privacy policy</a> "));
        privacyPolicyTv.setMovementMethod(LinkMovementMethod.getInstance());

        productIdsList = new ArrayList<>();

        billingfullNameEt = findViewById(R.id.b_fullname_et);
        billingemailEt = findViewById(R.id.b_email_et);
        billingphoneEt = findViewById(R.id.b_mobile_et);
        billingaddressEt = findViewById(R.id.b_address_et);
        billingcityEt = findViewById(R.id.b_city_et);
        billingzipCodeEt = findViewById(R.id.b_zipcode_et);
        billingcountrySpinner = findViewById(R.id.b_country_sp);
        billingstateSpinner = findViewById(R.id.b_state_sp);

        shippingcountrySpinner = findViewById(R.id.s_country_sp);
        shippingstateSpinner = findViewById(R.id.s_state_sp);
        shippingfullNameEt = findViewById(R.id.s_fullname_et);
        shippingemailEt = findViewById(R.id.s_email_et);
        shippingphoneEt = findViewById(R.id.s_mobile_et);
        shippingaddressEt = findViewById(R.id.s_address_et);
        shippingcityEt = findViewById(R.id.s_city_et);
        shippingzipCodeEt = findViewById(R.id.s_zipcode_et);


        paymentMethodRG = findViewById(R.id.payment_method_RG);
        deliveryMethodRG = findViewById(R.id.delivery_method_RG);
        passwordEt = findViewById(R.id.password_et);
        subtotalPrice = findViewById(R.id.subtotal_price_tv_checkout);
        subTotalDiscount = findViewById(R.id.subtotal_discount_tv);
        totalTax = findViewById(R.id.total_tax_tv);
        confirmOrder = findViewById(R.id.confirm_order_btn);
        payButton=findViewById(R.id.confirm_payment_btn);
        totalDeliveryChangeTv=findViewById(R.id.total_delivery_charge_checkout);

        //text
        billingInfoTitle.setText(resources.getString(R.string.billing_information_text));
        shippingInfoTitle.setText(resources.getString(R.string.shipping_information_text));
        orderDetailsTitle.setText(resources.getString(R.string.order_details));
        totalDiscountTitle.setText(resources.getString(R.string.total_discount));
        totalTaxTitle.setText(resources.getString(R.string.total_tax));
        totalTitle.setText(resources.getString(R.string.total));

        //hint
        billingfullNameEt.setHint(resources.getString(R.string.full_name));
        billingemailEt.setHint(resources.getString(R.string.email));
        billingphoneEt.setHint(resources.getString(R.string.phone));
        billingaddressEt.setHint(resources.getString(R.string.address));
        billingcityEt.setHint(resources.getString(R.string.city));
        billingzipCodeEt.setHint(resources.getString(R.string.zip_code));

        // The billing hints are set a second time here; only passwordEt gets a new hint in this
        // block.
        billingfullNameEt.setHint(resources.getString(R.string.full_name));
        billingemailEt.setHint(resources.getString(R.string.email));
        billingphoneEt.setHint(resources.getString(R.string.phone));
        billingaddressEt.setHint(resources.getString(R.string.address));
        billingcityEt.setHint(resources.getString(R.string.city));
        billingzipCodeEt.setHint(resources.getString(R.string.zip_code));
        passwordEt.setHint(resources.getString(R.string.password));

        //text
        shippingbillingsameCb.setText(resources.getString(R.string.my_billing_and_shippting_address_are_same));
        privacyPolicyCb.setText(resources.getString(R.string.i_have_read_and_agree_to_the));
        privacyPolicyTv.setText(" "+resources.getString(R.string.privacy_policy));
        // Link-blue color makes the plain localized label look like a hyperlink, since its markup
        // was replaced.
        privacyPolicyTv.setTextColor(Color.parseColor("#0000ee"));
        privacyPolicyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://shop.example/privacy_policy");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        deliveryInfos = new ArrayList<>();
        countryInfos = new ArrayList<>();
        countries = new ArrayList<>();
        stateInfos = new ArrayList<>();
        states = new ArrayList<>();
        // Placeholder entries take index 0 before any server data arrives, which keeps the
        // position minus one mapping valid from the start.
        states.add(resources.getString(R.string.state));
        countries.add(resources.getString(R.string.country));

        if(getIntent() != null)
        {
            // The cart is passed as a serializable list under "cart_items"; setOrderItemsInRecView
            // shows it and computes totalprice and totalDiscount before any network call needs
            // them.
            cartItems =(ArrayList<CartItem>) getIntent().getSerializableExtra("cart_items");
            setOrderItemsInRecView(cartItems);
            // Reading item 0 assumes the extra holds at least one cart item.
            Log.e( "cartitems: ", cartItems.get(0).getCartItemProductName());
            progress.setVisibility(View.VISIBLE);
            String id=Utils.getFromPrefs(CheckoutActivity.this, "shared_preference_main", "user_id");
            // Starts the loading chain: user info, then delivery methods and countries, then tax,
            // then PayPal config.
            getUserInfo(id);
        }
        else
        {
            progress.setVisibility(View.VISIBLE);
            Log.e( "cartitems: ", "not found");
            String id=Utils.getFromPrefs(CheckoutActivity.this, "shared_preference_main", "user_id");
            getUserInfo(id);
        }

        // Applies the checkbox's initial state from the layout; later changes are handled by the
        // listener registered below.
        if(shippingbillingsameCb.isChecked())
        {
            linearLayout.setVisibility(View.GONE);
        }

        // Also fires when setCountry preselects the user's saved country, which is how the billing
        // state list gets loaded on first display.
        billingcountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so the state list shrinks back to its placeholder
                // alone. Any other position p loads the states of countryInfos entry p-1; for
                // example, position 3 requests the states of countryInfos.get(2).
                if(position == 0)
                {
                    states.clear();
                    states.add(resources.getString(R.string.state));
                    ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(CheckoutActivity.this, android.R.layout.simple_list_item_1, states);
                    billingstateSpinner.setAdapter(stringArrayAdapter);
                }
                else
                {
                    Log.e("country spiiner: ", String.valueOf(position));
                    getState(countryInfos.get(position-1).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        deliveryMethodRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is used as a list index, which works because setDelivery numbered
                // the buttons 0..n-1 in deliveryInfos order; checking the third button (id 2)
                // stores deliveryInfos.get(2)'s charge.
                deliveryCharge = deliveryInfos.get(deliveryMethodRG.getCheckedRadioButtonId()).getChargeAmount();
            }
        });

        shippingbillingsameCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking shows the shipping form and binds the same countries list the billing
                // spinner uses, so shipping positions keep the same minus-one offset into
                // countryInfos.
                if(!buttonView.isChecked())
                {
                    linearLayout.setVisibility(View.VISIBLE);
                    ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(CheckoutActivity.this, android.R.layout.simple_dropdown_item_1line, countries);
                    shippingcountrySpinner.setAdapter(countryAdapter);
                }
                else
                {
                    linearLayout.setVisibility(View.GONE);
                }
            }
        });

        shippingcountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With the placeholder selected, a fresh one-entry list resets the shipping state
                // spinner; otherwise the states of countryInfos entry position-1 are fetched.
                if(position == 0)
                {
                    ArrayList<String> sstates= new ArrayList<>();
                    sstates.clear();
                    sstates.add(resources.getString(R.string.state));
                    ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(CheckoutActivity.this, android.R.layout.simple_list_item_1, sstates);
                    shippingstateSpinner.setAdapter(stringArrayAdapter);
                }
                else
                {
                    getStateshipiing(countryInfos.get(position-1).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        confirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //check
                checkinputfields();

                // Billing fields, the privacy checkbox and a delivery method are required whether
                // or not shipping is separate.
                if(billingnameok && billingmailok && billingphoneok && billingcityok && billingstateok && billingcountryok && billingaddressok && billingzipok && policyok && deliverymethodok)
                {
                    // The shipping flags are only checked when the shipping form is shown, since
                    // otherwise billing data is reused as shipping data.
                    if(!shippingbillingsameCb.isChecked()) {
                        if (shippingnameok && shippingmailok && shippingphoneok && shippingcityok && shippingstateok && shippingcountryok && shippingaddressok && shippingzipok) {
                            if (CheckInternet.isNetworkConnected(CheckoutActivity.this)) {

                                    // Display total = base price times rate plus converted tax
                                    // plus delivery charge. For example, totalprice 100, rate 1.5,
                                    // tax 12 and charge "5" give 150 + 12 + 5 = 167.
                                    finalsubtotal = totalprice*Float.parseFloat(currencyInfo.getConvertionRate()) + totaltaxamount + Float.parseFloat(deliveryCharge);

                                    subtotalPrice.setText(currencyInfo.getCurrencyIcon() + String.valueOf(finalsubtotal));
                                    totalDeliveryChangeTv.setText(currencyInfo.getCurrencyIcon() + deliveryCharge);

                                    // Marks the second step indicator as reached, then swaps the
                                    // form for the payment layout.
                                    secondConstraint.setBackgroundResource(R.drawable.circle_blue);
                                    mainlayout.setVisibility(View.GONE);
                                    paymentLayout.setVisibility(View.VISIBLE);

                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);
                                builder.setTitle(resources.getString(R.string.internet_not_available)).setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet)).setCancelable(false)
                                        .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Retry only proceeds if the network is back;
                                                // otherwise the dialog just closes and the form
                                                // stays as it was.
                                                if (CheckInternet.isNetworkConnected(CheckoutActivity.this)) {
                                                        finalsubtotal = totalprice*Float.parseFloat(currencyInfo.getConvertionRate()) + totaltaxamount + Float.parseFloat(deliveryCharge);

                                                        subtotalPrice.setText(currencyInfo.getCurrencyIcon() + String.valueOf(finalsubtotal));
                                                        totalDeliveryChangeTv.setText(currencyInfo.getCurrencyIcon() + deliveryCharge);

                                                        secondConstraint.setBackgroundResource(R.drawable.circle_blue);
                                                        mainlayout.setVisibility(View.GONE);
                                                        paymentLayout.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                        });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        } else {
                            Snackbar.make(recyclerView, resources.getString(R.string.fill_and_select_all_the_feilds), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    else
                    {
                        // Same total computation and view switch as the separate-shipping path,
                        // without the shipping checks.
                        if (CheckInternet.isNetworkConnected(CheckoutActivity.this)) {
                            finalsubtotal = totalprice*Float.parseFloat(currencyInfo.getConvertionRate()) + totaltaxamount + Float.parseFloat(deliveryCharge);

                            subtotalPrice.setText(currencyInfo.getCurrencyIcon() + String.valueOf(finalsubtotal));
                            totalDeliveryChangeTv.setText(currencyInfo.getCurrencyIcon() + deliveryCharge);

                            secondConstraint.setBackgroundResource(R.drawable.circle_blue);
                            mainlayout.setVisibility(View.GONE);
                            paymentLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);
                            builder.setTitle(resources.getString(R.string.internet_not_available)).setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet)).setCancelable(false)
                                    .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            if (CheckInternet.isNetworkConnected(CheckoutActivity.this)) {
                                                finalsubtotal = totalprice*Float.parseFloat(currencyInfo.getConvertionRate()) + totaltaxamount + Float.parseFloat(deliveryCharge);

                                                subtotalPrice.setText(currencyInfo.getCurrencyIcon() + String.valueOf(finalsubtotal));
                                                totalDeliveryChangeTv.setText(currencyInfo.getCurrencyIcon() + deliveryCharge);

                                                secondConstraint.setBackgroundResource(R.drawable.circle_blue);
                                                mainlayout.setVisibility(View.GONE);
                                                paymentLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    }
                } else {

                  Snackbar.make(recyclerView, resources.getString(R.string.fill_and_select_all_the_feilds), Snackbar.LENGTH_LONG).show();

                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CheckInternet.isNetworkConnected(CheckoutActivity.this)) {

                {

                    // A gateway must have been picked through selectedPaymentMethod; checkAuth
                    // then routes to PayPal or SSLCommerz by its id.
                    if (paymentMethodID != null) {
                        checkAuth(userInfo.getEmail(),userInfo.getPassword());
                    } else {
                        Toast.makeText(CheckoutActivity.this, R.string.select_payment_gateway, Toast.LENGTH_SHORT).show();
                    }
                }
                }
              else
              {
                  AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);
                  builder.setTitle(resources.getString(R.string.internet_not_available)).setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet)).setCancelable(false)
                          .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                    // The retry path does not test the network itself; checkAuth
                                    // checks it again and shows its own retry dialog if needed.
                                    if (paymentMethodID != null) {
                                        checkAuth(userInfo.getEmail(),userInfo.getPassword());
                                    } else {
                                        Toast.makeText(CheckoutActivity.this, R.string.select_payment_gateway, Toast.LENGTH_SHORT).show();
                                    }
                              }
                          });

                  AlertDialog alertDialog = builder.create();
                  alertDialog.show();
              }

            }
        });//payButton

        // Loads the gateway list in parallel with the user-info chain; it does not wait for any
        // earlier step.
        getPaymentMethod();

    }


    /**
     * Sets each validation flag and marks failing fields. Text fields only need to be non-blank
     * after trimming, so any non-empty email passes. A spinner fails when it is still on
     * placeholder position 0, and no error text is shown for spinners.
     */
    private void checkinputfields() {

        if(deliveryMethodRG.getCheckedRadioButtonId()== -1) {
            deliverymethodok = false;
            // An empty error string still shows the error indicator on the label; TextView and
            // CheckBox get only that indicator.
            deliverymethodTv.setError("");
        } else {
            deliverymethodok = true;
        }

        if(privacyPolicyCb.isChecked())
        {
            policyok=true;
        }
        else {
            policyok=false;
            privacyPolicyCb.setError("");
        }

        if (billingfullNameEt.getText().toString().trim().equals("")) {
            billingnameok = false;
            billingfullNameEt.setError(resources.getString(R.string.enter_full_name));
        } else
            billingnameok = true;

        if (billingemailEt.getText().toString().trim().equals("")) {
            billingmailok = false;
            billingemailEt.setError(resources.getString(R.string.enter_valid_email));
        } else
            billingmailok = true;

        if (billingphoneEt.getText().toString().trim().equals("")) {
            billingphoneok = false;
            billingphoneEt.setError(resources.getString(R.string.enter_phone));
        } else
            billingphoneok = true;

        if (billingaddressEt.getText().toString().trim().equals("")) {
            billingaddressok = false;
            billingaddressEt.setError(resources.getString(R.string.enter_address));
        } else
            billingaddressok = true;

        if (billingcountrySpinner.getSelectedItemPosition()==0) {
            billingcountryok = false;
        } else
            billingcountryok = true;

        if (billingstateSpinner.getSelectedItemPosition()==0) {
            billingstateok = false;
        } else
            billingstateok = true;

        if (billingcityEt.getText().toString().trim().equals("")) {
            billingcityok = false;
            billingcityEt.setError(resources.getString(R.string.enter_city));
        } else
            billingcityok = true;

        if (billingzipCodeEt.getText().toString().trim().equals("")) {
            billingzipok = false;
            billingzipCodeEt.setError(resources.getString(R.string.enter_zip));
        } else
            billingzipok = true;





        // Shipping checks run only while the shipping form is in use; if the boxes are the same,
        // the shipping flags keep their last values, but the confirm button does not read them in
        // that case.
        if(!shippingbillingsameCb.isChecked()) {
            if (shippingfullNameEt.getText().toString().trim().equals("")) {
                shippingnameok = false;
                shippingfullNameEt.setError(resources.getString(R.string.enter_full_name));
            } else
                shippingnameok = true;

            if (shippingemailEt.getText().toString().trim().equals("")) {
                shippingmailok = false;
                shippingemailEt.setError(resources.getString(R.string.enter_valid_email));
            } else
                shippingmailok = true;

            if (shippingphoneEt.getText().toString().trim().equals("")) {
                shippingphoneok = false;
                shippingphoneEt.setError(resources.getString(R.string.enter_phone));
            } else
                shippingphoneok = true;

            if (shippingaddressEt.getText().toString().trim().equals("")) {
                shippingaddressok = false;
                shippingaddressEt.setError(resources.getString(R.string.enter_address));
            } else
                shippingaddressok = true;

            if (shippingcountrySpinner.getSelectedItemPosition() == 0) {
                shippingcountryok = false;
            } else
                shippingcountryok = true;

            if (shippingstateSpinner.getSelectedItemPosition() == 0) {
                shippingstateok = false;
            } else
                shippingstateok = true;

            if (shippingcityEt.getText().toString().trim().equals("")) {
                shippingcityok = false;
                shippingcityEt.setError(resources.getString(R.string.enter_city));
            } else
                shippingcityok = true;

            if (shippingzipCodeEt.getText().toString().trim().equals("")) {
                shippingzipok = false;
                shippingzipCodeEt.setError(resources.getString(R.string.enter_zip));
            } else
                shippingzipok = true;
        }


    }


    /**
     * Picks the payment path by gateway id: "5" starts PayPal and "6" starts SSLCommerz, and any
     * other id does nothing. Without a network connection it offers a retry that calls this method
     * again with the user's email and password.
     */
    public void checkAuth(String email, String password) {

        if (CheckInternet.isNetworkConnected(CheckoutActivity.this)) {


            if (paymentMethodID.equals("5")) {

                // PayPal needs a configuration from setPaypalConfig; starting PayPalService with
                // it before launching the payment screen is the order the PayPal SDK expects.
                if(paypalStatus)
                {
                    Intent intent = new Intent(CheckoutActivity.this, PayPalService.class);
                    intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfiguration);
                    startService(intent);

                    progressDialog.show();
                    getPayment();
                }
                else
                {
                    Toast.makeText(this, "NO valid information found for paypal", Toast.LENGTH_SHORT).show();
                }
                // ssl commerz payment system
            } else if (paymentMethodID.equals("6")) {
                // Sends totalprice as text; sslPaymentProcess parses it back into a double for the
                // gateway.
                sslPaymentProcess(String.valueOf(totalprice));
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);
            builder.setTitle(resources.getString(R.string.internet_not_available)).setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet)).setCancelable(false)
                    .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                checkAuth(userInfo.getEmail(), userInfo.getPassword());
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }


    private void getPayment() {
        // The amount goes through String.valueOf before BigDecimal, so a float like 167.0f becomes
        // exactly 167.0 rather than its binary expansion. The currency is whichever value
        // selectedPaymentMethod or setPaypalConfig stored last.
        PayPalPayment payPalPayment = new PayPalPayment(new BigDecimal(String.valueOf(finalsubtotal)), currency, resources.getString(R.string.order_payment), PayPalPayment.PAYMENT_INTENT_SALE);

        Intent intent = new Intent(CheckoutActivity.this, PaymentActivity.class);
        //putting the paypal configuration to the intent
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfiguration);
        //putting paypal payment to the intent
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payPalPayment);

        // The result comes back to onActivityResult under PAYPAL_REQUEST_CODE.
        startActivityForResult(intent,PAYPAL_REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles only the PayPal result; an approved payment leads to processOrder with status
        // "1", and every other outcome dismisses the progress dialog.
        if(requestCode == PAYPAL_REQUEST_CODE)
        {
            if(resultCode == RESULT_OK)
            {
                PaymentConfirmation paymentConfirmation = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if(paymentConfirmation != null)
                {
                    try {
                        // The confirmation JSON nests the transaction under "response", and its
                        // "state" field tells whether the sale was approved.
                        JSONObject jsonObject = paymentConfirmation.toJSONObject().getJSONObject("response");

                        if(jsonObject.get("state").equals("approved"))
                        {
                            Toast.makeText(this, resources.getString(R.string.payment_successful), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            processOrder("1");
                        } else
                        {
                            progressDialog.dismiss();
                            Toast.makeText(this, resources.getString(R.string.payment_not_successful), Toast.LENGTH_SHORT).show();
                        }

                        Log.i("paymentExample", paymentConfirmation.toJSONObject().toString(4));
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == RESULT_CANCELED)
            {
                progressDialog.dismiss();
                Log.i("paymentExample", "The user canceled.");

            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                progressDialog.dismiss();

                Log.i("paymentExample", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }
    } //result


    /**
     * Loads the billing country's states. An empty body, such as from an error response, and a
     * network failure are both ignored, so the spinner keeps its previous entries.
     */
    private void getState(String id) {

        Call<State> callstate = issueAPI.getState(id);

        callstate.enqueue(new retrofit2.Callback<State>() {
            @Override
            public void onResponse(Call<State> call, Response<State> response) {
                State state = response.body();
                if (state != null) {
                    setState(state);
                }
            }

            @Override
            public void onFailure(Call<State> call, Throwable t) {

            }
        });
    }

    /**
     * Rebuilds the billing state labels behind the placeholder and preselects the user's saved
     * state by name, adding one for the placeholder. For example, a saved state at stateInfos
     * index 4 selects spinner position 5; if several names match, the last one wins.
     */
    private void setState(State state) {
        stateInfos = (ArrayList<StateInfo>) state.getStateInfo();
        states.clear();
        states.add(resources.getString(R.string.state));

        for(int i = 0; i< stateInfos.size(); i++)
        {
            states.add(stateInfos.get(i).getName());
        }

        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, states);
        billingstateSpinner.setAdapter(stringArrayAdapter);
        for(int i=0;i<stateInfos.size();i++){
            if(stateInfos.get(i).getName().equals(userInfo.getState())){
                billingstateSpinner.setSelection(i+1);
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {



        // No menu items are added; the toolbar shows only the up button enabled in onCreate.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home){
            onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void getPaymentMethod() {


        // Fetches all gateways. Only a successful response with a non-empty list is used, so on
        // failure or an empty list the payment list stays empty and the pay button keeps showing
        // its select-gateway toast.
        Call<PaymentTypeResponse> call = issueAPI.getAllPayment();
        call.enqueue(new retrofit2.Callback<PaymentTypeResponse>() {
            @Override
            public void onResponse(Call<PaymentTypeResponse> call, Response<PaymentTypeResponse> response) {

                  if (response.isSuccessful()) {
                      if (response.body().getPaymentInfo().size() > 0) {
                          ArrayList<PaymentInfo> paymentInfos = new ArrayList<>();
                          ArrayList<PaymentInfo> activePaymentInfos = new ArrayList<>();
                          paymentInfos.addAll(response.body().getPaymentInfo());

                          // only gateways with status "1" are offered
                          for(int i=0; i<paymentInfos.size(); i++)
                          {
                              if(paymentInfos.get(i).getStatus().equals("1"))
                              {
                                  activePaymentInfos.add(paymentInfos.get(i));
                              }
                          }

                          if(activePaymentInfos.size() > 0)
                          {
                              // PaymentListAdapter receives this activity along with the active
                              // gateways.
                              paymentRecyclerView.setLayoutManager(new LinearLayoutManager(CheckoutActivity.this));
                              PaymentListAdapter paymentListAdapter = new PaymentListAdapter(CheckoutActivity.this, activePaymentInfos);
                              paymentRecyclerView.setAdapter(paymentListAdapter);
                          }

                      }
                  }
            }



            @Override
            public void onFailure(Call<PaymentTypeResponse> call, Throwable t) {

            }
        });
    }


    /**
     * Public entry point that records the chosen gateway; until it runs paymentMethodID is null
     * and the pay button stops at a toast. storeId and storeKey feed the SSLCommerz path, and
     * currency is used by both gateways.
     */
    public void selectedPaymentMethod(PaymentInfo paymentInfo) {
        paymentMethodID = paymentInfo.getUsedId();
        storeId = paymentInfo.getShopId();
        storeKey = paymentInfo.getSecretKey();
        storeEmail = paymentInfo.getPaypalEmail();
        currency = paymentInfo.getCurrency();

    }

    /**
     * Same states endpoint as getState, but the result fills the shipping state spinner; errors
     * and failures are ignored.
     */
    private void getStateshipiing(String id) {

        Call<State> callstate = issueAPI.getState(id);

        callstate.enqueue(new retrofit2.Callback<State>() {
            @Override
            public void onResponse(Call<State> call, Response<State> response) {
                State state = response.body();
                if (state != null) {
                    setStateshipping(state);
                }
            }

            @Override
            public void onFailure(Call<State> call, Throwable t) {

            }
        });
    }

    /**
     * Builds new lists on each call, so a previous shipping country's states never remain. The
     * shipping state name later sent with the order is the spinner's selected text, not an entry
     * of stateInfosshipping, which is filled from the billing stateInfos list.
     */
    private void setStateshipping(State state) {
        stateInfosshipping = new ArrayList<>();

        statesshippingstring = new ArrayList<String>();
        statesshippingstring.clear();
        statesshippingstring.add(resources.getString(R.string.state));

        for(int i = 0; i< state.getStateInfo().size(); i++)
        {
            statesshippingstring.add(state.getStateInfo().get(i).getName());
        }

        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, statesshippingstring);
        shippingstateSpinner.setAdapter(stringArrayAdapter);
        stateInfosshipping.addAll(stateInfos);
    }



    /**
     * Binds the cart items to the order list and then computes the base-currency totals from the
     * same list.
     */
    private void setOrderItemsInRecView(ArrayList<CartItem> cartItems) {
        orderItemsListAdapter = new OrderItemsListAdapter(this, cartItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(orderItemsListAdapter);

        setOrderDetails();
    }

    /**
     * Sums each line's stored total price, and adds each line's per-product discount times its
     * quantity. For example, lines priced 40 and 60 give 100, and discounts 2 x 3 and 5 x 1 give
     * 11. Both sums stay in base currency and are converted only when shown.
     */
    private void setOrderDetails() {
        totalprice =0.0f;
        totalDiscount = 0.0f;

        for(int i=0; i<cartItems.size(); i++)
        {
            totalprice = totalprice + cartItems.get(i).getCartItemTotalPrice();
            totalDiscount = totalDiscount + cartItems.get(i).getcartItemDiscountPerProduct() * cartItems.get(i).getCartItemProductQuantity();
        }
    }


    /**
     * First link of the loading chain: an empty body or a failure hides the overlay, shows a
     * connectivity toast, and stops the chain, so delivery, country, tax and PayPal data are not
     * loaded.
     */
    private void getUserInfo(String id) {

        Call<User> call = issueAPI.getUser(id);

        call.enqueue(new retrofit2.Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user = response.body();
                if (user != null) {
                    setUser(user);
                } else {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(CheckoutActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Toast.makeText(CheckoutActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setUser(User user) {
        // Only the first user record is used; it prefills the billing form, while the shipping
        // form is left for the user.
        userInfo = user.getUserInfo().get(0);

        if(userInfo.getName() != null)
        {
            billingfullNameEt.setText(userInfo.getName().toString());
        }
        if(userInfo.getEmail() != null)
        {
            billingemailEt.setText(userInfo.getEmail().toString());
        }
        if(userInfo.getMobile() != null)
        {
            billingphoneEt.setText(userInfo.getMobile().toString());
        }
        if(userInfo.getAddress1() != null)
        {
            billingaddressEt.setText(userInfo.getAddress1().toString());
        }
        if(userInfo.getCity() != null)
        {
            billingcityEt.setText(userInfo.getCity().toString());
        }
        if(userInfo.getZip() != null)
        {
            billingzipCodeEt.setText(userInfo.getZip().toString());
        }

        // The delivery and country requests start together, and their callbacks may finish in
        // either order.
        getDeliveryMethod();
        getCountry();
    }




    /**
     * Loads the country list; an empty body or a failure is ignored, so the spinners keep only the
     * placeholder.
     */
    private void getCountry() {

        Call<Country> call = issueAPI.getCountries();
        call.enqueue(new retrofit2.Callback<Country>() {
            @Override
            public void onResponse(Call<Country> call, Response<Country> response) {
                Country country = response.body();
                if (country != null) {
                    setCountry(country);
                }
            }

            @Override
            public void onFailure(Call<Country> call, Throwable t) {

            }
        });
    }

    /**
     * The countries list is also the shipping spinner's data, so refilling it in place updates
     * both spinners' labels.
     */
    private void setCountry(Country country) {
        countryInfos = (ArrayList<CountryInfo>) country.getCountryInfo();
        countries.clear();

        countries.add(resources.getString(R.string.country));
        for(int i = 0; i < countryInfos.size(); i++)
        {
            countries.add(countryInfos.get(i).getName());
        }

        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, countries);
        billingcountrySpinner.setAdapter(stringArrayAdapter);
        for(int i=0;i<countryInfos.size();i++){
            // Matches the user's saved country by id, not by name. The selection fires the billing
            // country listener, which loads that country's states for setState to preselect.
            if(countryInfos.get(i).getId().equals(userInfo.getCountry())){
                billingcountrySpinner.setSelection(i+1);
            }

        }

    }


    /**
     * An empty body hides the overlay and shows a connectivity toast. An empty list, or a first
     * entry with no name, takes neither branch, leaving the overlay visible and the chain stopped
     * before tax and PayPal config.
     */
    private void getDeliveryMethod() {

        Call<DeliveryMehod> call = issueAPI.getDeliveryInfo();
        call.enqueue(new retrofit2.Callback<DeliveryMehod>() {
            @Override
            public void onResponse(Call<DeliveryMehod> call, Response<DeliveryMehod> response) {
                DeliveryMehod deliveryMehod = response.body();
                if(deliveryMehod == null)
                {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(CheckoutActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
                }
                else if(!deliveryMehod.getDeleviryInfo().isEmpty() && deliveryMehod.getDeleviryInfo().get(0).getName() != null)
                {
                    setDelivery(deliveryMehod);
                }
            }

            @Override
            public void onFailure(Call<DeliveryMehod> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Toast.makeText(CheckoutActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds one radio button per delivery method, then continues the chain with the tax request.
     * Because the ids equal list indexes, the group's checked id can be used directly as a
     * deliveryInfos index elsewhere in this class.
     */
    private void setDelivery(DeliveryMehod deliveryMehod) {
        deliveryInfos = (ArrayList<DeleviryInfo>) deliveryMehod.getDeleviryInfo();

        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams
                (RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams
                (RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < deliveryInfos.size(); i++) {
            // The local array named states declared below shadows the field of spinner labels only
            // inside this loop.
            RadioButton radioButton = new RadioButton(getApplication());
            radioButton.setText(deliveryInfos.get(i).getName());
            radioButton.setTextColor(Color.parseColor("#000000"));

            int[] colors = new int[]{

                    getResources().getColor(R.color.colorPrimaryDark)

            };

            int[][] states = new int[][]{

                    new int[]{getResources().getColor(R.color.colorPrimaryDark)}

            };

            final ColorStateList myList = new ColorStateList(states, colors);
            // setButtonTintList exists only from Lollipop on, so older devices keep the default
            // radio color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                radioButton.setButtonTintList(myList);
            }

            radioButton.setLayoutParams(buttonParams);
            // the button id is the index into deliveryInfos
            radioButton.setId(i);
            // The index is also stored on the model so the method and its button can be matched.
            deliveryInfos.get(i).setRadiobuttonId(i);

            deliveryMethodRG.setLayoutParams(layoutParams);
            deliveryMethodRG.addView(radioButton);
        }

        getTaxDetails(this.cartItems);
    }


    /**
     * Wraps each cart item's product id in its own one-element ProductIDsRoot, in cart order, so
     * setTotalTax can pair tax entry i with cart item i.
     */
    private void getTaxDetails(ArrayList<CartItem> cartItems) {

        IdsForTaxMain idsForTaxMain=new IdsForTaxMain();
        ArrayList<ProductIDsRoot> idsForTaxes= new ArrayList<>();
        ProductIDsRoot idsForTax;
        ArrayList<String> idsForsigleProduct;
        for(int s=0;s<cartItems.size();s++)
        {
            String idForTax= cartItems.get(s).getCartItemProductId();
            idsForsigleProduct= new ArrayList<>();
            idsForsigleProduct.add(idForTax);
            idsForTax= new ProductIDsRoot();
            idsForTax.setids(idsForsigleProduct);
            idsForTaxes.add(idsForTax);
        }

        idsForTaxMain.setIdsForTaxes(idsForTaxes);


        Call<Tax> taxCall = issueAPI.getTax(idsForTaxMain);
        taxCall.enqueue(new retrofit2.Callback<Tax>() {
            @Override
            public void onResponse(Call<Tax> call, Response<Tax> response) {
                Tax tax = response.body();
                Log.wtf("taxInfo",idsForTaxMain.getIdsForTaxes().size()+"  "+new Gson().toJson(tax));
                for(int i=0;i<idsForTaxMain.getIdsForTaxes().size();i++){
                    Log.wtf("taxInfoTT",idsForTaxMain.getIdsForTaxes().get(i).getids().get(0));
                }

                // An empty tax body stops the chain with a connectivity toast and hides the
                // overlay, so PayPal config is never fetched.
                if (tax != null) {
                    setTotalTax(tax);
                } else {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(CheckoutActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Tax> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Toast.makeText(CheckoutActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds tax times quantity times rate for each entry. For example, tax 2.0, quantity 3 and rate
     * 1.5 add 9.0. Entry i is paired with cartItems entry i, so the response must not have more
     * entries than the cart.
     */
    private void setTotalTax(Tax tax) {

      totaltaxamount = 0.0f;

      for(int i = 0; i< tax.getTaxInfo().size(); i++)
      {
          totaltaxamount = totaltaxamount + (float) (tax.getTaxInfo().get(i).getTaxAmount()*cartItems.get(i).getCartItemProductQuantity())
                  * Float.parseFloat(currencyInfo.getConvertionRate());
      }

        totalTax.setText(currencyInfo.getCurrencyIcon() + String.valueOf(totaltaxamount));
        // This total leaves out the delivery charge; the confirm button recomputes it with the
        // charge once a method is chosen.
        finalsubtotal = totalprice*Float.parseFloat(currencyInfo.getConvertionRate()) + totaltaxamount;
        subtotalPrice.setText(currencyInfo.getCurrencyIcon() + String.valueOf(finalsubtotal));
        // The discount is shown converted to display currency, while totalDiscount itself stays in
        // base currency for the order.
        subTotalDiscount.setText(currencyInfo.getCurrencyIcon()+ String.valueOf(totalDiscount*Float.parseFloat(currencyInfo.getConvertionRate())));

        if (!tax.getTaxInfo().isEmpty()) {
            Log.e("tax: ", String.valueOf(tax.getTaxInfo().get(0).getTaxAmount()));
        }

        // Last step of the loading chain; its response hides the overlay.
        getPaypalConfig();

    }




    private void getPaypalConfig() {
        Call<Paypal> call=issueAPI.getPaypalConfig();
        call.enqueue(new retrofit2.Callback<Paypal>() {
            @Override
            public void onResponse(Call<Paypal> call, Response<Paypal> response) {
                // The overlay is hidden on any response; paypalStatus turns true only when the
                // first config entry has a non-blank client id.
                progress.setVisibility(View.GONE);
                Paypal paypal=response.body();
                PaypalInfo paypalInfo=paypal!=null ? paypal.getPaypalInfo().get(0) : null;

                if(paypalInfo!=null && paypalInfo.getPaypalClientId()!=null){

                    if(!paypalInfo.getPaypalClientId().toString().trim().equals("")) {
                        paypalStatus=true;

                        setPaypalConfig(paypalInfo);
                    }
                    else {
                        paypalStatus=false;
                    }

                }
                else
                {
                    paypalStatus=false;
                }


            }

            @Override
            public void onFailure(Call<Paypal> call, Throwable t) {

                // On failure only PayPal is disabled; the overlay is not touched here.
                paypalStatus=false;

            }
        });
    }

    /**
     * Stores the config and builds the SDK configuration in the sandbox environment with the
     * returned client id. It also replaces currency with PayPal's currency, which getPayment then
     * uses.
     */
    private void setPaypalConfig(PaypalInfo paypalInfo) {
        progress.setVisibility(View.GONE);

        this.paypalInfo=paypalInfo;
        currency=paypalInfo.getCurrency();
        clientId=paypalInfo.getPaypalClientId().toString();
        payPalConfiguration=new PayPalConfiguration().environment(PayPalConfiguration.ENVIRONMENT_SANDBOX).clientId(clientId);
    }

    /**
     * Runs only if selectedPaymentMethod supplied store id and key. The transaction id is "shop"
     * plus a random int: Math.random() is in [0,1), so times 5000000 plus 1, truncated, gives 1 to
     * 5000000.
     */
    private void sslPaymentProcess(String finalPrice) {


        if(storeId!=null && storeKey!=null){

            final double amount= Double.parseDouble(finalPrice);
            double randNo= Math.random();
            randNo=randNo*5000000+1;
            int tnxId=(int)randNo;

            String currencyType="";

            // Only a currency equal to "BTD" is sent to the gateway as "BDT"; every other value is
            // sent as "USD". Reading currency here requires a gateway to have been selected first.
            if(currency.equals("BTD")){

                currencyType="BDT";
            }
            else {

                currencyType="USD";
            }
            String tranId="shop"+tnxId;
            // The initializer receives the store credentials, amount, currency code, transaction
            // id and two fixed strings.
            final SSLCommerzInitialization sslCommerzInitialization=new SSLCommerzInitialization(storeId,storeKey,amount,currencyType,tranId,"ISSHUE","TESTBOX");

            IntegrateSSLCommerz.getInstance(this).addSSLCommerzInitialization(sslCommerzInitialization)
                    .buildApiCall(new TransactionResponseListener() {
                        @Override
                        public void transactionSuccess(TransactionInfoModel transactionInfoModel) {
                            // A completed transaction submits the order as paid, the same way an
                            // approved PayPal payment does.
                            processOrder("1");
                        }

                        @Override
                        public void transactionFail(String s) {
                            Log.d("poi", "transactionFail: "+s);
                            Toast.makeText(CheckoutActivity.this, getResources().getString(R.string.payment_failed), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void merchantValidationError(String s) {
                        }
                    });

        }
        else {
            Toast.makeText(this, "SSLCOMMERZ information not found", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Builds the order payload from the form and the totals and submits it. The two branches
     * differ only in where shipping data comes from and in the seventh OrderInfo argument ("1"
     * versus "0"). The checked delivery radio id is used as the deliveryInfos index.
     */
    private void processOrder(String status) {

        if (shippingbillingsameCb.isChecked()) {

            shippingId = deliveryInfos.get(deliveryMethodRG.getCheckedRadioButtonId()).getId();
            String chargeAmount = deliveryInfos.get(deliveryMethodRG.getCheckedRadioButtonId()).getChargeAmount();

            String discount = String.valueOf(totalDiscount);
            // The subtotal is converted back to base currency: display total 167 at rate 1.5 gives
            // about 111.33. The discount is already in base currency.
            String subTotal = String.valueOf(finalsubtotal / Float.parseFloat(currencyInfo.getConvertionRate()));
            String qtyProduct = "";
            for (int i = 0; i < cartItems.size(); i++) {
                qtyProduct = qtyProduct + cartItems.get(i).getCartItemProductQuantity() + " (" + cartItems.get(i).getCartItemProductVariantName() + ") " + cartItems.get(i).getCartItemProductName() + ", ";
            }

            // Each line ends with ", ", so cutting the last two characters leaves a list like "3
            // (Red) Shirt, 1 (L) Hat"; this needs at least one cart item.
            String details = qtyProduct.substring(0, qtyProduct.length() - 2);
            Log.e("details: ", details);


            paymentId = paymentMethodID;

            Log.e("disc/total:", discount + " " + subTotal);
            OrderInfo orderInfo = new OrderInfo(Utils.getFromPrefs(CheckoutActivity.this, "shared_preference_main", "user_id"), details, chargeAmount, subTotal, discount, status, "1", cartItems);
            orderInfo.setShippingId(shippingId);
            orderInfo.setPaymentId(paymentId);

            String bname = billingfullNameEt.getText().toString().trim();
            String baddress = billingaddressEt.getText().toString();
            String bemail = billingemailEt.getText().toString().trim();
            String bphone = billingphoneEt.getText().toString().trim();
            String bcity = billingcityEt.getText().toString().trim();
            // Billing state is sent by name from stateInfos, and country by id from countryInfos,
            // both at spinner position minus one for the placeholder.
            String bstate = stateInfos.get(billingstateSpinner.getSelectedItemPosition()-1).getName();
            String bcountry = countryInfos.get(billingcountrySpinner.getSelectedItemPosition()-1).getId();
            String bzip = billingzipCodeEt.getText().toString().trim();

            BillingInfo billingInfo = new BillingInfo(Utils.getFromPrefs(CheckoutActivity.this, "shared_preference_main", "user_id"), bname, baddress, bphone, bemail, bcity, bstate, bcountry, bzip, "");

            // With the boxes checked, the billing values are reused for shipping.
            ShippingInfo shippingInfo = new ShippingInfo(Utils.getFromPrefs(CheckoutActivity.this, "shared_preference_main", "user_id"), bname, baddress, bphone, bemail, bcity, bstate, bcountry, bzip, "");

            OrderEssentials orderEssentials = new OrderEssentials();
            orderEssentials.setOrderInfo(orderInfo);
            orderEssentials.setShippingInfo(shippingInfo);
            orderEssentials.setBillingInfo(billingInfo);

            progressDialog.show();
            requestForOrder(orderEssentials);

        }
        else
        {
            shippingId = deliveryInfos.get(deliveryMethodRG.getCheckedRadioButtonId()).getId();
            String chargeAmount = deliveryInfos.get(deliveryMethodRG.getCheckedRadioButtonId()).getChargeAmount();

            String discount = String.valueOf(totalDiscount);
            String subTotal = String.valueOf(finalsubtotal / Float.parseFloat(currencyInfo.getConvertionRate()));
            String qtyProduct = "";
            for (int i = 0; i < cartItems.size(); i++) {
                qtyProduct = qtyProduct + cartItems.get(i).getCartItemProductQuantity() + " (" + cartItems.get(i).getCartItemProductVariantName() + ") " + cartItems.get(i).getCartItemProductName() + ", ";
            }

            String details = qtyProduct.substring(0, qtyProduct.length() - 2);
            Log.e("details: ", details);


            //payment info
            paymentId = paymentMethodID;

            OrderInfo orderInfo = new OrderInfo(Utils.getFromPrefs(CheckoutActivity.this, "shared_preference_main", "user_id"), details, chargeAmount, subTotal, discount, status, "0", cartItems);
            orderInfo.setShippingId(shippingId);
            orderInfo.setPaymentId(paymentId);



            String bname = billingfullNameEt.getText().toString().trim();
            String baddress = billingaddressEt.getText().toString();
            String bemail = billingemailEt.getText().toString().trim();
            String bphone = billingphoneEt.getText().toString().trim();
            String bcity = billingcityEt.getText().toString().trim();
            String bstate = stateInfos.get(billingstateSpinner.getSelectedItemPosition()-1).getName();
            String bcountry = countryInfos.get(billingcountrySpinner.getSelectedItemPosition()-1).getId();
            String bzip = billingzipCodeEt.getText().toString().trim();

            BillingInfo billingInfo = new BillingInfo(Utils.getFromPrefs(CheckoutActivity.this, "shared_preference_main", "user_id"), bname, baddress, bphone, bemail, bcity, bstate, bcountry, bzip, "");

            String sname = shippingfullNameEt.getText().toString().trim();
            String saddress = shippingaddressEt.getText().toString();
            String semail = shippingemailEt.getText().toString().trim();
            String sphone = shippingphoneEt.getText().toString().trim();
            String scity = shippingcityEt.getText().toString().trim();
            // Shipping state is the spinner's visible text, while shipping country is still sent
            // as an id.
            String sstate = shippingstateSpinner.getSelectedItem().toString();
            String scountry = countryInfos.get(shippingcountrySpinner.getSelectedItemPosition()-1).getId();
            String szip = shippingzipCodeEt.getText().toString().trim();

            ShippingInfo shippingInfo = new ShippingInfo(Utils.getFromPrefs(CheckoutActivity.this, "shared_preference_main", "user_id"), sname, saddress, sphone, semail, scity, sstate, scountry, szip, "");

            OrderEssentials orderEssentials = new OrderEssentials();
            orderEssentials.setOrderInfo(orderInfo);
            orderEssentials.setShippingInfo(shippingInfo);
            orderEssentials.setBillingInfo(billingInfo);
            Log.e("order essentials", new Gson().toJson(orderEssentials));

            progressDialog.show();

            requestForOrder(orderEssentials);
        }

    }

    /**
     * Posts the order. Success is a "true" status on the first status entry; in that case the
     * activity opens order history, empties the local cart database, resets the stored cart count
     * to "0" and finishes.
     */
    private void requestForOrder(OrderEssentials orderEssentials) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.getAsJsonArray(orderEssentials.toString());

        Log.wtf("allDataInfo",new Gson().toJson(orderEssentials));


        Call<OrderStatus> orderStatusCall = issueAPI.checkout(orderEssentials);
        orderStatusCall.enqueue(new retrofit2.Callback<OrderStatus>() {
            @Override
            public void onResponse(Call<OrderStatus> call, Response<OrderStatus> response) {
               OrderStatus orderStatus=response.body();

               if(orderStatus!=null)
               {
                   // Reads the first status entry, so a non-null body must contain at least one
                   // entry.
                   if(orderStatus.orderStatusInfo().get(0).getStatus().equals("true")){

                       Toast.makeText(CheckoutActivity.this,resources.getString(R.string.orderd_successfully), Toast.LENGTH_SHORT).show();
                       progressDialog.dismiss();
                       // FLAG_ACTIVITY_CLEAR_TOP brings an existing order history screen to the
                       // top and closes the activities above it.
                       CheckoutActivity.this.startActivity(new Intent(CheckoutActivity.this, OrderHistory.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                       CartDAO cartDAO=new CartDAO(CheckoutActivity.this);
                       cartDAO.deleteAllCartItems();
                       Utils.saveToPrefs(CheckoutActivity.this, "shared_preference_main", "cat_item_count", String.valueOf(0));


                       finish();
                   }
                   else
                   {
                       Toast.makeText(CheckoutActivity.this,resources.getString(R.string.order_faild),Toast.LENGTH_SHORT).show();
                       progressDialog.dismiss();
                   }

                   // Runs for both outcomes and reads the first entry's order id, which must be
                   // present.
                   Log.e("sending", orderStatus.orderStatusInfo().get(0).getOrderId().toString());
               }
               else
               {
                   Toast.makeText(CheckoutActivity.this,resources.getString(R.string.order_faild),Toast.LENGTH_SHORT).show();
                   progressDialog.dismiss();
               }


            }

            @Override
            public void onFailure(Call<OrderStatus> call, Throwable t) {
                Log.wtf("ssssssss",t.getLocalizedMessage());
                // A network failure looks the same to the user as a rejected order; the local cart
                // is kept so the user can try again.
                Toast.makeText(CheckoutActivity.this,resources.getString(R.string.order_faild),Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

            }
        });
    }

}
