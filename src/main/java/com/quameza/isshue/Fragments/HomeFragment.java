/*
 * Home screen fragment that shows a search box with server-fed suggestions, an auto-advancing
 * image slider with dot indicators, a three-column category grid and a horizontal best-sale strip,
 * and that adds a chosen product variant to a local cart. Views and the Retrofit service are set
 * up in onCreateView, so onActivityCreated can then fill the slider and categories from JSON
 * cached in shared preferences; the other lists come from asynchronous IssueAPI callbacks. The
 * cart flow shares state across calls: cart() captures the bottom sheet's radio group and quantity
 * view, getVariant and setRadioGroupItems fill variantInfos and add radio buttons, and getStock
 * reads all of these when it builds the cart row. The app bar listener is added in onResume and
 * removed in onStop, and the slider timer is cancelled in onDestroyView.
 */
package com.quameza.isshue.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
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
import com.quameza.isshue.Adapters.AutoCompleteAdapter;
import com.quameza.isshue.Adapters.CategoryListAdapter;
import com.quameza.isshue.Adapters.ProductGridAdapterBestSale;
import com.quameza.isshue.Adapters.ProductGridAdapterHome;
import com.quameza.isshue.Adapters.ViewPagerAdapter;
import com.quameza.isshue.Adapters.ViewPagerAdapterSlideShow;
import com.quameza.isshue.IssueAPI;
import com.quameza.isshue.LocalDatabase.CartDAO;
import com.quameza.isshue.ModelClasses.BestSale;
import com.quameza.isshue.ModelClasses.CartItem;
import com.quameza.isshue.ModelClasses.CategoryInfo;
import com.quameza.isshue.ModelClasses.CurrencyInfo;
import com.quameza.isshue.ModelClasses.Product;
import com.quameza.isshue.ModelClasses.ProductCategory;
import com.quameza.isshue.ModelClasses.ProductInfo;
import com.quameza.isshue.ModelClasses.SliderImage;
import com.quameza.isshue.ModelClasses.SliderInfo;
import com.quameza.isshue.ModelClasses.Stock;
import com.quameza.isshue.ModelClasses.StockInfo;
import com.quameza.isshue.ModelClasses.Variant;
import com.quameza.isshue.ModelClasses.VariantInfo;
import com.quameza.isshue.R;
import com.quameza.isshue.SearchActivity;
import com.quameza.isshue.Utility.BottomSheetFragment;
import com.quameza.isshue.Utility.CheckInternet;
import com.quameza.isshue.Utility.CustomToast;
import com.quameza.isshue.Utility.Utils;
import com.quameza.isshue.interfaces.ProductCartInterface;
import com.google.gson.Gson;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements ProductCartInterface so best-sale adapter items can call back into cart(), and
 * OnOffsetChangedListener so the section title changes as the app bar collapses.
 */
public class HomeFragment extends Fragment implements ProductCartInterface,AppBarLayout.OnOffsetChangedListener{


    /**
     * recyclerView shows the category grid first; setRecyclerViewAndAdapter later swaps a product
     * adapter onto the same view and the same grid layout manager.
     */
    RecyclerView recyclerView, recyclerViewBestSale;
    LottieAnimationView progressBar;
    LinearLayout emptyview;
    GridLayoutManager gridLayoutManager;
    SpotsDialog spotsDialog;
    CurrencyInfo currencyInfo;
    ImageView nextCatIv, previousCatIv;
    ArrayList<CategoryInfo> categoryInfos;
    ProductInfo productInfo;
    ArrayList<ProductInfo> productInfos, bestSaleProductInfos;
    ProductGridAdapterHome productGridAdapterHome;
    ProductGridAdapterBestSale productGridAdapterBestSale;
    /**
     * Holds this fragment and is handed to the best-sale adapter, which is how a tap on a
     * best-sale item reaches cart().
     */
    ProductCartInterface productCartInterface;
    ImageButton searchBtn;

    RelativeLayout viewPagerContainer;
    AutoCompleteTextView searchEditText;
    AutoCompleteAdapter adapter;

