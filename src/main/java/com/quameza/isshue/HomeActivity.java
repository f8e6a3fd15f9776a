/*
 * Runs the shop's main screen: a toolbar with search and an options menu, a bottom navigation bar
 * that swaps fragments in the mainFrame container, and server calls for site settings and product
 * categories. attachBaseContext reads the saved language before onCreate, and onCreate then reads
 * the base URL and login state from the "shared_preference_main" preferences. If the device is
 * online, onCreate puts a HomeFragment in the container and requests categories; if it is offline,
 * a retry dialog loops until it is. A separate Retrofit call replaces the toolbar logo with the
 * server's logo. Fragments call back through HomeActivityFragmentCommunication to refresh the
 * wishlist, the cart and the cart badge, which is rebuilt from the local cart item count.
 */
package com.quameza.isshue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quameza.isshue.Adapters.ViewPagerAdapter;
import com.quameza.isshue.Fragments.CartFragment;
import com.quameza.isshue.Fragments.CategoryFragment;
import com.quameza.isshue.Fragments.HomeFragment;
import com.quameza.isshue.Fragments.WishListFragment;
import com.quameza.isshue.LocalDatabase.CartDAO;
import com.quameza.isshue.LocaleHelper.LocaleHelper;
import com.quameza.isshue.ModelClasses.CategoryInfo;
import com.quameza.isshue.ModelClasses.MenuIDtoCatID;
import com.quameza.isshue.ModelClasses.ProductCategory;
import com.quameza.isshue.ModelClasses.SettingInfo;
import com.quameza.isshue.ModelClasses.WebSetting;
import com.quameza.isshue.Utility.BuildCartCounterIcon;
import com.quameza.isshue.Utility.CheckInternet;
import com.quameza.isshue.Utility.Utils;
import com.google.gson.Gson;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Besides the drawer listener, the class implements the fragment callback interface, so fragments
 * can reach the cart, wishlist and badge refresh methods below through getContext or a cast.
 */
