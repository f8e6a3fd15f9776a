/*
 * Shows the details of one order. The order summary arrives as a serialized OrderHistoryItems in
 * the launching intent and fills the header text at once. The line items are fetched from the
 * IssueAPI orderdetails endpoint using that order's id and are listed in a RecyclerView. Money
 * values are converted using the default currency, which is stored as JSON in preferences.
 * attachBaseContext reads the saved language before onCreate, and updateViews supplies the
 * Resources used for every label.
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
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.isshue.Adapters.OrderItemsDetailsListAdapter;
import com.quameza.isshue.LocaleHelper.LocaleHelper;
import com.quameza.isshue.ModelClasses.CurrencyInfo;
import com.quameza.isshue.ModelClasses.OrderDetails;
import com.quameza.isshue.ModelClasses.OrderHistoryItems;
import com.quameza.isshue.ModelClasses.OrderItemDetailsModel;
import com.quameza.isshue.ModelClasses.ProductInfo;
import com.quameza.isshue.ModelClasses.VariantInfo;
import com.quameza.isshue.Utility.Utils;
import com.google.gson.Gson;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderItemDetails extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    OrderHistoryItems orderHistoryItems;
    ArrayList<OrderDetails> orderDetails;
    TextView orderIdTv,orderDateTv,dueTv,paidTv,totalTv,detailsTitleTv,detailsTv,orderDetailsTitle;
    OrderItemsDetailsListAdapter orderItemsDetailsListAdapter;
    Retrofit retrofit;
    IssueAPI issueAPI;
    ImageView homeButtonIv;
    String base_url;
    SpotsDialog spotsDialog;
    Resources resources;
    Bitmap myBitmap;
    ProductInfo productInfo;
    VariantInfo variantInfo;
    String language;

    /**
     * Applies the saved language to the base context before any view is inflated.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        language =  Utils.getFromPrefs(newBase,"shared_preference_main","Language");
        super.attachBaseContext(LocaleHelper.onAttach(newBase, language));
    }

    private void updateViews(String languageCode) {
        resources = LocaleHelper.setLocale(OrderItemDetails.this, languageCode).getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_item_details);

        // Must run before the label text below is set, because resources is assigned only by
        // updateViews.
        if(language != null){
            updateViews(language);
        }

        base_url = Utils.getFromPrefs(this,"shared_preference_main","base_url");

        orderIdTv=findViewById(R.id.order_id_tv);
        orderDateTv=findViewById(R.id.order_date_tv);
        dueTv=findViewById(R.id.due_tv);
        paidTv=findViewById(R.id.paid_tv);
        totalTv=findViewById(R.id.total_tv);
        detailsTitleTv=findViewById(R.id.details_title_tv);
        detailsTv=findViewById(R.id.order_details_tv);
        orderDetailsTitle=findViewById(R.id.order_details_title);
        productInfo = new ProductInfo();
        variantInfo = new VariantInfo();
        spotsDialog=new SpotsDialog(this,R.style.Custom);

        toolbar=findViewById(R.id.order_details_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView=findViewById(R.id.order_items_details_recview);

        orderDetails=new ArrayList<>();

        // The launching intent must carry an OrderHistoryItems under "order_info"; its id, date
        // and amounts fill the header, and its id keys the details request.
        orderHistoryItems=(OrderHistoryItems)getIntent().getSerializableExtra("order_info");
        orderIdTv.setText(resources.getString(R.string.order_id)+" "+orderHistoryItems.getOrderId());
        orderDateTv.setText(resources.getString(R.string.date)+" "+orderHistoryItems.getDate());
        Gson gson = new Gson();
        // The default currency is kept in preferences as a JSON string and is parsed here into
        // CurrencyInfo for its icon and conversion rate.
        CurrencyInfo currencyInfo = gson.fromJson(Utils.getFromPrefs(this,"shared_preference_main","default_currency"), CurrencyInfo.class);
        // Each amount is a numeric string multiplied by the conversion rate as floats. For
        // example, a due amount of "10" at a rate of "0.5" shows the icon followed by 5.0.
        // Float.parseFloat throws NumberFormatException if either string is not a number.
        dueTv.setText(resources.getString(R.string.due_dollar)+" "+currencyInfo.getCurrencyIcon()+String.valueOf(Float.parseFloat(orderHistoryItems.getDueAmount())*Float.parseFloat(currencyInfo.getConvertionRate())));
        paidTv.setText(resources.getString(R.string.paid_dollar)+" "+currencyInfo.getCurrencyIcon()+String.valueOf(Float.parseFloat(orderHistoryItems.getPaidAmount())*Float.parseFloat(currencyInfo.getConvertionRate())));
        totalTv.setText(resources.getString(R.string.total)+" "+currencyInfo.getCurrencyIcon()+String.valueOf(Float.parseFloat(orderHistoryItems.getTotalAmount())*Float.parseFloat(currencyInfo.getConvertionRate())));
        detailsTitleTv.setText(resources.getString(R.string.details));
        detailsTv.setText(orderHistoryItems.getDetails());


        // The dialog stays up until the reply or a failure dismisses it.
        spotsDialog.show();

        getorderdetails(orderHistoryItems.getOrderId());
    }

    private void getorderdetails(String order_id) {

        // A Retrofit client is built for each call from the stored base address, with Gson mapping
        // the reply to OrderItemDetailsModel.
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(Utils.getFromPrefs(this,"shared_preference_main","base_url"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        IssueAPI issueAPI=retrofit.create(IssueAPI.class);

        Call<OrderItemDetailsModel> call=issueAPI.orderdetails(order_id);
        call.enqueue(new Callback<OrderItemDetailsModel>() {
            @Override
            public void onResponse(Call<OrderItemDetailsModel> call, Response<OrderItemDetailsModel> response) {
                if (response.body() == null) {
                    spotsDialog.dismiss();
                    Toast.makeText(OrderItemDetails.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Runs on the main thread. The list from the reply replaces the empty list created
                // in onCreate and is handed straight to a new adapter.
                orderDetails=(ArrayList<OrderDetails>) response.body().getOrderDetails();
                orderItemsDetailsListAdapter=new OrderItemsDetailsListAdapter(OrderItemDetails.this,orderDetails);
                recyclerView.setLayoutManager(new LinearLayoutManager(OrderItemDetails.this));
                recyclerView.setAdapter(orderItemsDetailsListAdapter);

                spotsDialog.dismiss();
            }

            @Override
            public void onFailure(Call<OrderItemDetailsModel> call, Throwable t) {
                spotsDialog.dismiss();
                Toast.makeText(OrderItemDetails.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the toolbar is treated as a back press.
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
