/*
 * Shows one product, passed in as a serialized ProductInfo, with its price in the stored currency,
 * its rating, description and specification tabs, an image slider and a review list, and lets the
 * user pick a variant and a quantity. onCreate reads saved preferences (language, base URL,
 * currency, session), builds a Retrofit client, wires the views and starts asynchronous requests
 * for variants, images and reviews; their callbacks fill the radio group, the slider with its dots
 * and the review list. Buy now checks stock through getStock and then passes a one-item list to
 * checkout through setCartItems, while Add to cart opens a bottom sheet. A single SpotsDialog is
 * shown before the variant, stock and review-posting requests and is dismissed in their callbacks.
 * Adding to the wishlist and posting a review need a session; without one, a dialog stores a
 * "redirect" preference and opens SignInActivity.
 */
package com.quameza.isshue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.isshue.Adapters.ReviewListAdapter;
import com.quameza.isshue.Adapters.ViewPagerAdapterProductDetails;
import com.quameza.isshue.LocalDatabase.CartDAO;
import com.quameza.isshue.LocaleHelper.LocaleHelper;
import com.quameza.isshue.ModelClasses.CartItem;
import com.quameza.isshue.ModelClasses.CategoryInfo;
import com.quameza.isshue.ModelClasses.CurrencyInfo;
import com.quameza.isshue.ModelClasses.ProductImage;
import com.quameza.isshue.ModelClasses.ProductInfo;
import com.quameza.isshue.ModelClasses.Review;
import com.quameza.isshue.ModelClasses.ReviewInfo;
import com.quameza.isshue.ModelClasses.Stock;
import com.quameza.isshue.ModelClasses.StockInfo;
import com.quameza.isshue.ModelClasses.Variant;
import com.quameza.isshue.ModelClasses.VariantInfo;
import com.quameza.isshue.ModelClasses.Wishlist;
import com.quameza.isshue.Utility.BottomSheetFragment;
import com.quameza.isshue.Utility.BuildCartCounterIcon;
import com.quameza.isshue.Utility.CheckInternet;
import com.quameza.isshue.Utility.CheckSession;
import com.quameza.isshue.Utility.CustomToast;
import com.quameza.isshue.Utility.Utils;
import com.google.gson.Gson;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Besides views, the fields hold per-screen state: the typed quantity, the variants loaded so far
 * with their running count, the slider images and dots, and the last review list fetched.
 */
public class ProductDetailsActivity extends AppCompatActivity {

    TextView productTitleTv, productOriginalPriceTv, productDiscountPriceTv, productDiscountPercentageTv, productQuantityTv,
            productSpecificationTv, productDescriptionTv, productReviewTv, productSprcificationTvTitle, productDescriptionTvTitle,
            productSizeTvTitle, productQuantityTvTitle;
    /**
     * Starts at 1 but is not the source of truth: the plus and minus handlers re-read
     * productQuantityTv before changing it, and getStock and the cart code parse that text view
     * rather than this field.
     */
    private int quantity = 1;
    private ImageView productQuantityPlusIv, productQuantityMinusIv;
    ImageView addToWishListIv;
    CurrencyInfo currencyInfo;
    ScaleRatingBar scaleRatingBar;
    Button addToCart, buyNow;
    RadioGroup productVarientRG;
    /**
     * Slider URLs. onCreate seeds this list with the product's large detail image, so setImages
     * appends the fetched gallery after it, and the fallback in getImages shows the seed alone.
     */
    ArrayList<String> images;
    ViewPager viewPager;
    /**
     * One indicator per slider page. onPageSelected indexes this array by page position, so it
     * must be rebuilt whenever the pager adapter changes and must hold as many entries as the
     * adapter has pages.
     */
    private ImageView[] dots;
    private int dotscount;
    LinearLayout sliderDotspanel, coordinatorLayout;
    Resources resources;
    SpotsDialog spotsDialog;
    /**
     * Retrofit service built in onCreate from the stored base URL. Every request in the class goes
     * through it, so it has to exist before getImages, the first review load or
     * executeIfinterConnectionOn runs.
     */
    private IssueAPI issueAPI;
    ArrayList<CartItem> cartItems;
    public Retrofit retrofit;
    ReviewListAdapter reviewListAdapter;
    MaterialSearchView searchView;
    /**
     * Overwritten from preferences in onCreate and read only by onOptionsItemSelected, which
     * compares it with "true" to allow the orders and profile items; the review button re-reads
     * preferences instead.
     */
    String login_session = "false";

    private Menu menu;
    BaseRatingBar simpleRatingBar;

    /**
     * Reused request objects for posting a review: each submit overwrites reviewInfo's fields and
     * sets it on review again, so no earlier values are kept between posts.
     */
    Review review;
    ReviewInfo reviewInfo;
    EditText commentBox;
    Button submitBtn;
    /**
     * Variants in the order their getVariant responses arrived. Buy now and getStock use the radio
     * group's checked id directly as an index into this list.
     */
    private ArrayList<VariantInfo> variantInfos;
    TextView reviewTextTitle, postAReviewTitle, allReviewTitle, cartCountTv;
    ImageView homeButtonIv;
    FrameLayout cartCountBtn;
    ScaleRatingBar reviewRatingBar;
    RecyclerView product_review_recyclerView;
    LinearLayout reviewLayout;

    private String base_url;
    private CategoryInfo categoryInfo;
    /**
     * product_id is taken from productInfo in onCreate, and the review submit handler sets it
     * again before posting; setReview's refresh passes it to getReviews.
     */
    String product_id, user_id, language;
    float rating;
    String comment, isonsale;
    /**
     * Number of variant responses handled so far. setRadioGroupItems uses it as the next radio
     * button id before getVariant increments it, which keeps the ids at 0, 1, 2 and so on.
     */
    int count = 0;
    ProductInfo productInfo;
    /**
     * Latest review list. setReviews and updateListReviews replace it, and it is sent as an extra
     * to ReviewActivity and to SignInActivity.
     */
    ArrayList<ReviewInfo> reviewInfos;
    String fromwishlist = "false";


    /**
     * Runs before onCreate, so the language is read from preferences here and the base context is
     * wrapped by LocaleHelper; onCreate reuses the same value to build localized resources.
     */
    @Override
    protected void attachBaseContext(Context base) {
        language = Utils.getFromPrefs(base, "shared_preference_main", "Language");
        super.attachBaseContext(LocaleHelper.onAttach(base, language));
    }