public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, HomeActivityFragmentCommunication {


    MaterialSearchView searchView;
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    ImageView imageViewNav;
    /**
     * Root URL read from preferences in onCreate; every Retrofit builder and the image download
     * task build on it, so it must be set before getWebSetting or getCategories runs.
     */
    String base_url;
    ArrayList<MenuIDtoCatID> menuIDtoCatIDS;
    WishListFragment wishListFragment;
    CartFragment cartFragment;
    FragmentManager manager;
    ImageView scanBtn;
    HomeFragment homeFragment;
    private ArrayList<CategoryInfo> categoryInfos;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    /**
     * Group id under which category entries are added to the navigation drawer menu.
     */
    private static final int MENU_FIRST_ID = 1;
    /**
     * Options menu captured in onCreateOptionsMenu; it stays null until that callback has run, and
     * updateCartMenu and setupcartmenuicon work on it.
     */
    public Menu menu;
    public Retrofit retrofit;
    private IssueAPI issueAPI;
    private SpotsDialog spotsDialog;
    RelativeLayout parentLayout;
    String language;
    /**
     * Resources of the locale-adjusted context from updateViews; dialog texts are read from here
     * so they follow the saved language.
     */
    Resources resources;
    RelativeLayout wholeLayout;
    /**
     * Replaced in onCreate with the stored session flag; only the exact string "true" counts as
     * logged in.
     */
    String login_session = "false";
    /**
     * Number of category drawer items added so far by RetrieveFeedTask; it feeds the item ids and
     * detects when the last one is added.
     */
    int count = 0;
    /**
     * Shared between RetrieveFeedTask runs: the latest downloaded bitmap and the drawable wrapping
     * it.
     */
    Drawable drawable;
    Bitmap myBitmap;

    /**
     * Runs before onCreate, so the language read here is already set when onCreate checks it;
     * LocaleHelper wraps the base context so the activity's own resources use that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        language = Utils.getFromPrefs(newBase, "shared_preference_main", "Language");
        super.attachBaseContext(LocaleHelper.onAttach(newBase, language));
    }

    /**
     * Only swaps the Resources used for string lookups; views already inflated are not recreated.
     */
    private void updateViews(String languageCode) {          //function for language change
        Context context = LocaleHelper.setLocale(HomeActivity.this, languageCode);
        resources = context.getResources();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is cleared because the toolbar shows a logo image instead.
        getSupportActionBar().setTitle(null);
        // The localized resources field is assigned only when a language preference was found.
        if (language != null) {
            updateViews(language);
        }

        manager = getSupportFragmentManager();

        base_url = Utils.getFromPrefs(HomeActivity.this, "shared_preference_main", "base_url");
        login_session = Utils.getFromPrefs(this, "shared_preference_main", "user_login_session");
        spotsDialog = new SpotsDialog(HomeActivity.this, R.style.Custom);
        scanBtn = findViewById(R.id.scan_btn);

        // Runs only if the options menu has already been stored in the menu field.
        if (menu != null) {
            setupcartmenuicon();
        }

        parentLayout = findViewById(R.id.parentLayout);

        menuIDtoCatIDS = new ArrayList<>();
        Gson gson = new Gson();
        // The cached WebSetting JSON under the ISSHUELOGO key is parsed into an object.
        String json = Utils.getFromPrefs(getContext(), "shared_preference_main", "ISSHUELOGO");
        WebSetting webSetting = gson.fromJson(json, WebSetting.class);


        // These kept instances are the ones updateWishList and updateCart call into.
        homeFragment = new HomeFragment();
        wishListFragment = new WishListFragment();
        cartFragment = new CartFragment();
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewpager);

        // The network check decides between loading home content at once and showing a blocking
        // retry dialog.
        if (CheckInternet.isNetworkConnected(HomeActivity.this)) {

            executeIfinterConnectionOn();

        } else {
            // The dialog cannot be cancelled, so the user must press retry; retry calls
            // executeIfinterConnectionOn, which checks again and shows the dialog again while
            // still offline.
            AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
            builder1.setTitle(resources.getString(R.string.internet_not_available)).setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet)).setCancelable(false)
                    .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            executeIfinterConnectionOn();
                        }
                    });

            final AlertDialog alert1 = builder1.create();
            alert1.show();
        }

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation_main);
        // Each tab replaces mainFrame with a fresh fragment instance; returning true lets the bar
        // mark the tapped item as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.bottom_nav_home:
                    manager.beginTransaction().replace(R.id.mainFrame, new HomeFragment(), "DASHBOARD").commit();
                    break;

                case R.id.bottom_nav_category:
                    manager.beginTransaction().replace(R.id.mainFrame, new CategoryFragment(), "Category").commit();
                    break;

                case R.id.bottom_nav_wishList:
                    manager.beginTransaction().replace(R.id.mainFrame, new WishListFragment(), "DASHBOARD").commit();
                    break;

                case R.id.bottom_nav_cart:
                    manager.beginTransaction().replace(R.id.mainFrame, new CartFragment(), "DASHBOARD").commit();
                    break;
            }
            return true;
        });
        // to_cart: 1 opens the cart tab, 2 the wishlist tab.
        int toCart = getIntent().getIntExtra("to_cart", 0);
        // setSelectedItemId fires the listener above, which swaps the fragment: to_cart=1 selects
        // the cart, any other positive value selects the wishlist, and 0 or a missing extra leaves
        // the home fragment in place.
        if (toCart > 0) {
            bottomNavigationView.setSelectedItemId(toCart == 1 ? R.id.bottom_nav_cart : R.id.bottom_nav_wishList);
        }

        // The logo request is sent even when offline; its failure callback does nothing.
        getWebSetting();

        searchView = findViewById(R.id.search_view);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Connectivity is checked on each submit; when online, a toast shows the query and
                // SearchActivity opens with the keyword and from=1.
                if (CheckInternet.isNetworkConnected(HomeActivity.this)) {

                    Toast.makeText(HomeActivity.this, resources.getString(R.string.searching_for) + " '" + query.toString() + "'", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(HomeActivity.this, SearchActivity.class)
                            .putExtra("keyword", query.toString()).putExtra("from", 1));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setTitle(resources.getString(R.string.internet_not_available)).setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet)).setCancelable(false)
                            .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Retry runs the same submit handler with the same query, so
                                    // the network check is repeated.
                                    onQueryTextSubmit(query);

                                }
                            });

                    final AlertDialog alert1 = builder.create();
                    alert1.show();
                }

                // Returning false leaves the default submit handling to the search view.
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


        // The button shows the category screen and selects the category tab, so the bottom bar
        // matches the fragment on screen.
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manager.beginTransaction().replace(R.id.mainFrame, new CategoryFragment(), "Category").commit();
                bottomNavigationView.setSelectedItemId(R.id.bottom_nav_category);
            }
        });

    }

    /**
     * A Retrofit instance is built on base_url with the Gson converter; Retrofit rejects a base
     * URL that does not end in "/".
     */
    private void getWebSetting() {
        retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        issueAPI = retrofit.create(IssueAPI.class);
        Call<WebSetting> call = issueAPI.getWebSetting();
        call.enqueue(new Callback<WebSetting>() {
            @Override
            public void onResponse(Call<WebSetting> call, Response<WebSetting> response) {

                // A null body, such as from an error response, leaves the current logo unchanged;
                // only the first SettingInfo entry is read.
                if (response.body() != null) {
                    SettingInfo settingInfo = response.body().getSettingInfo().get(0);

                    Log.d("asdasd", "onResponse: " + new Gson().toJson(settingInfo));

                    // With no logo path from the server, the toolbar falls back to the bundled
                    // logo drawable.
                    if (settingInfo.getLogo() == null) {
                        ImageView imageView = findViewById(R.id.home_button_iv);
                        imageView.setImageResource(R.drawable.isshue_logo_toolbar);
                    } else {
                        setLogo(settingInfo);
                    }
                }
            }

            @Override
            public void onFailure(Call<WebSetting> call, Throwable t) {

            }
        });
    }

    /**
     * The server's logo path is appended to a fixed image root and loaded into both the toolbar
     * and navigation images, with the bundled logo shown until loading finishes; the relative path
     * is then stored in preferences under "logo".
     */
    private void setLogo(SettingInfo settingInfo) {

        ImageView imageView = findViewById(R.id.home_button_iv);
        imageViewNav = findViewById(R.id.imageViewNevigation);
        Picasso.with(HomeActivity.this)
                .load("https://shop.example/v3_api/" + settingInfo.getLogo())
                .placeholder(R.drawable.isshue_logo_toolbar)
                .into(imageView);
        Picasso.with(HomeActivity.this)
                .load("https://shop.example/v3_api/" + settingInfo.getLogo())
                .placeholder(R.drawable.isshue_logo_toolbar)
                .into(imageViewNav);
        Utils.saveToPrefs(HomeActivity.this, "shared_preference_main", "logo", settingInfo.getLogo());

    }

    /**
     * The network is checked again here because this method is also the retry action; when online,
     * it shows a new HomeFragment and starts the category request.
     */
    private void executeIfinterConnectionOn() {

        if (CheckInternet.isNetworkConnected(HomeActivity.this)) {
            HomeFragment fragment = new HomeFragment();
            // getTag on a fragment not yet added returns null, so the fragment is added without a
            // tag.
            manager.beginTransaction().replace(R.id.mainFrame, fragment, fragment.getTag()).commit();
            getCategories();
        } else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
            builder1.setTitle(resources.getString(R.string.internet_not_available)).setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet)).setCancelable(false)
                    .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executeIfinterConnectionOn();
                        }
                    });

            final AlertDialog alert1 = builder1.create();
            alert1.show();
        }
    }


    /**
     * The main menu is inflated into the stored menu, and the cart item's icon becomes a counter
     * badge showing the number of rows in the local cart.
     */
    private void setupcartmenuicon() {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.cart_menu);
        CartDAO cartDAO = new CartDAO(HomeActivity.this);
        menuItem.setIcon(BuildCartCounterIcon.buildCounterDrawable(cartDAO.getCartItems().size(), HomeActivity.this));
    }

    /**
     * Returning false keeps the tapped drawer item from being shown as selected; the drawer is
     * closed first.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        return false;
    }

    /**
     * Profile and orders require login_session to be "true", else a sign-in dialog offers to open
     * SignInActivity; only the profile path stores redirect="profile" in preferences first.
     * login_session is the value read in onCreate and is not re-read here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.profile_menu) {
            if (login_session.equals("true")) {
                Intent profileIntent = new Intent(this, ProfileActivity.class).putExtra("from", "home");
                startActivity(profileIntent);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setTitle(resources.getString(R.string.sign_in_required)).setMessage(resources.getString(R.string.please_sign_in_to_continue)).setNegativeButton(resources.getString(R.string.later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                        .setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                Utils.saveToPrefs(HomeActivity.this, "shared_preference_main", "redirect", "profile");
                                startActivity(new Intent(HomeActivity.this, SignInActivity.class).putExtra("from", "home"));
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } else if (item.getItemId() == R.id.orders_menu) {
            if (login_session.equals("true")) {
                startActivity(new Intent(HomeActivity.this, OrderHistory.class).putExtra("from", "home"));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setTitle(resources.getString(R.string.sign_in_required)).setMessage(resources.getString(R.string.please_sign_in_to_continue)).setNegativeButton(resources.getString(R.string.later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                        .setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                startActivity(new Intent(HomeActivity.this, SignInActivity.class).putExtra("from", "home"));
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } else if (item.getItemId() == R.id.cart_menu) {
            ((BottomNavigationView) findViewById(R.id.bottom_navigation_main)).setSelectedItemId(R.id.bottom_nav_cart);
        } else if (item.getItemId() == R.id.settings) {
            // Settings opens with from=1.
            startActivity(new Intent(HomeActivity.this, Settings.class).putExtra("from", 1));
        }
        // Returning false reports the event as not consumed.
        return false;
    }

    /**
     * searchView is already set in onCreate, so the search item can be bound here; the menu is
     * stored for later badge updates, and the cart icon shows the local cart count.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);


        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);

        this.menu = menu;
        MenuItem menuItem = menu.findItem(R.id.cart_menu);
        CartDAO cartDAO = new CartDAO(HomeActivity.this);
        menuItem.setIcon(BuildCartCounterIcon.buildCounterDrawable(cartDAO.getCartItems().size(), HomeActivity.this));
        return true;
    }

    /**
     * A new Retrofit client is built for the category list; the loading dialog is dismissed on any
     * response but not on failure.
     */
    public void getCategories() {
        retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        issueAPI = retrofit.create(IssueAPI.class);

        Call<ProductCategory> call = issueAPI.getCategories();
        call.enqueue(new Callback<ProductCategory>() {
            @Override
            public void onResponse(Call<ProductCategory> call, retrofit2.Response<ProductCategory> response) {

                // Only a non-null body with an empty category list triggers the dialog, and its
                // exit button calls onBackPressed, which asks the user to confirm the exit.
                if (response.body() != null && response.body().getCategoryInfo().size() <= 0) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
                    builder1.setTitle("Attention!!").setMessage("No product found.").setCancelable(false)
                            .setNegativeButton("Exit app", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    onBackPressed();
                                }
                            });

                    final AlertDialog alert1 = builder1.create();
                    alert1.show();

                }
                spotsDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ProductCategory> call, Throwable t) {

            }
        });
    }

    /**
     * The cast needs the list from getCategoryInfo to be an ArrayList, which Gson creates for List
     * fields; menu ids are then assigned.
     */
    private void setMemberMenuVariablesValue(ProductCategory body) {


        categoryInfos = (ArrayList<CategoryInfo>) body.getCategoryInfo();
        PrepareNavigationMenu();
    }

    /**
     * Fragments call this through the interface; it refreshes the wishlist instance created in
     * onCreate.
     */
    @Override
    public void updateWishList() {
        wishListFragment.Refresh();
    }

    @Override
    public void updateCart() {
        cartFragment.refresh(this);
    }

    /**
     * Depends on onCreateOptionsMenu having stored the menu; the search item is bound again and
     * the cart badge is rebuilt from the current count, so 3 cart rows show a badge of 3.
     */
    @Override
    public void updateCartMenu() {

        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);

        this.menu = menu;
        MenuItem menuItem = menu.findItem(R.id.cart_menu);
        CartDAO cartDAO = new CartDAO(HomeActivity.this);
        menuItem.setIcon(BuildCartCounterIcon.buildCounterDrawable(cartDAO.getCartItems().size(), HomeActivity.this));
    }


    /**
     * Menu ids start at 2, one above the category's position: index 0 gets 2 and index 1 gets 3,
     * matching the count+1+1 offset used when drawer items are added.
     */
    public void PrepareNavigationMenu() {


        for (int i = 0; i < categoryInfos.size(); i++) {

            CategoryInfo categoryInfo = categoryInfos.get(i);

            categoryInfo.setMenu_id(i + 1 + 1);

        }
    }

    /**
     * Back first closes an open search; otherwise it asks for exit confirmation instead of the
     * default back action.
     */
    @Override
    public void onBackPressed() {
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            logOut();
        }

    }

    /**
     * Downloads one category's image off the UI thread, then adds a drawer item with that image as
     * its icon.
     */
    class RetrieveFeedTask extends AsyncTask<CategoryInfo, Void, Bitmap> {
        String img, categoryName;

        @Override
        protected Bitmap doInBackground(CategoryInfo... params) {

            categoryName = params[0].getName();
            img = params[0].getImage();

            try {

                // The category's image path is appended directly to base_url.
                URL url = new URL(base_url + img);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                myBitmap = BitmapFactory.decodeStream(input);

                return myBitmap;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            drawable = new BitmapDrawable(getResources(), bitmap);

            Menu menuDynamicNav = navigationView.getMenu();
            // The id comes from the number of items already added, so ids follow the order in
            // which downloads finish: the third to finish gets id 4.
            menuDynamicNav.add(MENU_FIRST_ID, count + 1 + 1, 0, categoryName).setIcon(drawable);
            count++;
            // After the last category, an untitled item with id 1000 is appended.
            if (count == categoryInfos.size()) {
                menuDynamicNav.add(MENU_FIRST_ID, 1000, 0, "");
            }

        }
    }

    /**
     * Yes calls finishAffinity, closing this activity and those below it with the same affinity;
     * no just cancels the dialog.
     */
    private void logOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit_msg);
        builder.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> finishAffinity());
        builder.setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> {
            dialog.cancel();
        });
        builder.create().show();
    }

    public void setMainBackground() {
        // An alpha of 50 out of 255 makes the background about 20% opaque.
        parentLayout.getBackground().setAlpha(50);
    }

    /**
     * Fragments get the activity itself as their Context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
