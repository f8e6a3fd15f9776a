/*
 * Runs the checkout screen. It shows the cart passed in the launching intent and fills the billing
 * fields from the server's user record. It then loads delivery methods, countries, states, tax and
 * PayPal settings through chained Retrofit calls: user first, then delivery methods and countries,
 * then tax, then PayPal config. The progress overlay is hidden when that chain ends or a step
 * fails. Float totals computed from the cart are shared by the labels, the PayPal amount and the
 * order request. Confirming validates the form, re-checks the password with the server, optionally
 * takes a PayPal payment, then posts billing, shipping and order data; on success it empties the
 * local cart and opens order history.
 */
package com.quameza.isshue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.isshue.Adapters.OrderItemsListAdapter;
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
import com.quameza.isshue.ModelClasses.UserLoginAuthentication;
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

import dmax.dialog.SpotsDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BillingDetailsActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    IssueAPI issueAPI;
    Retrofit retrofit;
    String base_url;
    /**
     * First user record from the server, set in setUser. Its email goes with the typed password to
     * checkAuth, and its country and state drive the spinner preselection.
     */
    UserInfo userInfo;
    /**
     * Cart lines from the launching intent. The totals, the tax request and the order details text
     * are all built from this list, and several indexed reads assume it holds at least one item.
     */
    ArrayList<CartItem> cartItems;
    //titles
    TextView billingInfoTitle,shippingInfoTitle,orderDetailsTitle,totalDiscountTitle,totalTaxTitle,totalTitle;

    //main info
    CheckBox shippingbillingsameCb;
    RadioButton paypalRb;
    RadioGroup paymentMethodRG,deliveryMethodRG;
    FrameLayout progress;
    NestedScrollView mainlayout;
    //payment
    String paymentId;

    //billing info
    MaterialEditText billingfullNameEt,billingemailEt,billingphoneEt,billingaddressEt,billingcityEt,billingzipCodeEt;
    /**
     * Validation flags written by checkinputfields on each confirm tap and read right after by the
     * confirm handler; as fields they all start false.
     */
    boolean billingnameok,billingmailok,billingphoneok,billingcityok,billingstateok,billingcountryok,billingzipok;
    boolean billingaddressok,deliverymethodok,paymentmethodok;
    Spinner billingcountrySpinner,billingstateSpinner,shippingcountrySpinner,shippingstateSpinner;

    //shipping info
    MaterialEditText shippingfullNameEt,shippingemailEt,shippingphoneEt,shippingaddressEt,shippingcityEt,shippingzipCodeEt;
    /**
     * Shipping flags are refreshed only while the same-address box is unchecked, and the confirm
     * handler reads them only in that case.
     */
    boolean shippingnameok,shippingmailok,shippingphoneok,shippingcityok,shippingstateok,shippingcountryok,shippingzipok;
    boolean shippingaddressok,policyok;
    /**
     * Id of the chosen delivery method entry, looked up in processOrder and sent with the order
     * info.
     */
    String shippingId;


    //order details
    TextView subTotalDiscount,subtotalPrice,totalTax;
    OrderItemsListAdapter orderItemsListAdapter;
    List<ProductIds> productIdsList;
    /**
     * Cart total in the base currency, before conversion, summed from scratch in setOrderDetails.
     */
    float totalprice;
    /**
     * Converted cart total plus converted tax. It is shown as the subtotal and charged through
     * PayPal, then divided back by the rate before the order is sent.
     */
    float finalsubtotal;
    /**
     * Tax already multiplied by quantity and conversion rate, rebuilt from zero in setTotalTax.
     */
    float totaltaxamount;
    /**
     * Sum of per-product discount times quantity, in base currency; it is converted only for the
     * label.
     */
    float totalDiscount;
    String language;
    /**
     * Localized resources from updateViews; every on-screen string below is read through this
     * field.
     */
    Resources resources;
    Bitmap myBitmap;

    ProductIDsRoot productIDsRoot;
    Button comfirmOrder;
    //address info
    ArrayList<DeleviryInfo> deliveryInfos;
    ArrayList<CountryInfo> countryInfos;
    ArrayList<StateInfo> stateInfos;
    ArrayList<String> countries;
    ArrayList<String> states;

    /**
     * Labels and entries for the shipping state spinner, recreated on each shipping state load.
     */
    ArrayList<String> statesshippingstring;
    ArrayList<StateInfo> stateInfosshipping;
    /**
     * Auth status text from the last checkAuth reply; only the exact value "true" lets checkout
     * continue.
     */
    private String authentication="false";
    //paypal configuration
    private static PayPalConfiguration payPalConfiguration;
    /**
     * Last PayPal settings accepted by setPaypalConfig.
     */
    PaypalInfo paypalInfo;
    ImageView homeButtonIv;
    /**
     * Default currency read from preferences as JSON. Its icon prefixes every price shown, and its
     * conversion rate, parsed as a float, scales base prices.
     */
    CurrencyInfo currencyInfo;
    //input fields
    TextView deliverymethodTv,paymentmethodTv;
    LinearLayout linearLayout;
    RelativeLayout relativeLayout;
    CheckBox privacyPolicyCb;
    TextView privacyPolicyTv;

    //paypal config
    String currency,clientId;
    //Paypal intent request code to track onActivityResult method
    public static final int PAYPAL_REQUEST_CODE = 123;
    /**
     * Blocking dialog shown over the auth, payment and order calls and dismissed on each handled
     * outcome.
     */
    public SpotsDialog progressDialog;
    MaterialEditText passwordEt;
    boolean passok;
    @Override
    protected void attachBaseContext(Context newBase) {
        language= Utils.getFromPrefs(newBase, "shared_preference_main", "Language");
        super.attachBaseContext(LocaleHelper.onAttach(newBase, language));
    }
    /**
     * Keeps the Resources of the locale-specific context, so strings fetched from them follow the
     * stored language.
     */
    private void updateViews(String languageCode) {
        Context context = LocaleHelper.setLocale(this, languageCode);
        resources = context.getResources();}




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_details);
        // resources is assigned only here, yet every text lookup below reads it, so a language
        // must already be stored in preferences.
        if (language != null) {
            updateViews(language);
        }
        currencyInfo=new Gson().fromJson(Utils.getFromPrefs(this,"shared_preference_main","default_currency"),CurrencyInfo.class);
        base_url= Utils.getFromPrefs(this,"shared_preference_main","base_url");
        paypalInfo=new PaypalInfo();
        // The PayPal option stays hidden until getPaypalConfig finds a non-empty client id.
        paypalRb = findViewById(R.id.paypal);paypalRb.setVisibility(View.GONE);
        relativeLayout=findViewById(R.id.relative_layout);


        progressDialog = new SpotsDialog(this, R.style.Custom);
        //init
        base_url= Utils.getFromPrefs(this,"shared_preference_main","base_url");;
        // Client for the loading calls; checkAuth later replaces issueAPI with a client built the
        // same way from base_url.
        retrofit=new Retrofit.Builder().baseUrl(base_url).addConverterFactory(GsonConverterFactory.create()).build();
        issueAPI=retrofit.create(IssueAPI.class);

        //toolbar
        Toolbar toolbar = findViewById(R.id.checkOut_toolbar);
        setSupportActionBar(toolbar);
        // Enables the up arrow that onOptionsItemSelected turns into a back press.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        billingInfoTitle=findViewById(R.id.billing_information_title);
        shippingInfoTitle=findViewById(R.id.shipping_information_title);
        orderDetailsTitle=findViewById(R.id.order_details_title);
        totalDiscountTitle=findViewById(R.id.total_discount_title);
        totalTaxTitle=findViewById(R.id.total_tax_title);
        totalTitle=findViewById(R.id.total_title);
        deliverymethodTv=findViewById(R.id.delivery_method_tv);
        paymentmethodTv=findViewById(R.id.payment_method_tv);

        linearLayout=findViewById(R.id.shipping_info_container_ll);

        shippingbillingsameCb=findViewById(R.id.shippingbillingsame_Cb);
        privacyPolicyCb=findViewById(R.id.privacy_policy_cb);
        recyclerView=findViewById(R.id.order_items_recview);
        progress=findViewById(R.id.progress);
        mainlayout=findViewById(R.id.main_layout);
        // The overlay covers the form until the loading chain started by getUserInfo ends or
        // fails.
        progress.setVisibility(View.VISIBLE);
        productIDsRoot=new ProductIDsRoot();
        privacyPolicyTv=findViewById(R.id.privacy_policy_tv);
        privacyPolicyTv.setText(Html.fromHtml(
                "<a href=\"http://shop.example/store/privacy_policy\">privacy policy</a> " ));
        privacyPolicyTv.setMovementMethod(LinkMovementMethod.getInstance());

        productIdsList=new ArrayList<>();
        //billing and shipping fields
        billingfullNameEt=findViewById(R.id.b_fullname_et);
        billingemailEt=findViewById(R.id.b_email_et);
        billingphoneEt=findViewById(R.id.b_mobile_et);
        billingaddressEt=findViewById(R.id.b_address_et);
        billingcityEt=findViewById(R.id.b_city_et);
        billingzipCodeEt=findViewById(R.id.b_zipcode_et);
        billingcountrySpinner=findViewById(R.id.b_country_sp);
        billingstateSpinner=findViewById(R.id.b_state_sp);
        shippingcountrySpinner=findViewById(R.id.s_country_sp);
        shippingstateSpinner=findViewById(R.id.s_state_sp);
        shippingfullNameEt=findViewById(R.id.s_fullname_et);
        shippingemailEt=findViewById(R.id.s_email_et);
        shippingphoneEt=findViewById(R.id.s_mobile_et);
        shippingaddressEt=findViewById(R.id.s_address_et);
        shippingcityEt=findViewById(R.id.s_city_et);
        shippingzipCodeEt=findViewById(R.id.s_zipcode_et);

        paymentMethodRG=findViewById(R.id.payment_method_RG);
        deliveryMethodRG=findViewById(R.id.delivery_method_RG);
        passwordEt=findViewById(R.id.password_et);
        subtotalPrice=findViewById(R.id.subtotal_price_tv);
        subTotalDiscount=findViewById(R.id.subtotal_discount_tv);
        totalTax=findViewById(R.id.total_tax_tv);
        comfirmOrder=findViewById(R.id.confirm_order_btn);
