/*
 * Shows a product's reviews passed in through the launching Intent and lets a signed-in user post
 * a star rating and comment for that product. The display language comes from the stored
 * "Language" preference, and the Resources it yields supply every label. Submitting fills the
 * shared ReviewInfo, wraps it in the shared Review, and posts it with Retrofit. A "true" status
 * resets the form, fetches the product's reviews again and rebuilds the list adapter. Users who
 * are not signed in are sent to SignInActivity with the product, review and category extras and a
 * "redirect" preference of "review".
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.isshue.Adapters.ReviewListAdapter;
import com.quameza.isshue.LocaleHelper.LocaleHelper;
import com.quameza.isshue.ModelClasses.ProductInfo;
import com.quameza.isshue.ModelClasses.Review;
import com.quameza.isshue.ModelClasses.ReviewInfo;
import com.quameza.isshue.Utility.Utils;
import com.squareup.picasso.Picasso;
import com.willy.ratingbar.BaseRatingBar;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ReviewActivity extends AppCompatActivity
{

    TextView reviewTextTitle, postAReviewTitle, allReviewTitle;
    EditText commentBox;
    Button submitBtn;
    /**
     * rating, comment, product_id and user_id are captured at each submit; product_id is read
     * again by setReview's success path to refresh the list.
     */
    float rating;
    String comment, product_id,language, user_id;

    BaseRatingBar simpleRatingBar;

    IssueAPI issueAPI;
    String base_url;

    /**
     * The empty ProductInfo created in onCreate is overwritten by the "product_info" Intent extra
     * before any submit can read it.
     */
    ProductInfo productInfo;

    ReviewListAdapter reviewListAdapter;

    /**
     * Holds the list shown on screen; updateListReviews replaces it wholesale, and it is forwarded
     * to SignInActivity unchanged.
     */
    ArrayList<ReviewInfo> reviewInfos;

    /**
     * review and reviewInfo are created once and reused: every submit overwrites reviewInfo's
     * fields and sets it on review again.
     */
    Review review;
    ReviewInfo reviewInfo;

    SpotsDialog spotsDialog;

    Retrofit retrofit;

    RecyclerView recyclerView;

    ImageView homeButtonIv;

    Bitmap myBitmap;
    Toolbar toolbar;
    Resources resources;

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the language field is already set when
        // onCreate decides whether to call updateViews.
        language = Utils.getFromPrefs(base, "shared_preference_main", "Language");
        super.attachBaseContext(LocaleHelper.onAttach(base, language));
    }



    /**
     * Builds a locale-adjusted context and keeps its Resources, which onCreate and the callbacks
     * read for all label and toast text instead of getResources().
     */
    private void updateViews(String languageCode) {
        Context context = LocaleHelper.setLocale(this, languageCode);
        resources = context.getResources();



    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);


        // resources is assigned only inside updateViews; every string lookup below reads that
        // field.
        if (language != null) {
            updateViews(language);
        }

        // The stored "logo" value is treated as an image location and loaded with Picasso into the
        // home button image.
        if (Utils.getFromPrefs(this,"shared_preference_main", "logo") != null)
        {
            String storedPhoto = Utils.getFromPrefs(this,"shared_preference_main", "logo");
            //Download image using picasso library
            ImageView home_button_iv = findViewById(R.id.home_button_iv);
            Picasso.with(this).load(storedPhoto).into(home_button_iv);
        }

        base_url = Utils.getFromPrefs(this,"shared_preference_main", "base_url");

        simpleRatingBar = findViewById(R.id.simpleRatingBar);

        reviewTextTitle = findViewById(R.id.review_title_tv);
        postAReviewTitle = findViewById(R.id.post_a_review_title_tv);
        allReviewTitle = findViewById(R.id.all_reviews_tv);
        commentBox = findViewById(R.id.comment_box_et);
        submitBtn = findViewById(R.id.submit_btn);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        homeButtonIv = findViewById(R.id.home_button_iv);


        // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity forward and removes the
        // activities stacked above it.
        homeButtonIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(ReviewActivity.this,HomeActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

            }
        });


        productInfo = new ProductInfo();
        // The progress dialog is shown at submit and dismissed either on the rejection path in
        // setReview, after the refreshed list is shown in updateListReviews, or when a request fails.
        spotsDialog = new SpotsDialog(this,R.style.Custom);

        // The base URL is read from preferences again here, and the Gson converter maps the Review
        // request and response bodies.
        retrofit = new Retrofit.Builder()
                .baseUrl(Utils.getFromPrefs(this,"shared_preference_main", "base_url"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        issueAPI = retrofit.create(IssueAPI.class);


        recyclerView = findViewById(R.id.product_review_recview);

        review = new Review();
        reviewInfo = new ReviewInfo();

        reviewTextTitle.setText(resources.getString(R.string.reviews_text));
        postAReviewTitle.setText(resources.getString(R.string.post_a_review));
        commentBox.setHint(resources.getString(R.string.write_your_comment_here));
        submitBtn.setText(resources.getString(R.string.submit));
        allReviewTitle.setText(resources.getString(R.string.all_reviews));


        reviewInfos = (ArrayList<ReviewInfo>) getIntent().getSerializableExtra("review_infos");
        // An empty list, or one whose first entry has no reviewer id, is treated as having no
        // reviews, so the RecyclerView is left without an adapter.
        if (!reviewInfos.isEmpty() && reviewInfos.get(0).getReviewer_id() != null)
        {
            reviewListAdapter = new ReviewListAdapter(ReviewActivity.this, reviewInfos);
            recyclerView.setLayoutManager(new LinearLayoutManager(ReviewActivity.this));
            recyclerView.setAdapter(reviewListAdapter);
        }

        productInfo = (ProductInfo) getIntent().getSerializableExtra("product_info");


        submitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The session flag is stored as a string and compared with "true".
                if (Utils.getFromPrefs(ReviewActivity.this,"shared_preference_main", "user_login_session").equals("true"))
                {
                    user_id = Utils.getFromPrefs(ReviewActivity.this,"shared_preference_main", "user_id");
                    rating = simpleRatingBar.getRating();
                    product_id = productInfo.getId();
                    comment = commentBox.getText().toString();

                    reviewInfo.setUserId(user_id);
                    // The float rating is sent as text, e.g. 3.5 stars becomes "3.5"; status is
                    // always sent as "1" from this screen.
                    reviewInfo.setRate(String.valueOf(rating));
                    reviewInfo.setProductId(product_id);
                    reviewInfo.setComments(comment);
                    reviewInfo.setStatus("1");
                    review.setReviewInfos(reviewInfo);

                    // The dialog is shown before the asynchronous request so it covers the whole
                    // post-and-refresh sequence.
                    spotsDialog.show();
                    setReview(review);
                }else
                    {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(ReviewActivity.this);
                    builder.setTitle(resources.getString(R.string.sign_in_required))
                            .setMessage(resources.getString(R.string.please_sign_in_to_continue))
                            .setNegativeButton(resources.getString(R.string.later), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The "redirect" preference is saved before starting
                                    // SignInActivity, which receives the same product, review and
                                    // category extras this screen got.
                                    Utils.saveToPrefs(ReviewActivity.this,"shared_preference_main","redirect","review");

                                    startActivity(new Intent(ReviewActivity.this, SignInActivity.class)
                                            .putExtra("product_info", productInfo)
                                            .putExtra("review_infos", reviewInfos)
                                            .putExtra("cat_info", getIntent().getSerializableExtra("cat_info")));

                                }
                            });
                    builder.create().show();
                }

            }
        });

    }



    private void setReview(Review review)
    {

        // The first ReviewInfo in the response body carries the outcome: a status of "true" means
        // the review was accepted, and any other value is reported as an existing review by this
        // user.
        Call<Review> reviewCall = issueAPI.postReview(review);
        reviewCall.enqueue(new Callback<Review>() {
            @Override
            public void onResponse(Call<Review> call, Response<Review> response)
            {

                if (response.body() == null) {
                    spotsDialog.dismiss();
                    Toast.makeText(ReviewActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
                    return;
                }
                ReviewInfo rev = response.body().getReviewInfo().get(0);
                Log.e("review","responding");

                if (rev.getStatus().equals("true"))
                {
                    commentBox.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentBox.getWindowToken(), 0);
                    commentBox.clearFocus();
                    // The form is cleared and the keyboard hidden before reloading, and the
                    // product_id captured at submit time selects the reviews to fetch.
                    simpleRatingBar.setRating(0);

                    getReviews(product_id);


                }else {
                    Toast.makeText(ReviewActivity.this, resources.getString(R.string.you_have_already_reviewd),Toast.LENGTH_SHORT).show();
                    spotsDialog.dismiss();
                }


            }

            @Override
            public void onFailure(Call<Review> call, Throwable t)
            {
                Log.e("review","not responding");
                spotsDialog.dismiss();
                Toast.makeText(ReviewActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Fetches the current reviews for the product; a null body or a failure leaves the list
     * unchanged and ends the progress dialog with the connectivity message, otherwise the result
     * goes to updateListReviews.
     */
    private void getReviews(String product_id)
    {
        Call<Review> reviewCall = issueAPI.getReview(product_id);
        reviewCall.enqueue(new Callback<Review>() {
            @Override
            public void onResponse(Call<Review> call, Response<Review> response)
            {
                if (response.body() != null)
                {
                    updateListReviews((ArrayList<ReviewInfo>) response.body().getReviewInfo());

                } else {
                    spotsDialog.dismiss();
                    Toast.makeText(ReviewActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<Review> call, Throwable t) {
                spotsDialog.dismiss();
                Toast.makeText(ReviewActivity.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Replaces the list and builds a new adapter and layout manager instead of notifying the old
     * adapter. The success toast is shown here, after the refreshed list arrives, and the progress
     * dialog is dismissed at the same point.
     */
    private void updateListReviews(ArrayList<ReviewInfo> fetchedReviewInfos)
    {
        reviewInfos = fetchedReviewInfos;
        reviewListAdapter = new ReviewListAdapter(ReviewActivity.this, reviewInfos);
        recyclerView.setLayoutManager(new LinearLayoutManager(ReviewActivity.this));
        recyclerView.setAdapter(reviewListAdapter);
        Toast.makeText(this,resources.getString(R.string.review_added_successfully),Toast.LENGTH_SHORT).show();
        spotsDialog.dismiss();
    }

    @Override
    public void onBackPressed() {


        // Back starts ProductDetailsActivity with the current product and the received category
        // extra, without calling super.onBackPressed.
        startActivity(new Intent(ReviewActivity.this, ProductDetailsActivity.class)
                .putExtra("product_info", productInfo)
                .putExtra("cat_info", getIntent().getSerializableExtra("cat_info")));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so both back paths reach the same
        // product details screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }



}
