/*
 * Lists the products of a category fetched from a REST endpoint through Retrofit and lets the user
 * switch between a two-column grid and a single list. The factory methods put a CategoryInfo and,
 * optionally, a level-one category into the arguments. onActivityCreated uses their presence to
 * choose the path. With a level-one category, a spinner offers an "all" entry plus its level-two
 * names, and a selection loads either the level-one category or the chosen level-two id. Without
 * one, the top category loads at once. A non-empty response replaces productInfos, rebuilds both
 * adapters and records the highest price. An empty or failed response shows the empty view.
 */
package com.quameza.isshue.Fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quameza.isshue.Adapters.CategoryProductListAdapter.ProductGridAdapter;
import com.quameza.isshue.Adapters.CategoryProductListAdapter.ProductListAdapter;
import com.quameza.isshue.IssueAPI;
import com.quameza.isshue.ModelClasses.Categorieslevelone;
import com.quameza.isshue.ModelClasses.Categoriesleveltwo;
import com.quameza.isshue.ModelClasses.CategoryInfo;
import com.quameza.isshue.ModelClasses.Product;
import com.quameza.isshue.ModelClasses.ProductInfo;
import com.quameza.isshue.R;
import com.quameza.isshue.Utility.Utils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CateforyProductFragment extends Fragment {
    /**
     * Count text shows "total", the number of products, then the availability string; an empty
     * response sets it with 0.
     */
    TextView productCountTV,emptyview_toptext;
    LinearLayout emptyView;
    public SpotsDialog progressDialog;
    Spinner subcategory_spinner;
    private String base_url;
    public Retrofit retrofit;
    private IssueAPI issueAPI;
    CategoryInfo categoryInfo;
    Categorieslevelone categorieslevelone;

    /**
     * Level-two children of the level-one category; spinner position i maps to index i-1 here,
     * because position 0 is the "all" entry.
     */
    ArrayList<Categoriesleveltwo> categoriesleveltwos;
    ArrayList<String> sub_categories;
    ArrayList<ProductInfo> productInfos;
    ProductListAdapter productListAdapter;
    ProductGridAdapter productGridAdapter;
    RecyclerView recyclerView;
    ImageView orientationchangeIv;
    ImageView filter_iv;
    private Product product;
    Resources resources;
    /**
     * Records which request last filled the list: 0 for the top category, 1 for the level-one
     * category, 2 for a level-two id; it changes only on a non-empty response.
     */
    int which = 0;
    /**
     * Highest parsed price of the last non-empty response, starting from 0, so a response whose
     * prices are all zero or negative leaves it at 0.
     */
    float maxvalue = 0;

    private void setMax(float maxvalue) {
        this.maxvalue = maxvalue;
    }

    boolean isfiltercheck = false;
    /**
     * False while the grid is shown; the toggle passes the current value to setlayoutmanager
     * before flipping it.
     */
    boolean islistview = false;

    /**
     * Stores only the top category; onActivityCreated then finds no level-one entry and loads
     * products by this category's id, with the spinner hidden.
     */
    public static CateforyProductFragment newInstance(CategoryInfo categoryInfo) {
        CateforyProductFragment cateforyProductFragment = new CateforyProductFragment();
        Bundle args = new Bundle();
        args.putSerializable("cat_info", categoryInfo);
        cateforyProductFragment.setArguments(args);


        return cateforyProductFragment;
    }
    /**
     * Stores both categories; the level-one entry makes onActivityCreated show the spinner and
     * start from the level-two choices.
     */
    public static CateforyProductFragment newInstancelevelone(Categorieslevelone categorieslevelone,CategoryInfo categoryInfo) {
        CateforyProductFragment cateforyProductFragment = new CateforyProductFragment();
        Bundle args = new Bundle();
        args.putSerializable("cat_info_lvl_one", categorieslevelone);
        args.putSerializable("cat_info", categoryInfo);
        cateforyProductFragment.setArguments(args);
        return cateforyProductFragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_product_fragment, container, false);
        productCountTV = view.findViewById(R.id.total_item_count_tv);
        subcategory_spinner = view.findViewById(R.id.subcatagory_spinner);
        orientationchangeIv = view.findViewById(R.id.trending_now_orientation_change_iv);
        recyclerView = view.findViewById(R.id.trending_now_recview);
        emptyview_toptext=view.findViewById(R.id.emptyView_toptext);
        emptyView=view.findViewById(R.id.empty_view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        resources=getContext().getResources();

        // The filter icon belongs to the host activity's layout, not this fragment's view, so it
        // is looked up through getActivity() and hidden.
        filter_iv = getActivity().findViewById(R.id.filter_iv);
        filter_iv.setVisibility(View.GONE);

        emptyview_toptext.setText(resources.getString(R.string.no_product));

        progressDialog = new SpotsDialog(getActivity(), R.style.Custom);

        categoryInfo = (CategoryInfo) getArguments().getSerializable("cat_info");
        categorieslevelone = (Categorieslevelone)getArguments().getSerializable("cat_info_lvl_one");
        productInfos = new ArrayList<>();
        // Both adapters start on an empty list so notifyDataSetChanged calls are valid before any
        // response arrives; every adapter gets categoryInfo, even when level-one or level-two
        // products are loaded.
        productGridAdapter = new ProductGridAdapter(getContext(), productInfos, categoryInfo);
        productListAdapter = new ProductListAdapter(getContext(), productInfos, categoryInfo);
        // Base URL comes from shared preferences; each request method builds a fresh Retrofit
        // instance with it.
        base_url = Utils.getFromPrefs(getContext(), "shared_preference_main", "base_url");
        // Shown once before the first load and dismissed on every outcome of that load; later
        // loads started from the spinner do not show it again.
        progressDialog.show();
        if (categorieslevelone != null){
            subcategory_spinner.setVisibility(View.VISIBLE);
            getProductslvlone();
        }else {
            subcategory_spinner.setVisibility(View.INVISIBLE);
            getProducts();

        }



        subcategory_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is "all", which loads every product of the level-one category; any
                // other position loads the level-two category at i-1, so position 2 requests the
                // id of the second child.
                if (i == 0){
                    loadproductcatlvlone();
                }else {
                    getProductslvltwo(categoriesleveltwos.get(i-1).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        orientationchangeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the list is shown (true), setlayoutmanager switches to the grid and the
                // icon becomes list_icon; otherwise it switches to the list and the icon becomes
                // grid_icon, and then the flag flips.
                if (islistview) {
                    setlayoutmanager();
                    orientationchangeIv.setImageResource(R.mipmap.list_icon);
                    islistview = false;
                } else {
                    setlayoutmanager();
                    orientationchangeIv.setImageResource(R.mipmap.grid_icon);
                    islistview = true;
                }
            }
        });
    }

    public void getProducts() {
        retrofit = new Retrofit.Builder().baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        issueAPI = retrofit.create(IssueAPI.class);
        // Products are requested by the top category's id; Retrofit delivers the callback on the
        // Android main thread, so views are updated directly inside it.
        Call<Product> productListCall = issueAPI.getProductsViaCategory(categoryInfo.getId());
        productListCall.enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, final Response<Product> response) {

                Product product = response.body();
                // A response counts as empty when the body is null, the product list is empty, or
                // its first item has a null name; only the first item's name is checked.
                if (product != null && !product.getProductInfo().isEmpty() && product.getProductInfo().get(0).getName() != null) {
                    setMemberMenuVariablesValue(product);
                    which = 0;
                    // Running maximum over all prices, parsed from strings; for prices "12.5",
                    // "40" and "7" the loop keeps 12.5, then 40, and setMax stores 40.
                    float maxPrice[] = new float[1];
                    maxPrice[0] = 0;

                    for (int i = 0; i < product.getProductInfo().size(); i++) {
                        float price = Float.parseFloat(product.getProductInfo().get(i).getPrice());
                        if (price > maxPrice[0]) {
                            maxPrice[0] = price;
                        }
                    }
                    setMax(maxPrice[0]);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {

                   // Clears the list left by an earlier load so both adapters redraw with nothing
                   // before the empty view and a count of 0 are shown.
                   if (productInfos.size()>0){
                       productInfos.clear();
                       recyclerView.setVisibility(View.GONE);
                       emptyView.setVisibility(View.VISIBLE);
                   }
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                    productGridAdapter.notifyDataSetChanged();
                    productListAdapter.notifyDataSetChanged();

                    dissmissdialog();
                    productCountTV.setText(resources.getString(R.string.total_text) + " " + 0 + " " +  resources.getString(R.string.products_are_available));

                }
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                dissmissdialog();
            }
        });
    }

    /**
     * Fills the spinner with "all" followed by each level-two name, in list order. If there are no
     * level-two categories, the spinner gets no adapter and the level-one products are loaded
     * directly. The progress dialog is dismissed here as soon as the spinner has its entries,
     * before any product request.
     */
    public void getProductslvlone() {


        sub_categories = new ArrayList<>();
        sub_categories.add(resources.getString(R.string.all));

        if (categorieslevelone.getCategoriesleveltwo().size()>0){

        categoriesleveltwos = (ArrayList<Categoriesleveltwo>) categorieslevelone.getCategoriesleveltwo();

        for (int i = 0; i < categoriesleveltwos.size(); i++) {
            sub_categories.add(categoriesleveltwos.get(i).getName());
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, sub_categories);
        subcategory_spinner.setAdapter(arrayAdapter);
        progressDialog.dismiss();
    }else {
            loadproductcatlvlone();
        }
    }

    private void loadproductcatlvlone() {
        retrofit = new Retrofit.Builder().baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        issueAPI = retrofit.create(IssueAPI.class);
        // Same handling as getProducts, but it queries the level-one category's id and sets which
        // to 1.
        Call<Product> productListCall = issueAPI.getProductsViaCategory(categorieslevelone.getId());
        productListCall.enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, final Response<Product> response) {

                Product product = response.body();
                if (product != null && !product.getProductInfo().isEmpty() && product.getProductInfo().get(0).getName() != null) {
                    setMemberMenuVariablesValue(product);
                    which = 1;
                    float maxPrice[] = new float[1];
                    maxPrice[0] = 0;

                    for (int i = 0; i < product.getProductInfo().size(); i++) {
                        float price = Float.parseFloat(product.getProductInfo().get(i).getPrice());
                        if (price > maxPrice[0]) {
                            maxPrice[0] = price;
                        }
                    }
                    setMax(maxPrice[0]);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    if (productInfos.size()>0){
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        productInfos.clear();
                    }
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                    productGridAdapter.notifyDataSetChanged();
                    productListAdapter.notifyDataSetChanged();
                    dissmissdialog();
                    productCountTV.setText(resources.getString(R.string.total_text) + " " + 0 + " " +  resources.getString(R.string.products_are_available));
                }
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                dissmissdialog();
            }
        });
    }

    public void getProductslvltwo(String id) {
        retrofit = new Retrofit.Builder().baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        issueAPI = retrofit.create(IssueAPI.class);
        // Same handling as the other loaders, using the level-two id picked in the spinner, and it
        // sets which to 2.
        Call<Product> productListCall = issueAPI.getProductsViaCategory(id);
        productListCall.enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, final Response<Product> response) {

                Product product = response.body();
                if (product != null && !product.getProductInfo().isEmpty() && product.getProductInfo().get(0).getName() != null) {
                    setMemberMenuVariablesValue(product);
                    which = 2;
                    float maxPrice[] = new float[1];
                    maxPrice[0] = 0;

                    for (int i = 0; i < product.getProductInfo().size(); i++) {
                        float price = Float.parseFloat(product.getProductInfo().get(i).getPrice());
                        if (price > maxPrice[0]) {
                            maxPrice[0] = price;
                        }
                    }
                    setMax(maxPrice[0]);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    if (productInfos.size()>0){
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        productInfos.clear();
                    }
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    productGridAdapter.notifyDataSetChanged();
                    productListAdapter.notifyDataSetChanged();
                    dissmissdialog();
                    productCountTV.setText(resources.getString(R.string.total_text) + " " + 0 + " " + resources.getString(R.string.products_are_available));
                }
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                dissmissdialog();
            }
        });
    }

    /**
     * Takes over the response list as productInfos, writes its size into the count text, and
     * builds new grid and list adapters on that list. It then resets the view to the two-column
     * grid with the list icon and dismisses the progress dialog. It does not reset islistview, so
     * the flag keeps its previous value across reloads.
     */
    public void setMemberMenuVariablesValue(Product product) {

        this.product = product;
        this.productInfos = (ArrayList<ProductInfo>) product.getProductInfo();
        orientationchangeIv.setImageResource(R.mipmap.list_icon);
        productCountTV.setText(resources.getString(R.string.total_text) + " " + productInfos.size() + " " +resources.getString(R.string.products_are_available));
        productGridAdapter = new ProductGridAdapter(getContext(), productInfos, categoryInfo);
        productListAdapter = new ProductListAdapter(getContext(), productInfos, categoryInfo);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(productGridAdapter);

        productGridAdapter.notifyDataSetChanged();
        progressDialog.dismiss();
    }

    private void dissmissdialog() {
        progressDialog.dismiss();
    }

    /**
     * Reads islistview before the caller flips it: true means the list is showing, so the grid
     * adapter is set; false sets the list adapter. Each call creates a new layout manager.
     */
    public void setlayoutmanager() {

        if (islistview) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(productGridAdapter);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(productListAdapter);
        }

    }


}