//set text
        billingInfoTitle.setText(resources.getString(R.string.billing_information_text));
        shippingInfoTitle.setText(resources.getString(R.string.shipping_information_text));
        orderDetailsTitle.setText(resources.getString(R.string.order_details));
        totalDiscountTitle.setText(resources.getString(R.string.total_discount));
        totalTaxTitle.setText(resources.getString(R.string.total_tax));
        totalTitle.setText(resources.getString(R.string.total));
        billingfullNameEt.setHint(resources.getString(R.string.full_name));
        billingemailEt.setHint(resources.getString(R.string.email));
        billingphoneEt.setHint(resources.getString(R.string.phone));
        billingaddressEt.setHint(resources.getString(R.string.address));
        billingcityEt.setHint(resources.getString(R.string.city));
        billingzipCodeEt.setHint(resources.getString(R.string.zip_code));
        billingfullNameEt.setHint(resources.getString(R.string.full_name));
        billingemailEt.setHint(resources.getString(R.string.email));
        billingphoneEt.setHint(resources.getString(R.string.phone));
        billingaddressEt.setHint(resources.getString(R.string.address));
        billingcityEt.setHint(resources.getString(R.string.city));
        billingzipCodeEt.setHint(resources.getString(R.string.zip_code));
        passwordEt.setHint(resources.getString(R.string.password));
        shippingbillingsameCb.setText(resources.getString(R.string.my_billing_and_shippting_address_are_same));
        privacyPolicyCb.setText(resources.getString(R.string.i_have_read_and_agree_to_the));
        // Replaces the HTML link text set above with plain localized text. Opening the policy then
        // depends on the click listener below, which starts a view intent for the page.
        privacyPolicyTv.setText(" "+resources.getString(R.string.privacy_policy));
        privacyPolicyTv.setTextColor(Color.parseColor("#0000ee"));

        privacyPolicyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/store/privacy_policy"));
                startActivity(browserIntent);
            }
        });


