/*
 * Shows a bottom sheet for adding one product to the cart. It displays the product's image, name
 * and currency-converted price, fetches each variant id in the product's comma-separated variant
 * string, adds each as a radio button, and offers a quantity stepper. On add to cart it asks the
 * server for stock of the chosen variant. If there is enough, it merges the quantity into the
 * matching local cart row or inserts a new row. onAttach must run before onCreateView, because it
 * reads the product argument and builds the API client; variantInfos, count and spotsDialog are
 * shared between the view code and the network callbacks.
 */
package com.quameza.isshue.Utility;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.isshue.IssueAPI;
import com.quameza.isshue.LocalDatabase.CartDAO;
import com.quameza.isshue.ModelClasses.CartItem;
import com.quameza.isshue.ModelClasses.CurrencyInfo;
import com.quameza.isshue.ModelClasses.ProductInfo;
import com.quameza.isshue.ModelClasses.Stock;
import com.quameza.isshue.ModelClasses.StockInfo;
import com.quameza.isshue.ModelClasses.Variant;
import com.quameza.isshue.ModelClasses.VariantInfo;
import com.quameza.isshue.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BottomSheetFragment extends BottomSheetDialogFragment {
    Context context;
    TextView productQuantityTv;
    RadioGroup productVarientRG;
    /**
     * Current value of the quantity stepper; it starts at 1 and is re-read from productQuantityTv
     * on every plus or minus tap before being changed.
     */
    private int quantity=1;
    /**
     * Copy of the product's on-sale flag, read later in getStock to choose between the sale price
     * and the regular price.
     */
    String isonsale;
    String string;
    ProductInfo productInfo;
    Retrofit retrofit;
    IssueAPI issueAPI;
    /**
     * Id for the next variant radio button. It is incremented only after a variant has been added,
     * so ids run 0, 1, 2 and each one equals that variant's index in variantInfos.
     */
    int count=0;
    /**
     * Progress indicator shown before each network call and dismissed on every success, empty-body
     * or failure path of the callbacks.
     */
    SpotsDialog spotsDialog;
    /**
     * One entry per variant that loaded, in the order the responses arrived; indexed by the
     * checked radio button id.
     */
    private ArrayList<VariantInfo> variantInfos;
    public BottomSheetFragment(){
    }
    /**
     * Puts the product in the arguments bundle under "product_info" so onAttach can read it back;
     * the context parameter is not kept, the context field is set in onAttach.
     */
    public BottomSheetFragment(ProductInfo productInfo, Context context){
        Bundle arguments=new Bundle();
        arguments.putSerializable("product_info",productInfo);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
        // The product comes back from the arguments bundle, so it must have been supplied through
        // the two-argument constructor.
        this.productInfo=(ProductInfo)getArguments().getSerializable("product_info");
        if (context!=null){
            // The API client is only built when a context is present, using the base URL saved in
            // preferences.
            String baseUrl=Utils.getFromPrefs(context,Utils.SHARED_PREF_MAIN,Utils.BASE_URL);
            retrofit=new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
            issueAPI=retrofit.create(IssueAPI.class);
        }
        spotsDialog=new SpotsDialog(context,R.style.Custom);
        variantInfos=new ArrayList<>();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses the style returned by getTheme.
        return new BottomSheetDialog(context, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("asdasd", "executeIfinterConnectionOn: "+new Gson().toJson(productInfo));
        // Inflated without a parent; the next line lets a tap outside the sheet dismiss it.
        View v = inflater.inflate(R.layout.snackbar_add_cart_layout, null);
        getDialog().setCanceledOnTouchOutside(true);

        final ImageView close=v.findViewById(R.id.close);
        ImageView productImage=v.findViewById(R.id.product_image);
        ImageView quantityPlusIv=v.findViewById(R.id.quantity_plus_icon_iv);
        ImageView quantityMinusIv=v.findViewById(R.id.quantity_minus_icon_iv);

        TextView productNameTv=v.findViewById(R.id.product_name);
        TextView productPriceTv=v.findViewById(R.id.product_price_tv);

        //for currency converter
        Gson gson=new Gson();
        // The default currency is stored as JSON in preferences; its conversion rate is parsed to
        // a double and its icon is prefixed to the price.
        String currInfo=Utils.getFromPrefs(context,Utils.SHARED_PREF_MAIN,Utils.DEFAULT_CURRENCY);
        CurrencyInfo currencyInfo=gson.fromJson(currInfo,CurrencyInfo.class);
        double currencyConversionRate=Double.parseDouble(currencyInfo.getConvertionRate());
        String szCurrencyIcon=currencyInfo.getCurrencyIcon();

        // An on-sale flag of "1" shows the sale price; any other value, or no flag, shows the
        // regular price.
        if (productInfo.getOnsale()!=null) {
            if (productInfo.getOnsale().equals("1")) {
                try{
                    // Converts and rounds to two decimals: price 10.5 at rate 3.6721 gives
                    // 38.55705, times 100 rounds to 3856, divided by 100 gives 38.56.
                    double calculatedProductPrice = Math.round(Double.parseDouble(productInfo.getOnsalePrice()) * currencyConversionRate * 100.0) / 100.0;
                    productPriceTv.setText(szCurrencyIcon + String.valueOf(calculatedProductPrice));
                }catch (Exception e){ }
            }
            else {
                // A price that fails to parse leaves the price text view as the layout set it.
                try{
                    double calculatedProductPrice = Math.round(Double.parseDouble(productInfo.getPrice()) * currencyConversionRate * 100.0) / 100.0;
                    productPriceTv.setText(szCurrencyIcon + String.valueOf(calculatedProductPrice));
                }catch (Exception e){ }
            }
        }
        else{
            try{
                double calculatedProductPrice = Math.round(Double.parseDouble(productInfo.getPrice()) * currencyConversionRate * 100.0) / 100.0;
                productPriceTv.setText(szCurrencyIcon + String.valueOf(calculatedProductPrice));
            }catch (Exception e){ }
        }


        productQuantityTv=v.findViewById(R.id.product_quantity_tv);
        productVarientRG=v.findViewById(R.id.product_varient_group_rg);
        Button addtoCartBtn=v.findViewById(R.id.add_to_cart_btn);
        String variants=productInfo.getVariants();
        // Splits on commas and starts one variant request per piece, showing the progress dialog
        // before each one.
        String[] eachVarient=variants.split("\\,");
        for (int i = 0; i < eachVarient.length; i++) {
            spotsDialog.show();
            getVariant(eachVarient[i]);
        }

        String productImg = productInfo.getImageThumb();

        // The image URL is the thumbnail path appended to a fixed host; a load error shows the
        // empty_image drawable.
        String imgUrl = "https://store.example/shop_api/" + productImg;
        Picasso.with(context)
                .load(imgUrl)
                .fit()
                .error(R.drawable.empty_image)
                .into(productImage);

        productNameTv.setText(productInfo.getName());


        isonsale= productInfo.getOnsale();

        Log.d("asdasd", "executeIfinterConnectionOn: "+isonsale);



        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addtoCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no radio button is checked, so nothing is requested.
                if (productVarientRG.getCheckedRadioButtonId()==-1) return;
                spotsDialog.show();
                // The checked radio button id doubles as the index into variantInfos, which holds
                // because ids are assigned from count in arrival order.
                String variantId=variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId();
                String productId=productInfo.getId();
                // The quantity is taken from the text field, not from the quantity field.
                int selectedQuantity=Integer.parseInt(productQuantityTv.getText().toString());
                // Passing false for fromBuyNow sends the result down the local cart database path.
                getStock(variantId,productId,selectedQuantity,false,productInfo);
                // The sheet closes at once; the stock answer is handled later in the callback.
                dismiss();
            }
        });
        quantityPlusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank text counts as 1, so a tap on plus with an empty field shows 2.
                if (!productQuantityTv.getText().toString().trim().equals("")) {
                    quantity = Integer.parseInt(productQuantityTv.getText().toString());
                } else {
                    quantity = 1;
                }
                quantity=quantity+1;
                productQuantityTv.setText(String.valueOf(quantity));
            }
        });
        quantityMinusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!productQuantityTv.getText().toString().trim().equals("")) {
                    quantity = Integer.parseInt(productQuantityTv.getText().toString());
                } else {
                    quantity = 1;
                }

                // The quantity never goes below 1; a tap at 1 only shows the red toast.
                if (quantity>1) {
                    quantity = quantity - 1;
                    productQuantityTv.setText(String.valueOf(quantity));
                }
                else {
                    CustomToast.showToast(context,
                            context.getResources().getString(R.string.quantity_cannot_be_zero),
                            "red");
                }
            }
        });
        return v;
    }
    /**
     * Asks the server for stock of one variant and adds the item to the cart when enough is
     * available. When offline it shows a non-cancelable dialog whose retry button calls getStock
     * again with the same arguments.
     */
    public void getStock(String variantID, String productID, final int quantity, final boolean fromBuyNow, final ProductInfo mainProductInfo){
        boolean isConnected=CheckInternet.isNetworkConnected(context);
        if (isConnected){
            issueAPI.getStock(variantID,productID).enqueue(new Callback<Stock>() {
                @Override
                public void onResponse(Call<Stock> call, Response<Stock> response) {
                    Stock stock=response.body();
                    // An empty response body hides the progress dialog and shows the error toast.
                    if (stock==null){
                        spotsDialog.dismiss();
                        CustomToast.showToast(context, context.getResources().getString(R.string.error_occoured), "red");
                        return;
                    }
                    // Only the first stock entry is read, and its status must be the exact string
                    // "true".
                    StockInfo stockInfo=stock.getStockInfo().get(0);
                    if (stockInfo.getStatus().equals("true")){
                        // Stock must be strictly greater than the requested quantity: with 5 in
                        // stock, a request for 5 goes to the "only 5 of this product" message.
                        if (Integer.parseInt(stockInfo.getStock().toString())>quantity){
                            spotsDialog.dismiss();
                            if (fromBuyNow){
                                CartItem cartItem=new CartItem();

                                //finding the variant id and variant name using position of radiobutton
                                cartItem.setCartItemProductId(mainProductInfo.getId());
                                // Variant id and name come from the radio button checked when the
                                // response arrives.
                                cartItem.setCartItemProductVariantId(variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId());
                                cartItem.setCartItemProductVariantName(variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantName());

                                cartItem.setCartItemProductImage(mainProductInfo.getImageThumb());
                                cartItem.setCartItemProductName(mainProductInfo.getName());
                                // Quantity and totals are read again from the text field rather
                                // than from the quantity argument.
                                cartItem.setCartItemProductQuantity(Integer.parseInt(productQuantityTv.getText().toString()));
                                if (isonsale != null) {
                                    if (isonsale.equals("1")) {
                                        cartItem.setCartItemProductPrice(Float.parseFloat(mainProductInfo.getOnsalePrice()));
                                        cartItem.setCartItemTotalPrice((Float.parseFloat(mainProductInfo.getOnsalePrice()) * Integer.parseInt(productQuantityTv.getText().toString())));
                                        // Discount per unit is regular price minus sale price:
                                        // 12.0 and 9.0 give 3.0.
                                        cartItem.setcartItemDiscountPerProduct(Float.parseFloat(mainProductInfo.getPrice())-Float.parseFloat(mainProductInfo.getOnsalePrice()));
                                    } else {
                                        cartItem.setCartItemProductPrice(Float.parseFloat(mainProductInfo.getPrice()));
                                        cartItem.setCartItemTotalPrice((Float.parseFloat(mainProductInfo.getPrice()) * Integer.parseInt(productQuantityTv.getText().toString())));
                                        cartItem.setcartItemDiscountPerProduct(0f);
                                    }
                                } else {
                                    cartItem.setCartItemProductPrice(Float.parseFloat(mainProductInfo.getPrice()));
                                    cartItem.setCartItemTotalPrice((Float.parseFloat(mainProductInfo.getPrice()) * Integer.parseInt(productQuantityTv.getText().toString())));
                                    cartItem.setcartItemDiscountPerProduct(0f);
                                }
                                ArrayList<CartItem>cartItems=new ArrayList<CartItem>();
                                cartItems.add(cartItem);
                            }
                            else {
                                CartItem cartItem=new CartItem();

                                //finding the variant id and variant name using position of radiobutton
                                cartItem.setCartItemProductId(mainProductInfo.getId());
                                cartItem.setCartItemProductVariantId(variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId());
                                cartItem.setCartItemProductVariantName(variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantName());

                                cartItem.setCartItemProductImage(mainProductInfo.getImageThumb());
                                cartItem.setCartItemProductName(mainProductInfo.getName());
                                cartItem.setCartItemProductQuantity(Integer.parseInt(productQuantityTv.getText().toString()));
                                if (isonsale != null) {
                                    if (isonsale.equals("1")) {
                                        cartItem.setCartItemProductPrice(Float.parseFloat(mainProductInfo.getOnsalePrice()));
                                        cartItem.setCartItemTotalPrice((Float.parseFloat(mainProductInfo.getOnsalePrice()) * Integer.parseInt(productQuantityTv.getText().toString())));
                                        // Same sale/regular split as the price shown in the sheet;
                                        // total is unit price times quantity, so 9.0 at quantity 3
                                        // gives 27.0.
                                        cartItem.setcartItemDiscountPerProduct((Float.parseFloat(mainProductInfo.getPrice())-(Float.parseFloat(mainProductInfo.getOnsalePrice()))));
                                    } else {
                                        cartItem.setCartItemProductPrice(Float.parseFloat(mainProductInfo.getPrice()));
                                        cartItem.setCartItemTotalPrice((Float.parseFloat(mainProductInfo.getPrice()) * Integer.parseInt(productQuantityTv.getText().toString())));
                                        cartItem.setcartItemDiscountPerProduct(0f);
                                    }
                                } else {
                                    cartItem.setCartItemProductPrice(Float.parseFloat(mainProductInfo.getPrice()));
                                    cartItem.setCartItemTotalPrice((Float.parseFloat(mainProductInfo.getPrice()) * Integer.parseInt(productQuantityTv.getText().toString())));
                                    cartItem.setcartItemDiscountPerProduct(0f);
                                }
                                final CartDAO cartDAO = new CartDAO(context);
                                cartDAO.open();

                                // A non-null result means at least one cart row exists for this
                                // product id, in any variant.
                                String checkingCartItem=cartDAO.checkCartItem(mainProductInfo.getId());

                                if (checkingCartItem!=null){
                                    ArrayList<CartItem>cartItemArrayList=cartDAO.getCartItemQuantityByID(mainProductInfo.getId());

                                    boolean checkMatching=false;
                                    int quantity=0;
                                    CartItem updatedCartItem=null;
                                    // Looks for the row with the same variant id; the first match
                                    // ends the loop.
                                    for (int i=0;i<cartItemArrayList.size();i++){
                                        Log.wtf("sizeeeeee",String.valueOf(cartItemArrayList.size()));

                                        CartItem checkingMatching=new CartItem(cartItemArrayList.get(i));
                                        Log.wtf("checking0",cartItemArrayList.get(i).getCartItemProductVariantId());
                                        Log.wtf("checking0",variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId());
                                        if (checkingMatching.getCartItemProductVariantId().equals(variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId()) ){
                                            checkMatching=true;
                                            updatedCartItem=new CartItem(cartItemArrayList.get(i));
                                            // Adds to the stored quantity: 2 already in the cart
                                            // plus 3 selected gives 5.
                                            quantity=cartItemArrayList.get(i).getCartItemProductQuantity()+Integer.parseInt(productQuantityTv.getText().toString());
                                            updatedCartItem.setCartItemProductQuantity(quantity);
                                            // The total uses the unit price already stored in the
                                            // row, not the current price: 4.0 times 5 gives 20.0.
                                            updatedCartItem.setCartItemTotalPrice(cartItemArrayList.get(i).getCartItemProductPrice()*quantity);

                                            //updating the cartitem
                                            break;
                                        }
                                        else {
                                            checkMatching=false;
                                        }
                                    }

                                    // A match updates that row in place; otherwise this variant
                                    // gets a new row of its own.
                                    if (checkMatching){
                                        boolean effecetedRow=cartDAO.updateCartItem(updatedCartItem,updatedCartItem.getCartItemId());
                                        CustomToast.showToast(context,
                                                context.getResources().getString(R.string.item_added_to_successfully),
                                                "green");
                                    }else {
                                        // insert_cart_item returns -1 on failure, which shows the
                                        // error toast instead.
                                        long insertValue = cartDAO.insert_cart_item(cartItem);
                                        if (insertValue != -1) {
                                            CustomToast.showToast(context,
                                                    context.getResources().getString(R.string.item_added_to_successfully),
                                                    "green");
                                            // After a new row, all cart rows are counted again and
                                            // the count is saved to preferences under
                                            // CAT_ITEM_COUNT.
                                            CartDAO cartDAO1 = new CartDAO(context);
                                            int count = cartDAO1.getCartItems().size();
                                            Utils.saveToPrefs(context, Utils.SHARED_PREF_MAIN, Utils.CAT_ITEM_COUNT, String.valueOf(count));
                                        } else {
                                            CustomToast.showToast(context,
                                                    context.getResources().getString(R.string.error_occoured),
                                                    "red");
                                        }
                                    }

                                }else {
                                    long insertValue = cartDAO.insert_cart_item(cartItem);
                                    if (insertValue != -1) {
                                        CustomToast.showToast(context,
                                                context.getResources().getString(R.string.item_added_to_successfully),
                                                "green");
                                        CartDAO cartDAO1 = new CartDAO(context);
                                        int count = cartDAO1.getCartItems().size();
                                        Utils.saveToPrefs(context, Utils.SHARED_PREF_MAIN, Utils.CAT_ITEM_COUNT, String.valueOf(count));
                                    } else {
                                        CustomToast.showToast(context,
                                                context.getResources().getString(R.string.error_occoured),
                                                "red");
                                    }
                                }

                            }
                        }
                        else {
                            spotsDialog.dismiss();
                            // Tells the user how many units are available, using the stock value
                            // from the response.
                            Toast.makeText(context,
                                    context.getResources().getString(R.string.sorry_we_are_currently_have_only) +
                                            " "+Integer.parseInt(stockInfo.getStock().toString()) +" "+ context.getString(R.string.of_this_product),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        // Any status other than "true" means the variant is out of stock.
                        spotsDialog.dismiss();
                        CustomToast.showToast(
                                context,
                                context.getResources().getString(R.string.sorry_we_are_out_of_this_varient),
                                "red");

                    }
                }

                @Override
                public void onFailure(Call<Stock> call, Throwable t) {
                    spotsDialog.dismiss();
                    CustomToast.showToast(context, context.getResources().getString(R.string.error_occoured), "red");
                }
            });
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so the user must press retry to leave it; each retry that is still
            // offline opens another such dialog.
            builder.setTitle(getResources().getString(R.string.internet_not_available)).setMessage(getResources().getString(R.string.we_couldnt_connect_due_to_internet)).setCancelable(false).setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getStock(variantID,productID,quantity,fromBuyNow,mainProductInfo);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    public void getVariant(String variantId){
        // Fetches one variant and adds it as a radio button; an empty body or failure adds nothing
        // and leaves count unchanged.
        issueAPI.getVariant(variantId).enqueue(new Callback<Variant>() {
            @Override
            public void onResponse(Call<Variant> call, Response<Variant> response) {
                Variant variant=response.body();
                Log.d("asdasd", "onResponse: "+new Gson().toJson(variant));
                if (variant==null){
                    spotsDialog.dismiss();
                    CustomToast.showToast(context, context.getResources().getString(R.string.error_occoured), "red");
                    return;
                }
                // The button gets the current count as its id before count is incremented, which
                // keeps ids equal to list positions.
                setRadioGroupItems(variant);
                spotsDialog.dismiss();
                count++;
            }

            @Override
            public void onFailure(Call<Variant> call, Throwable t) {
                spotsDialog.dismiss();
                CustomToast.showToast(context, context.getResources().getString(R.string.error_occoured), "red");
            }
        });
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    /**
     * Builds one radio button from the first entry of the variant response, records its name, id
     * and button id in variantInfos, and adds it to the group.
     */
    private void setRadioGroupItems(Variant variant){
        RadioGroup.LayoutParams groupLayoutParams;
        groupLayoutParams =new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams buttonLayoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        VariantInfo variantInfoObj=new VariantInfo();

        RadioButton radioButton=new RadioButton(context);
        radioButton.setLayoutParams(buttonLayoutParams);
        radioButton.setTextColor(Color.parseColor("#000000"));

        ColorStateList colorStateList = new ColorStateList(
                new int[][]{

                        new int[]{context.getResources().getColor(R.color.colorPrimaryDark)},
                },
                new int[] {

                        context.getResources().getColor(R.color.colorPrimaryDark)//the color here
                }
        );
        // Button tinting is only set on API 21 and above, where setButtonTintList is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            radioButton.setButtonTintList(colorStateList);//set the color tint list
        }



        radioButton.setText(variant.getVariantInfo().get(0).getVariantName());
        radioButton.setId(count);
        variantInfoObj.setVariantName(variant.getVariantInfo().get(0).getVariantName());
        variantInfoObj.setVariantId(variant.getVariantInfo().get(0).getVariantId());
        variantInfoObj.setRadiobuttonId(count);
        variantInfos.add(variantInfoObj);

        productVarientRG.setLayoutParams(groupLayoutParams);
        productVarientRG.addView(radioButton);
        // Runs for every added variant, so the checked button goes back to the first loaded
        // variant each time another response arrives.
        productVarientRG.check(variantInfos.get(0).getRadiobuttonId()); //default checking first radiobutton
    }
}
