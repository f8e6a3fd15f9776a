/*
 * Shows the products of one category, taken from the "cat_id" intent extra, in a two-column grid
 * or a single-column list, and lets the user put a chosen variant into the local cart. onCreate
 * restores the category tree from shared preferences to fill a drawer of sibling-category chips,
 * builds the Retrofit client from a stored base URL, then loads products with getProductList. The
 * cart callback, the ProductCartInterface handed to both adapters, opens a bottom sheet and keeps
 * its variant radio group and quantity text in fields. getVariant adds one radio button per
 * fetched variant, and getStock checks availability before building a CartItem and inserting or
 * merging it through CartDAO. The count field, variantInfos and the radio button ids must stay in
 * step, because the checked button id is used as an index into variantInfos.
 */
package com.quameza.isshue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.quameza.isshue.Adapters.CategoryListChipViewAdapter;
import com.quameza.isshue.Adapters.CategoryProductListAdapterNew.ProductGridAdapterNew;
import com.quameza.isshue.Adapters.CategoryProductListAdapterNew.ProductListAdapterNew;
import com.quameza.isshue.LocalDatabase.CartDAO;
import com.quameza.isshue.ModelClasses.AllCategory;
import com.quameza.isshue.ModelClasses.CartItem;
import com.quameza.isshue.ModelClasses.Categorieslevelone;
import com.quameza.isshue.ModelClasses.CategoryInfo;
import com.quameza.isshue.ModelClasses.Product;
import com.quameza.isshue.ModelClasses.ProductCategory;
import com.quameza.isshue.ModelClasses.ProductInfo;
import com.quameza.isshue.ModelClasses.Stock;
import com.quameza.isshue.ModelClasses.StockInfo;
import com.quameza.isshue.ModelClasses.Variant;
import com.quameza.isshue.ModelClasses.VariantInfo;
import com.quameza.isshue.Utility.BottomSheetFragment;
import com.quameza.isshue.Utility.CheckInternet;
import com.quameza.isshue.Utility.CustomToast;
import com.quameza.isshue.Utility.Utils;
import com.quameza.isshue.interfaces.ProductCartInterface;
import com.google.gson.Gson;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProductListActivity extends AppCompatActivity implements ProductCartInterface {
    RecyclerView recyclerView;
    ImageView backBtn;
    RelativeLayout layoutChanger;
    ProductGridAdapterNew productGridAdapterNew;
    ProductListAdapterNew productListAdapterNew;
    ProductCartInterface productCartInterface;
    LottieAnimationView lottieAnimationView;
    ArrayList<ProductInfo> allProducts;
    /**
     * Current presentation, either "grid" or "list"; the layout toggle reads it to decide which
     * mode to switch to, and setAllProductView updates it.
     */
    String layoutView = "grid";
    /**
     * One entry per radio button added by setRadioGroupItems, in the order they were added, so an
     * entry's list index equals that button's id.
     */
    private ArrayList<VariantInfo> variantInfos;
    ImageView layoutChangerIcon;
    SpotsDialog spotsDialog;
    TextView productQuantityTv;
    private int quantity = 1;
    RelativeLayout cartLayout;
    Retrofit retrofit;
    TextView cartTvCount;
    IssueAPI issueAPI;
    LinearLayout linearLayout;
    ImageButton searchBtn;
    EditText searchEditText;
    MaterialSearchView searchView;
    /**
     * Id for the next variant radio button; it starts at 0 and goes up by one after each variant
     * response, in step with the size of variantInfos.
     */
    int count = 0;
    LinearLayout emptyview;
    TextView footerItem1;
    TextView footerItem2;
    private DrawerLayout drawerLayout;
    NavigationView navigationView;
    TextView drawer_btn;
    FrameLayout cartCountBtn;
    TextView cartCountTv;
    /**
     * Full category tree restored from preferences; only the level-one group that contains the
     * current category is used for the drawer chips.
     */
    List<CategoryInfo> categoryInfo;
    List<Categorieslevelone> levelOneList;
    List<AllCategory> allCategories;
    RecyclerView categoryChipView;
    CategoryListChipViewAdapter allCategoryAdapter;
    ProductCategory productCategory;
    /**
     * Radio group and quantity text view from the bottom sheet opened by cart; they stay null
     * until that callback has run, and getStock and setRadioGroupItems read them.
     */
    RadioGroup productVarientRG;
    /**
     * Sale flag consulted by getStock: the sale price is used only when it equals "1", and the
     * regular price is used when it is null or anything else.
     */
    String isonsale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        // The category tree is stored as JSON under "PRODUCT_CATEGORY"; Gson turns it back into a
        // ProductCategory, so the activity depends on an earlier screen having saved it.
        productCategory = new Gson()
                .fromJson(
                        Utils.getFromPrefs(ProductListActivity.this, "shared_preference_main", "PRODUCT_CATEGORY"),
                        ProductCategory.class);
        Log.wtf("infoAk", new Gson().toJson(productCategory));
        categoryInfo = new ArrayList<>();
        categoryInfo.addAll(productCategory.getCategoryInfo());
        // Failures while building the chip list are swallowed here, and the try block around the
        // drawer setup further down handles a null allCategories by skipping the chips.
        try {
            // Searches every level-one entry of every top-level category for the id passed in
            // "cat_id"; the whole sibling list of the matching group is copied, and if several
            // groups match, the last one wins.
            for (int i = 0; i < categoryInfo.size(); i++) {
                for (int j = 0; j < categoryInfo.get(i).getCategorieslevelone().size(); j++) {
                    if (categoryInfo.get(i).getCategorieslevelone().get(j).getId().equals(getIntent().getStringExtra("cat_id"))) {
                        levelOneList = new ArrayList<>();
                        levelOneList.addAll(categoryInfo.get(i).getCategorieslevelone());
                    }
                }
            }
            // If no group matched, levelOneList is still null, so this line throws, the catch
            // below takes it, and allCategories stays null.
            Log.wtf("akterTest", String.valueOf(levelOneList.size()));
            allCategories = new ArrayList<>();
            // Each sibling category becomes an AllCategory of id and name, which is the form
            // CategoryListChipViewAdapter is given.
            for (int i = 0; i < levelOneList.size(); i++) {
                allCategories.add(new AllCategory(levelOneList.get(i).getId(), levelOneList.get(i).getName()));
            }
        } catch (Exception e) {

        }
        cartCountBtn = findViewById(R.id.cartCountBtn);
        cartCountTv = findViewById(R.id.cart_badge);
        // The badge starts from the cart row count cached in preferences under "cat_item_count";
        // getStock rewrites that value after each successful insert.
        cartCountTv.setText(Utils.getFromPrefs(ProductListActivity.this, "shared_preference_main", "cat_item_count"));
        navigationView = findViewById(R.id.nav_view);
        // Bound to the same badge view as cartCountTv, so both fields refer to one TextView.
        cartTvCount = findViewById(R.id.cart_badge);
        lottieAnimationView = findViewById(R.id.loader);
        emptyview = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.product_list_recyclerView);
        backBtn = findViewById(R.id.backBtn);
        layoutChanger = findViewById(R.id.layoutChanger1);
        cartLayout = findViewById(R.id.cartLayout);
        layoutChangerIcon = findViewById(R.id.layoutChangerIcon1);
        searchBtn = findViewById(R.id.searchBtn);
        searchEditText = findViewById(R.id.searchEditText);
        linearLayout = findViewById(R.id.linearLayout);
        drawerLayout = findViewById(R.id.drawer_layout_product);
        drawer_btn = findViewById(R.id.filterView);
        footerItem1 = findViewById(R.id.footer_item_1);
        footerItem2 = findViewById(R.id.footer_item_2);
        // Opens SearchActivity with the typed keyword and a "from" flag of 1; an empty box does
        // nothing.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!searchEditText.getText().toString().isEmpty()) {
                    startActivity(new Intent(ProductListActivity.this, SearchActivity.class)
                            .putExtra("keyword", searchEditText.getText().toString())
                            .putExtra("from", 1)
                    );
                }
            }
        });
        // Clears any drawer filter: closes the right-hand drawer and reloads the products of the
        // category this screen was opened with.
        footerItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                }
                getProductList(getIntent().getStringExtra("cat_id"));
            }
        });

        // Only closes the drawer; the current product list is left as it is.
        footerItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                }
            }
        });
        // Created before the first network call because the variant and stock callbacks dismiss
        // this dialog.
        spotsDialog = new SpotsDialog(ProductListActivity.this, R.style.Custom);
        //initialize global var
        variantInfos = new ArrayList<>();
        // Kept as a field so the adapters created inside the Retrofit callbacks get the activity
        // as their cart callback.
        productCartInterface = this;
        // The base URL comes from preferences, so the client must be built, and issueAPI created,
        // before getProductList runs, or that call has no API to use.
        retrofit = new Retrofit.Builder()
                .baseUrl(Utils.getFromPrefs(ProductListActivity.this, "shared_preference_main", "base_url"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        issueAPI = retrofit.create(IssueAPI.class);
        //function call
        getProductList(getIntent().getStringExtra("cat_id"));
        //onclick listeners
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductListActivity.this, CartActivity.class);
                startActivity(intent);

            }
        });

        // Switches between grid and list only once products have loaded and the first one has a
        // name, the same test getProductList uses to decide that real data arrived; the icon
        // changes before the view is rebuilt.
        layoutChanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allProducts != null && allProducts.size() > 0) {
                    if (allProducts.get(0).getName() != null) {
                        if (layoutView.equals("grid")) {
                            layoutChangerIcon.setImageResource(R.mipmap.list_icon);
                            setAllProductView(allProducts, "list");
                        } else {
                            layoutChangerIcon.setImageResource(R.mipmap.grid_icon);
                            setAllProductView(allProducts, "grid");
                        }
                    }
                }
            }
        });

        // Fills the drawer header with two-column category chips; when allCategories is null
        // because the lookup above failed, size() throws and the catch leaves the drawer without
        // chips.
        try {
            if (allCategories.size() > 0) {
                View view = navigationView.getHeaderView(0);
                categoryChipView = view.findViewById(R.id.category_chip_recyclerview);

                categoryChipView.setLayoutManager(new GridLayoutManager(ProductListActivity.this, 2));
                allCategoryAdapter = new CategoryListChipViewAdapter(ProductListActivity.this, allCategories);
                categoryChipView.setAdapter(allCategoryAdapter);
            }
        } catch (Exception e) {

        }


    }

    /**
     * Used both for the first load and for the reset footer, so it closes the drawer first and
     * shows the loader until the request finishes.
     */
    public void getProductList(String id) {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        lottieAnimationView.setVisibility(View.VISIBLE);
        Call<Product> products = issueAPI.getProductsViaCategory(id);
        products.enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                // The list is rebuilt on every response, so the layout toggle always works on the
                // latest result; a null body leaves it empty.
                allProducts = new ArrayList<>();
                if (response.body() != null) {
                    allProducts.addAll(response.body().getProductInfo());
                }
                // A result whose first product has no name is treated like an empty one and shows
                // the empty view instead of the list.
                if (!allProducts.isEmpty() && allProducts.get(0).getName() != null) {
                    lottieAnimationView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyview.setVisibility(View.GONE);
                    // A fresh load always shows the grid, with a new adapter over the rebuilt
                    // list.
                    recyclerView.setLayoutManager(new GridLayoutManager(ProductListActivity.this, 2));
                    productGridAdapterNew = new ProductGridAdapterNew(ProductListActivity.this, allProducts, productCartInterface);
                    recyclerView.setAdapter(productGridAdapterNew);
                } else {
                    lottieAnimationView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                // On a network failure the loader is hidden and the empty view is shown, as for an
                // empty result.
                lottieAnimationView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyview.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Rebuilds the RecyclerView with a two-column GridLayoutManager and the grid adapter, or a
     * LinearLayoutManager and the list adapter, and records the chosen mode in layoutView; an
     * empty list only shows a toast and leaves the mode unchanged.
     */
    private void setAllProductView(ArrayList<ProductInfo> allProducts, String setView) {
        if (allProducts.size() > 0) {
            if (setView.equals("grid")) {
                layoutView = "grid";
                recyclerView.setLayoutManager(new GridLayoutManager(ProductListActivity.this, 2));
                productGridAdapterNew = new ProductGridAdapterNew(ProductListActivity.this, allProducts, productCartInterface);
                recyclerView.setAdapter(productGridAdapterNew);
            } else {
                layoutView = "list";
                recyclerView.setLayoutManager(new LinearLayoutManager(ProductListActivity.this));
                productListAdapterNew = new ProductListAdapterNew(ProductListActivity.this, allProducts, productCartInterface);
                recyclerView.setAdapter(productListAdapterNew);
            }
        } else {
            Toast.makeText(ProductListActivity.this, "No Data found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter callback for a product: opens the bottom sheet for it and captures that sheet's
     * variant radio group and quantity text view for later variant and stock steps.
     */
    @Override
    public void cart(ProductInfo productInfo) {
        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(productInfo, this);
        bottomSheetFragment.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
        // show() only schedules the fragment transaction; running pending transactions now makes
        // the fragment's view exist, so getView() can be searched on the next lines.
        getSupportFragmentManager().executePendingTransactions();
        productVarientRG = bottomSheetFragment.getView().findViewById(R.id.product_varient_group_rg);
        productQuantityTv = bottomSheetFragment.getView().findViewById(R.id.product_quantity_tv);
    }

    /**
     * Each successful response adds one radio button through setRadioGroupItems, closes the
     * progress dialog and then advances count, so the next button gets the next id.
     */
    public void getVariant(String variantId) {
        Call<Variant> variants = issueAPI.getVariant(variantId);
        variants.enqueue(new Callback<Variant>() {
            @Override
            public void onResponse(Call<Variant> call, Response<Variant> response) {
                Variant variant = response.body();
                Log.d("asdasd", "onResponse: " + new Gson().toJson(variant));
                setRadioGroupItems(variant);
                spotsDialog.dismiss();
                count++;

            }

            @Override
            public void onFailure(Call<Variant> call, Throwable t) {

            }
        });
    }

    /**
     * Adds a single radio button for the first entry of the response's variant list, sized to wrap
     * its text inside a full-width group.
     */
    private void setRadioGroupItems(Variant variant) {
        RadioGroup.LayoutParams radioGroupParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
        );
        LinearLayout.LayoutParams radioButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT
        );

        VariantInfo variantInfo = new VariantInfo();
        RadioButton radioButton = new RadioButton(this);
        radioButton.setLayoutParams(radioButtonParams);
        radioButton.setTextColor(Color.parseColor("#000000"));
        // Tint for the radio circle built from colorPrimaryDark; it is applied only on API 21
        // (Lollipop) and later, where setButtonTintList exists.
        int[][] states = new int[][]{
                new int[]{getResources().getColor(R.color.colorPrimaryDark)},
        };
        int[] colors = new int[]{
                getResources().getColor(R.color.colorPrimaryDark),

        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radioButton.setButtonTintList(colorStateList);
        }
        radioButton.setText(variant.getVariantInfo().get(0).getVariantName());
        // The button id is the current count, which equals the index the matching VariantInfo gets
        // in variantInfos below, so getStock can map the checked id straight to a variant.
        radioButton.setId(count);

        // Records the variant's name and id with the button id, so the checked button can later be
        // turned back into a variant id and name.
        variantInfo.setVariantName(variant.getVariantInfo().get(0).getVariantName());
        variantInfo.setVariantId(variant.getVariantInfo().get(0).getVariantId());
        variantInfo.setRadiobuttonId(count);
        variantInfos.add(variantInfo);

        productVarientRG.setLayoutParams(radioGroupParams);
        productVarientRG.addView(radioButton);
        // Re-checks the first button each time one is added, so the default choice stays on the
        // first variant however many arrive.
        productVarientRG.check(variantInfos.get(0).getRadiobuttonId());
    }

    /**
     * Asks the server for the stock of one variant of a product and, if enough is available,
     * builds a CartItem from the bottom sheet's selection; the local cart is written only when
     * frombuynow is false. Without a connection it shows a dialog whose Retry repeats the call
     * with the same arguments.
     */
    public void getStock(String variant, String product_id, int quantity, boolean frombuynow, ProductInfo productInfo) {
        if (CheckInternet.isNetworkConnected(ProductListActivity.this)) {
            Call<Stock> stocks = issueAPI.getStock(variant, product_id);
            stocks.enqueue(new Callback<Stock>() {
                @Override
                public void onResponse(Call<Stock> call, Response<Stock> response) {

                    // Any exception in this block, such as a null body, an empty stock list or a
                    // number that does not parse, ends in the out-of-this-variant toast in the
                    // catch below.
                    try {
                        StockInfo stockInfo = response.body().getStockInfo().get(0);
                        if (stockInfo.getStatus().equals("true")) {
                            // The stock must be strictly greater than the requested quantity: with
                            // stock 5, a quantity of 4 passes, while 5 falls through to the "only
                            // 5 of this product" toast.
                            if (Integer.parseInt(stockInfo.getStock().toString()) > quantity) {
                                spotsDialog.dismiss();
                                // Buy-now path: builds the item and a one-element list from the
                                // same selection but never opens CartDAO, so the stored cart and
                                // the badge stay as they are.
                                if (frombuynow) {
                                    CartItem cartItem = new CartItem();
                                    cartItem.setCartItemProductId(productInfo.getId());
                                    // The checked radio button id is used as the index into
                                    // variantInfos, which works because each button's id was its
                                    // position in that list.
                                    cartItem.setCartItemProductVariantId(
                                            variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId());
                                    cartItem.setCartItemProductVariantName(
                                            variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantName());
                                    cartItem.setCartItemProductImage(productInfo.getImageThumb());
                                    cartItem.setCartItemProductName(productInfo.getName());
                                    cartItem.setCartItemProductQuantity(Integer.parseInt(productQuantityTv.getText().toString()));
                                    // Pricing example with the sale flag "1", a price of 120, a
                                    // sale price of 100 and a quantity of 3: unit price 100, total
                                    // 300, discount per product 20; otherwise the regular price is
                                    // used and the discount is 0.
                                    if (isonsale != null) {
                                        if (isonsale.equals("1")) {
                                            cartItem.setCartItemProductPrice(Float.parseFloat(productInfo.getOnsalePrice()) );
                                            cartItem.setCartItemTotalPrice(Float.parseFloat(productInfo.getOnsalePrice())*Integer.parseInt(productQuantityTv.getText().toString()));
                                            cartItem.setcartItemDiscountPerProduct(Float.parseFloat(productInfo.getPrice())-Float.parseFloat(productInfo.getOnsalePrice()));
                                        } else {
                                            cartItem.setCartItemProductPrice(Float.parseFloat(productInfo.getPrice()));
                                            cartItem.setCartItemTotalPrice(Float.parseFloat(productInfo.getPrice())*Integer.parseInt(productQuantityTv.getText().toString()));
                                            cartItem.setcartItemDiscountPerProduct(0.0f);
                                        }
                                    } else {
                                        cartItem.setCartItemProductPrice(Float.parseFloat(productInfo.getPrice()));
                                        cartItem.setCartItemTotalPrice(Float.parseFloat(productInfo.getPrice())*Integer.parseInt(productQuantityTv.getText().toString()));
                                        cartItem.setcartItemDiscountPerProduct(0.0f);
                                    }
                                    ArrayList<CartItem> cartItemArrayList = new ArrayList<>();
                                    cartItemArrayList.add(cartItem);
                                } else {
                                    // Add-to-cart path: builds the same item as buy-now, then
                                    // stores it in the local database.
                                    CartItem cartItem = new CartItem();
                                    cartItem.setCartItemProductId(productInfo.getId());
                                    cartItem.setCartItemProductVariantId(
                                            variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId());
                                    cartItem.setCartItemProductVariantName(
                                            variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantName());
                                    cartItem.setCartItemProductImage(productInfo.getImageThumb());
                                    cartItem.setCartItemProductName(productInfo.getName());
                                    // The stored quantity is read from the bottom sheet's text
                                    // view, not from the quantity parameter used in the stock test
                                    // above.
                                    cartItem.setCartItemProductQuantity(Integer.parseInt(productQuantityTv.getText().toString()));
                                    if (isonsale != null) {
                                        if (isonsale.equals("1")) {
                                            cartItem.setCartItemProductPrice(Float.parseFloat(productInfo.getOnsalePrice()));
                                            cartItem.setCartItemTotalPrice(Float.parseFloat(productInfo.getOnsalePrice())*Integer.parseInt(productQuantityTv.getText().toString()));
                                            cartItem.setcartItemDiscountPerProduct(Float.parseFloat(productInfo.getPrice())-Float.parseFloat(productInfo.getOnsalePrice()));
                                        } else {
                                            cartItem.setCartItemProductPrice(Float.parseFloat(productInfo.getPrice()));
                                            cartItem.setCartItemTotalPrice(Float.parseFloat(productInfo.getPrice())*Integer.parseInt(productQuantityTv.getText().toString()));
                                            cartItem.setcartItemDiscountPerProduct(0.0f);
                                        }
                                    } else {
                                        cartItem.setCartItemProductPrice(Float.parseFloat(productInfo.getPrice()));
                                        cartItem.setCartItemTotalPrice(Float.parseFloat(productInfo.getPrice())*Integer.parseInt(productQuantityTv.getText().toString()));
                                        cartItem.setcartItemDiscountPerProduct(0.0f);
                                    }
                                    CartDAO cartDAO = new CartDAO(ProductListActivity.this);
                                    cartDAO.open();

                                    // checkCartItem matches on the product id only, so a product
                                    // already in the cart may still need a new row if the chosen
                                    // variant differs.
                                    if (cartDAO.checkCartItem(productInfo.getId()) != null) {
                                        CartItem item = null;
                                        boolean flag = false;
                                        ArrayList<CartItem> cartItemQuantity = cartDAO.getCartItemQuantityByID(productInfo.getId());
                                        // Looks for an existing row of this product with the
                                        // chosen variant id; when found, flag is set and the loop
                                        // stops, and any row with a different variant leaves flag
                                        // false.
                                        for (int i = 0; i < cartItemQuantity.size(); i++) {
                                            Log.wtf("sizeeeeee", String.valueOf(cartItemQuantity.size()));
                                            item = new CartItem(cartItemQuantity.get(i));
                                            Log.wtf("checking0", cartItemQuantity.get(i).getCartItemProductVariantId());
                                            Log.wtf("checking0", variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId());
                                            if (item.getCartItemProductVariantId().equals(
                                                    variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId())) {
                                                item = new CartItem(cartItemQuantity.get(i));
                                                // Merges into the existing row: a stored quantity of
                                                // 2 at unit price 50 plus 3 more gives quantity 5
                                                // and total 250, keeping the stored unit price
                                                // rather than the price just computed.
                                                item.setCartItemProductQuantity(cartItemQuantity.get(i).getCartItemProductQuantity() + Integer.parseInt(productQuantityTv.getText().toString()));
                                                item.setCartItemTotalPrice(cartItemQuantity.get(i).getCartItemProductPrice() * (cartItemQuantity.get(i).getCartItemProductQuantity() + Integer.parseInt(productQuantityTv.getText().toString())));
                                                flag = true;
                                                break;
                                            } else {
                                                flag = false;
                                            }
                                        }
                                        // A merge updates the row in place by its own id, so the
                                        // number of rows, and thus the badge, does not change and
                                        // is not refreshed here.
                                        if (flag) {
                                            cartDAO.updateCartItem(item, item.getCartItemId());
                                            CustomToast.showToast(ProductListActivity.this, getResources().getString(
                                                    R.string.item_added_to_successfully
                                            ), "green");
                                        } else {
                                            // No row for this variant yet, so a new row is
                                            // inserted; insert_cart_item returns -1 on failure,
                                            // which shows the error toast.
                                            long rowId = cartDAO.insert_cart_item(cartItem);
                                            if (rowId != -1) {
                                                CustomToast.showToast(ProductListActivity.this, getResources().getString(
                                                        R.string.item_added_to_successfully
                                                ), "green");
                                                // After a successful insert the badge is recomputed
                                                // as the number of cart rows, read through a second
                                                // CartDAO, cached in preferences and shown.
                                                CartDAO cartDAO1 = new CartDAO(ProductListActivity.this);
                                                int cartItems = cartDAO1.getCartItems().size();
                                                Utils.saveToPrefs(ProductListActivity.this, "shared_preference_main", "cat_item_count", String.valueOf(cartItems));
                                                cartCountTv.setText(Utils.getFromPrefs(ProductListActivity.this, "shared_preference_main", "cat_item_count"));
                                            } else {
                                                CustomToast.showToast(ProductListActivity.this, getResources().getString(
                                                        R.string.error_occoured
                                                ), "red");
                                            }
                                        }
                                    } else {
                                        // The product is not in the cart at all, so the item is
                                        // inserted directly, with the same success, error and
                                        // badge handling as a new variant row.
                                        long rowId = cartDAO.insert_cart_item(cartItem);
                                        if (rowId != -1) {
                                            CustomToast.showToast(ProductListActivity.this, getResources().getString(
                                                    R.string.item_added_to_successfully
                                            ), "green");
                                            CartDAO cartDAO1 = new CartDAO(ProductListActivity.this);
                                            int cartItems = cartDAO1.getCartItems().size();
                                            Utils.saveToPrefs(ProductListActivity.this, "shared_preference_main", "cat_item_count", String.valueOf(cartItems));
                                            cartCountTv.setText(Utils.getFromPrefs(ProductListActivity.this, "shared_preference_main", "cat_item_count"));
                                        } else {
                                            CustomToast.showToast(ProductListActivity.this, getResources().getString(
                                                    R.string.error_occoured
                                            ), "red");
                                        }
                                    }

                                }

                            } else {
                                // Not enough stock: the dialog closes and the toast tells the user
                                // how many units are available.
                                spotsDialog.dismiss();
                                Toast.makeText(ProductListActivity.this,
                                        getResources().getString(R.string.sorry_we_are_currently_have_only) + " "+Integer.parseInt(stockInfo.getStock().toString())
                                                + " "+getString(R.string.of_this_product)
                                        , Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // A status other than "true" means the variant is unavailable,
                            // whatever stock number is reported.
                            spotsDialog.dismiss();

                            CustomToast.showToast(ProductListActivity.this, getResources().getString(
                                    R.string.sorry_we_are_out_of_this_varient
                            ), "red");
                        }
                    } catch (Exception e) {
                        spotsDialog.dismiss();
                        CustomToast.showToast(ProductListActivity.this, getResources().getString(
                                R.string.sorry_we_are_out_of_this_varient
                        ), "red");
                    }

                }

                @Override
                public void onFailure(Call<Stock> call, Throwable t) {

                }
            });
        } else {
            // The alert cannot be dismissed, only retried; each retry rechecks the connection and
            // can open another alert.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle(getResources().getString(R.string.internet_not_available))
                    .setMessage(getResources().getString(R.string.we_couldnt_connect_due_to_internet))
                    .setCancelable(false).setPositiveButton(
                    getResources().getString(R.string.retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getStock(variant, product_id, quantity, frombuynow, productInfo);
                        }
                    }
            );
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }

    }
}
