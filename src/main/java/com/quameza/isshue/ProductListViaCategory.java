/*
 * Shows the products of one category, received through the intent, as a tabbed pager. The display
 * language is read in attachBaseContext before onCreate runs, and the localized Resources that
 * updateViews keeps are used for the category label, the tab title and the connectivity dialog.
 * Tabs are built only after a network check passes; otherwise a dialog that cannot be cancelled
 * offers a retry, which runs the same check again. The toolbar menu links search, cart, profile
 * and settings to other screens and passes the same category info along. The back key and the logo
 * both return to HomeActivity with activities above it cleared.
 */
package com.quameza.isshue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.isshue.Adapters.ViewPagerAdapter;
import com.quameza.isshue.Fragments.CateforyProductFragment;
import com.quameza.isshue.LocalDatabase.CartDAO;
import com.quameza.isshue.LocaleHelper.LocaleHelper;
import com.quameza.isshue.ModelClasses.Categorieslevelone;
import com.quameza.isshue.ModelClasses.CategoryInfo;
import com.quameza.isshue.Utility.BuildCartCounterIcon;
import com.quameza.isshue.Utility.CheckInternet;
import com.quameza.isshue.Utility.Utils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Retrofit;

public class ProductListViaCategory extends AppCompatActivity {
    TextView categoryTv;
    Toolbar toolbar;
    Bitmap myBitmap;
    /**
     * Subcategories taken from categoryInfo; their count decides between one tab per subcategory
     * and a single all-products tab.
     */
    ArrayList<Categorieslevelone> categorieslevelones;
    String category;
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    ImageView filter_iv,homeButtonIv;
    ArrayList<CateforyProductFragment> cateforyProductFragments;
    CategoryInfo categoryInfo;
    MaterialSearchView searchView;
    /**
     * Set in onCreateOptionsMenu.
     */
    Menu menu;
    String base_url;
    /**
     * Starts as "false" but is replaced in onCreate by the stored value, which may be null;
     * onOptionsItemSelected compares with "true".equals(...), so null counts as signed out.
     */
    String login_session="false";
    /**
     * Assigned only by updateViews, which onCreate calls only when a language is stored; every
     * later getString on it depends on that call having run.
     */
    Resources resources;
    String language;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so language is already loaded when onCreate
        // checks it, and the base context is wrapped with that locale.
        language= Utils.getFromPrefs(newBase,"shared_preference_main","Language");
        super.attachBaseContext(LocaleHelper.onAttach(newBase,language));
    }
    /**
     * Builds a context for the chosen language and keeps its Resources, so strings come from that
     * locale rather than the activity's default.
     */
    private void updateViews(String languageCode) {
        Context context = LocaleHelper.setLocale(this, languageCode);
        resources = context.getResources();
    }

    IssueAPI issueAPI;
    Retrofit retrofit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list_via_category);

        if (language!=null){
            updateViews(language);
        }

        // The logo image is loaded only when a logo preference exists; its value is appended to a
        // fixed API path and loaded with Picasso into the same view that acts as the home button.
        if (Utils.getFromPrefs(ProductListViaCategory.this,"shared_preference_main","logo")!=null){
            String logo = Utils.getFromPrefs(ProductListViaCategory.this,"shared_preference_main","logo");
            ImageView companyIcon = findViewById(R.id.home_button_iv);
            Picasso.with(ProductListViaCategory.this).load("https://store.example/v3_api/"+logo).into(companyIcon);

        }

        base_url = Utils.getFromPrefs(this,"shared_preference_main","base_url");
        login_session = Utils.getFromPrefs(ProductListViaCategory.this,"shared_preference_main","user_login_session");
        categoryTv = findViewById(R.id.category_text_tv);
        // The "cat_info" extra must hold a serialized CategoryInfo; its subcategory list is cast
        // to ArrayList so it can be indexed when tabs are built.
        categoryInfo = (CategoryInfo)getIntent().getSerializableExtra("cat_info");
        categorieslevelones = (ArrayList<Categorieslevelone>)categoryInfo.getCategorieslevelone();
        // The localized prefix and the category name are joined directly, with no separator added
        // here.
        categoryTv.setText(resources.getString(R.string.category_text)+categoryInfo.getName());

        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        // Clears the default title so only the toolbar's own views show.
        getSupportActionBar().setTitle(null);
        homeButtonIv=findViewById(R.id.home_button_iv);


        homeButtonIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With FLAG_ACTIVITY_CLEAR_TOP, if HomeActivity is already in the task, every
                // activity above it is finished, including this one.
                Intent intent = new Intent(ProductListViaCategory.this,HomeActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        cateforyProductFragments = new ArrayList<>();


        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The adapter is created here but attached to the pager only in
        // executeIfinterConnectionOn, after its fragments are added.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewpager);

        if (CheckInternet.isNetworkConnected(ProductListViaCategory.this)){
            executeIfinterConnectionOn();
        }else {
            // The dialog cannot be dismissed except through Retry, and Retry runs
            // executeIfinterConnectionOn, which shows a new dialog if the device is still offline;
            // the user loops until a connection exists.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(resources.getString(R.string.internet_not_available))
                    .setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet))
                    .setCancelable(false)
                    .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executeIfinterConnectionOn();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }


        searchView = findViewById(R.id.search_view);
        // On submit, SearchActivity opens with the query, the current category and a "from" value
        // of 2.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Toast.makeText(ProductListViaCategory.this, "searching for '" + query.toString() + "'", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(ProductListViaCategory.this,SearchActivity.class)
                        .putExtra("keyword",query.toString())
                        .putExtra("cat_info",categoryInfo)
                        .putExtra("from",2));
                // Returning false leaves the search view's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

