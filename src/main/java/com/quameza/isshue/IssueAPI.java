/*
 * Declares the shop backend's HTTP endpoints for Retrofit; callers build a Retrofit instance on
 * the stored base URL with the Gson converter, then call create on this interface. Each method
 * returns a Call whose JSON response is mapped to the named model class. GET parameters are sent
 * in the query string, methods marked FormUrlEncoded send their fields as a form body, and Body
 * parameters are serialized to JSON. Paths are resolved against the base URL as written, so a
 * trailing slash becomes part of the request path.
 */
package com.quameza.isshue;

import com.quameza.isshue.ModelClasses.BestSale;
import com.quameza.isshue.ModelClasses.Country;
import com.quameza.isshue.ModelClasses.Currency;
import com.quameza.isshue.ModelClasses.DeliveryMehod;
import com.quameza.isshue.ModelClasses.IdsForTaxMain;
import com.quameza.isshue.ModelClasses.OrderEssentials;
import com.quameza.isshue.ModelClasses.OrderHistoryModel;
import com.quameza.isshue.ModelClasses.OrderItemDetailsModel;
import com.quameza.isshue.ModelClasses.OrderStatus;
import com.quameza.isshue.ModelClasses.Paypal;
import com.quameza.isshue.ModelClasses.Product;
import com.quameza.isshue.ModelClasses.ProductCategory;
import com.quameza.isshue.ModelClasses.ProductImage;
import com.quameza.isshue.ModelClasses.RegistrationInfo;
import com.quameza.isshue.ModelClasses.Review;
import com.quameza.isshue.ModelClasses.SliderImage;
import com.quameza.isshue.ModelClasses.State;
import com.quameza.isshue.ModelClasses.Stock;
import com.quameza.isshue.ModelClasses.Tax;
import com.quameza.isshue.ModelClasses.User;
import com.quameza.isshue.ModelClasses.UserLoginAuthentication;
import com.quameza.isshue.ModelClasses.Variant;
import com.quameza.isshue.ModelClasses.WebSetting;
import com.quameza.isshue.ModelClasses.Wishlist;
import com.quameza.isshue.ModelClasses.paymentModel.PaymentTypeResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IssueAPI {

    /**
     * Read by the home screen to get the site logo; the body holds a list of SettingInfo entries.
     */
    @GET("app/web_setting/")
    Call<WebSetting> getWebSetting();

    @GET("app/search")
    Call<Product>searchProduct(
            @Query("keyword") String search_key
    );

    /**
     * The category value is sent unchanged as the category query parameter.
     */
    @GET("app/productlist")
    Call<Product> getProductsViaCategory(
                                    @Query("category") String category
                                      );


    //retrofit call for best sale
    @GET("app/best_sale")
    Call<BestSale> getBestSaleViaCategory();

    /**
     * HomeActivity reads this list; an empty list there triggers the no-product dialog.
     */
    @GET("app/categorylist")
    Call<ProductCategory> getCategories(
    );



    @GET("app/slider_list/")
    Call<SliderImage> getSliderImage(
    );


    /**
     * Adding to the wishlist is a GET on the same path as getWishList, told apart only by the
     * extra product_id parameter.
     */
    @GET("app/wishlist")
    Call<Wishlist> setWishList(
                               @Query("user_id") String user_id,
                               @Query("product_id")String product_id
    );

    /**
     * Items are removed by their wishlist entry id, not by product id.
     */
    @GET("app/wishlist_remove")
    Call<Wishlist> removeWishlist(
                               @Query("wishlist_id") String wishlist_id
    );


    @GET("app/wishlist")
    Call<Wishlist> getWishList(
            @Query("user_id") String user_id
    );


    @GET("app/review_list")
    Call<Review> getReview(@Query("product_id")
                           String product_id
                       );

    /**
     * The review object is serialized to JSON as the request body.
     */
    @POST("app/review_entry/")
    Call<Review> postReview(
                            @Body Review review
                       );

    /**
     * Email and password are sent as form fields in the POST body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("app/login")
    Call<UserLoginAuthentication> checkAuthentication(
                                         @Field("email") String email,
                                         @Field("password") String  password
    );

    @FormUrlEncoded
    @POST("app/registration")
    Call<RegistrationInfo> registration(
            @Field("full_name") String full_name,
            @Field("email") String email,
            @Field("password") String password
    );

    @GET("app/user_info")
    Call<User> getUser(@Query("user_id") String user_id);



    @GET("app/country_list")
    Call<Country> getCountries();
    @GET("app/state_list")
    Call<State> getState(@Query("country_id")String country_id);
    @GET("app/country_info")
    Call<Country> getCountriesById(@Query("id") String country_id);

    /**
     * All ten values are sent as form fields; Retrofit leaves out a field whose value is null.
     */
    @FormUrlEncoded
    @POST("app/user_update")
    Call<User> updateUser(
            @Field("full_name") String full_name,
            @Field("email") String email,
            @Field("user_id") String user_id,
            @Field("mobile") String mobile,
            @Field("country") String country,
            @Field("state") String state,
            @Field("city") String city,
            @Field("address_1") String address_1,
            @Field("zip") String zip,
            @Field("old_password") String old_password
    );



    /**
     * Stock is looked up by both variant and product id.
     */
    @GET("app/stock")
    Call<Stock> getStock(@Query("variant_id") String variant_id,
                         @Query("product_id") String product_id
                       );
    /**
     * The ids are posted as a JSON body, and tax data comes back in the response.
     */
    @POST("app/tax_info/")
    Call<Tax> getTax(
            @Body IdsForTaxMain  idsForTaxMain
    );


    @GET("app/image_gallery/")
    Call<ProductImage> getImages(@Query("product_id")
                           String product_id
                       );

    @GET("app/variant")
    Call<Variant> getVariant(@Query("variant_id")
                                     String variant_id
                      );


    /**
     * Lists a user's orders; details for one order come from orderdetails by order id.
     */
    @GET("app/order_info/")
    Call<OrderHistoryModel> orderhistory(
            @Query("user_id") String user_id
                        );

    @GET("app/order_details/")
    Call<OrderItemDetailsModel> orderdetails(
            @Query("order_id") String order_id
    );


    @GET("app/shipping_list")
    Call<DeliveryMehod> getDeliveryInfo();


    /**
     * The full order is posted as JSON, and OrderStatus carries the server's result.
     */
    @POST("app/checkout/")
    Call<OrderStatus> checkout(
            @Body OrderEssentials orderEssentials
    );

    @GET("app/paypal_setting/")
    Call<Paypal> getPaypalConfig();

    @GET("app/currency_list/")
    Call<Currency> getCurrency();


    /**
     * Returns the payment methods the server has configured.
     */
    @GET("app/payment_setting/")
    Call<PaymentTypeResponse> getAllPayment();

}
