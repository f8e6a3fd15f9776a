/*
 * Shows the locally stored cart and controls the move to checkout. onCreateView takes the menu
 * from the host HomeActivity and binds the views. onActivityCreated then reads the sign-in flag
 * from shared preferences and loads cart items through CartDAO. A non-empty cart goes to
 * CartProducttListAdapter; an empty one shows the empty view with checkout disabled. A checkout
 * click first checks connectivity, then sign-in state, and ends at CheckoutActivity or
 * SignInActivity, with the cart items sent as the "cart_items" intent extra on both paths.
 */
package com.quameza.isshue.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quameza.isshue.Adapters.CartProducttListAdapter;
import com.quameza.isshue.CheckoutActivity;
import com.quameza.isshue.HomeActivity;
import com.quameza.isshue.LocalDatabase.CartDAO;
import com.quameza.isshue.ModelClasses.CartItem;
import com.quameza.isshue.R;
import com.quameza.isshue.SignInActivity;
import com.quameza.isshue.Utility.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class CartFragment extends Fragment{
    CartProducttListAdapter cartProducttListAdapter;
    TextView  cartItemCount, cartItemSubtotalPrice;

    int subtotal=0;
    HomeActivity homeActivity;
    /**
     * Menu reference taken from HomeActivity and handed to the cart adapter; it is fetched only
     * while this field is still null.
     */
    Menu menu;
    CartDAO cartDAO;
    ArrayList<CartItem> cartItems;
    Resources resources;
    /**
     * Sign-in flag read from preferences in onActivityCreated; executeIfinterConnectionOn treats
     * only the exact string "true" as signed in, and any other value leads to the sign-in dialog.
     */
    String login_session;
    RecyclerView recyclerView;
    Button checkout;
    LinearLayout emptyview;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // The cast assumes the host activity is a HomeActivity; once set, the same menu reference
         // is kept if the view is created again on this fragment instance.
         if(menu==null){
             homeActivity = (HomeActivity)getActivity();
             menu=homeActivity.menu;
         }

        View view = inflater.inflate(R.layout.fragment_cart_fragment, container, false);
        checkout = view.findViewById(R.id.checkout_btn);
        cartItemCount = view.findViewById(R.id.cart_item_count);
        cartItemSubtotalPrice = view.findViewById(R.id.cart_item_subtotal);
        recyclerView=view.findViewById(R.id.trending_now_recview);
        emptyview=view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        resources=getActivity().getResources();

        if(getActivity()!= null){
            login_session = Utils.getFromPrefs(getActivity(),"shared_preference_main", "user_login_session");
        }
        // The DAO is opened only for this read and closed straight after; the list read here sets
        // the count text and decides which of the two layouts below is shown.
        cartItems = new ArrayList<>();
        cartDAO = new CartDAO(getContext());
        cartDAO.open();
        cartItems = cartDAO.getCartItems();
        cartDAO.close();

        Log.d("asda", "onActivityCreated: "+new Gson().toJson(cartItems));

        // Joined as reviewing-string, space, item count, space, items-string; with three cart rows
        // the middle part is " 3 ".
        cartItemCount.setText(resources.getString(R.string.reviewing)+" "+String.valueOf(cartItems.size())+" "+resources.getString(R.string.items));

        // A non-empty cart enables the button with the active style and builds the adapter, which
        // is given the count and subtotal views, the menu, the empty view and the checkout button
        // along with the items.
        if(cartItems.size()>0){
            checkout.setBackgroundResource(R.drawable.signin_button_style);
            checkout.setEnabled(true);
             emptyview.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            cartProducttListAdapter = new CartProducttListAdapter(getContext(), cartItems, cartItemCount, cartItemSubtotalPrice,menu, emptyview,checkout);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(cartProducttListAdapter);
        }
        else {
            checkout.setBackgroundResource(R.drawable.signin_button_style_diactivated);
            checkout.setEnabled(false);
            emptyview.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        checkout.setText(resources.getString(R.string.checkout));

        // Offline clicks show a non-cancelable dialog whose retry button calls
        // executeIfinterConnectionOn, which checks connectivity again itself.
        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isNetworkConnected()){
                    executeIfinterConnectionOn();
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(resources.getString(R.string.internet_not_available)).setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet)).setCancelable(false).setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            executeIfinterConnectionOn();
                        }
                    });
                    AlertDialog internetalertDialog = builder.create();
                    internetalertDialog.show();
                }
            }
        });

    }

    /**
     * Runs the checkout path. Online and signed in: reloads the cart and starts CheckoutActivity.
     * Online but not signed in: asks the user to sign in, where Later only closes the dialog and
     * OK records the redirect and opens SignInActivity. Offline: shows the same non-cancelable
     * retry dialog, and because retry calls this method again, that dialog returns after each tap
     * until a network is found.
     */
    private void executeIfinterConnectionOn(){
        if(isNetworkConnected()){
            if(login_session.equals("true")){
                // Read again here so the extra carries what the DAO holds at click time, not the
                // list loaded in onActivityCreated.
                cartItems = cartDAO.getCartItems();
                Log.d("asda", "executeIfinterConnectionOn: "+new Gson().toJson(cartItems));
                startActivity(new Intent(getContext(), CheckoutActivity.class).putExtra("cart_items",cartItems));
            }
            else {

                AlertDialog.Builder myBuilder = new AlertDialog.Builder(getContext());
                myBuilder.setTitle(resources.getString(R.string.sign_in_required)).setMessage(resources.getString(R.string.please_sign_in_to_continue)).setNegativeButton(resources.getString(R.string.later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // do nothing

                    }
                }).setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Stored before the activity starts, so the "redirect" value is already in
                        // preferences when SignInActivity opens.
                        Utils.saveToPrefs(getContext(),"shared_preference_main","redirect","checkout");
                        // Unlike the signed-in branch, this passes the list held in the field
                        // without reading the DAO again.
                        startActivity(new Intent(getContext(), SignInActivity.class).putExtra("cart_items",cartItems));
                    }

                });

                AlertDialog alertDialog = myBuilder.create();
                alertDialog.show();
            }

        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(resources.getString(R.string.internet_not_available)).setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet)).setCancelable(false).setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    executeIfinterConnectionOn();
                }
            });
            AlertDialog internetalertDialog = builder.create();
            internetalertDialog.show();
        }
    }
    /**
     * Returns true whenever the ConnectivityManager reports any active network info, without
     * asking whether that network is connected; only a null active network counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cm.getActiveNetworkInfo() != null) {
            return true;
        } else {
            return false;
        }
    }


    public void refresh(Context context) {
    }
}