//Search View Events
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {

            }
        });






    }

    /**
     * Rechecks the network, then fills the adapter. For example, three subcategories give three
     * tabs titled with their names, each fragment built from that subcategory plus the parent
     * category; an empty list gives one tab titled all_products built from the whole category.
     * Fragments are added only when online, so a failed attempt leaves the adapter empty for the
     * retry.
     */
    private void executeIfinterConnectionOn() {
        if (CheckInternet.isNetworkConnected(ProductListViaCategory.this)){
            if (categorieslevelones.size()>0){
                for (int i =0; i<categorieslevelones.size();i++){
                    CateforyProductFragment cateforyProductFragment = CateforyProductFragment.newInstancelevelone(categorieslevelones.get(i),categoryInfo);
                    viewPagerAdapter.addFragment(cateforyProductFragment,categorieslevelones.get(i).getName());
                }
            }else {
                CateforyProductFragment cateforyProductFragmentAll = CateforyProductFragment.newInstance(categoryInfo);
                viewPagerAdapter.addFragment(cateforyProductFragmentAll,resources.getString(R.string.all_products));
            }

            // The adapter is set only after all fragments are added, and the tab strip is bound
            // after that so it reads the final page titles.
            viewPager.setAdapter(viewPagerAdapter);

            SmartTabLayout viewPagerTab = findViewById(R.id.viewpagertab);
            viewPagerTab.setViewPager(viewPager);
        }else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(resources.getString(R.string.internet_not_available))
                    .setMessage(resources.getString(R.string.we_couldnt_connect_due_to_internet))
                    .setCancelable(false)
                    .setPositiveButton(resources.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executeIfinterConnectionOn();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }


    }


    /**
     * Binds the search menu item to the MaterialSearchView so tapping it opens the view, and
     * stores the menu. The cart icon is a drawable with a counter built from the number of rows in
     * the local cart table; for example, 3 cart items give a badge showing 3. The count is
     * computed only when the menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        this.menu=menu;
        CartDAO cartDAO = new CartDAO(this);
        MenuItem cartMenu = menu.findItem(R.id.cart_menu);
        cartMenu.setIcon(BuildCartCounterIcon.buildCounterDrawable(cartDAO.getCartItems().size(),this));
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }else if(item.getItemId() == R.id.cart_menu){
            // Opens HomeActivity with "to_cart" set to 1 and clears activities above it, then
            // finishes this screen.
            startActivity(new Intent(ProductListViaCategory.this, HomeActivity.class)
                    .putExtra("to_cart",1).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }else if (item.getItemId() == R.id.profile_menu) {
            // "true".equals(...) is null-safe, so a missing session value leads to the sign-in
            // prompt.
            if ("true".equals(login_session)) {
                startActivity(new Intent(ProductListViaCategory.this,ProfileActivity.class)
                        .putExtra("from","product_category"));
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Sign in required")
                        .setMessage("Looks like you haven't signed in. please sign in to continue")
                        .setNegativeButton("LATER", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A "redirect" value of "profile" is stored before sign-in opens;
                                // this class never reads it back.
                                Utils.saveToPrefs(ProductListViaCategory.this,"shared_preference_main","redirect","profile");
                                startActivity(new Intent(ProductListViaCategory.this, SignInActivity.class)
                                        .putExtra("from", "product_category"));
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        }
        else if (item.getItemId() == R.id.settings) {


            // Settings gets the same category info and "from" value of 2 as SearchActivity.
            startActivity(new Intent(ProductListViaCategory.this, Settings.class)
                    .putExtra("cat_info",categoryInfo)
                    .putExtra("from",2));
        }

        // Every branch falls through to the superclass call, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does not call super; instead HomeActivity is started with FLAG_ACTIVITY_CLEAR_TOP, so both
     * the back key and the toolbar's up arrow lead to the home screen.
     */
    @Override
    public void onBackPressed() {
startActivity(new Intent(ProductListViaCategory.this,HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

    }
}