//initialise arraylists
        deliveryInfos=new ArrayList<>();
        countryInfos=new ArrayList<>();
        countries=new ArrayList<>();
        stateInfos=new ArrayList<>();
        states=new ArrayList<>();
        // Placeholders go in first so that index 0 of each spinner means nothing chosen, which
        // checkinputfields treats as invalid.
        states.add(resources.getString(R.string.state));
        countries.add(resources.getString(R.string.country));

        // Both branches load the user, which starts the whole loading chain.
        if (getIntent()!=null){
            cartItems=(ArrayList<CartItem>)getIntent().getSerializableExtra("cart_items");
            setOrderItemsInRecView(cartItems);
            // The log reads the first cart item, so the cart must hold at least one line here.
            Log.e("cartitems: ",cartItems.get(0).getCartItemProductName());
            progress.setVisibility(View.VISIBLE);
            getUserInfo(Utils.getFromPrefs(this,"shared_preference_main","user_id"));
        }else {
            progress.setVisibility(View.VISIBLE);
            Log.e("cartitems: ","not found");
            getUserInfo(Utils.getFromPrefs(this,"shared_preference_main","user_id"));
        }

        // Applies the checkbox's starting state from the layout, because the change listener below
        // reacts only to later changes.
        if (shippingbillingsameCb.isChecked()){
            linearLayout.setVisibility(View.GONE);
        }
        //loads the states of the selected billing country
        billingcountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder: the billing state list shrinks to just its
                // placeholder, so no state from the previous country stays selectable.
                if (position==0){
                    states.clear();
                    states.add(resources.getString(R.string.state));
                    ArrayAdapter<String> stateadapter = new ArrayAdapter<String>( BillingDetailsActivity.this,
                            android.R.layout.simple_list_item_1, states );
                    billingstateSpinner.setAdapter(stateadapter);
                }else {
                    Log.e("country spiiner: ",String.valueOf(position));

                    // Other positions map to countryInfos at position minus one; for example,
                    // position 3 fetches states for entry 2. setCountry's preselection also lands
                    // here, which loads the user's states automatically.
                    getState(countryInfos.get(position-1).getId());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        shippingbillingsameCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking shows the shipping fields and binds the shipping country spinner to
                // the same countries list the billing spinner uses. It therefore holds whatever
                // setCountry last loaded.
                if (!buttonView.isChecked()){
                    linearLayout.setVisibility(View.VISIBLE);

                    ArrayAdapter<String> countryspinnerAdapter = new ArrayAdapter<String>( BillingDetailsActivity.this,
                            android.R.layout.simple_dropdown_item_1line, countries );
                    shippingcountrySpinner.setAdapter(countryspinnerAdapter);
                }else {
                    linearLayout.setVisibility(View.GONE);
                }
            }
        });
        shippingcountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position==0){
                    // A fresh list rather than states, so resetting the shipping state spinner
                    // leaves the billing state spinner untouched.
                    ArrayList<String> statesdummy=new ArrayList<>();
                    statesdummy.clear();
                    statesdummy.add(resources.getString(R.string.state));
                    ArrayAdapter<String> stateadapter = new ArrayAdapter<String>( BillingDetailsActivity.this,
                            android.R.layout.simple_list_item_1, statesdummy );
                    shippingstateSpinner.setAdapter(stateadapter);
                }else {
                    // Same position-minus-one mapping as the billing spinner, reading the shared
                    // countryInfos.
                    getStateshipiing(countryInfos.get(position-1).getId());



                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        comfirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must run first, because it refreshes every flag tested on the next line.
                checkinputfields();
                if (billingnameok&&billingmailok&&billingphoneok&&billingcityok&&billingstateok&&billingcountryok&&billingaddressok
                        &&billingzipok&&policyok&&deliverymethodok&&paymentmethodok){
                   // Shipping flags matter only when shipping differs; with one address,
                   // processOrder reuses the billing values for shipping.
                   if (!shippingbillingsameCb.isChecked()){
                       if (shippingnameok&&shippingmailok&&shippingphoneok&&shippingcityok&&shippingstateok&&shippingcountryok
                               &&shippingaddressok&&shippingzipok){
                           // An empty password stops here with a field error. The password itself
                           // is verified by the server in checkAuth, not locally.
                           if (passwordEt.getText().toString().trim().equals("")){
                               passwordEt.setError(resources.getString(R.string.provide_your_password));
                               Snackbar.make(recyclerView,resources.getString(R.string.enter_pass_toconfirm_identity),
                                       Snackbar.LENGTH_LONG).show();
                           }else {
                               if (CheckInternet.isNetworkConnected(BillingDetailsActivity.this)){
                                   progressDialog.show();
                                   // The dialog shown here is dismissed by checkAuth's callbacks,
                                   // or kept up while PayPal runs.
                                   checkAuth(userInfo.getEmail(),passwordEt.getText().toString().trim());
                               }else {
                                   AlertDialog.Builder builder = new AlertDialog.Builder(BillingDetailsActivity.this);
                                   // Retry calls checkAuth directly. checkAuth tests connectivity
                                   // again and shows this same kind of dialog if the device is
                                   // still offline.
                                   builder.setTitle(resources.getString(R.string.internet_not_available)).setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet)).setCancelable(false).
                                           setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   checkAuth(userInfo.getEmail(),passwordEt.getText().toString().trim());

                                               }
                                           });
                                   AlertDialog alert = builder.create();
                                   alert.show();
                               }
                           }

                       }else {
                           Snackbar.make(recyclerView,resources.getString(R.string.fill_and_select_all_the_feilds),
                                   Snackbar.LENGTH_LONG).show();
                       }


                   }else {
                       if (passwordEt.getText().toString().trim().equals("")){
                           passwordEt.setError(resources.getString(R.string.provide_your_password));
                           Snackbar.make(recyclerView,resources.getString(R.string.enter_pass_toconfirm_identity),
                                   Snackbar.LENGTH_LONG).show();
                       }else {
                           if (CheckInternet.isNetworkConnected(BillingDetailsActivity.this)){
                               progressDialog.show();
                               checkAuth(userInfo.getEmail(),passwordEt.getText().toString().trim());
                           }
                           else {
                               AlertDialog.Builder builder = new AlertDialog.Builder(BillingDetailsActivity.this);
                               builder.setTitle(resources.getString(R.string.internet_not_available)).setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet)).setCancelable(false).
                                       setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               checkAuth(userInfo.getEmail(),passwordEt.getText().toString().trim());
                                           }
                                       });
                               AlertDialog alert = builder.create();
                               alert.show();
                           }
                       }

                   }
                }else {
                    Snackbar.make(recyclerView,resources.getString(R.string.fill_and_select_all_the_feilds),
                            Snackbar.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Posts the full order to the checkout endpoint and treats a first status entry equal to
     * "true" as success.
     */
    private void requestForOrder(OrderEssentials orderEssentials) {
        JsonObject jsonObject=new JsonObject();
        jsonObject.getAsJsonArray(orderEssentials.toString());
        // Serialized only for the log line below.
        String allDataInfo=new Gson().toJson(orderEssentials);
        Log.wtf("allDataInfo",allDataInfo);
        issueAPI.checkout(orderEssentials).enqueue(new Callback<OrderStatus>() {
            @Override
            public void onResponse(Call<OrderStatus> call, Response<OrderStatus> response) {
                OrderStatus orderStatus=response.body();


                if (orderStatus!=null){
                    // On success, order history opens with CLEAR_TOP, every local cart row is
                    // deleted and this screen finishes, so back does not return to checkout.
                    if (orderStatus.orderStatusInfo().get(0).getStatus().equals("true")){
                        Toast.makeText(BillingDetailsActivity.this,resources.getString(R.string.orderd_successfully),Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        startActivity(new Intent(BillingDetailsActivity.this,OrderHistory.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        new CartDAO(BillingDetailsActivity.this).deleteAllCartItems();
                        finish();
                    }else {
                        // A refused order only shows a toast and closes the dialog, leaving the
                        // filled form for another attempt.
                        Toast.makeText(BillingDetailsActivity.this,resources.getString(R.string.order_faild),Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                    Log.e("sending",orderStatus.orderStatusInfo().get(0).getOrderId().toString());
                }else {
                    // A missing response body is reported the same way as a refused order.
                    Toast.makeText(BillingDetailsActivity.this,resources.getString(R.string.order_faild),Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<OrderStatus> call, Throwable t) {
                // Network or parsing failures also only toast and dismiss the dialog.
                Log.wtf("ssssssss",t.getLocalizedMessage());
                Toast.makeText(BillingDetailsActivity.this,resources.getString(R.string.order_faild),Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sets every validation flag from the current form and returns nothing. Text fields are
     * checked only for being blank after trim, and spinners only for the placeholder. setError
     * with an empty string marks the radio labels and checkbox without any message text.
     */
    private void checkinputfields() {
        //main fields
        if (paymentMethodRG.getCheckedRadioButtonId()==-1){
            paymentmethodok=false;
            paymentmethodTv.setError("");
        }else {
            paymentmethodok=true;
        }
        if (deliveryMethodRG.getCheckedRadioButtonId()==-1){
            deliverymethodok=false;
            deliverymethodTv.setError("");
        }else {
            deliverymethodok=true;
        }
        if (privacyPolicyCb.isChecked()){
            policyok=true;
        }else {
            policyok=false;
            privacyPolicyCb.setError("");
        }
        //billing fields
        if (billingfullNameEt.getText().toString().trim().equals("")){
            billingnameok=false;
            billingfullNameEt.setError(resources.getString(R.string.enter_full_name));
        }else {
            billingnameok=true;
        }
        if (billingemailEt.getText().toString().trim().equals("")){
            billingmailok=false;
            billingemailEt.setError(resources.getString(R.string.enter_valid_email));
        }else {
            billingmailok=true;
        }
        if (billingphoneEt.getText().toString().trim().equals("")){
            billingphoneok=false;
            billingphoneEt.setError(resources.getString(R.string.enter_phone));
        }else {
            billingphoneok=true;
        }

        if (billingaddressEt.getText().toString().trim().equals("")){
            billingaddressok=false;
            billingaddressEt.setError(resources.getString(R.string.enter_address));
        }else {
            billingaddressok=true;
        }
        // Position 0 is the placeholder label, so it counts as no selection; spinners get no
        // visible error.
        if (billingcountrySpinner.getSelectedItemPosition()==0){
            billingcountryok=false;
        }else {
            billingcountryok=true;
        }

        if (billingstateSpinner.getSelectedItemPosition()==0){
            billingstateok=false;
        }else {
            billingstateok=true;
        }

        if (billingcityEt.getText().toString().trim().equals("")){
            billingcityok=false;
            billingcityEt.setError(resources.getString(R.string.enter_city));
        }else {
            billingcityok=true;
        }

        if (billingzipCodeEt.getText().toString().trim().equals("")){
            billingzipok=false;
            billingzipCodeEt.setError(resources.getString(R.string.enter_zip));
        }else {
            billingzipok=true;
        }

        //shipping fields
        if (!shippingbillingsameCb.isChecked()){
            if (shippingfullNameEt.getText().toString().trim().equals("")){
                shippingnameok=false;
                shippingfullNameEt.setError(resources.getString(R.string.enter_full_name));
            }else {
                shippingnameok=true;
            }
            if (shippingemailEt.getText().toString().trim().equals("")){
                shippingmailok=false;
                shippingemailEt.setError(resources.getString(R.string.enter_valid_email));
            }else {
                shippingmailok=true;
            }
            if (shippingphoneEt.getText().toString().trim().equals("")){
                shippingphoneok=false;
                shippingphoneEt.setError(resources.getString(R.string.enter_phone));
            }else {
                shippingphoneok=true;
            }
            if (shippingaddressEt.getText().toString().trim().equals("")){
                shippingaddressok=false;
                shippingaddressEt.setError(resources.getString(R.string.enter_address));
            }else {
                shippingaddressok=true;
            }
            if (shippingcountrySpinner.getSelectedItemPosition()==0){
                shippingcountryok=false;

            }else {
                shippingcountryok=true;
            }

            if (shippingstateSpinner.getSelectedItemPosition()==0){
                shippingstateok=false;
            }else {
                shippingstateok=true;
            }
            if (shippingcityEt.getText().toString().trim().equals("")){
                shippingcityok=false;
                shippingcityEt.setError(resources.getString(R.string.enter_city));
            }else {
                shippingcityok=true;
            }
            if (shippingzipCodeEt.getText().toString().trim().equals("")){
                shippingzipok=false;
                shippingzipCodeEt.setError(resources.getString(R.string.enter_zip));
            }else {
                shippingzipok=true;
            }
        }


    }

    /**
     * Sends one product id per cart line, each wrapped in its own ProductIDsRoot, in cart order; a
     * cart of products A and B is sent as [[A], [B]]. The reply goes to setTotalTax.
     */
    private void getTaxDetails(ArrayList<CartItem> cartItems) {
        IdsForTaxMain idsForTaxMain=new IdsForTaxMain();
        ArrayList<ProductIDsRoot> idsForTaxes=new ArrayList<>();
        for (int i=0;i<cartItems.size();i++){
            String id=cartItems.get(i).getCartItemProductId();
            ArrayList<String> strings=new ArrayList<>();
            strings.add(id);

            ProductIDsRoot idsForTax=new ProductIDsRoot();
            idsForTax.setids(strings);
            idsForTaxes.add(idsForTax);
        }
        idsForTaxMain.setIdsForTaxes(idsForTaxes);

        issueAPI.getTax(idsForTaxMain).enqueue(new Callback<Tax>() {
            @Override
            public void onResponse(Call<Tax> call, Response<Tax> response) {
                Tax tax=response.body();
                String taxJson=new Gson().toJson(tax);
                // Logs the request size, the reply JSON and each requested id.
                Log.wtf("taxInfo",idsForTaxMain.getIdsForTaxes().size()+"  "+taxJson);
                for (int i=0;i<idsForTaxMain.getIdsForTaxes().size();i++){
                    Log.wtf("taxInfoTT",idsForTaxMain.getIdsForTaxes().get(i).getids().get(0));
                }
                // A null body ends the loading chain here: the overlay is hidden and PayPal
                // settings are never fetched.
                if (tax!=null){
                    setTotalTax(tax);
                }else {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(BillingDetailsActivity.this,resources.getString(R.string.check_connectivity),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Tax> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Toast.makeText(BillingDetailsActivity.this,resources.getString(R.string.check_connectivity),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pairs the i-th tax entry with the i-th cart item, so the reply must keep cart order and have
     * no more entries than the cart. Example: tax 1.5 per unit at quantity 2 and rate 2 gives 6;
     * with a cart total of 50 the subtotal becomes 50 × 2 + 6 = 106.
     */
    private void setTotalTax(Tax tax) {
        totaltaxamount=0;
        for (int i=0;i<tax.getTaxInfo().size();i++){
           totaltaxamount+=tax.getTaxInfo().get(i).getTaxAmount()*cartItems.get(i).getCartItemProductQuantity()
                   *Float.parseFloat(currencyInfo.getConvertionRate());
        }
        // Floats are printed with String.valueOf, so labels show forms such as 106.0 rather than
        // fixed two-decimal amounts.
        totalTax.setText(currencyInfo.getCurrencyIcon()+String.valueOf(totaltaxamount));
        finalsubtotal=(totalprice*Float.parseFloat(currencyInfo.getConvertionRate()))+totaltaxamount;
        subtotalPrice.setText(currencyInfo.getCurrencyIcon()+String.valueOf(finalsubtotal));
        // The discount field stays in base currency and is converted only for this label.
        subTotalDiscount.setText(currencyInfo.getCurrencyIcon()+String.valueOf(totalDiscount*Float.parseFloat(currencyInfo.getConvertionRate())));
        if (!tax.getTaxInfo().isEmpty()){
            Log.e("tax: ",String.valueOf(tax.getTaxInfo().get(0).getTaxAmount()));
        }
        //getting paypal config if available
        getPaypalConfig();

    }

    /**
     * Final step of the loading chain, so any response hides the overlay. The PayPal option
     * appears only when the first config entry has a client id whose trimmed text is not empty.
     */
    private void getPaypalConfig() {
        //check whether paypal is available
        issueAPI.getPaypalConfig().enqueue(new Callback<Paypal>() {
            @Override
            public void onResponse(Call<Paypal> call, Response<Paypal> response) {

                progress.setVisibility(View.GONE);
                // Only the first config entry is used; a missing body leaves info null and PayPal
                // hidden.
                PaypalInfo info=response.body()!=null ? response.body().getPaypalInfo().get(0) : null;

                if (info!=null && info.getPaypalClientId()!=null){
                if (!info.getPaypalClientId().toString().trim().equals("")){

                    paypalRb.setVisibility(View.VISIBLE);
                    setPaypalConfig(info);
                }
                else {
                    paypalRb.setVisibility(View.GONE);
                }
                }else {
                    paypalRb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Paypal> call, Throwable t) {
                // A failed request keeps PayPal hidden, so only the layout's other payment buttons
                // remain.
                progress.setVisibility(View.GONE);
                paypalRb.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Stores the server's currency and client id and builds the shared configuration for PayPal's
     * sandbox environment. checkAuth and getPayment read that configuration later.
     */
    private void setPaypalConfig(PaypalInfo response) {
        progress.setVisibility(View.GONE);
        paypalInfo=response;
        currency=response.getCurrency();
        clientId=response.getPaypalClientId().toString();
        payPalConfiguration=new PayPalConfiguration().environment(PayPalConfiguration.ENVIRONMENT_SANDBOX).clientId(clientId);
    }

    /**
     * Shows the cart lines and computes totals. setOrderDetails reads the cartItems field rather
     * than this argument, so the field must already be set.
     */
    private void setOrderItemsInRecView(ArrayList<CartItem> cartItems) {
        orderItemsListAdapter=new OrderItemsListAdapter(this,cartItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(orderItemsListAdapter);
        setOrderDetails();
    }

    /**
     * Recomputes both totals from zero on each call. Each line's total price is added as given,
     * while its discount is multiplied by quantity here. Example: line totals 30 and 20, one of
     * them with discount 2 at quantity 3, give totalprice 50 and totalDiscount 6.
     */
    private void setOrderDetails() {
        totalprice=0;
        totalDiscount=0;
        for (int i=0;i<cartItems.size();i++){
            totalprice+=cartItems.get(i).getCartItemTotalPrice();
            totalDiscount+=(cartItems.get(i).getcartItemDiscountPerProduct()*cartItems.get(i).getCartItemProductQuantity());
        }
    }

    /**
     * Loads delivery methods and, through setDelivery, continues to the tax request. An empty
     * list, or a first entry with no name, stops the chain without a message while the overlay
     * stays shown.
     */
    private void getDeliveryMethod(){
        issueAPI.getDeliveryInfo().enqueue(new Callback<DeliveryMehod>() {
            @Override
            public void onResponse(Call<DeliveryMehod> call, Response<DeliveryMehod> response) {
                DeliveryMehod deliveryMehod=response.body();
                if (deliveryMehod==null){
                    progress.setVisibility(View.GONE);
                    Toast.makeText(BillingDetailsActivity.this,resources.getString(R.string.check_connectivity),Toast.LENGTH_SHORT).show();
                }else if (!deliveryMehod.getDeleviryInfo().isEmpty()){
                    DeleviryInfo deleviryInfo=deliveryMehod.getDeleviryInfo().get(0);
                    if (deleviryInfo.getName()!=null){
                        setDelivery(deliveryMehod);
                    }
                }
            }

            @Override
            public void onFailure(Call<DeliveryMehod> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Toast.makeText(BillingDetailsActivity.this,resources.getString(R.string.check_connectivity),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds one radio button per delivery method. Each button's id is its list index, which
     * processOrder uses to find the chosen method again in deliveryInfos; choosing the second
     * button gives id 1 and deliveryInfos.get(1).
     */
    private void setDelivery(DeliveryMehod response) {
        deliveryInfos= (ArrayList<DeleviryInfo>) response.getDeleviryInfo();
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams buttonparams=new LinearLayout.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
        RadioGroup.LayoutParams.MATCH_PARENT);

        for (int i=0;i<deliveryInfos.size();i++){
            RadioButton newRB=new RadioButton(getApplication());
            newRB.setText(deliveryInfos.get(i).getName());
            newRB.setTextColor(Color.parseColor("#000000"));
            // tint for the radio button
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{getResources().getColor(R.color.colorPrimaryDark)}
                    },
                    new int[]{
                            getResources().getColor(R.color.colorPrimaryDark)
                    }
            );

            // setButtonTintList exists only from API 21, so older devices keep the default radio
            // style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                newRB.setButtonTintList(colorStateList);
            }
            newRB.setLayoutParams(buttonparams);
            newRB.setId(i);
            deliveryInfos.get(i).setRadiobuttonId(i);
            deliveryMethodRG.setLayoutParams(params);
            deliveryMethodRG.addView(newRB);
        }
        // Tax is requested only after the delivery buttons exist, continuing the loading chain.
        getTaxDetails(cartItems);

    }

    /**
     * Fetches states for the chosen billing country; failures and empty bodies are ignored,
     * leaving the previous state list in place.
     */
    private void getState(String country_id) {
        issueAPI.getState(country_id).enqueue(new Callback<State>() {
            @Override
            public void onResponse(Call<State> call, Response<State> response) {
                State stateinfo=response.body();
                if (stateinfo!=null){
                    setState(stateinfo);
                }

            }

            @Override
            public void onFailure(Call<State> call, Throwable t) {

            }
        });
    }

    /**
     * Rebuilds the billing state labels after the placeholder and preselects the state whose name
     * equals the user's stored state.
     */
    private void setState(State response) {
        stateInfos= (ArrayList<StateInfo>) response.getStateInfo();
        states.clear();
        // states is the list the billing spinner adapter shows, so it is cleared and refilled in
        // place.
        states.add(resources.getString(R.string.state));
        for (int i=0;i<stateInfos.size();i++){
            states.add(stateInfos.get(i).getName());
        }
        ArrayAdapter<String> stateadapter = new ArrayAdapter<String>( BillingDetailsActivity.this,
                android.R.layout.simple_list_item_1, states );
        billingstateSpinner.setAdapter(stateadapter);
        for (int i=0;i<stateInfos.size();i++){
            if (stateInfos.get(i).getName().equals(userInfo.getState())){
                // The +1 skips the placeholder: if the user's state is the third loaded name
                // (index 2), position 3 is selected.
                billingstateSpinner.setSelection(i+1);
            }

        }

    }

    /**
     * Same request as getState, but the reply fills the shipping state spinner.
     */
    private void getStateshipiing(String country_id) {
        issueAPI.getState(country_id).enqueue(new Callback<State>() {
            @Override
            public void onResponse(Call<State> call, Response<State> response) {
                State stateinfo=response.body();
                if (stateinfo!=null){
                    setStateshipping(stateinfo);
                }

            }

            @Override
            public void onFailure(Call<State> call, Throwable t) {

            }
        });
    }

    /**
     * Builds the shipping state labels, placeholder first. processOrder reads the shipping state
     * from the spinner's label text, not from a server list.
     */
    private void setStateshipping(State response) {
        stateInfosshipping=new ArrayList<>();
        statesshippingstring=new ArrayList<>();
        statesshippingstring.clear();
        statesshippingstring.add(resources.getString(R.string.state));
        for (int i=0;i<response.getStateInfo().size();i++){
            statesshippingstring.add(response.getStateInfo().get(i).getName());
        }
        ArrayAdapter<String> stateadapter = new ArrayAdapter<String>( BillingDetailsActivity.this,
                android.R.layout.simple_list_item_1, statesshippingstring );
        shippingstateSpinner.setAdapter(stateadapter);
        stateInfosshipping.addAll(stateInfos);
    }

    /**
     * Runs after the user record is loaded, so setCountry can preselect the user's country;
     * failures are ignored and the spinner keeps only its placeholder.
     */
    private void getCountry() {
        issueAPI.getCountries().enqueue(new Callback<Country>() {
            @Override
            public void onResponse(Call<Country> call, Response<Country> response) {
                Country country=response.body();
                if (country!=null){
                    setCountry(country);
                }
            }

            @Override
            public void onFailure(Call<Country> call, Throwable t) {

            }
        });
    }

    /**
     * Matches countries by id against the user's stored country, unlike states, which match by
     * name. Selecting i+1 fires the billing country listener, which loads that country's states.
     */
    private void setCountry(Country response) {
        countryInfos= (ArrayList<CountryInfo>) response.getCountryInfo();
        countries.clear();
        countries.add(resources.getString(R.string.country));
        for (int i=0;i<countryInfos.size();i++){
            countries.add(countryInfos.get(i).getName());
        }
        ArrayAdapter<String> countryspinnerAdapter = new ArrayAdapter<String>( this,
                android.R.layout.simple_list_item_1, countries );
        billingcountrySpinner.setAdapter(countryspinnerAdapter);
        for (int i=0;i<countryInfos.size();i++){
            if (countryInfos.get(i).getId().equals(userInfo.getCountry())){
                billingcountrySpinner.setSelection(i+1);
            }
        }
    }


    /**
     * Verifies the typed password with the server before any payment or order. On "true", a PayPal
     * choice starts the PayPal service and payment screen, and any other payment choice places the
     * order at once. A wrong password shows a dialog; a missing body or a failure only dismisses
     * progress.
     */
    public void checkAuth(String email,String pass) {

        if (CheckInternet.isNetworkConnected(this)) {
            progressDialog.show();
            // Builds a fresh client from base_url and replaces the shared issueAPI, so calls after
            // this use the new instance.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();


            issueAPI = retrofit.create(IssueAPI.class);

            Call<UserLoginAuthentication> call = issueAPI.checkAuthentication(email, pass);
            call.enqueue(new Callback<UserLoginAuthentication>() {
                @Override
                public void onResponse(Call<UserLoginAuthentication> call, Response<UserLoginAuthentication> response) {

                    if (response.body() != null) {
                        // Only the first entry of the reply is read.
                        authentication = response.body().getUserInfo().get(0).getAuthStatus();

                        if (authentication.equals("true")) {
                            progressDialog.dismiss();

                            // R.id.paypal is the layout's PayPal radio button; every other checked
                            // payment button goes straight to processOrder.
                            if (paymentMethodRG.getCheckedRadioButtonId() == R.id.paypal) {
                                Intent intent = new Intent(BillingDetailsActivity.this, PayPalService.class);
                                intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfiguration);
                                startService(intent);
                                // The dialog stays shown while the PayPal screen runs and is
                                // dismissed in onActivityResult.
                                progressDialog.show();
                                getPayment();

                            } else {
                               // Status "0" marks an order placed without an online payment.
                               processOrder("0");
                            }


                        } else {
                            progressDialog.dismiss();

                            AlertDialog.Builder builder = new AlertDialog.Builder(BillingDetailsActivity.this);
                            builder.setTitle(resources.getString(R.string.authentication_failed)).
                                    setMessage(resources.getString(R.string.password_incorrect)).
                                    setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }

                                    });

                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    } else {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<UserLoginAuthentication> call, Throwable t) {
                    progressDialog.dismiss();
                }
            });
        }
        else {
            progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(BillingDetailsActivity.this);
            builder.setTitle(resources.getString(R.string.internet_not_available)).setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet)).setCancelable(false).
                    setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkAuth(userInfo.getEmail(),passwordEt.getText().toString().trim());
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Charges finalsubtotal, already in display currency, as an immediate sale in the currency
     * from the PayPal config. The float passes through its string form into BigDecimal, so 106.0
     * stays 106.0 rather than a long binary fraction.
     */
    private void getPayment() {
        PayPalPayment payPalPayment = new PayPalPayment(new BigDecimal(String.valueOf(finalsubtotal)),currency,
                resources.getString(R.string.order_payment),PayPalPayment.PAYMENT_INTENT_SALE);


        Intent intent = new Intent(BillingDetailsActivity.this, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfiguration);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payPalPayment);
        startActivityForResult(intent, PAYPAL_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        if (requestCode == PAYPAL_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {

                    try {
                        if (confirm.toJSONObject().getJSONObject("response").get("state").equals("approved")) {
                            Toast.makeText(this, resources.getString(R.string.payment_successful), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            processOrder("1");
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(this, resources.getString(R.string.payment_not_successful), Toast.LENGTH_SHORT).show();
                        }

                        // toString(4) pretty-prints with a four-space indent; a JSONException here
                        // or above also dismisses progress.
                        Log.i("paymentExample", confirm.toJSONObject().toString(4));

                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                progressDialog.dismiss();
                Log.i("paymentExample", "The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                progressDialog.dismiss();
                Log.i("paymentExample", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }
    }

    /**
     * Stops the PayPal service started in checkAuth; stopping a service that is not running has no
     * effect.
     */
    @Override
    public void onDestroy() {
        // Stop Paypal service
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }


    /**
     * Builds OrderEssentials from the form and sends it. sts is the payment status: "1" after an
     * approved PayPal payment, "0" otherwise. The literal after it in OrderInfo is "1" when
     * billing doubles as shipping and "0" when the addresses differ.
     */
    private void processOrder(String sts) {
        if (shippingbillingsameCb.isChecked()){
            // The checked delivery button's id equals its index in deliveryInfos, as assigned in
            // setDelivery.
            shippingId=deliveryInfos.get(deliveryMethodRG.getCheckedRadioButtonId()).getId();
            String charge=deliveryInfos.get(deliveryMethodRG.getCheckedRadioButtonId()).getChargeAmount();
            // The discount is sent in base currency, as stored.
            String discount=String.valueOf(totalDiscount);
            // The total is converted back to base currency: 106 at rate 2 gives 53.0.
            String totl=String.valueOf(finalsubtotal/(Float.parseFloat(currencyInfo.getConvertionRate())));
            String details="";
            // Builds quantity, variant in brackets, then name, comma separated; for example "2
            // (Red) Shirt, 1 (L) Cap".
            for (int i=0;i<cartItems.size();i++){
                details+=cartItems.get(i).getCartItemProductQuantity()+" ("
                        +cartItems.get(i).getCartItemProductVariantName()+") "+cartItems.get(i)
                        .getCartItemProductName()+", ";

            }
            // Drops the trailing comma and space. At least one cart line is needed, because an
            // empty string would give a negative end index and throw.
            details=details.substring(0,details.length()-2);
            Log.e("details: ",details);
            // The payment id is the layout view id of the checked payment button, as text.
            paymentId=String.valueOf(paymentMethodRG.getCheckedRadioButtonId());
            Log.e("disc/total:",discount+" "+totl);
            OrderInfo orderInfo=new OrderInfo(Utils.getFromPrefs(this,"shared_preference_main","user_id"),
                    details,charge,totl,discount,sts,"1",cartItems);
            orderInfo.setShippingId(shippingId);
            orderInfo.setPaymentId(paymentId);
            String bfullname=billingfullNameEt.getText().toString().trim();
            String baddress=billingaddressEt.getText().toString();;
            String bemail=billingemailEt.getText().toString().trim();;
            String bphone=billingphoneEt.getText().toString().trim();;
            String bcity=billingcityEt.getText().toString().trim();;
            // Spinner positions are shifted by one for the placeholder; validation has already
            // rejected position 0.
            String bstate=stateInfos.get(billingstateSpinner.getSelectedItemPosition()-1).getName();;
            String bcountry=countryInfos.get(billingcountrySpinner.getSelectedItemPosition()-1).getId();
            String bzip=billingzipCodeEt.getText().toString().trim();;
            BillingInfo billingInfo=new BillingInfo(Utils.getFromPrefs(this,"shared_preference_main","user_id"),bfullname,baddress,bphone,bemail,
                    bcity,bstate,bcountry,bzip,"");
            // With one address, the shipping info repeats the billing values.
            ShippingInfo shippingInfo=new ShippingInfo(Utils.getFromPrefs(this,"shared_preference_main",
                    "user_id"),bfullname,baddress,bphone,bemail,bcity,bstate,bcountry,bzip,"");
            OrderEssentials orderEssentials=new OrderEssentials();
            orderEssentials.setOrderInfo(orderInfo);

            orderEssentials.setShippingInfo(shippingInfo);
            orderEssentials.setBillingInfo(billingInfo);
            // Dismissed by requestForOrder's callbacks.
            progressDialog.show();
            requestForOrder(orderEssentials);

        }else {

            // Same index lookup of the checked delivery button as in the single-address branch.
            shippingId=deliveryInfos.get(deliveryMethodRG.getCheckedRadioButtonId()).getId();

            String charge=deliveryInfos.get(deliveryMethodRG.getCheckedRadioButtonId()).getChargeAmount();
            String discount=String.valueOf(totalDiscount);
            String totl=String.valueOf(finalsubtotal/(Float.parseFloat(currencyInfo.getConvertionRate())));

            String details="";
            for (int i=0;i<cartItems.size();i++){
                details+=cartItems.get(i).getCartItemProductQuantity()+"" +
                        " ("+cartItems.get(i).getCartItemProductVariantName()
                        +") "+cartItems.get(i).getCartItemProductName()+", ";
            }
            details=details.substring(0,details.length()-2);
            Log.e("details: ",details);
            paymentId=String.valueOf(paymentMethodRG.getCheckedRadioButtonId());

            OrderInfo orderInfo=new OrderInfo(Utils.getFromPrefs(this,"shared_preference_main","user_id"),
                    details,charge,totl,discount,
                    sts,"0",cartItems);
            orderInfo.setShippingId(shippingId);
            orderInfo.setPaymentId(paymentId);
            //billingInfo
            String bfullname=billingfullNameEt.getText().toString().trim();
            String baddress=billingaddressEt.getText().toString();;
            String bemail=billingemailEt.getText().toString().trim();;
            String bphone=billingphoneEt.getText().toString().trim();;
            String bcity=billingcityEt.getText().toString().trim();;
            String bstate=stateInfos.get(billingstateSpinner.getSelectedItemPosition()-1).getName();;
            String bcountry=countryInfos.get(billingcountrySpinner.getSelectedItemPosition()-1).getId();;
            String bzip=billingzipCodeEt.getText().toString().trim();;
            BillingInfo billingInfo=new BillingInfo(Utils.getFromPrefs(this,"shared_preference_main","user_id"),bfullname,
                    baddress,bphone,bemail,bcity,bstate,bcountry,bzip,"");
            //shipping info
            String sfullname=shippingfullNameEt.getText().toString().trim();
            String saddress=shippingaddressEt.getText().toString();;
            String semail=shippingemailEt.getText().toString().trim();;
            String sphone=shippingphoneEt.getText().toString().trim();;
            String scity=shippingcityEt.getText().toString().trim();;
            // The shipping state is the label shown in the spinner, whereas the billing state
            // comes from stateInfos.
            String sstate=shippingstateSpinner.getSelectedItem().toString();
            // The shipping country uses the same countryInfos list and placeholder offset as
            // billing.
            String scountry=countryInfos.get(shippingcountrySpinner.getSelectedItemPosition()-1).getId();;
            String szip=shippingzipCodeEt.getText().toString().trim();;
            ShippingInfo shippingInfo=new ShippingInfo(Utils.getFromPrefs(this,"shared_preference_main","user_id"),sfullname,
                    saddress,sphone,semail,scity,sstate,scountry,szip,"");
            OrderEssentials orderEssentials=new OrderEssentials();
            orderEssentials.setOrderInfo(orderInfo);

            orderEssentials.setShippingInfo(shippingInfo);
            orderEssentials.setBillingInfo(billingInfo);
            Log.e("order essentials",new Gson().toJson(orderEssentials));
            progressDialog.show();
            requestForOrder(orderEssentials);
        }


    }

    /**
     * First step of the loading chain; a failure or empty body hides the overlay and loading
     * stops.
     */
    private void getUserInfo(String userId) {
        issueAPI.getUser(userId).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user=response.body();
                if (user!=null){
                    setUser(user);
                }else {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(BillingDetailsActivity.this,resources.getString(R.string.check_connectivity),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Toast.makeText(BillingDetailsActivity.this,resources.getString(R.string.check_connectivity),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses the first user entry and copies each non-null field into the billing form. It then
     * starts delivery and country loading, which run side by side.
     */
    private void setUser(User response) {
        userInfo=response.getUserInfo().get(0);
        if (userInfo.getName()!=null){
            billingfullNameEt.setText(userInfo.getName().toString());
        }
        if (userInfo.getEmail()!=null){
            billingemailEt.setText(userInfo.getEmail().toString());
        }
        if (userInfo.getMobile()!=null){
            billingphoneEt.setText(userInfo.getMobile().toString());
        }
        if (userInfo.getAddress1()!=null){
            billingaddressEt.setText(userInfo.getAddress1().toString());
        }
        if (userInfo.getCity()!=null){
            billingcityEt.setText(userInfo.getCity().toString());
        }
        if (userInfo.getZip()!=null){
            billingzipCodeEt.setText(userInfo.getZip().toString());
        }
        // userInfo is assigned above before these calls, since setCountry and setState compare
        // against it.
        getDeliveryMethod();
        getCountry();
    }

    /**
     * No menu is inflated; only the home arrow enabled in onCreate is handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itid=item.getItemId();
        // Treats the toolbar's up arrow as a back press.
        if (itid==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
