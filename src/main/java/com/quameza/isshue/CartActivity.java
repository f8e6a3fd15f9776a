/*
 * Shows the shopping cart stored on the device and controls the path to checkout based on network
 * access and sign-in state. onCreate reads the cart items once through CartDAO and sets the item
 * count label. It then either gives the list to the RecyclerView adapter or shows the empty view
 * and disables checkout. The checkout button checks connectivity before executeIfinterConnectionOn
 * runs. That method re-reads the cart and starts CheckoutActivity for a signed-in user, or asks
 * the user to sign in first. When offline, both paths show a dialog that cannot be cancelled and
 * whose Retry button runs the same check again.
 */
package com.quameza.isshue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quameza.isshue.Adapters.CartProducttListAdapter;
import com.quameza.isshue.LocalDatabase.CartDAO;
import com.quameza.isshue.ModelClasses.CartItem;
import com.quameza.isshue.Utility.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The communication interface is met with empty update callbacks, and getContext returns the
 * activity itself.
 */
public class CartActivity extends AppCompatActivity implements HomeActivityFragmentCommunication {
    Toolbar toolbar;
    Menu menu;
    int subtotal =0;
    LinearLayout emptyview;
    /**
     * This is read only in onCreate. A sign-in that happens while this activity stays alive is
     * therefore not seen until the activity is created again.
     */
    String login_session;
    Resources resources;
    Button checkout;
    TextView cartItemCount,cartItemSubtotalPrice;
    RecyclerView  recyclerView ;
    ArrayList<CartItem> cartItems;
    CartProducttListAdapter cartProducttListAdapter;
    CartDAO cartDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        toolbar = findViewById(R.id.cart_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);
        checkout = findViewById(R.id.checkout_btn);
        cartItemCount = findViewById(R.id.cart_item_count);
        cartItemSubtotalPrice = findViewById(R.id.cart_item_subtotal);
        recyclerView = findViewById(R.id.trending_now_recview);
        emptyview= findViewById(R.id.empty_view);

        resources=getResources();

        // Checkout is allowed only when this value equals exactly "true". Any other value leads to
        // the sign-in dialog.
        login_session = Utils.getFromPrefs(this, "shared_preference_main", "user_login_session");

        cartItems = new ArrayList<>();
        cartDAO=new CartDAO(this);
        // The DAO is opened just for this read and closed again at once.
        cartDAO.open();
        cartItems=cartDAO.getCartItems();
        cartDAO.close();
        Log.d("asda", "onActivityCreated: "+new Gson().toJson(cartItems));
        // For example, with 3 items the label is the localized "reviewing" text, then 3, then the
        // localized "items" text, joined by single spaces.
        cartItemCount.setText(resources.getString(R.string.reviewing)+" "+String.valueOf(cartItems.size())+" "+resources.getString(R.string.items));
        // An empty cart gets the deactivated button style, a disabled checkout button and the
        // empty view in place of the list.
        if(cartItems.size()>0){
            checkout.setBackgroundResource(R.drawable.signin_button_style);
            checkout.setEnabled(true);
            emptyview.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter receives the count and subtotal labels, the empty view and the checkout
            // button. After this point the activity itself never touches those views again.
            cartProducttListAdapter = new CartProducttListAdapter(this, cartItems, cartItemCount,cartItemSubtotalPrice, menu,emptyview,checkout);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(cartProducttListAdapter);

        }else {
            checkout.setBackgroundResource(R.drawable.signin_button_style_diactivated);
            checkout.setEnabled(false);
            emptyview.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // The button text is set in both branches, so it is the same whether or not the cart is
        // empty.
        checkout.setText(resources.getString(R.string.checkout));
        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked here and again inside executeIfinterConnectionOn, so
                // every Retry press tests the network afresh.
                if(isNetworkConnected()){
                    executeIfinterConnectionOn();

                }else {
                    AlertDialog.Builder  builder = new AlertDialog.Builder(CartActivity.this);
                    builder.setTitle(resources.getString(R.string.internet_not_available))
                            .setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet))
                            .setCancelable(false)
                            .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // If the device is still offline, the called method shows a
                                    // new Retry dialog, so the user can keep retrying until a
                                    // network appears.
                                    executeIfinterConnectionOn();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show() ;

                }

            }
        });
    }

    /**
     * This method decides among three outcomes: no network (retry dialog), not signed in (sign-in
     * prompt), or signed in (open checkout with the current cart).
     */
    private  void executeIfinterConnectionOn(){
        if(isNetworkConnected()){
            if(login_session.equals("true")){
                // The stored cart is reloaded so that checkout gets it as it is now. The field then
                // points at the newly returned list; the adapter keeps its own rows.
                cartItems=cartDAO.getCartItems();
                Log.d("asda", "executeIfinterConnectionOn: "+new Gson().toJson(cartItems));
                // The ArrayList goes into the Intent as a Serializable extra, so its CartItem
                // elements must be serializable when the activity starts.
                startActivity(new Intent(CartActivity.this, CheckoutActivity.class).putExtra("cart_items",cartItems));

            }else {
                AlertDialog.Builder  builder = new AlertDialog.Builder(CartActivity.this);
                builder.setTitle(resources.getString(R.string.sign_in_required))
                        .setMessage(resources.getString(R.string.please_sign_in_to_continue))
                        .setNegativeButton(resources.getString(R.string.later), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The redirect value "checkout" is written to the same preference file
                        // before SignInActivity opens with the cart items attached.
                        Utils.saveToPrefs(CartActivity.this,"shared_preference_main","redirect","checkout");
                        CartActivity.this.startActivity(new Intent(CartActivity.this, SignInActivity.class).putExtra("cart_items",cartItems));
                    }
                });
                AlertDialog    alertDialog = builder.create();
                alertDialog.show() ;

            }
        }else {

            AlertDialog.Builder  builder = new AlertDialog.Builder(CartActivity.this);
            builder.setTitle(resources.getString(R.string.internet_not_available))
                    .setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet))
                    .setCancelable(false)
                    .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executeIfinterConnectionOn();
                        }
                    });
            AlertDialog  alertDialog = builder.create();
            alertDialog.show() ;
        }
    }

    /**
     * This returns true whenever any active network exists. It does not test whether that network
     * can actually reach a server.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow runs the back behaviour and then finishes the activity. The
        // superclass result is still returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked
                onBackPressed();
                finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * This callback and the other update callbacks below are left empty, so this screen does
     * nothing when they are called.
     */
    @Override
    public void updateWishList() {

    }

    @Override
    public void updateCart() {

    }

    @Override
    public void updateCartMenu() {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
