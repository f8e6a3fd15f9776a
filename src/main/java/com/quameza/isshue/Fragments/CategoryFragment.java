/*
 * Shows a two-pane category browser built from category data cached as JSON in shared preferences
 * under "PRODUCT_CATEGORY". onCreateView parses that JSON, and when it has at least one top-level
 * entry, fills the main list through MainCategoryAdapter and preselects the first entry.
 * change(position) parses the preference again on every call, then either installs a fresh
 * expandable adapter with that entry's level-one subcategories or shows the noData text instead. A
 * Retrofit IssueAPI client is also built from the stored base_url when a context is attached.
 */
package com.quameza.isshue.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quameza.isshue.Adapters.MainCategoryAdapter;
import com.quameza.isshue.IssueAPI;
import com.quameza.isshue.ModelClasses.Categorieslevelone;
import com.quameza.isshue.ModelClasses.CategoryInfo;
import com.quameza.isshue.ModelClasses.ProductCategory;
import com.quameza.isshue.R;
import com.quameza.isshue.Utility.Utils;
import com.quameza.isshue.Utility.expandable.RecyclerViewAdapter;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CategoryFragment extends Fragment {

    IssueAPI issueAPI;
    Retrofit retrofit;
    RecyclerView recyclerView, subCategoryRecyclerview;
    RecyclerViewAdapter adapter;
    TextView noData;

    public CategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        recyclerView = view.findViewById(R.id.category_recyclerview);
        subCategoryRecyclerview = view.findViewById(R.id.sub_category_recyclerview);
        noData = view.findViewById(R.id.noData);
        // The sub list gets its layout manager once here; change() only swaps adapters, so this
        // must run before any change() call.
        subCategoryRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (getContext() != null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Utils.getFromPrefs(getContext(), "shared_preference_main", "base_url"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            issueAPI = retrofit.create(IssueAPI.class);
        }
        // If the preference is absent, Gson returns null for a null string, so category is null
        // and the call inside the try throws; the catch logs it and the view is returned with both
        // lists empty.
        String json = Utils.getFromPrefs(getContext(), "shared_preference_main", "PRODUCT_CATEGORY");
        ProductCategory category = new Gson().fromJson(json, ProductCategory.class);

        try {
            if (category.getCategoryInfo().size() > 0) {
                Log.d("xzc", "onActivityCreated: " + new Gson().toJson(category.getCategoryInfo().get(0)));
                setCategories(category);
            }
        } catch (Exception e) {
            Log.d("xzc", e.getLocalizedMessage());
        }

        return view;
    }


    /**
     * Hands the fragment itself to MainCategoryAdapter, then selects index 0 so the sub list is
     * filled as soon as the main list appears.
     */
    private void setCategories(ProductCategory category) {

        final List<CategoryInfo> categoryInfo = category.getCategoryInfo();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MainCategoryAdapter adapter = new MainCategoryAdapter(getContext(), categoryInfo, this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        change(0);
    }

    /**
     * position must be a valid index into the stored category list. The preference is read again
     * rather than reusing a parsed object, so the result always reflects the current stored JSON.
     * Example: position 2 with an empty level-one list shows noData and hides the sub list.
     */
    public void change(int position) {
        String json = Utils.getFromPrefs(getContext(), "shared_preference_main", "PRODUCT_CATEGORY");
        ProductCategory category = new Gson().fromJson(json, ProductCategory.class);

        final List<Categorieslevelone> levelones = category.getCategoryInfo().get(position).getCategorieslevelone();

        if (levelones.size() > 0) {
            subCategoryRecyclerview.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            // A new adapter is built on every selection and replaces the field, so the previous
            // one is dropped.
            adapter = new RecyclerViewAdapter(subCategoryRecyclerview, getActivity());
            adapter.setData(levelones);
            subCategoryRecyclerview.setAdapter(adapter);

        } else {
            noData.setVisibility(View.VISIBLE);
            subCategoryRecyclerview.setVisibility(View.GONE);
        }
    }
}