    /**
     * When it equals "1", getStock prices the cart row at the on-sale price and records a per-unit
     * discount; any other value, null included, gives the regular price with zero discount.
     */
    String isonsale;

    IssueAPI issueAPI;

    ViewPager viewPager;
    LinearLayout sliderDotspanel;

    Resources resources;

    /**
     * dotscount and dots are sized from the slider adapter's page count in setSliderImages and
     * read by the page listener, so the dot at index i stands for page i.
     */
    private int dotscount;
    private ImageView[] dots;
    ViewPagerAdapter viewPagerAdapter;
    Timer timer;

    ViewPager viewPagertab;
    TextView categorytext;

    int catposition = 0;
    int currentPage = 0;
    /**
     * The slider timer first fires 500 ms after scheduling and then every 3000 ms.
     */
    final long DELAY_MS = 500;
    final long PERIOD_MS = 3000;

    /**
     * searchData holds the names from the latest search responses; searchFilterData, filled
     * through setData, is indexed by the clicked suggestion's position, so it must list the
     * suggestions in the order they are shown.
     */
    List<String> searchData, searchFilterData;

    FrameLayout parentBg;
    /**
     * productQuantityTv and productVarientRG belong to the bottom sheet view and are only set once
     * cart() has run; getStock and setRadioGroupItems read them.
     */
    TextView productQuantityTv;

    Retrofit retrofit;

    TextView bestSaleTv;
    RadioGroup productVarientRG;

    int currentItems, totalItems, scrolledOutItems;

    boolean isScrolling = false;
    private AppBarLayout appBarLayout;

    /**
     * True only while verticalOffset is exactly 0, meaning the app bar is fully expanded.
     */
    private boolean appBarIsExpanded = true;

    CoordinatorLayout coordinatorLayout;

    private int quantity = 1;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public HomeFragment() {

    }

    /**
     * One entry per radio button added by setRadioGroupItems, in insertion order; getStock uses
     * the checked radio id as an index into this list.
     */
    private ArrayList<VariantInfo> variantInfos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        parentBg = view.findViewById(R.id.parentLayout1);

        searchBtn = view.findViewById(R.id.searchBtn);

        searchEditText = view.findViewById(R.id.searchEditText);

        // Kept as the interface reference passed to the best-sale adapter in
        // setBestSaleWithRecyclerAndAdapter.
        productCartInterface = this;

        coordinatorLayout = view.findViewById(R.id.coordinator);

        variantInfos = new ArrayList<>();


