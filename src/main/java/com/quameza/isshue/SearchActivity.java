/*
 * Shows product search results for a keyword taken from the launching intent, fetched through a
 * Retrofit service whose base URL is read from shared preferences. onCreate sets up localized
 * resources, the toolbar, the search view and the layout toggle, then runs a first search. Each
 * submitted or changed query calls getProducts, whose callback replaces allProducts and binds the
 * RecyclerView to a two-column grid adapter. The toggle swaps between grid and list adapters over
 * that same list, with the current mode tracked in layoutView. Menu items lead to the cart, the
 * profile (or sign-in when the session flag is not "true") and settings, while back navigation
 * picks its target from the intent's "from" extra.
 */
package com.quameza.isshue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.quameza.isshue.Adapters.CategoryProductListAdapterNew.ProductGridAdapterNew;
import com.quameza.isshue.Adapters.CategoryProductListAdapterNew.ProductListAdapterNew;
import com.quameza.isshue.LocalDatabase.CartDAO;
import com.quameza.isshue.LocaleHelper.LocaleHelper;
import com.quameza.isshue.ModelClasses.Product;
import com.quameza.isshue.ModelClasses.ProductInfo;
import com.quameza.isshue.ModelClasses.SettingInfo;
import com.quameza.isshue.ModelClasses.VariantInfo;
import com.quameza.isshue.ModelClasses.WebSetting;
import com.quameza.isshue.Utility.BottomSheetFragment;
import com.quameza.isshue.Utility.BuildCartCounterIcon;
import com.quameza.isshue.Utility.CheckInternet;
import com.quameza.isshue.Utility.Utils;
import com.quameza.isshue.interfaces.ProductCartInterface;
import com.google.gson.Gson;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchActivity extends AppCompatActivity implements ProductCartInterface {

    /**
     * Shows either the total count of found items or the no-match message, rewritten on every
     * response.
     */
    TextView productCountTV;
    RecyclerView recyclerView;
    /**
     * Stays null until the first search response arrives, and is replaced by a new list on each
     * response; the layout toggle reads it.
     */
    ArrayList<ProductInfo> allProducts;
    LinearLayout linearLayout;
    ImageView homeButtonIv;
    SpotsDialog progressDialog;
    RadioGroup productVarientRG;
    private ArrayList<VariantInfo> variantInfos;
    SpotsDialog spotsDialog;

    int currentItems, totalItems, scrolledOutItems;

    Retrofit retrofit;

    String base_url;

    /**
     * Created in onCreate from retrofit; getProducts cannot run before this is set.
     */
    IssueAPI issueAPI;

    /**
     * Initial search term from the intent's "keyword" extra; it is also forwarded to Settings from
     * the menu.
     */
    String keyword;

    String isonsale;

    Bitmap myBitmap;

    /**
     * Read once in onCreate; the profile menu item treats only the exact string "true" as signed
     * in.
     */
    String login_session;

    Menu menu;
    MaterialSearchView searchView;

    /**
     * Points at this activity, so the product adapters call cart() here.
     */
    ProductCartInterface productCartInterface;

    ProductGridAdapterNew productGridAdapterNew;

    ProductListAdapterNew productListAdapterNew;

    LinearLayoutManager linearLayoutManager;

    boolean isScrolling = false;

    String language;

    TextView keywordTv;

    TextView productQuantityTv;

    LinearLayout empty_view;

    /**
     * Resources from the locale-adjusted context; every user-facing string here is looked up
     * through it.
     */
    Resources resources;

    /**
     * Either "grid" or "list"; only setAllProductView changes it, and the toggle reads it to pick
     * the other mode.
     */
    String layoutView = "grid";

    RelativeLayout layoutChanger;
    ImageView layoutChangerIcon;

    LottieAnimationView progressBar;


    /**
     * Runs before onCreate, so the saved language is read here and kept in the field for
     * updateViews; the base context is wrapped with that locale.
     */
    @Override
    protected void attachBaseContext(Context context) {
        language = Utils.getFromPrefs(context,"shared_preference_main"
                ,"Language");

        super.attachBaseContext(LocaleHelper.onAttach(context,language));
    }

    /**
     * Builds a context for the given language and keeps only its Resources in the resources field.
     */
    private void updateViews(String languageCode) {
        Context context = LocaleHelper.setLocale(this, languageCode);
        resources = context.getResources();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // When no language preference was saved, updateViews is skipped.
        if (language != null) {
            updateViews(language);
        }
        // Loads any stored logo into the toolbar image; setLogo further down may replace it.
        if(Utils.getFromPrefs(this, "shared_preference_main","logo") != null){
            String logo = Utils.getFromPrefs(this, "shared_preference_main","logo");
            ImageView logoIv = findViewById(R.id.home_button_iv);
            Picasso.with(this).load(logo).into(logoIv);
        }



        base_url = Utils.getFromPrefs(SearchActivity.this,"shared_preference_main","base_url");

        variantInfos = new ArrayList<>();

        login_session = Utils.getFromPrefs(this, "shared_preference_main","user_login_session");
        progressDialog = new SpotsDialog(SearchActivity.this,R.style.Custom);

        empty_view = findViewById(R.id.empty_view);
        progressBar = findViewById(R.id.loader);
        linearLayout = findViewById(R.id.linearLayout);

        spotsDialog = new SpotsDialog(SearchActivity.this,R.style.Custom);
        layoutChanger=findViewById(R.id.layoutChanger1);
        layoutChangerIcon=findViewById(R.id.layoutChangerIcon1);

        linearLayoutManager = new LinearLayoutManager(this);


        keywordTv = findViewById(R.id.keyword_tv);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        homeButtonIv = findViewById(R.id.home_button_iv);

        // Tapping the toolbar logo goes back to HomeActivity and clears the activities stacked
        // above it.
        homeButtonIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SearchActivity.this,HomeActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

        // Retrofit parses the stored base URL; if that value is missing, invalid, or does not end
        // in a slash, building throws.
        retrofit = new Retrofit.Builder().baseUrl(Utils.getFromPrefs(this,"shared_preference_main","base_url")).addConverterFactory(GsonConverterFactory.create()).build();
        issueAPI = retrofit.create(IssueAPI.class);


        keyword = getIntent().getStringExtra("keyword");

        productCartInterface = this;

        searchView = findViewById(R.id.search_view);
        // Passing false fills the text without submitting, and the query listener is not attached
        // yet, so no search fires here.
        searchView.setQuery(keyword,false);
        searchView.callOnClick();




            // Settings JSON from the "ISSHUELOGO" preference; a missing value or an empty settings
            // list throws, and the catch keeps whatever logo was already shown.
            Gson gson = new Gson();
            WebSetting webSetting = gson.fromJson(Utils.getFromPrefs(this,"shared_preference_main","ISSHUELOGO"),WebSetting.class);

            try{
                // A logo path present goes to setLogo; otherwise the bundled toolbar logo is used
                // and the scan button is hidden.
                if (webSetting.getSettingInfo().get(0).getLogo()!=null){
                    setLogo(webSetting.getSettingInfo().get(0));
                }else {
                    ((ImageView)findViewById(R.id.home_button_iv)).setImageResource(R.drawable.isshue_logo_toolbar);
                    ((ImageView)findViewById(R.id.scan_btn)).setVisibility(View.GONE);
                }
            }catch (Exception e){




            }


        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {

                // Empty submissions do nothing; returning true marks the submit as handled either
                // way.
                if (!query.equals("")) {
                    if (CheckInternet.isNetworkConnected(SearchActivity.this)) {
                        getProducts(query);

                        keywordTv.setText(resources.getString(R.string.showing_results_for)+" '" + query + "'");
                        searchView.closeSearch();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                        builder.setTitle(resources.getString(R.string.internet_not_available)).setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet))
                                .setCancelable(false)
                                .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retry calls submit again with the same query, so the
                                        // dialog comes back until the network is reachable.
                                        onQueryTextSubmit(query);
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }



                return true;
            }


            @Override
            public boolean onQueryTextChange(final String newText) {

                // Each non-empty text change starts its own request, and each response rebuilds
                // the list, so the last response to arrive decides what is shown.
                if (CheckInternet.isNetworkConnected(SearchActivity.this)) {
                    // Clearing the text starts no request and leaves the current results on
                    // screen.
                    if (!newText.equals("")) {
                        empty_view.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        getProducts(newText.toString());
                        keywordTv.setText(resources.getString(R.string.showing_results_for)+" '" + newText.toString() + "'");
                    }
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                    builder.setTitle(resources.getString(R.string.internet_not_available)).setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet))
                            .setCancelable(false)
                            .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onQueryTextChange(newText);
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }


                return true;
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

        productCountTV = findViewById(R.id.total_item_count_tv);
        recyclerView = findViewById(R.id.search_item_recview);

        // The header starts with the keyword from the intent, before any response arrives.
        keywordTv.setText(resources.getString(R.string.showing_results_for)+" '" + keyword + "'");

        // Loading state: only the loader is visible until the getProducts callback hides it.
        empty_view.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        getProducts(keyword);



        layoutChanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches only when real results exist; a first item without a name is the same
                // "no match" test that getProducts uses.
                if(allProducts.size()>0 && allProducts.get(0).getName()!=null){
                    if(layoutView.equals("grid")){
                        layoutChangerIcon.setImageResource(R.mipmap.list_icon);
                        setAllProductView(allProducts,"list");
                    }else {
                        layoutChangerIcon.setImageResource(R.mipmap.grid_icon);
                        setAllProductView(allProducts,"grid");
                    }
                }
            }
        });




    }

    /**
     * Links the toolbar search item to the search view and draws the cart badge from the local
     * cart item count, taken once when the menu is built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // Search implement
        MenuItem searchitem = menu.findItem(R.id.action_search);
        searchView.setMenuItem(searchitem);

        this.menu = menu;

        CartDAO cartDAO = new CartDAO(SearchActivity.this);
        int total = cartDAO.getCartItems().size();
        menu.findItem(R.id.cart_menu).setIcon(BuildCartCounterIcon.buildCounterDrawable(total, SearchActivity.this));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow behaves like the back button, so it follows onBackPressed's routing.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        } else if(item.getItemId() == R.id.cart_menu){
            // Opens HomeActivity with to_cart set to 1.
            startActivity(new Intent(SearchActivity.this,HomeActivity.class).putExtra("to_cart",1));
        }
        // Starts a new if chain, so profile and settings are checked after the two branches above;
        // super is called in every case.
        if (item.getItemId()==R.id.profile_menu) {
            if(login_session.equals("true")){
                startActivity(new Intent(SearchActivity.this,ProfileActivity.class).putExtra("from","search"));
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                builder.setTitle(resources.getString(R.string.sign_in_required)).setMessage(resources.getString(R.string.please_sign_in_to_continue))
                        .setNegativeButton(resources.getString(R.string.later), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Stores "profile" under the redirect preference before opening
                                // sign-in with from set to "search".
                                Utils.saveToPrefs(SearchActivity.this,"shared_preference_main","redirect","profile");
                                startActivity(new Intent(SearchActivity.this,SignInActivity.class).putExtra("from","search"));
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }

        }
        else if(item.getItemId() == R.id.settings){
            // Settings receives from = 4 together with the current keyword.
            startActivity(new Intent(SearchActivity.this, Settings.class).putExtra("from", 4).putExtra("keyword",keyword));
        }
        return super.onOptionsItemSelected(item);


    }

    /**
     * Runs the search request asynchronously; the callback hides the loader and then shows either
     * the no-match message or the results in a two-column grid.
     */
    public void getProducts(final String keyword){
        issueAPI.searchProduct(keyword).enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                // A fresh list on every response, so adapters built earlier keep their old list.
                allProducts = new ArrayList<>();
                // A null body, which Retrofit returns for unsuccessful HTTP responses, only hides
                // the loader; the list and empty view stay as they were.
                if (response.body() == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                allProducts.addAll(response.body().getProductInfo());
                progressBar.setVisibility(View.GONE);
                // A response whose first item has no name counts as no match: for example, one
                // item with a null name is cleared, leaving zero products.
                if(allProducts.isEmpty() || allProducts.get(0).getName()==null){

                    empty_view.setVisibility(View.VISIBLE);
                    productCountTV.setText(R.string.sorry_we_couldnt_find_any_maching_product);
                    if (allProducts.size() > 0) {
                        allProducts.clear();
                    }

                    // This adapter wraps the emptied list but is not set on the RecyclerView,
                    // which stays hidden.
                    productGridAdapterNew = new ProductGridAdapterNew(SearchActivity.this, allProducts, productCartInterface);
                    productGridAdapterNew.notifyDataSetChanged();

                }
                else {

                    empty_view.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // For example, with 12 results the text reads the localized total label, then
                    // 12, then the localized items-found label.
                    productCountTV.setText(resources.getString(R.string.total_text) + " " + allProducts.size()+" "+getString(R.string.items_found));




                    productGridAdapterNew = new ProductGridAdapterNew(SearchActivity.this, allProducts, productCartInterface);
                    // Every successful response installs a new two-column grid manager and grid
                    // adapter.
                    recyclerView.setLayoutManager(new GridLayoutManager(SearchActivity.this, 2));
                    recyclerView.setAdapter(productGridAdapterNew);
                    productGridAdapterNew.notifyDataSetChanged();

                    // The layout toggle appears only after a search has returned results.
                    layoutChanger.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {

                progressBar.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Loads the logo path, appended to a fixed API prefix, into the toolbar and navigation images
     * with the bundled logo as placeholder, then saves the raw path as the "logo" preference.
     */
    private void setLogo(SettingInfo itemData) {
        ImageView logo=findViewById(R.id.home_button_iv);
        ImageView navigationLogo=findViewById(R.id.imageViewNevigation);

        Picasso.with(this).load("https://store.example/v3_api/"+itemData.getLogo()).placeholder(R.drawable.isshue_logo_toolbar).into(logo);
        Picasso.with(this).load("https://store.example/v3_api/"+itemData.getLogo()).placeholder(R.drawable.isshue_logo_toolbar).into(navigationLogo);

        Utils.saveToPrefs(this,"shared_preference_main","logo",itemData.getLogo());
    }
    /**
     * Never calls super; it always starts an activity chosen by the "from" extra: 1 goes home, 2
     * goes to the category list with cat_info, 3 goes to product details with cat_info and
     * product_info, and anything else, including a missing extra, goes home.
     */
    public void onBackPressed() {
        if (getIntent()!=null) {
            if (getIntent().getIntExtra("from",0) == 1) {
                startActivity(new Intent(SearchActivity.this,HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }

            else if (getIntent().getIntExtra("from",0) == 2) {
                Intent intent = new Intent(SearchActivity.this, ProductListViaCategory.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("cat_info",getIntent().getSerializableExtra("cat_info"));
                startActivity(intent);
            }

            else if (getIntent().getIntExtra("from",0) == 3) {
                Intent intent = new Intent(SearchActivity.this, ProductDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("cat_info",getIntent().getSerializableExtra("cat_info"));
                intent.putExtra("product_info",getIntent().getSerializableExtra("product_info"));
                startActivity(intent);
            } else {
                startActivity(new Intent(SearchActivity.this,HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
        else
        {
            startActivity(new Intent(SearchActivity.this,HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

    }

    /**
     * Called by the adapters through ProductCartInterface; opens a bottom sheet for the chosen
     * product.
     */
    @Override
    public void cart(ProductInfo info) {
        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(info, SearchActivity.this);
        bottomSheetFragment.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
    }
    /**
     * Builds a new layout manager and adapter for the requested mode over the given list; the
     * toggle has already changed its icon before calling.
     */
    private void setAllProductView(ArrayList<ProductInfo> productInfoList, String viewType) {

        if (productInfoList.size() > 0) {
            if(viewType.equals("grid")) {
                layoutView="grid";
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                productGridAdapterNew = new ProductGridAdapterNew(SearchActivity.this, productInfoList,
                        productCartInterface);
                recyclerView.setAdapter(productGridAdapterNew);

            } else {
                layoutView="list";
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                productListAdapterNew = new ProductListAdapterNew(this, productInfoList,
                        productCartInterface);
                recyclerView.setAdapter(productListAdapterNew);
            }
        } else {
            // With an empty list only a toast is shown, and layoutView and the adapter stay
            // unchanged.
            Toast.makeText(this, "No Data found", Toast.LENGTH_SHORT).show();

        }

    }

}
