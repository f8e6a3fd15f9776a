/*
 * Shows the signed-in user's order history. onCreate reads the saved base address and user id from
 * the "shared_preference_main" preferences, shows a loading dialog with both the list and the
 * empty view hidden, and requests that user's orders from the IssueAPI orderhistory endpoint. The
 * asynchronous callback then shows either the list or the empty view and dismisses the dialog.
 * Label text comes from the locale-specific Resources that updateViews builds from the language
 * read in attachBaseContext.
 */
package com.quameza.isshue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quameza.isshue.Adapters.OderHistoryListAdapter;
import com.quameza.isshue.LocaleHelper.LocaleHelper;
import com.quameza.isshue.ModelClasses.OrderHistoryItems;
import com.quameza.isshue.ModelClasses.OrderHistoryModel;
import com.quameza.isshue.Utility.Utils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderHistory extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    ArrayList<OrderHistoryItems> orderHistoryItemsArrayList;
    OderHistoryListAdapter oderHistoryListAdapter;
    Retrofit retrofit;
    IssueAPI issueAPI;
    ImageView homeButtonIv;
    String user_id,base_url;
    SpotsDialog spotsDialog;
    Resources resources;
    Bitmap bitmap;
    LinearLayout empty_view;
    /**
     * Read from preferences in attachBaseContext, which Android calls before onCreate, so it is
     * already set when onCreate checks it.
     */
    String language;
    TextView orderHistoryTv;


    /**
     * Wraps the base context in the saved language before anything is inflated, so layouts and
     * strings resolve in that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        language =  Utils.getFromPrefs(newBase,"shared_preference_main","Language");
        super.attachBaseContext(LocaleHelper.onAttach(newBase, language));
    }

    /**
     * Keeps the Resources of a context switched to languageCode; this field is the only source for
     * the title text set in onCreate.
     */
    private void updateViews(String languageCode) {
        resources = LocaleHelper.setLocale(OrderHistory.this, languageCode).getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);

        toolbar = findViewById(R.id.order_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // resources is assigned only inside this branch, so the getString call further down
        // depends on a language having been saved.
        if(language != null){
            updateViews(language);
        }


        base_url = Utils.getFromPrefs(this,"shared_preference_main","base_url");

        empty_view = findViewById(R.id.empty_view);
        orderHistoryTv = findViewById(R.id.order_history_tv);

        user_id = Utils.getFromPrefs(this,"shared_preference_main","user_id");

        spotsDialog=new SpotsDialog(this,R.style.Custom);

        orderHistoryItemsArrayList=new ArrayList<>();
        recyclerView=findViewById(R.id.order_history_recview);

        orderHistoryTv.setText(resources.getString(R.string.order_history));

        // Both content views stay hidden while the request runs; the callback reveals one of them
        // and closes the dialog.
        spotsDialog.show();
        empty_view.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        getOrderHistory(user_id);
    }

    private void getOrderHistory(String id)
    {
        Log.e("user",id);

        // A new Retrofit client is built for each request from the stored base address, with Gson
        // turning the JSON reply into OrderHistoryModel.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.getFromPrefs(this,"shared_preference_main","base_url"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        IssueAPI issueAPI = retrofit.create(IssueAPI.class);

        Call<OrderHistoryModel> call = issueAPI.orderhistory(id);
        // enqueue sends the request off the main thread, and Retrofit on Android delivers
        // onResponse and onFailure on the main thread, which is why they can change views
        // directly.
        call.enqueue(new Callback<OrderHistoryModel>() {
            @Override
            public void onResponse(Call<OrderHistoryModel> call, Response<OrderHistoryModel> response)
            {
                // The old list is emptied, then the field is replaced by the list from the reply,
                // so the adapter below sees only this response's orders. An error reply has no
                // body and leaves the list empty.
                orderHistoryItemsArrayList.clear();
                if (response.body() != null)
                    orderHistoryItemsArrayList = (ArrayList<OrderHistoryItems>) response.body().getorderhistoryitems();
                // The first item's order id decides what is shown: a non-null id means real orders
                // and shows the list, and an empty list or a null id shows the empty view.
                if(!orderHistoryItemsArrayList.isEmpty() && orderHistoryItemsArrayList.get(0).getOrderId()!=null)
                {
                    empty_view.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    oderHistoryListAdapter = new OderHistoryListAdapter(OrderHistory.this, orderHistoryItemsArrayList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(OrderHistory.this));
                    recyclerView.setAdapter(oderHistoryListAdapter);
                    spotsDialog.dismiss();
                }
                else
                {
                    recyclerView.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                    oderHistoryListAdapter = new OderHistoryListAdapter(OrderHistory.this, orderHistoryItemsArrayList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(OrderHistory.this));
                    recyclerView.setAdapter(oderHistoryListAdapter);
                    spotsDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<OrderHistoryModel> call, Throwable t)
            {
                // A network or conversion failure looks the same to the user as having no orders.
                recyclerView.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
                spotsDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