    /**
     * resources is assigned only here, from the context LocaleHelper returns, and onCreate calls
     * this only when a language was stored. Every later resources.getString call depends on it.
     */
    private void updateViews(String languageCode) {
        Context context = LocaleHelper.setLocale(this, languageCode);
        resources = context.getResources();
    }

    /**
     * Order matters here: setContentView before any findViewById, updateViews before the resources
     * lookups, the Retrofit client before any request, and productInfo read from the Intent before
     * the prices, variants and images that use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details_new);

        if (language != null) updateViews(language);

        // When a logo value is stored in preferences, the home button image is hidden; otherwise
        // it stays visible and returns to HomeActivity.
        if (Utils.getFromPrefs(ProductDetailsActivity.this, "shared_preference_main", "logo") != null) {
            Utils.getFromPrefs(ProductDetailsActivity.this, "shared_preference_main", "logo");
            ImageView imageView = findViewById(R.id.home_button_iv);
            imageView.setVisibility(View.GONE);
        }
        // The default currency is stored as JSON in preferences and decoded with Gson. Its
        // conversion rate and icon are applied below to every displayed price.
        currencyInfo = new Gson().fromJson(Utils.getFromPrefs(this, "shared_preference_main", "default_currency"), CurrencyInfo.class);
        base_url = Utils.getFromPrefs(this, "shared_preference_main", "base_url");
        cartCountBtn = findViewById(R.id.cartCountBtn);
        cartCountTv = findViewById(R.id.cart_badge);
        // The badge shows the count cached in preferences under cat_item_count, not a fresh
        // database count; getStock rewrites that cache after it inserts a new cart row.
        cartCountTv.setText(Utils.getFromPrefs(ProductDetailsActivity.this, "shared_preference_main", "cat_item_count"));

        // The badge button opens CartActivity directly, while the cart menu item goes through
        // HomeActivity with a to_cart extra.
        cartCountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductDetailsActivity.this, CartActivity.class);
                startActivity(intent);
            }
        });

        reviewRatingBar = findViewById(R.id.review_rating);
        reviewTextTitle = findViewById(R.id.review_title_tv);
        postAReviewTitle = findViewById(R.id.post_a_review_title_tv);
        allReviewTitle = findViewById(R.id.all_reviews_tv);
        commentBox = findViewById(R.id.comment_box_et);
        submitBtn = findViewById(R.id.submit_btn);
        product_review_recyclerView = findViewById(R.id.product_review_recview);
        login_session = Utils.getFromPrefs(ProductDetailsActivity.this, "shared_preference_main", "user_login_session");

        // With no from_wishlist extra the flag stays "false"; otherwise the caller's string is
        // kept as given.
        if (getIntent().getStringExtra("from_wishlist") == null) {
            fromwishlist = "false";
        } else {
            fromwishlist = getIntent().getStringExtra("from_wishlist");
        }

        // Retrofit needs a base URL. The one saved under base_url is used together with a Gson
        // converter, so responses map onto the model classes such as Review, Variant and Stock.
        retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        issueAPI = retrofit.create(IssueAPI.class);

        reviewInfos = new ArrayList<>();
        productReviewTv = findViewById(R.id.product_review_tv);
        reviewLayout = findViewById(R.id.review_layout);
        coordinatorLayout = findViewById(R.id.coordinator);
        cartItems = new ArrayList<>();
        productSprcificationTvTitle = findViewById(R.id.specification_title);
        productDescriptionTvTitle = findViewById(R.id.description_title);
        productSizeTvTitle = findViewById(R.id.sizeTitle);
        productQuantityTvTitle = findViewById(R.id.quatityTitle);
        productSprcificationTvTitle.setText(resources.getString(R.string.specification));
        productDescriptionTvTitle.setText(resources.getString(R.string.description));
        productSizeTvTitle.setText(resources.getString(R.string.size));
        productQuantityTvTitle.setText(resources.getString(R.string.quantity));
        addToWishListIv = findViewById(R.id.add_to_wishlist_iv);
        spotsDialog = new SpotsDialog(ProductDetailsActivity.this, R.style.Custom);
        variantInfos = new ArrayList<>();

        Toolbar toolbar = findViewById(R.id.productdetails_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true); //for back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        homeButtonIv = findViewById(R.id.home_button_iv);
        homeButtonIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent homeIntent = new Intent(ProductDetailsActivity.this, HomeActivity.class);
                // CLEAR_TOP returns to a HomeActivity already in the back stack and finishes the
                // activities above it, instead of stacking another copy.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
        });


        // The caller must put a ProductInfo under product_info. The title, id, prices, sale flag,
        // variants, images and text sections all come from it.
        productInfo = (ProductInfo) getIntent().getSerializableExtra("product_info");
        getSupportActionBar().setTitle(productInfo.getName());
        categoryInfo = (CategoryInfo) getIntent().getSerializableExtra("cat_info");
        product_id = productInfo.getId();
        Log.d("asdasd", "onCreate: " + new Gson().toJson(productInfo));
        scaleRatingBar = findViewById(R.id.simpleRatingBar);
        productQuantityPlusIv = findViewById(R.id.quantity_plus_icon_iv);
        productQuantityMinusIv = findViewById(R.id.quantity_minus_icon_iv);
        productTitleTv = findViewById(R.id.product_title_tv);
        productOriginalPriceTv = findViewById(R.id.product_original_price_tv);
        productDiscountPriceTv = findViewById(R.id.product_discount_price_tv);
        productDiscountPercentageTv = findViewById(R.id.product_discount_percentage_tv);
        productReviewTv = findViewById(R.id.product_review_tv);
        productSpecificationTv = findViewById(R.id.product_specification_tv);
        productDescriptionTv = findViewById(R.id.product_description_tv);
        productQuantityTv = findViewById(R.id.product_quantity_tv);
        productVarientRG = findViewById(R.id.product_varient_group_rg);
        // Tabs are added in the order description, specification, review, and the listener below
        // maps positions 0, 1 and 2 to those three sections. Reordering these calls would show the
        // wrong section.
        TabLayout tabLayout = findViewById(R.id.tablayout);
        tabLayout.addTab(
                tabLayout.newTab().setText("Description"));

        tabLayout.addTab(
                tabLayout.newTab().setText("Specification"));
        tabLayout.addTab(
                tabLayout.newTab().setText("Review"));


        // Exactly one section is visible after a selection: each case shows its own view and hides
        // the other two. Reselecting a tab changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        productDescriptionTv.setVisibility(View.VISIBLE);
                        productSpecificationTv.setVisibility(View.GONE);
                        reviewLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        productSpecificationTv.setVisibility(View.VISIBLE);
                        productDescriptionTv.setVisibility(View.GONE);
                        reviewLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        reviewLayout.setVisibility(View.VISIBLE);
                        productDescriptionTv.setVisibility(View.GONE);
                        productSpecificationTv.setVisibility(View.GONE);

                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        addToWishListIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A session string of "true" sends the wishlist request right away. Any other
                // value shows the sign-in dialog; choosing later does nothing.
                if (CheckSession.check(ProductDetailsActivity.this).equals("true")) {
                    addToWishList(Utils.getFromPrefs(ProductDetailsActivity.this, "shared_preference_main", "user_id"), productInfo.getId());
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
                    builder.setTitle(resources.getString(R.string.sign_in_required))
                            .setMessage(resources.getString(R.string.please_sign_in_to_continue))
                            .setNegativeButton(resources.getString(R.string.later), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The redirect value addtowishlist records which action led to
                                    // sign-in, and the product id is sent along as an extra.
                                    Utils.saveToPrefs(ProductDetailsActivity.this, "shared_preference_main", "redirect", "addtowishlist");

                                    startActivity(new Intent(ProductDetailsActivity.this, SignInActivity.class)
                                            .putExtra("product_id", productInfo.getId())
                                    );
                                }
                            });
                    builder.create().show();
                }

            }
        });

        productVarientRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

            }
        });

        addToCart = findViewById(R.id.add_to_cart_btn);
        buyNow = findViewById(R.id.buy_now_button);
        addToCart.setText(resources.getString(R.string.add_to_cart));
        buyNow.setText(resources.getString(R.string.buy_now));

        // The counter starts at 1, matching the field's initial value.
        productQuantityTv.setText(String.valueOf(quantity));

        productQuantityPlusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is re-read on every tap, and an empty text counts as 1, so a tap on an
                // empty counter shows 2. There is no upper bound here; getStock checks the amount
                // against stock later.
                if (!productQuantityTv.getText().toString().trim().equals("")) {
                    quantity = Integer.parseInt(productQuantityTv.getText().toString());

                } else {
                    quantity = 1;
                }
                quantity = quantity + 1;
                productQuantityTv.setText(String.valueOf(quantity));
            }
        });

        productQuantityMinusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!productQuantityTv.getText().toString().trim().equals("")) {
                    quantity = Integer.parseInt(productQuantityTv.getText().toString());

                } else {
                    quantity = 1;
                }
                // Decrements only above 1, so the minimum is 1. With 1 shown, a tap leaves the
                // text at 1 and shows the quantity-cannot-be-zero toast.
                if (quantity > 1) {
                    quantity = quantity - 1;
                    productQuantityTv.setText(String.valueOf(quantity));
                } else {
                    CustomToast.showToast(ProductDetailsActivity.this, getResources().getString(R.string.quantity_cannot_be_zero), "red");
                }

            }
        });


        // Variants are requested only when a network is available. Otherwise a non-cancelable
        // dialog offers retry, and the retry path checks connectivity again inside
        // executeIfinterConnectionOn.
        if (CheckInternet.isNetworkConnected(ProductDetailsActivity.this)) {
            executeIfinterConnectionOn();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
            builder.setTitle(resources.getString(R.string.internet_not_available))
                    .setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet))
                    .setCancelable(false)
                    .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            executeIfinterConnectionOn();
                        }
                    });
            builder.create().show();
        }

        // Add to cart does not call getStock here; cart() hands the product to a
        // BottomSheetFragment.
        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cart();
            }
        });

        buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 means no radio button is checked, which is the case until the first variant
                // response has added and checked one, so the tap is ignored.
                if (productVarientRG.getCheckedRadioButtonId() == -1) return;
                spotsDialog.show();
                // The checked radio id serves as the index into variantInfos, and the typed
                // quantity is parsed from the text view. Passing true makes getStock send a
                // successful check to checkout instead of the local cart.
                getStock(variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId(), productInfo.getId(), Integer.parseInt(productQuantityTv.getText().toString()), true);
            }
        });

        // The rate is stored as a string and parsed here. Product prices are strings as well, so
        // each displayed price is parsed to float and multiplied by this rate.
        double conversion_rate = Double.parseDouble(currencyInfo.getConvertionRate());
        String currency_icon = currencyInfo.getCurrencyIcon();

        productTitleTv.setText(productInfo.getName());
        // This text is not rounded, but both branches below either overwrite it with a rounded
        // value or hide the view.
        productOriginalPriceTv.setText(currency_icon + Float.parseFloat(productInfo.getPrice()) * conversion_rate);

        Log.wtf("rattttt",productInfo.getRating());

        // A missing rating shows zero stars; otherwise the string is parsed to a float for the
        // bar.
        if(productInfo.getRating()!=null){
            Float values=Float.parseFloat(productInfo.getRating());
            scaleRatingBar.setRating(values);
        }else{
            scaleRatingBar.setRating(0f);
        }


        // A sale flag of "1" shows the struck-through original price, the sale price and a
        // percentage label. Any other value, or null, shows only the regular price in the main
        // price view.
        isonsale = productInfo.getOnsale();
        Log.d("asdasd", "onCreate: " + isonsale);
        if (isonsale != null) {
            if (isonsale.equals("1")) {
                productOriginalPriceTv.setVisibility(View.VISIBLE);
                // Math.round(x * 100) / 100.0 keeps two decimals: a price of 19.999 at rate 1
                // gives round(1999.9) = 2000, and 2000 / 100.0 prints as 20.0.
                productDiscountPriceTv.setText(currency_icon + Math.round(Float.parseFloat(productInfo.getOnsalePrice()) * conversion_rate * 100) / 100.0);
                productOriginalPriceTv.setText(currency_icon + Math.round(Float.parseFloat(productInfo.getPrice()) * conversion_rate * 100) / 100.0);
                // Adding STRIKE_THRU_TEXT_FLAG to the existing flags keeps the view's other paint
                // settings while crossing out the original price.
                productOriginalPriceTv.setPaintFlags(productOriginalPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                String total_price = String.valueOf(Math.round(Float.parseFloat(productInfo.getPrice()) * conversion_rate * 100) / 100.0);
                String discount_price = String.valueOf(Math.round(Float.parseFloat(productInfo.getOnsalePrice()) * conversion_rate * 100) / 100.0);

                total_price = (total_price == null ? "0" : total_price);
                discount_price = (discount_price == null ? "0" : discount_price);
                productDiscountPercentageTv.setVisibility(View.VISIBLE);
                // The sale price as a share of the original, times 100, truncated to int, minus
                // 100. With an original of 50.0 and a sale price of 40.0: 40 × 100 / 50 = 80.0, x
                // = 80, and the label reads "-20%".
                float percentage_number = (Float.parseFloat(discount_price) * 100 / Float.parseFloat(total_price));
                int x = (int) percentage_number;

                String final_percentage = String.valueOf(x - 100 + "%");
                productDiscountPercentageTv.setText(final_percentage);

            } else {
                productOriginalPriceTv.setVisibility(View.GONE);
                productDiscountPriceTv.setText(currency_icon + Math.round(Float.parseFloat(productInfo.getPrice()) * conversion_rate * 100) / 100.0);
                productDiscountPercentageTv.setVisibility(View.GONE);
            }
        } else {
            productOriginalPriceTv.setVisibility(View.GONE);
            productDiscountPriceTv.setText(currency_icon + Math.round(Float.parseFloat(productInfo.getPrice()) * conversion_rate * 100) / 100.0);
            productDiscountPercentageTv.setVisibility(View.GONE);
        }

        // stripHtml turns the HTML fields into displayable text; a null field gives null text.
        productSpecificationTv.setText(stripHtml(productInfo.getProductDetails()));
        productDescriptionTv.setText(stripHtml(productInfo.getDescription()));

        productReviewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ReviewActivity receives whichever list setReviews or updateListReviews stored
                // last, together with the product and category.
                startActivity(new Intent(ProductDetailsActivity.this, ReviewActivity.class)
                        .putExtra("review_infos", reviewInfos)
                        .putExtra("product_info", productInfo)
                        .putExtra("cat_info", categoryInfo)
                );
            }
        });

        productTitleTv.setText(productInfo.getName());
        productTitleTv.setText(productInfo.getName());

        // The slider starts from the single large detail image. getImages fetches the gallery
        // asynchronously and builds the pager adapter and the dots in its callback.
        viewPager = findViewById(R.id.viewPager);
        sliderDotspanel = findViewById(R.id.SliderDots);
        images = new ArrayList<>();
        images.add(productInfo.getImageLargeDetails());
        getImages(productInfo.getId());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot to inactive and then marks the selected page's dot. This relies
                // on dots having been built by getImages or setImages, which is the only place the
                // pager gets an adapter.
                for (int i = 0; i < dotscount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));
                }

                dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        searchView = findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Toast.makeText(ProductDetailsActivity.this, getString(R.string.searching_for) + " '" + query.toString() + "'", Toast.LENGTH_SHORT).show();

                // The keyword goes to SearchActivity along with the current category and product
                // and a from value of 3, the same code the settings item passes.
                startActivity(new Intent(ProductDetailsActivity.this, SearchActivity.class)
                        .putExtra("keyword", query.toString()).putExtra("cat_info", categoryInfo).putExtra("product_info", productInfo).putExtra("from", 3));
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });

        review = new Review();
        reviewInfo = new ReviewInfo();

        postAReviewTitle.setText(resources.getString(R.string.post_a_review));
        commentBox.setHint(resources.getString(R.string.write_your_comment_here));
        submitBtn.setText(resources.getString(R.string.submit));
        allReviewTitle.setText(resources.getString(R.string.all_reviews));

        // First review load. The list is stored through setReviews, but the adapter is attached
        // only when the first entry has a rate, so a response whose first record has no rate shows
        // no rows. This call shows no spinner and ignores failures.
        issueAPI.getReview(product_id).enqueue(new Callback<Review>() {
            @Override
            public void onResponse(Call<Review> call, Response<Review> response) {
                if (response.body() != null) {
                    ArrayList<ReviewInfo> reviewInfo = (ArrayList<ReviewInfo>) response.body().getReviewInfo();
                    setReviews(reviewInfo);
                    if (reviewInfo.get(0).getRate() != null) {
                        reviewListAdapter = new ReviewListAdapter(ProductDetailsActivity.this, reviewInfo);
                        product_review_recyclerView.setLayoutManager(new LinearLayoutManager(ProductDetailsActivity.this));
                        product_review_recyclerView.setAdapter(reviewListAdapter);
                    }
                }

            }

            @Override
            public void onFailure(Call<Review> call, Throwable t) {

            }
        });

        // On each tap the session flag is read fresh from preferences rather than from
        // login_session, so a sign-in finished after onCreate is seen here.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Add review

                if (Utils.getFromPrefs(ProductDetailsActivity.this, "shared_preference_main", "user_login_session").equals("true")) {

                    ArrayList<ReviewInfo> reviewInfos = new ArrayList<>();
                    user_id = Utils.getFromPrefs(ProductDetailsActivity.this, "shared_preference_main", "user_id");
                    rating = reviewRatingBar.getRating();
                    product_id = productInfo.getId();
                    comment = commentBox.getText().toString();
                    // An empty comment returns without any request or message, so a rating on its
                    // own is never sent.
                    if (comment.isEmpty()) {
                        return;
                    } else {

                        // Status "1" is always sent. The rating goes as a decimal string, so four
                        // stars become "4.0".
                        reviewInfo.setUserId(user_id);
                        reviewInfo.setRate(String.valueOf(rating));
                        reviewInfo.setProductId(product_id);
                        reviewInfo.setComments(comment);
                        reviewInfo.setStatus("1");
                        review.setReviewInfos(reviewInfo);


                        // setReview's error paths dismiss the spinner, and on success getReviews
                        // and updateListReviews close it after the refetch.
                        spotsDialog.show();
                        setReview(review);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
                    builder.setTitle(resources.getString(R.string.sign_in_required))
                            .setMessage(resources.getString(R.string.please_sign_in_to_continue))
                            .setNegativeButton(resources.getString(R.string.later), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Redirect "review" is stored, and the sign-in screen receives
                                    // the product, the review list field and the category extra
                                    // this activity was started with.
                                    Utils.saveToPrefs(ProductDetailsActivity.this, "shared_preference_main", "redirect", "review");

                                    startActivity(new Intent(ProductDetailsActivity.this, SignInActivity.class)
                                            .putExtra("product_info", productInfo)
                                            .putExtra("review_infos", reviewInfos)
                                            .putExtra("cat_info", getIntent().getSerializableExtra("cat_info"))
                                    );

                                }
                            });
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Posts the review and reads the first ReviewInfo of the reply. A status of "true" clears the
     * form, hides the keyboard and refetches the list; any other status is reported as an existing
     * review by this user. A null body or a failure shows a generic error.
     */
    private void setReview(final Review review) {
        //Add review
        issueAPI.postReview(review).enqueue(new Callback<Review>() {
            @Override
            public void onResponse(Call<Review> call, Response<Review> response) {
                ReviewInfo reviewInfo = null;
                if (response.body() == null) {
                    spotsDialog.dismiss();
                    CustomToast.showToast(ProductDetailsActivity.this, resources.getString(R.string.something_went_wrong), "red");
                    return;
                }
                reviewInfo = response.body().getReviewInfo().get(0);
                Log.e("review", "responding");
                if (reviewInfo.getStatus().equals("true")) {
                    commentBox.setText("");
                    // Hiding the soft keyboard needs the comment box's window token; clearFocus
                    // then takes the cursor out of the box.
                    InputMethodManager inputManager = (InputMethodManager) ProductDetailsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(ProductDetailsActivity.this.commentBox.getWindowToken(), 0);
                    commentBox.clearFocus();
                    reviewRatingBar.setRating(0);
                    // The spinner stays up through this refetch, and getReviews dismisses it on
                    // every path: success, null body and failure.
                    getReviews(product_id);
                } else {
                    CustomToast.showToast(ProductDetailsActivity.this, getResources().getString(R.string.you_have_already_reviewd), "red");
                    spotsDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<Review> call, Throwable t) {
                Log.e("review", "not responding");
                spotsDialog.dismiss();
                CustomToast.showToast(ProductDetailsActivity.this, resources.getString(R.string.something_went_wrong), "red");
            }
        });
    }

    /**
     * Called only after a successful post in this class. Its success path goes through
     * updateListReviews, which also shows the review-added toast.
     */
    private void getReviews(final String product_id_string) {
        issueAPI.getReview(product_id_string).enqueue(new Callback<Review>() {
            @Override
            public void onResponse(Call<Review> call, Response<Review> response) {
                if (response.body() != null) {
                    ArrayList<ReviewInfo> reviewInfo = (ArrayList<ReviewInfo>) response.body().getReviewInfo();
                    updateListReviews(reviewInfo);
                } else {
                    spotsDialog.dismiss();
                    CustomToast.showToast(ProductDetailsActivity.this, resources.getString(R.string.something_went_wrong), "red");
                }
            }

            @Override
            public void onFailure(Call<Review> call, Throwable t) {
                spotsDialog.dismiss();
                CustomToast.showToast(ProductDetailsActivity.this, resources.getString(R.string.something_went_wrong), "red");
            }
        });
    }

    /**
     * Replaces the stored list and builds a new adapter instead of updating the old one. It also
     * shows the success toast and closes the spinner, so a plain load through here would announce
     * an added review.
     */
    private void updateListReviews(ArrayList<ReviewInfo> reviewInfos) {
        this.reviewInfos = reviewInfos;
        reviewListAdapter = new ReviewListAdapter(ProductDetailsActivity.this, reviewInfos);
        product_review_recyclerView.setLayoutManager(new LinearLayoutManager(ProductDetailsActivity.this));
        product_review_recyclerView.setAdapter(reviewListAdapter);
        CustomToast.showToast(ProductDetailsActivity.this, getResources().getString(R.string.review_added_successfully), "green");
        spotsDialog.dismiss();
    }

    /**
     * A response whose first image entry has a product id counts as a real gallery, and its URLs
     * are appended by setImages. Any other non-null or null body falls back to the seeded list. A
     * failed call leaves the pager without an adapter or dots.
     */
    private void getImages(String product_id) {
        issueAPI.getImages(product_id).enqueue(new Callback<ProductImage>() {
            @Override
            public void onResponse(Call<ProductImage> call, Response<ProductImage> response) {
                ArrayList<String> images = new ArrayList<>();
                if (response.body() != null && response.body().getImageInfo().get(0).getProductId() != null) {
                    for (int count = 0; count < response.body().getImageInfo().size(); count++) {
                        images.add(response.body().getImageInfo().get(count).getImage());
                    }
                    setImages(images);
                } else {
                    // Fallback adapter over the seeded list, normally only the large detail image,
                    // so one dot is built.
                    ViewPagerAdapterProductDetails adapterProductDetails = new ViewPagerAdapterProductDetails(ProductDetailsActivity.this, ProductDetailsActivity.this.images);
                    viewPager.setAdapter(adapterProductDetails);
                    dotscount = adapterProductDetails.getCount();
                    dots = new ImageView[dotscount];

                    for (int i = 0; i < dotscount; i++) {

                        dots[i] = new ImageView(ProductDetailsActivity.this);
                        dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(8, 0, 8, 0);

                        sliderDotspanel.addView(dots[i], params);

                    }

                    // The first dot is marked active because the pager starts on page 0.
                    dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

                }
            }

            @Override
            public void onFailure(Call<ProductImage> call, Throwable t) {

            }
        });
    }

    /**
     * Appends the fetched URLs to the seeded list, so the seed image plus three fetched ones gives
     * four pages and four dots, with dot 0 active. The dot loop is the same as the fallback in
     * getImages.
     */
    private void setImages(ArrayList<String> images) {
        this.images.addAll(images);
        ViewPagerAdapterProductDetails adapterProductDetails = new ViewPagerAdapterProductDetails(ProductDetailsActivity.this, this.images);
        viewPager.setAdapter(adapterProductDetails);
        dotscount = adapterProductDetails.getCount();
        dots = new ImageView[dotscount];

        for (int i = 0; i < dotscount; i++) {

            dots[i] = new ImageView(ProductDetailsActivity.this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);

            sliderDotspanel.addView(dots[i], params);

        }

        dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
    }

    /**
     * getVariants() is a comma-separated id string, and each id gets its own getVariant request:
     * "3,7,9" splits into three requests. show() repeats per request, and each response or failure
     * dismisses the same dialog.
     */
    private void executeIfinterConnectionOn() {
        if (CheckInternet.isNetworkConnected(ProductDetailsActivity.this)) {
            String variants = productInfo.getVariants();
            String[] variantsSplit = variants.split("\\,");
            Log.d("asdasd", "executeIfinterConnectionOn: " + variantsSplit[0]);
            for (int i = 0; i < variantsSplit.length; i++) {
                spotsDialog.show();
                getVariant(variantsSplit[i]);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
            builder.setTitle(resources.getString(R.string.internet_not_available))
                    .setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet))
                    .setCancelable(false)
                    .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            executeIfinterConnectionOn();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Only stores the list for later extras to ReviewActivity and SignInActivity; the caller draws
     * it.
     */
    private void setReviews(ArrayList<ReviewInfo> reviewInfos) {
        this.reviewInfos = reviewInfos;
    }

    /**
     * Binds the search view to the search menu item and draws the cart icon with the number of
     * rows in the local cart database. This icon counts database rows, while cartCountTv shows the
     * cached preference value.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);

        searchView.setMenuItem(item);
        this.menu = menu;
        CartDAO db = new CartDAO(this);
        int x = db.getCartItems().size();
        MenuItem itemCart = menu.findItem(R.id.cart_menu);
        itemCart.setIcon(BuildCartCounterIcon.buildCounterDrawable(x, ProductDetailsActivity.this));
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar up arrow enabled in onCreate, and it behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.cart_menu) {
            startActivity(new Intent(ProductDetailsActivity.this, HomeActivity.class)
                    .putExtra("to_cart", 1)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        } else if (item.getItemId() == R.id.orders_menu) {

            // Orders open only when the session string read in onCreate is "true"; otherwise the
            // tap does nothing.
            if (login_session.equals("true")) {
                startActivity(new Intent(ProductDetailsActivity.this, OrderHistory.class));
            }
        } else if (item.getItemId() == R.id.profile_menu) {
            if (login_session.equals("true")) {
                startActivity(new Intent(ProductDetailsActivity.this, ProfileActivity.class).putExtra("from", "product_details"));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
                builder.setTitle(resources.getString(R.string.sign_in_required))
                        .setMessage(resources.getString(R.string.please_sign_in_to_continue))
                        .setNegativeButton(resources.getString(R.string.later), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Redirect "profile" is stored, and SignInActivity gets from =
                                // product_details, the same value ProfileActivity receives on the
                                // signed-in path.
                                Utils.saveToPrefs(ProductDetailsActivity.this, "shared_preference_main", "redirect", "profile");
                                startActivity(new Intent(ProductDetailsActivity.this, SignInActivity.class).putExtra("from", "product_details"));
                            }
                        });
                builder.create().show();
            }
            Log.e("user:", Utils.getFromPrefs(ProductDetailsActivity.this, "shared_preference_main", "user_id"));
        } else if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, Settings.class).putExtra("cat_info", categoryInfo).putExtra("product_info", productInfo).putExtra("from", 3));
        }


        // Every item, handled or not, also falls through to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fetches one variant by id. A non-null body adds a radio button through setRadioGroupItems
     * and then increments count, in that order, because the new button takes count as its id and
     * variantInfos index. A null body or a failure shows an error and leaves count as it is.
     */
    public void getVariant(String variant_id) {

        issueAPI.getVariant(variant_id).enqueue(new Callback<Variant>() {
            @Override
            public void onResponse(Call<Variant> call, Response<Variant> response) {

                Variant variant = response.body();
                Log.d("asdasd", "onResponse: " + new Gson().toJson(variant));
                if (variant == null) {
                    spotsDialog.dismiss();
                    CustomToast.showToast(ProductDetailsActivity.this, resources.getString(R.string.something_went_wrong), "red");
                    return;
                }
                setRadioGroupItems(variant);
                spotsDialog.dismiss();
                count++;
            }

            @Override
            public void onFailure(Call<Variant> call, Throwable t) {
                spotsDialog.dismiss();
                CustomToast.showToast(ProductDetailsActivity.this, resources.getString(R.string.something_went_wrong), "red");
            }
        });
    }

    /**
     * Checks stock for the chosen variant. The first StockInfo must have status "true" and a stock
     * strictly greater than the requested quantity. A successful buy now builds one CartItem for
     * checkout; the other path writes to the local cart database.
     */
    public void getStock(final String variantId, final String product_id, final int quantity, final boolean frombuynow) {

        if (CheckInternet.isNetworkConnected(ProductDetailsActivity.this)) {
            issueAPI.getStock(variantId, product_id).enqueue(new Callback<Stock>() {
                @Override
                public void onResponse(Call<Stock> call, Response<Stock> response) {

                    if (response.body() == null) {
                        spotsDialog.dismiss();
                        CustomToast.showToast(ProductDetailsActivity.this, resources.getString(R.string.something_went_wrong), "red");
                        return;
                    }
                    StockInfo stock = response.body().getStockInfo().get(0);
                    if (stock.getStatus().equals("true")) {
                        // Strictly greater: with a stock of 5, a quantity of 5 falls to the else
                        // branch, and the toast says only 5 are available.
                        if (Integer.parseInt(stock.getStock().toString()) > quantity) {
                            spotsDialog.dismiss();
                            if (frombuynow) {
                                // The unit price is the sale price when onsale is "1". A price of
                                // 50 and a sale price of 40 with quantity 2 give a unit of 40, a
                                // total of 80 and a per-product discount of 10. These are the raw
                                // product prices, not multiplied by the currency rate.
                                CartItem cartItem = new CartItem();
                                cartItem.setCartItemProductId(productInfo.getId());
                                cartItem.setCartItemProductVariantId(variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId());
                                cartItem.setCartItemProductVariantName(variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantName());
                                cartItem.setCartItemProductImage(productInfo.getImageThumb());
                                cartItem.setCartItemProductName(productInfo.getName());
                                cartItem.setCartItemProductQuantity(Integer.parseInt(productQuantityTv.getText().toString()));

                                if (isonsale != null) {
                                    if (isonsale.equals("1")) {
                                        cartItem.setCartItemProductPrice(Float.parseFloat(productInfo.getOnsalePrice()));
                                        cartItem.setCartItemTotalPrice(Float.parseFloat(productInfo.getOnsalePrice()) * Integer.parseInt(productQuantityTv.getText().toString()));
                                        cartItem.setcartItemDiscountPerProduct(Float.parseFloat(productInfo.getPrice()) - Float.parseFloat(productInfo.getOnsalePrice()));
                                    } else {
                                        cartItem.setCartItemProductPrice(Float.parseFloat(productInfo.getPrice()));
                                        cartItem.setCartItemTotalPrice(Float.parseFloat(productInfo.getPrice()) * Integer.parseInt(productQuantityTv.getText().toString()));
                                        cartItem.setcartItemDiscountPerProduct(0.f);
                                    }
                                } else {
                                    cartItem.setCartItemProductPrice(Float.parseFloat(productInfo.getPrice()));
                                    cartItem.setCartItemTotalPrice(Float.parseFloat(productInfo.getPrice()) * Integer.parseInt(productQuantityTv.getText().toString()));
                                    cartItem.setcartItemDiscountPerProduct(0.f);
                                }


                                // Buy now skips the local cart, and a one-item list goes straight
                                // to setCartItems.
                                ArrayList<CartItem> itemsfrombuynow = new ArrayList<>();
                                itemsfrombuynow.add(cartItem);


                                setCartItems(itemsfrombuynow);
                            } else {
                                CartItem cartItem = new CartItem();
                                cartItem.setCartItemProductId(productInfo.getId());
                                cartItem.setCartItemProductVariantId(variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId());
                                cartItem.setCartItemProductVariantName(variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantName());
                                cartItem.setCartItemProductImage(productInfo.getImageThumb());
                                cartItem.setCartItemProductName(productInfo.getName());
                                cartItem.setCartItemProductQuantity(Integer.parseInt(productQuantityTv.getText().toString()));

                                if (isonsale != null) {
                                    if (isonsale.equals("1")) {
                                        cartItem.setCartItemProductPrice(Float.parseFloat(productInfo.getOnsalePrice()));
                                        cartItem.setCartItemTotalPrice(Float.parseFloat(productInfo.getOnsalePrice()) * Integer.parseInt(productQuantityTv.getText().toString()));
                                        cartItem.setcartItemDiscountPerProduct(Float.parseFloat(productInfo.getPrice()) - Float.parseFloat(productInfo.getOnsalePrice()));
                                    } else {
                                        cartItem.setCartItemProductPrice(Float.parseFloat(productInfo.getPrice()));
                                        cartItem.setCartItemTotalPrice(Float.parseFloat(productInfo.getPrice()) * Integer.parseInt(productQuantityTv.getText().toString()));
                                        cartItem.setcartItemDiscountPerProduct(0.f);
                                    }
                                } else {
                                    cartItem.setCartItemProductPrice(Float.parseFloat(productInfo.getPrice()));
                                    cartItem.setCartItemTotalPrice(Float.parseFloat(productInfo.getPrice()) * Integer.parseInt(productQuantityTv.getText().toString()));
                                    cartItem.setcartItemDiscountPerProduct(0.f);
                                }

                                // open() is called on this DAO before the lookups and writes
                                // below.
                                CartDAO cartDAO = new CartDAO(ProductDetailsActivity.this);
                                cartDAO.open();

                                // If the product already has cart rows, the row with the same
                                // variant id gets its quantity raised; a new variant of that
                                // product, or a product not yet in the cart, is inserted as a new
                                // row.
                                if (cartDAO.checkCartItem(productInfo.getId()) != null) {

                                    CartItem updatedCart = null;
                                    boolean flag = false;
                                    ArrayList<CartItem> cartItemQuantity = cartDAO.getCartItemQuantityByID(productInfo.getId());
                                    for (int i = 0; i < cartItemQuantity.size(); i++) {
                                        Log.wtf("sizeeeeee", String.valueOf(cartItemQuantity.size()));
                                        CartItem currentCartItem = new CartItem(cartItemQuantity.get(i));
                                        Log.wtf("checking0", cartItemQuantity.get(i).getCartItemProductVariantId());
                                        Log.wtf("checking0", variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId());
                                        if (currentCartItem.getCartItemProductVariantId().equals(variantInfos.get(productVarientRG.getCheckedRadioButtonId()).getVariantId())) {
                                            updatedCart = new CartItem(cartItemQuantity.get(i));
                                            // An existing quantity of 2 plus 3 typed gives 5, and
                                            // the total is recomputed from the stored unit price:
                                            // 5 × 40 = 200.
                                            updatedCart.setCartItemProductQuantity(cartItemQuantity.get(i).getCartItemProductQuantity() + Integer.parseInt(productQuantityTv.getText().toString()));
                                            updatedCart.setCartItemTotalPrice(cartItemQuantity.get(i).getCartItemProductPrice() * updatedCart.getCartItemProductQuantity());
                                            flag = true;
                                            break;
                                        }
                                    }

                                    if (flag) {
                                        // An update keeps the number of rows the same, so the
                                        // cached badge count is not rewritten on this path.
                                        cartDAO.updateCartItem(updatedCart, updatedCart.getCartItemId());
                                        CustomToast.showToast(ProductDetailsActivity.this, getResources().getString(R.string.item_added_to_successfully), "green");
                                    } else {
                                        // A result of -1 is treated as a failed insert and shows
                                        // the error toast.
                                        long item_added = cartDAO.insert_cart_item(cartItem);

                                        if (item_added != -1) {
                                            CustomToast.showToast(ProductDetailsActivity.this, getResources().getString(R.string.item_added_to_successfully), "green");

                                            // A second DAO counts all rows, and that count is
                                            // cached under cat_item_count and copied into the
                                            // badge.
                                            CartDAO handler = new CartDAO(ProductDetailsActivity.this);
                                            int itemCount = handler.getCartItems().size();
                                            Utils.saveToPrefs(ProductDetailsActivity.this, "shared_preference_main", "cat_item_count", String.valueOf(itemCount));
                                            cartCountTv.setText(Utils.getFromPrefs(ProductDetailsActivity.this, "shared_preference_main", "cat_item_count"));
                                        } else {
                                            CustomToast.showToast(ProductDetailsActivity.this, getResources().getString(R.string.error_occoured), "red");
                                        }
                                    }
                                } else {
                                    long item_added = cartDAO.insert_cart_item(cartItem);

                                    if (item_added != -1) {
                                        CustomToast.showToast(ProductDetailsActivity.this, getResources().getString(R.string.item_added_to_successfully), "green");

                                        CartDAO handler = new CartDAO(ProductDetailsActivity.this);
                                        int itemCount = handler.getCartItems().size();
                                        Utils.saveToPrefs(ProductDetailsActivity.this, "shared_preference_main", "cat_item_count", String.valueOf(itemCount));
                                        cartCountTv.setText(Utils.getFromPrefs(ProductDetailsActivity.this, "shared_preference_main", "cat_item_count"));
                                    } else {
                                        CustomToast.showToast(ProductDetailsActivity.this, getResources().getString(R.string.error_occoured), "red");
                                    }
                                }
                            }

                        } else {
                            // Stock is non-zero but not above the request, so the toast quotes the
                            // available amount and nothing is added.
                            spotsDialog.dismiss();
                            Toast.makeText(ProductDetailsActivity.this, resources.getString(R.string.sorry_we_are_currently_have_only) + " " + Integer.parseInt(stock.getStock().toString()) + " " + getString(R.string.of_this_product), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // A status other than "true" is reported as this variant being out of
                        // stock.
                        spotsDialog.dismiss();
                        Toast.makeText(ProductDetailsActivity.this, resources.getString(R.string.sorry_we_are_out_of_this_varient), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Stock> call, Throwable t) {
                    spotsDialog.dismiss();
                    CustomToast.showToast(ProductDetailsActivity.this, resources.getString(R.string.something_went_wrong), "red");
                }
            });
        } else {
            // Offline: a non-cancelable dialog retries with the same variant, product, quantity
            // and mode.
            AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
            builder.setTitle(resources.getString(R.string.internet_not_available))
                    .setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet))
                    .setCancelable(false)
                    .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getStock(variantId, product_id, quantity, frombuynow);
                        }
                    });
            builder.create().show();
        }


    }

    /**
     * Stores the list and, when it is non-empty, opens checkout with it if a session exists.
     * Otherwise it asks for sign-in, stores redirect "buynow" and passes the list to
     * SignInActivity. An empty list does nothing.
     */
    private void setCartItems(ArrayList<CartItem> cartItems) {
        this.cartItems = cartItems;
        if (cartItems.size() > 0) {
            if (CheckSession.check(ProductDetailsActivity.this).equals("true")) {
                startActivity(new Intent(ProductDetailsActivity.this, CheckoutActivity.class)
                        .putExtra("cart_items", cartItems));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
                builder.setTitle(resources.getString(R.string.sign_in_required))
                        .setMessage(resources.getString(R.string.please_sign_in_to_continue))
                        .setNegativeButton(resources.getString(R.string.later), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Utils.saveToPrefs(ProductDetailsActivity.this, "shared_preference_main", "redirect", "buynow");

                                startActivity(new Intent(ProductDetailsActivity.this, SignInActivity.class)
                                        .putExtra("cart_items", cartItems)
                                );


                            }
                        });
                builder.create().show();
            }
        }
    }

    /**
     * Sends the user and product ids. Any non-null reply turns the heart icon blue, whether its
     * status is "true" (added, shown by a custom toast and a system toast) or anything else
     * (already in the wishlist).
     */
    private void addToWishList(String user_id, String product_id) {

        issueAPI.setWishList(user_id, product_id).enqueue(new Callback<Wishlist>() {
            @Override
            public void onResponse(Call<Wishlist> call, Response<Wishlist> response) {

                if (response.body() == null) {
                    CustomToast.showToast(ProductDetailsActivity.this, resources.getString(R.string.something_went_wrong), "red");
                    return;
                }
                String status = response.body().getWishlistInfo().get(0).getStatus();
                addToWishListIv.setImageResource(R.drawable.ic_favourite_blue);
                if (status.equals("true")) {
                    CustomToast.showToast(ProductDetailsActivity.this, resources.getString(R.string.product_added_successfully), "green");

                    Toast.makeText(ProductDetailsActivity.this, resources.getString(R.string.product_added_successfully), Toast.LENGTH_SHORT).show();
                } else {
                    CustomToast.showToast(ProductDetailsActivity.this, resources.getString(R.string.product_already_added_to_wishlist), "red");

                }

            }

            @Override
            public void onFailure(Call<Wishlist> call, Throwable t) {
                CustomToast.showToast(ProductDetailsActivity.this, resources.getString(R.string.something_went_wrong), "red");

            }
        });
    }

    /**
     * Adds one radio button for the first VariantInfo in the response and records that variant's
     * name, id and button id in variantInfos. Each call checks the first recorded variant again,
     * so the variant that arrived first is the one selected once loading ends.
     */
    private void setRadioGroupItems(Variant variants) {

        RadioGroup.LayoutParams radiobuttonLayoutParms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
        RadioButton radioButtons = new RadioButton(getApplication());
        radioButtons.setLayoutParams(param);
        radioButtons.setTextColor(Color.parseColor("#000000"));

        ColorStateList colorStateList = new ColorStateList(
                new int[][]{

                        new int[]{getResources().getColor(R.color.colorPrimaryDark)}

                },
                new int[]{

                        getResources().getColor(R.color.colorPrimaryDark)

                }
        );
        // setButtonTintList exists only from Lollipop (API 21), so on older devices the button
        // keeps its default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radioButtons.setButtonTintList(colorStateList);//set the color tint list
        }

        radioButtons.setText(variants.getVariantInfo().get(0).getVariantName());
        // the button id doubles as the index into variantInfos
        radioButtons.setId(count);
        VariantInfo variantInfo = new VariantInfo();
        variantInfo.setVariantName(variants.getVariantInfo().get(0).getVariantName());
        variantInfo.setVariantId(variants.getVariantInfo().get(0).getVariantId());
        variantInfo.setRadiobuttonId(count);
        variantInfos.add(variantInfo);

        productVarientRG.setLayoutParams(radiobuttonLayoutParms);
        productVarientRG.addView(radioButtons);
        productVarientRG.check(variantInfos.get(0).getRadiobuttonId());

    }

    /**
     * Renders HTML to plain text. API 24 and later use FROM_HTML_MODE_LEGACY, where the
     * one-argument fromHtml is deprecated; null input returns null.
     */
    public String stripHtml(String html) {
        if (html != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                return String.valueOf(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
            } else {
                return String.valueOf(Html.fromHtml(html));
            }
        }
        return null;
    }

    /**
     * Add to cart hands this product and activity to BottomSheetFragment rather than calling
     * getStock here.
     */
    public void cart() {
        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(productInfo, ProductDetailsActivity.this);
        bottomSheetFragment.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
    }

}
