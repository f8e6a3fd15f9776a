/*
 * Shows the signed-in user's wishlist, fetched with IssueAPI.getWishList, either as a two-column
 * grid or as a single-column list with a toggle icon. onCreateView binds the views and reads
 * base_url. onActivityCreated then checks the session, creates both adapters over an empty list
 * and starts a grid-mode fetch whose callback replaces wishlistInfos and installs a new adapter.
 * The toggle re-renders the cached wishlistInfos through getData without any request. The fetch,
 * the toggle and Refresh share the list, both adapter fields, islistview and the two loading
 * indicators (spotsDialog and the Lottie loader), so every method expects onCreateView's views to
 * exist first.
 */
package com.quameza.isshue.Fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.quameza.isshue.Adapters.WishListAdapter.WishlistGridAdapter;
import com.quameza.isshue.Adapters.WishListAdapter.WishlistListAdapter;
import com.quameza.isshue.IssueAPI;
import com.quameza.isshue.ModelClasses.Wishlist;
import com.quameza.isshue.ModelClasses.WishlistInfo;
import com.quameza.isshue.R;
import com.quameza.isshue.Utility.CheckSession;
import com.quameza.isshue.Utility.Utils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WishListFragment extends Fragment {

    LinearLayout emptyview;
    RecyclerView recyclerView;
    WishlistGridAdapter wishlistGridAdapter;
    WishlistListAdapter wishlistListAdapter;
    ImageView orientationchangeIv;
    /**
     * Set false when a load or re-render starts and true when a response arrives; setting it true
     * through setRefreshed dismisses spotsDialog.
     */
    boolean refreshed = false;

    ArrayList<WishlistInfo> wishlistInfos;
    Resources resources;
    SpotsDialog spotsDialog;
    TextView productCountTV;

    private String base_url;
    public ProgressBar progressBar;

    LottieAnimationView lottieAnimationView;

    public WishListFragment() {
        // Required empty public constructor
    }

    /**
     * false means the grid is showing; the toggle listener flips it after re-rendering.
     */
    boolean islistview = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Created here as well, so the signed-out path in onActivityCreated can dismiss a dialog
        // that exists.
        spotsDialog = new SpotsDialog(getContext(), R.style.Custom);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wishlist_fragment, container, false);

        // Read once; getProducts builds its Retrofit client from this value on each call.
        base_url = Utils.getFromPrefs(getContext(), "shared_preference_main", "base_url");

        orientationchangeIv = view.findViewById(R.id.trending_now_orientation_change_iv);
        emptyview = view.findViewById(R.id.empty_view);


        recyclerView = view.findViewById(R.id.wishlist_recview);
        productCountTV = view.findViewById(R.id.total_item_count_tv);
        lottieAnimationView = view.findViewById(R.id.loader);

        return view;
    }

    /**
     * Reloads in grid mode whatever islistview holds, showing a fresh dialog that setRefreshed or
     * onFailure dismisses. It expects both adapters to exist, which onActivityCreated creates only
     * on the signed-in path.
     */
    public void Refresh() {

        if (getContext() != null) {
            spotsDialog = new SpotsDialog(getContext(), R.style.Custom);
            spotsDialog.show();

            getProducts(Utils.getFromPrefs(getContext(), "shared_preference_main", "user_id"), "grid");
            Log.e("hello: ", "refreshing");
            // enqueue is asynchronous, so these notifications and the toast below run before the
            // new response has arrived.
            wishlistGridAdapter.notifyDataSetChanged();
            wishlistListAdapter.notifyDataSetChanged();
            resources = getContext().getResources();
            Toast.makeText(getContext(), resources.getString(R.string.product_added_successfully), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cached so the network callbacks can build strings later.
        resources = getContext().getResources();
        // The session check returns a string, and only the exact text "true" counts as signed in.
        if (CheckSession.check(getContext()).equals("true")) {
            orientationchangeIv.setVisibility(View.GONE);
            wishlistInfos = new ArrayList<>();

            // Both adapters start on the same empty list so later notify calls have a target
            // before any data arrives.
            wishlistGridAdapter = new WishlistGridAdapter(getContext(), wishlistInfos, productCountTV, emptyview, orientationchangeIv);
            wishlistListAdapter = new WishlistListAdapter(getContext(), wishlistInfos, productCountTV);
            if (getContext() != null) {
                getProducts(Utils.getFromPrefs(getContext(), "shared_preference_main", "user_id"), "grid");

            }
        } else {

            productCountTV.setText(resources.getString(R.string.please_signi_in_to_add_on_wishlist));
            emptyview.setVisibility(View.VISIBLE);
            orientationchangeIv.setVisibility(View.GONE);
            spotsDialog.dismiss();
        }


        // setlayoutmanager reads islistview before it is flipped. Example: islistview false (grid)
        // renders the list layout, sets grid_icon and stores true.
        orientationchangeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * Renders the layout opposite to the current flag: true gives grid, false gives list.
     */
    private void setlayoutmanager() {

        if (islistview) {
            getData("grid");

        } else {

            getData("list");


        }
    }

    /**
     * Returns wishlistInfos at once, before the asynchronous callback runs, so the caller receives
     * the list as it was before this request; the real result is applied inside onResponse.
     */
    private ArrayList<WishlistInfo> getProducts(String customer_id, final String layoutType) {

        lottieAnimationView.setVisibility(View.VISIBLE);

        refreshed = false;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        IssueAPI serviceApi = retrofit.create(IssueAPI.class);

        Call<Wishlist> wishlistCall = serviceApi.getWishList(customer_id);

        wishlistCall.enqueue(new Callback<Wishlist>() {
            @Override
            public void onResponse(Call<Wishlist> call, Response<Wishlist> response) {

                try {
                    // Any response, including one with no body, dismisses the dialog.
                    setRefreshed(true);


                    Wishlist wishlist = response.body();
                    if (wishlist == null) {
                        lottieAnimationView.setVisibility(View.GONE);
                        return;
                    }
                    // The cast requires the parsed list to be an ArrayList; otherwise the
                    // exception is swallowed by the catch below. The field is replaced, so
                    // adapters built earlier keep the list they were given.
                    wishlistInfos = (ArrayList<WishlistInfo>) wishlist.getWishlistInfo();

                    // Data counts as present only when the list is non-empty and its first entry
                    // has a name; a single entry with a null name takes the empty path.
                    if (!wishlistInfos.isEmpty() && wishlistInfos.get(0).getName() != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyview.setVisibility(View.GONE);
                        orientationchangeIv.setVisibility(View.VISIBLE);
                        lottieAnimationView.setVisibility(View.GONE);

                        if (layoutType.equals("grid")) {

                            // With 3 items the text reads total_text, then 3, then
                            // products_are_on_wishlist, joined by spaces.
                            productCountTV.setText(resources.getString(R.string.total_text) + " " + wishlistInfos.size() + " " +getString(R.string.products_are_on_wishlist));
                            // A new adapter is stored in the field so Refresh and getData notify
                            // the one currently on screen.
                            wishlistGridAdapter = new WishlistGridAdapter(getContext(), wishlistInfos, productCountTV, emptyview, orientationchangeIv);
                            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                            recyclerView.setAdapter(wishlistGridAdapter);


                        } else {
                            productCountTV.setText(resources.getString(R.string.total_text) + " " + wishlistInfos.size() + " " +getString(R.string.products_are_on_wishlist));
                            wishlistListAdapter = new WishlistListAdapter(getContext(), wishlistInfos, productCountTV);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            recyclerView.setAdapter(wishlistListAdapter);


                        }

                    } else {
                        // Clearing makes the count text below show 0.
                        if(wishlistInfos.size()>0)
                        {
                            wishlistInfos.clear();
                        }
                        lottieAnimationView.setVisibility(View.GONE);
                        emptyview.setVisibility(View.VISIBLE);
                        orientationchangeIv.setVisibility(View.GONE);

                        productCountTV.setText(resources.getString(R.string.total_text) + " " + wishlistInfos.size() + " " +getString(R.string.products_are_on_wishlist));
                        // Both adapters are notified, since either one may be attached.
                        wishlistListAdapter.notifyDataSetChanged();
                        wishlistGridAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {

                }
            }

            // Exceptions during rendering are caught silently, leaving the views as they were at
            // the point of failure.
            @Override
            public void onFailure(Call<Wishlist> call, Throwable t) {
                // A failed request only hides the indicators; wishlistInfos and the adapters are
                // unchanged.
                spotsDialog.dismiss();
                lottieAnimationView.setVisibility(View.GONE);
            }
        });

        return wishlistInfos;
    }

    /**
     * Only a true value has an effect beyond storing the flag: it dismisses spotsDialog.
     */
    private void setRefreshed(boolean b) {
        this.refreshed = b;
        if (refreshed) {
            spotsDialog.dismiss();
        }

    }


    /**
     * Re-renders the cached wishlistInfos in the given layout with no request. It requires
     * wishlistInfos to be non-null, which only the signed-in path of onActivityCreated sets up;
     * the toggle icon that calls it is visible only while data is shown.
     */
    private ArrayList<WishlistInfo> getData(String layoutType) {

        refreshed = false;

        if (!wishlistInfos.isEmpty() && wishlistInfos.get(0).getName() != null) {

            emptyview.setVisibility(View.GONE);
            orientationchangeIv.setVisibility(View.VISIBLE);

            if (layoutType.equals("grid")) {
                // Only the grid branch is wrapped, so an exception while building it leaves the
                // previous layout in place.
                try {
                    productCountTV.setText(resources.getString(R.string.total_text) + " " + wishlistInfos.size() + " " + getString(R.string.products_are_on_wishlist));
                    wishlistGridAdapter = new WishlistGridAdapter(getContext(), wishlistInfos, productCountTV, emptyview, orientationchangeIv);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    recyclerView.setAdapter(wishlistGridAdapter);
                } catch (Exception e) {

                }


            } else {
                productCountTV.setText(resources.getString(R.string.total_text) + " " + wishlistInfos.size() + " " + getString(R.string.products_are_on_wishlist));
                wishlistListAdapter = new WishlistListAdapter(getContext(), wishlistInfos, productCountTV);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(wishlistListAdapter);


            }

        } else {
            // Uses the same emptiness rule as getProducts; clearing here sets the count text to 0
            // and empties whatever adapter shares this list.
            if(wishlistInfos.size()>0)
            {
                wishlistInfos.clear();
            }

            emptyview.setVisibility(View.VISIBLE);
            orientationchangeIv.setVisibility(View.GONE);

            productCountTV.setText(resources.getString(R.string.total_text) + " " + wishlistInfos.size() + " " + getString(R.string.products_are_on_wishlist));
            wishlistListAdapter.notifyDataSetChanged();
            wishlistGridAdapter.notifyDataSetChanged();
        }

        return wishlistInfos;
    }

}
