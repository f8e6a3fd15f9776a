/*
 * Shows the cart's items in a RecyclerView and keeps the database, the summary labels, a stored
 * item count and the checkout controls in step with each edit. Each plus, minus or remove tap
 * first changes the CartItem and its CartDAO row. It then notifies the adapter and runs
 * cartChanged, which recomputes the labels through setTotals and price. Prices are stored in one
 * currency and converted for display with the rate of the CurrencyInfo read from shared
 * preferences at construction.
 */
package com.quameza.isshue.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quameza.isshue.HomeActivityFragmentCommunication;
import com.quameza.isshue.LocalDatabase.CartDAO;
import com.quameza.isshue.ModelClasses.CartItem;
import com.quameza.isshue.ModelClasses.CurrencyInfo;
import com.quameza.isshue.R;
import com.quameza.isshue.Utility.CustomToast;
import com.quameza.isshue.Utility.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CartProducttListAdapter extends RecyclerView.Adapter<CartProducttListAdapter.CartViewHolder> {

    private Context context;
    private ArrayList<CartItem> cartItems;
    private TextView cartItemCount, cartItemSubtotalPrice;
    private Menu menu;
    private LinearLayout emptyView;
    private Button checkout;
    private CartDAO cartDAO;
    private CurrencyInfo currencyInfo;

    public CartProducttListAdapter(Context context, ArrayList<CartItem> cartItems, TextView cartItemCount, TextView cartItemSubtotalPrice, Menu menu, LinearLayout emptyView, Button checkout) {
        this.context = context;
        // The caller's list is kept by reference, so removals here are seen by anyone else holding
        // it.
        this.cartItems = cartItems;
        this.cartItemCount = cartItemCount;
        this.cartItemSubtotalPrice = cartItemSubtotalPrice;
        this.menu = menu;
        this.emptyView = emptyView;
        this.checkout = checkout;
        cartDAO = new CartDAO(context);
        // Must run before setTotals, which formats the subtotal through price and so needs
        // currencyInfo.
        currencyInfo = new Gson().fromJson(Utils.getFromPrefs(context, "shared_preference_main", "default_currency"), CurrencyInfo.class);
        // Fills the count and subtotal labels for the initial list before any row is bound.
        setTotals();
    }

    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.raw_cart_item, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CartViewHolder holder, int position) {
        final CartItem cartItem = cartItems.get(position);
        holder.productTitleTv.setText(cartItem.getCartItemProductName());
        holder.productVariantTv.setText(cartItem.getCartItemProductVariantName());
        holder.productPriceTv.setText(price(cartItem.getCartItemTotalPrice()));
        holder.quantityTv.setText(String.valueOf(cartItem.getCartItemProductQuantity()));
        // The stored image path is appended to a fixed base address. If loading fails, the
        // empty_image drawable is shown.
        Picasso.with(context).load("https://catalog.example/store_api/" + cartItem.getCartItemProductImage()).fit()
                .error(R.drawable.empty_image).into(holder.productImageIv);

        holder.plusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeQuantity(cartItem, cartItem.getCartItemProductQuantity() + 1);
            }
        });

        holder.minusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps quantity at one or more: at one, the minus tap only shows a red toast, and
                // removal is left to the remove icon.
                if (cartItem.getCartItemProductQuantity() > 1) {
                    changeQuantity(cartItem, cartItem.getCartItemProductQuantity() - 1);
                } else {
                    CustomToast.showToast(context, context.getResources().getString(R.string.quantity_cannot_be_zero), "red");
                }
            }
        });

        holder.removeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the database row before the in-memory entry, then redraws the whole list
                // and recomputes the totals.
                cartDAO.delete_cartItem_id(cartItem.getCartItemId());
                cartItems.remove(cartItem);
                notifyDataSetChanged();
                cartChanged();
            }
        });
    }

    private void changeQuantity(CartItem cartItem, int quantity) {
        cartItem.setCartItemProductQuantity(quantity);
        // The total is recomputed from the unit price, not adjusted: a unit price of 4.5 at
        // quantity 3 gives 13.5, whatever the old total was.
        cartItem.setCartItemTotalPrice(cartItem.getCartItemProductPrice() * quantity);
        cartDAO.updateCartItem(cartItem, cartItem.getCartItemId());
        notifyDataSetChanged();
        cartChanged();
    }

    private String price(float amount) {
        // Multiplies the float amount by the rate parsed from a string, which throws
        // NumberFormatException if the rate is not numeric, then rounds to two decimals. For
        // example, 3 at rate 0.333 gives 0.999, round(99.9) is 100, and 1.0 is shown after the
        // icon. String.valueOf drops trailing zeros, so 12.50 appears as 12.5.
        double converted = amount * Double.parseDouble(currencyInfo.getConvertionRate());
        return currencyInfo.getCurrencyIcon() + String.valueOf(Math.round(converted * 100.0) / 100.0);
    }

    private void setTotals() {
        // Adds the stored per-line totals in the base currency; price converts only the final sum.
        float subtotal = 0;
        for (CartItem cartItem : cartItems) {
            subtotal = subtotal + cartItem.getCartItemTotalPrice();
        }
        cartItemCount.setText(context.getResources().getString(R.string.reviewing) + " " + String.valueOf(cartItems.size()) + " " + context.getResources().getString(R.string.items));
        cartItemSubtotalPrice.setText(price(subtotal));
    }

    private void cartChanged() {
        setTotals();
        // The count is persisted as a string under cat_item_count on every change, after the
        // labels are updated.
        Utils.saveToPrefs(context, "shared_preference_main", "cat_item_count", String.valueOf(cartItems.size()));
        // An empty cart greys out and disables checkout and shows the empty view.
        if (cartItems.size() == 0) {
            checkout.setBackgroundResource(R.drawable.signin_button_style_diactivated);
            checkout.setEnabled(false);
            emptyView.setVisibility(View.VISIBLE);
        }
        // A non-null menu also requires the context to implement
        // HomeActivityFragmentCommunication; otherwise the cast throws ClassCastException.
        if (menu != null) {
            ((HomeActivityFragmentCommunication) context).updateCartMenu();
        }
    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    /**
     * Inner class holding one row's views, looked up once per inflated row so binding avoids
     * repeated findViewById calls.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {
        private TextView productTitleTv, productVariantTv, productPriceTv, quantityTv, plusTv, minusTv;
        private ImageView productImageIv, removeIv;

        public CartViewHolder(View itemView) {
            super(itemView);
            productTitleTv = itemView.findViewById(R.id.product_title_tv);
            productVariantTv = itemView.findViewById(R.id.product_variant_tv);
            productPriceTv = itemView.findViewById(R.id.product_price_tv);
            productImageIv = itemView.findViewById(R.id.product_image_iv);
            quantityTv = itemView.findViewById(R.id.product_quantity_tv);
            plusTv = itemView.findViewById(R.id.cart_quantity_plus_tv);
            minusTv = itemView.findViewById(R.id.cart_quantity_minus_tv);
            removeIv = itemView.findViewById(R.id.cart_item_remove_iv);
        }
    }
}