        searchData = new ArrayList<>();


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty change issues a new search request, so typing "abc" sends three
                // requests, and the setText in the item click listener sends one more.
                if (!s.toString().isEmpty()) {
                    getProducts(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes searchFilterData, not searchData, so the text
                // placed in the box matches the suggestion row the user saw.
                searchEditText.setText(searchFilterData.get(position).toString());
                if(!searchEditText.getText().toString().isEmpty()){

                    // Opens the search results screen with the chosen keyword and a "from" value
                    // of 1; the search button below starts the same intent.
                    startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("keyword",searchEditText.getText().toString()).putExtra("from",1));
                }
            }
        });


        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty box does nothing, so no search screen opens without a keyword.
                if(!searchEditText.getText().toString().isEmpty()){

                    startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("keyword",searchEditText.getText().toString()).putExtra("from",1));
                }
            }
        });

        resources = getContext().getResources();
        if (getContext() != null) {
            // The base URL is read from shared preferences at runtime; Retrofit rejects a base URL
            // that does not end in "/", so the stored value must end with one.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Utils.getFromPrefs(getContext(), "shared_preference_main", "base_url"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            // issueAPI is only created when a context exists, and every network method below
            // relies on it being set.
            issueAPI = retrofit.create(IssueAPI.class);
        }

        // A single loading dialog is shared by the network callbacks, which dismiss it when their
        // result is shown.
        spotsDialog = new SpotsDialog(getContext(), R.style.Custom);
        emptyview = view.findViewById(R.id.empty_view);
        progressBar = view.findViewById(R.id.loader);
        categorytext = view.findViewById(R.id.category_text_tv);
        viewPager = view.findViewById(R.id.viewPager);
        sliderDotspanel = view.findViewById(R.id.SliderDots);
        viewPagerContainer = view.findViewById(R.id.viewPagerContainer);
        recyclerViewBestSale = view.findViewById(R.id.product_item_list_best_sale_recview);
        recyclerView = view.findViewById(R.id.product_item_list_recview);
        Log.d("asdasd", "onCreateView: ");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The app bar lives in the host activity's layout, so it is looked up there; onResume
        // needs it before it can register the offset listener.
        appBarLayout = getActivity().findViewById(R.id.appbarlayout);
        sliderInfos = new ArrayList<>();
        // Three-column grid shared by the category list and the category product list, since both
        // use recyclerView.
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        bestSaleProductInfos = new ArrayList<>();

        emptyview.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);
        recyclerViewBestSale.setVisibility(View.GONE);
        Gson gson = new Gson();
        // Slider data comes from a JSON cache in preferences rather than a network call, so the
        // slider shows on the first frame without waiting.
        SliderImage sliderImage = gson.fromJson(Utils.getFromPrefs(getContext(), "shared_preference_main", "SLIDER"), SliderImage.class);
        // If the cache yields no object or an empty list, the resulting exception lands in the
        // empty catch and the container keeps the visibility set in the layout.
        try {

            sliderInfos = (ArrayList<SliderInfo>) sliderImage.getSliderInfo();
            // Only the first entry's link is checked; a null link there hides the whole slider.
            if (sliderInfos.get(0).getSliderLink() != null) {
                viewPagerContainer.setVisibility(View.VISIBLE);
                setSliderImages(sliderInfos);
            } else {
                viewPagerContainer.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }


        // Highlights the dot of the selected slider page

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Resets every dot to inactive before lighting the selected one, so exactly one
                // dot is active after each page change.
                for (int i = 0; i < dotscount; i++) {

                    if (dots[i] != null && getActivity() != null) {
                        dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.non_active_dot));
                    }
                }

                if (getActivity() != null) {
                    dots[position].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_dot));
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        categoryInfos = new ArrayList<>();

        productInfo = new ProductInfo();

        productInfos = new ArrayList<>();

        gson = new Gson();
        // Categories also come from the preference cache; an empty or missing cache ends in the
        // catch, which only logs, leaving the grid empty.
        ProductCategory productCategory = gson.fromJson(Utils.getFromPrefs(getContext(), "shared_preference_main", "PRODUCT_CATEGORY"), ProductCategory.class);
        try {
            if (productCategory.getCategoryInfo().size() > 0) {
                Log.d("xzc", "onActivityCreated: "+new Gson().toJson(productCategory.getCategoryInfo().get(0)));
                setCategories(productCategory);
            }
        } catch (Exception e) {
            Log.d("xzc", e.getLocalizedMessage());
        }
    }


    private void getSliderImage() {
        // Runs the request setup on the UI thread; Retrofit's enqueue is asynchronous and on
        // Android delivers the callback on the main thread, so the visibility changes below happen
        // there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                issueAPI.getSliderImage().enqueue(new Callback<SliderImage>() {
                    @Override
                    public void onResponse(Call<SliderImage> call, Response<SliderImage> response) {

                        // A null body is treated as an empty list, which the next check turns into
                        // a hidden slider instead of a crash.
                        sliderInfos = response.body() == null ? new ArrayList<SliderInfo>() : (ArrayList<SliderInfo>) response.body().getSliderInfo();
                        if (!sliderInfos.isEmpty() && sliderInfos.get(0).getSliderLink() != null) {
                            viewPagerContainer.setVisibility(View.VISIBLE);
                            setSliderImages(sliderInfos);
                        } else {
                            viewPagerContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<SliderImage> call, Throwable t) {
                        Log.d("asdasd", "onFailure: " + t.getLocalizedMessage());
                    }
                });
            }
        });


    }

    ArrayList<SliderInfo> sliderInfos;

    private void setSliderImages(final ArrayList<SliderInfo> sliderInfos) {
        // The adapter's page count drives the dot count, the dot array size and the wrap point of
        // the auto-advance runnable.
        final ViewPagerAdapterSlideShow viewPagerAdapter = new ViewPagerAdapterSlideShow(getContext(), sliderInfos);
        viewPager.setAdapter(viewPagerAdapter);
        dotscount = viewPagerAdapter.getCount();
        dots = new ImageView[dotscount];

        for (int i = 0; i < dotscount; i++) {

            if (getActivity() != null) {
                // Dots are only created while the fragment is attached; a null slot is skipped
                // when views are added, leaving fewer dots than pages.
                dots[i] = new ImageView(getActivity());
                dots[i].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.non_active_dot));
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Adds 8 px on the left and right of each dot so they do not touch.
            params.setMargins(8, 0, 8, 0);
            if (dots[i] != null) {
                sliderDotspanel.addView(dots[i], params);
            }
        }

        if (getActivity() != null) {
            // Page 0 starts as the active dot, since the pager opens on its first page before any
            // selection event fires.
            dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_dot));
        }

        // The Handler is bound to the thread that calls this method (the main thread here), so the
        // timer thread posts page changes back to it instead of touching the ViewPager itself.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            @Override
            public void run() {
                // Post-increment sets the page before advancing; with 3 pages, ticks request pages
                // 0, 1 and 2 as currentPage goes 1, 2, 3, then the tick at 3 resets it to 0 and
                // requests page 0, and the next tick requests page 0 again before moving to 1.
                if (currentPage == viewPagerAdapter.getCount()) {
                    currentPage = 0;
                    viewPager.setCurrentItem(currentPage, true);
                } else {
                    viewPager.setCurrentItem(currentPage++, true);
                }
            }
        };

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, DELAY_MS, PERIOD_MS);
    }


    private void getBestSale(final CategoryInfo categoryInfo) {
        // The request does not include the category; categoryInfo is only passed on to the
        // best-sale adapter.
        issueAPI.getBestSaleViaCategory().enqueue(new Callback<BestSale>() {
            @Override
            public void onResponse(Call<BestSale> call, Response<BestSale> response) {
                BestSale bestSale = response.body();
                Log.d("asdasdas", "onResponse: best sale" + new Gson().toJson(bestSale));
                // A null body, an empty list or a first item without a name all count as no best
                // sale, which clears the old list and hides the strip.
                if (bestSale != null && !bestSale.getProductInfo().isEmpty() && bestSale.getProductInfo().get(0).getName() != null) {
                    recyclerViewBestSale.setVisibility(View.VISIBLE);
                    setBestSaleWithRecyclerAndAdapter(bestSale, categoryInfo);
                } else {
                    if (bestSaleProductInfos.size() > 0) {
                        bestSaleProductInfos.clear();
                    }
                    recyclerViewBestSale.setVisibility(View.GONE);
                }
            }

            // A failed request leaves the strip as it was.
            @Override
            public void onFailure(Call<BestSale> call, Throwable t) {
            }
        });
    }


    private void getProductViaCategories(final CategoryInfo info) {
        // Products are requested by the category's id, and info is passed on to the product
        // adapter.
        Call<Product> product = issueAPI.getProductsViaCategory(info.getId());
        Log.d("asdasdas", "onResponse: " + info.getId());
        product.enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                Product product = response.body();
                Log.d("asdasdas", "onResponse: " + new Gson().toJson(product));
                // A first product without a name is treated as an empty category: the grid is
                // hidden, the empty view shown and the adapter told the list changed.
                if (product.getProductInfo().get(0).getName() != null) {
                    setRecyclerViewAndAdapter((ArrayList<ProductInfo>) product.getProductInfo(), info);
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyview.setVisibility(View.GONE);
                    // The loading dialog is dismissed on both the found and the empty path, but
                    // not on failure.
                    spotsDialog.dismiss();
                } else {
                    if (productInfos.size() > 0) {
                        productInfos.clear();
                    }
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyview.setVisibility(View.VISIBLE);
                    if (productGridAdapterHome != null) {
                        productGridAdapterHome.notifyDataSetChanged();
                    }
                    spotsDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {

            }
        });
    }

    private void getCategories() {
        issueAPI.getCategories().enqueue(new Callback<ProductCategory>() {
            @Override
            public void onResponse(Call<ProductCategory> call, Response<ProductCategory> response) {
                if (response.body() != null) {
                    ProductCategory productCategory = response.body();
                    Log.d("Asa", "onResponse: " + new Gson().toJson(productCategory));
                    // Only a non-empty list replaces the grid, since setCategories reads the first
                    // category.
                    if (productCategory.getCategoryInfo().size() > 0) {
                        setCategories(productCategory);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductCategory> call, Throwable t) {

            }
        });
    }

    private void setCategories(ProductCategory productCategory) {
        List<CategoryInfo> categoryInfoArrayList = productCategory.getCategoryInfo();

        // The grid layout manager must be set before the adapter so the category cells lay out
        // three per row.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(new CategoryListAdapter(getContext(), categoryInfoArrayList));
        recyclerViewBestSale.setVisibility(View.GONE);
        // The best-sale strip is hidden until its response arrives and is requested for the first
        // category; callers make sure the list is non-empty before calling.
        getBestSale(categoryInfoArrayList.get(0));
    }


    private void setRecyclerViewAndAdapter(ArrayList<ProductInfo> productInfoArrayList, CategoryInfo info) {
        recyclerView.setLayoutManager(gridLayoutManager);

        // A new adapter is built for every category, replacing the category adapter on the shared
        // recyclerView.
        productGridAdapterHome = new ProductGridAdapterHome(getContext(), productInfoArrayList, info);
        recyclerView.setAdapter(productGridAdapterHome);
    }

    private void setBestSaleWithRecyclerAndAdapter(BestSale bestSale, CategoryInfo info) {

        // The field is replaced with the response list, so the else branch in getBestSale clears
        // this same list.
        bestSaleProductInfos = (ArrayList<ProductInfo>) bestSale.getProductInfo();
        // Horizontal linear layout makes the best-sale items a single scrolling row.
        recyclerViewBestSale.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        productGridAdapterBestSale = new ProductGridAdapterBestSale(getContext(), bestSaleProductInfos, info, productCartInterface);
        recyclerViewBestSale.setAdapter(productGridAdapterBestSale);
    }


    @Override
    public void cart(final ProductInfo productInfo) {

        // The sheet is shown through the activity's fragment manager, so it sits above the whole
        // screen rather than inside this fragment.
        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(productInfo, getActivity());
        bottomSheetFragment.show(getActivity().getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
        // Runs the show transaction at once so the sheet's view is inflated and getView() returns
        // it; the two lookups below need it, and later calls to getStock and setRadioGroupItems
        // use the views they capture.
        getActivity().getSupportFragmentManager().executePendingTransactions();
        productVarientRG = bottomSheetFragment.getView().findViewById(R.id.product_varient_group_rg);
        productQuantityTv = bottomSheetFragment.getView().findViewById(R.id.product_quantity_tv);
    }

    /**
     * Next radio button id; incremented after each variant response, so ids run 0, 1, 2 in the
     * same order variantInfos is filled.
     */
    int count = 0;

    public void getStock(final String variant, final String product_id, final int quantity, final boolean frombuynow, final ProductInfo productInfo) {

        // Offline, the request is not sent; the dialog below has no cancel option and its Retry
        // calls getStock again with the same arguments.
        if (CheckInternet.isNetworkConnected(getContext())) {
            issueAPI.getStock(variant, product_id).enqueue(new Callback<Stock>() {
                @Override
                public void onResponse(Call<Stock> call, Response<Stock> response) {
                    // A null body or an empty stock list ends the flow with an error toast and
                    // closes the loading dialog.
                    if (response.body() == null || response.body().getStockInfo().isEmpty()) {
                        spotsDialog.dismiss();
                        CustomToast.showToast(getContext(), resources.getString(R.string.error_occoured), "red");
                        return;
                    }
                    StockInfo stockInfo = response.body().getStockInfo().get(0);

                    // The status is compared as the string "true", so any other text, or a
                    // different case, counts as out of stock.
                    if (stockInfo.getStatus().equals("true")) {
                        // Stock must be strictly greater than the requested quantity: with stock
                        // 5, asking for 5 falls to the "only 5" message, while asking for 4
                        // passes.
                        if ((Integer.parseInt(stockInfo.getStock().toString())) > quantity) {
                            spotsDialog.dismiss();


                            if (frombuynow) {
                                CartItem cartItem = new CartItem();
                                {

                                    cartItem.setCartItemProductId(productInfo.getId());
                                    // The checked radio id is used as the list index, which holds
                                    // while ids and variantInfos grow in step from 0.
                                    cartItem.setCartItemProductVariantId(variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId());
                                    cartItem.setCartItemProductVariantName(variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantName());
                                    cartItem.setCartItemProductImage(productInfo.getImageThumb());

                                    cartItem.setCartItemProductName(productInfo.getName());
                                    // The cart quantity is parsed from the sheet's quantity text,
                                    // not taken from the quantity argument, which is only used in
                                    // the stock check above.
                                    cartItem.setCartItemProductQuantity(Integer.parseInt(productQuantityTv.getText().toString()));
                                    if (isonsale != null && isonsale.equals("1")) {

                                        // On sale with price 120, on-sale price 100 and quantity
                                        // 3, the row stores unit price 100, total 300 and per-unit
                                        // discount 20.
                                        cartItem.setCartItemProductPrice(Float.parseFloat(productInfo.getOnsalePrice()));
                                        cartItem.setCartItemTotalPrice(Float.parseFloat(productInfo.getOnsalePrice()) * Integer.parseInt(productQuantityTv.getText().toString()));
                                        cartItem.setcartItemDiscountPerProduct(Float.parseFloat(productInfo.getPrice()) - Float.parseFloat(productInfo.getOnsalePrice()));
                                    } else {
                                        cartItem.setCartItemProductPrice(Float.parseFloat(productInfo.getPrice()));
                                        cartItem.setCartItemTotalPrice(Float.parseFloat(productInfo.getPrice()) * Integer.parseInt(productQuantityTv.getText().toString()));
                                        cartItem.setcartItemDiscountPerProduct(0.0f);
                                    }


                                }

                                List<CartItem> cartItemList = new ArrayList<>();
                                cartItemList.add(cartItem);

                            } else {
                                // The add-to-cart branch builds the same row as the buy-now branch
                                // and then merges it into the local database.
                                CartItem cartItem = new CartItem();
                                {

                                    cartItem.setCartItemProductId(productInfo.getId());
                                    cartItem.setCartItemProductVariantId(variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId());
                                    cartItem.setCartItemProductVariantName(variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantName());
                                    cartItem.setCartItemProductImage(productInfo.getImageThumb());

                                    cartItem.setCartItemProductName(productInfo.getName());
                                    cartItem.setCartItemProductQuantity(Integer.parseInt(productQuantityTv.getText().toString()));
                                    if (isonsale != null && isonsale.equals("1")) {

                                        cartItem.setCartItemProductPrice(Float.parseFloat(productInfo.getOnsalePrice()));
                                        cartItem.setCartItemTotalPrice(Float.parseFloat(productInfo.getOnsalePrice()) * Integer.parseInt(productQuantityTv.getText().toString()));
                                        cartItem.setcartItemDiscountPerProduct(Float.parseFloat(productInfo.getPrice()) - Float.parseFloat(productInfo.getOnsalePrice()));
                                    } else {
                                        cartItem.setCartItemProductPrice(Float.parseFloat(productInfo.getPrice()));
                                        cartItem.setCartItemTotalPrice(Float.parseFloat(productInfo.getPrice()) * Integer.parseInt(productQuantityTv.getText().toString()));
                                        cartItem.setcartItemDiscountPerProduct(0.0f);
                                    }


                                }


                                // check if cart item exists then update value
                                CartDAO cartDAO = new CartDAO(getContext());
                                // The DAO must be opened before any query or write below.
                                cartDAO.open();

                                // A product already in the cart is merged only if the same variant
                                // is present; another variant of that product becomes a new row.
                                if (cartDAO.checkCartItem(productInfo.getId()) != null) {

                                    ArrayList<CartItem> cartItemModel;
                                    cartItemModel = cartDAO.getCartItemQuantityByID(productInfo.getId());
                                    CartItem cartItem1 = null;
                                    int check = 0;
                                    for (int j = 0; j < cartItemModel.size(); j++) {
                                        Log.wtf("sizeeeeee", String.valueOf(cartItemModel.size()));
                                        CartItem cartItem2 = new CartItem(cartItemModel.get(j));


                                        Log.wtf("checking0", cartItemModel.get(j).getCartItemProductVariantId());
                                        Log.wtf("checking0", variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId());
                                        // Matches on variant id; the first matching row wins and
                                        // the loop stops.
                                        if (cartItem2.getCartItemProductVariantId().equals(variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId())) {
                                            cartItem1 = new CartItem(cartItemModel.get(j));

                                            cartItem1.setCartItemProductQuantity(cartItemModel.get(j).getCartItemProductQuantity() + Integer.parseInt(productQuantityTv.getText().toString()));
                                            // Total is the stored unit price times the new
                                            // quantity: a row with quantity 2 at 50, plus 3 more,
                                            // becomes quantity 5 and total 250.
                                            cartItem1.setCartItemTotalPrice(cartItemModel.get(j).getCartItemProductPrice() * (cartItemModel.get(j).getCartItemProductQuantity() + Integer.parseInt(productQuantityTv.getText().toString())));
                                            check = 1;
                                            break;
                                        }
                                    }

                                    if (check != 0) {

                                        // Updates the existing row by its cart id; the stored item
                                        // count is left alone because merging adds no row.
                                        cartDAO.updateCartItem(cartItem1, cartItem1.getCartItemId());
                                        CustomToast.showToast(getContext(), resources.getString(R.string.item_added_to_successfully), "green");
                                    } else {


                                        // or add new value in cart
                                        if (cartDAO.insert_cart_item(cartItem) != -1) {
                                            CustomToast.showToast(getContext(), resources.getString(R.string.item_added_to_successfully), "green");

                                            CartDAO cartDAO1 = new CartDAO(getContext());
                                            // After a new row, the rows are counted through a
                                            // fresh DAO and the count saved to preferences under
                                            // "cat_item_count", so other screens can read the cart
                                            // size.
                                            int count = cartDAO1.getCartItems().size();

                                            Utils.saveToPrefs(getContext(), "shared_preference_main", "cat_item_count", String.valueOf(count));

                                        } else {
                                            CustomToast.showToast(getContext(), resources.getString(R.string.error_occoured), "red");
                                        }

                                    }
                                }else{
                                    if (cartDAO.insert_cart_item(cartItem) != -1) {
                                        CustomToast.showToast(getContext(), resources.getString(R.string.item_added_to_successfully), "green");

                                        CartDAO cartDAO1 = new CartDAO(getContext());
                                        int count = cartDAO1.getCartItems().size();

                                        Utils.saveToPrefs(getContext(), "shared_preference_main", "cat_item_count", String.valueOf(count));

                                    } else {
                                        CustomToast.showToast(getContext(), resources.getString(R.string.error_occoured), "red");
                                    }
                                }

                            }

                        } else {
                            spotsDialog.dismiss();
                            // Tells the user how many units are available, built from the stock
                            // value and two string resources.
                            Toast.makeText(getContext(), resources.getString(R.string.sorry_we_are_currently_have_only) + " " + Integer.parseInt(stockInfo.getStock().toString()) + " " + getString(R.string.of_this_product), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        spotsDialog.dismiss();
                        // Reached when the status is not "true", meaning this variant is
                        // unavailable.
                        CustomToast.showToast(getContext(), resources.getString(R.string.sorry_we_are_out_of_this_varient), "red");
                    }

                }

                @Override
                public void onFailure(Call<Stock> call, Throwable t) {

                }
            });
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(resources.getString(R.string.internet_not_available))
                    .setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet))
                    .setCancelable(false)
                    .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            getStock(variant, product_id, quantity, frombuynow, productInfo);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }

    }


    public void getVariant(String variantId) {

        // Each response appends one radio button; calling this once per variant id builds the
        // sheet's variant list in response order.
        issueAPI.getVariant(variantId).enqueue(new Callback<Variant>() {
            @Override
            public void onResponse(Call<Variant> call, Response<Variant> response) {

                Variant variant = response.body();
                Log.d("asdasd", "onResponse: " + new Gson().toJson(variant));
                setRadioGroupItems(variant);

                spotsDialog.dismiss();
                // Incremented only after the button is added, so the next button gets the next id
                // and its list index.
                count++;
            }

            @Override
            public void onFailure(Call<Variant> call, Throwable t) {

            }
        });

    }

    private void setRadioGroupItems(Variant variant) {

        // The radio group is made full width and each button fills its row's height.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);


        VariantInfo variantInfo = new VariantInfo();

        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setLayoutParams(layoutParams);
        radioButton.setTextColor(Color.parseColor("#000000"));

        ColorStateList colorStateList = new ColorStateList(
                new int[][]
                        {
                                new int[]{getResources().getColor(R.color.colorPrimaryDark)}
                        },
                new int[]
                        {
                                getResources().getColor(R.color.colorPrimaryDark)
                        }
        );

        // setButtonTintList exists only from Lollipop, so older devices keep the default radio
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radioButton.setButtonTintList(colorStateList);
        }

        // Only the first entry of the response's variant list is used for this button.
        radioButton.setText(variant.getVariantInfo().get(0).getVariantName());
        radioButton.setId(count);
        variantInfo.setVariantName(variant.getVariantInfo().get(0).getVariantName());
        variantInfo.setVariantId(variant.getVariantInfo().get(0).getVariantId());
        // The stored radio id links this entry to its button, so the checked id found in getStock
        // maps back to a variant.
        variantInfo.setRadiobuttonId(count);

        variantInfos.add(variantInfo);


        productVarientRG.setLayoutParams(params);

        productVarientRG.addView(radioButton);
        // Re-checks the first variant after every add, so the first variant stays selected until
        // the user picks another.
        productVarientRG.check(variantInfos.get(0).getRadiobuttonId());


    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        Log.wtf("verticalOffset", String.valueOf(verticalOffset));
        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses.
        if (verticalOffset == 0) {
            appBarIsExpanded = true;
        } else {
            appBarIsExpanded = false;
        }


        // verticalOffset grows more negative as the app bar collapses

        if (verticalOffset <= -500) {
            categorytext.setText("Category");
        } else {
            categorytext.setText("Best Sale Products");
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // Added here and removed in onStop, so offset events reach the fragment only while it is
        // on screen.
        appBarLayout.addOnOffsetChangedListener(this);


    }

    @Override
    public void onStop() {
        super.onStop();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the auto-advance ticks once the view is gone, so no more page changes are posted
        // to a pager that no longer exists.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void getProducts(final String keyword) {
        // The list is cleared when the request is sent, not when its response arrives, so
        // overlapping requests from fast typing append to the same list.
        searchData.clear();
        issueAPI.searchProduct(keyword).enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                List<ProductInfo> productList = new ArrayList<>();
                if (response.body() != null) {
                    productList.addAll(response.body().getProductInfo());
                }
                if (productList.size() > 0) {
                    for (int i = 0; i < productList.size(); i++) {
                        searchData.add(productList.get(i).getName());
                    }
                    // A new adapter is built from the full name list for each non-empty response;
                    // the fragment is passed in alongside the list.
                    adapter = new AutoCompleteAdapter(getActivity(),R.layout.search_suggestions, R.id.search_items, searchData, HomeFragment.this);
                    searchEditText.setAdapter(adapter);
                }


            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {

                // A failed search only hides the loader; the box keeps its previous suggestions.
                progressBar.setVisibility(View.GONE);

            }
        });

    }

    public void setData(ArrayList<String> data) {
        // Replaces the list with a fresh copy each time, so the click listener always indexes the
        // latest set passed in.
        searchFilterData = new ArrayList<>();
        searchFilterData.addAll(data);
        Log.wtf("ddddddddddd", String.valueOf(searchFilterData.size()));

    }
}
