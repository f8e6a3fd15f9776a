/*
 * Lets the user edit contact and address details and sends them to the backend. onCreate reads the
 * UserInfo passed in the "user_info" extra, fills the text fields, wires the button and the
 * country spinner, then requests the country list. setCountry fills the country spinner and
 * selects the user's country, which fires the spinner listener to request that country's states;
 * setState then fills the state spinner and selects the user's state. On Update, the chosen
 * spinner positions are mapped back to a country id and a state name and posted with the name,
 * email and password carried over from UserInfo.
 */
package com.quameza.isshue;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.isshue.LocaleHelper.LocaleHelper;
import com.quameza.isshue.ModelClasses.Country;
import com.quameza.isshue.ModelClasses.CountryInfo;
import com.quameza.isshue.ModelClasses.State;
import com.quameza.isshue.ModelClasses.StateInfo;
import com.quameza.isshue.ModelClasses.User;
import com.quameza.isshue.ModelClasses.UserInfo;
import com.quameza.isshue.Utility.Utils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpdateProfile extends AppCompatActivity {

    TextView userphoneTv, userAddressTv, userCityTv, userStateTv, userCountryTv, userZipCodeTv, updateProfile;
    EditText userphoneEt, userAddressEt, userCityEt, userStateEt, userCountryEt, userZipCodeEt;
    Spinner countrySp, stateSp;
    /**
     * Server lists behind the spinners; spinner position p maps to index p - 1 because position 0
     * holds a placeholder label.
     */
    ArrayList<CountryInfo> countryInfos;
    ArrayList<StateInfo> stateInfos;
    /**
     * Spinner labels: the placeholder first, then one name per entry in countryInfos or
     * stateInfos.
     */
    ArrayList<String> countries, states;
    Button updateBtn;
    Retrofit retrofit;
    IssueAPI issueAPI;
    /**
     * Profile passed in by the caller; its country is matched by id and its state by name when
     * preselecting spinner entries.
     */
    UserInfo userInfo;
    String country, state, city, zipcode, phone, userId, userName, userEmail, userPass, address, baseUrl;
    /**
     * Progress dialog shown on Update and dismissed in each outcome of updateProfile.
     */
    private SpotsDialog spotsDialog;
    /**
     * Localized resources from updateViews; every label and toast in this activity reads them.
     */
    Resources resources;
    String language;

    @Override
    protected void attachBaseContext(Context newBase) {
        language = Utils.getFromPrefs(newBase,"shared_preference_main","Language");
        super.attachBaseContext(LocaleHelper.onAttach(newBase,language));
    }

    private void updateViews(String languageCode) {
        Context context = LocaleHelper.setLocale(this, languageCode);

        resources = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);

        // resources is assigned only here, when a Language preference was found, and the label
        // code below reads it.
        if (language!=null)
            updateViews(language);

        baseUrl = Utils.getFromPrefs(this, "shared_preference_main", "base_url");
        // The user id comes from preferences, not from UserInfo, and is what updateProfile sends.
        userId = Utils.getFromPrefs(this, "shared_preference_main", "user_id");

        retrofit = new Retrofit.Builder()
                .baseUrl(Utils.getFromPrefs(UpdateProfile.this, "shared_preference_main", "base_url"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        issueAPI= retrofit.create(IssueAPI.class);

        userphoneTv = findViewById(R.id.user_phone_tv);
        userAddressTv = findViewById(R.id.user_address_tv);
        userCityTv = findViewById(R.id.user_city_tv);
        userStateTv = findViewById(R.id.user_state_tv);
        userCountryTv = findViewById(R.id.user_country_tv);
        userZipCodeTv = findViewById(R.id.user_zipcode_tv);
        updateProfile = findViewById(R.id.update_profile_tv);

        userphoneTv.setText(resources.getString(R.string.phone));
        userAddressTv.setText(resources.getString(R.string.address));
        userCityTv.setText(resources.getString(R.string.city));
        userStateTv.setText(resources.getString(R.string.state));
        userCountryTv.setText(resources.getString(R.string.country));
        userZipCodeTv.setText(resources.getString(R.string.zip_code));
        updateProfile.setText(resources.getString(R.string.update_profile));
        countryInfos = new ArrayList<>();
        countries = new ArrayList<>();
        states = new ArrayList<>();
        stateInfos = new ArrayList<>();
        spotsDialog= new SpotsDialog(this,R.style.Custom);
        Intent intent=getIntent();
        // The caller must pass a UserInfo under "user_info"; the fields below are filled from it
        // straight away.
        userInfo = (UserInfo) intent.getSerializableExtra("user_info");

        userphoneEt = findViewById(R.id.user_phone_et);
        userAddressEt = findViewById(R.id.user_address_et);
        userCityEt = findViewById(R.id.user_city_et);
        countrySp = findViewById(R.id.user_country_sp);
        stateSp = findViewById(R.id.user_state_sp);
        userZipCodeEt = findViewById(R.id.user_zipcode_et);
        updateBtn = findViewById(R.id.update_profile_btn);
        updateBtn.setText(resources.getString(R.string.update));
        userZipCodeEt.setText(userInfo.getZip());
        userphoneEt.setText(userInfo.getMobile());
        userAddressEt.setText(userInfo.getAddress1());
        userCityEt.setText(userInfo.getCity());

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spotsDialog.show();
                phone=userphoneEt.getText().toString().trim();
                address=userAddressEt.getText().toString().trim();
                city=userCityEt.getText().toString().trim();
                // Position 3 maps to countryInfos.get(2) because of the placeholder at 0. Position
                // 0 sends an empty string, and a negative position, meaning nothing is selected,
                // falls back to the user's stored country.
                if (countrySp.getSelectedItemPosition()>0)
                country=countryInfos.get(countrySp.getSelectedItemPosition()-1).getId();
                else country=countrySp.getSelectedItemPosition()<0 ? userInfo.getCountry() : "";
                // States follow the same rule but send the state name, not its id, matching how
                // setState compares the stored state.
                if (stateSp.getSelectedItemPosition()>0)
                state=stateInfos.get(stateSp.getSelectedItemPosition()-1).getName();
                else state=stateSp.getSelectedItemPosition()<0 ? userInfo.getState() : "";
                zipcode=userZipCodeEt.getText().toString().trim();
                // Name, email and password are sent unchanged from UserInfo.
                updateProfile(userInfo.getName(), userInfo.getEmail(), userId, phone, address, city, state, country, zipcode, userInfo.getPassword());
            }
        });
        // Registered before getCountry so the selection setCountry makes reaches it and loads that
        // country's states.
        countrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder: the state spinner is reset to the placeholder
                // alone and no request is made.
                if (i==0){
                    states.clear();
                    states.add(resources.getString(R.string.state));
                    ArrayAdapter<String> statearrayAdapter = new ArrayAdapter<String>
                            (UpdateProfile.this, android.R.layout.simple_list_item_1,states);
                    stateSp.setAdapter(statearrayAdapter);
                }
                else getState(countryInfos.get(i-1).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        getCountry();
    }

    /**
     * Parameters arrive as phone, address, city, state, country, but updateUser takes country,
     * state, city, address, so the call reorders them.
     */
    private void updateProfile(String userName, String userEmail, String userId, String phone, String address, String city, String state, String country, String zipcode, String userPass) {

        issueAPI.updateUser(userName, userEmail,userId,phone,country,state,city,address,zipcode,userPass).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Success needs a non-null body whose first user entry has status "true"; anything
                // else shows the error toast.
                if (response.body() != null && response.body().getUserInfo().get(0).getStatus().equals("true")){
                    spotsDialog.dismiss();
                    Toast.makeText(UpdateProfile.this, resources.getString(R.string.profile_update_success), Toast.LENGTH_SHORT).show();
                    // CLEAR_TOP closes the activities above an existing ProfileActivity, this one
                    // included, instead of stacking a new copy.
                    startActivity(new Intent(UpdateProfile.this,ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("from","home"));
                }
                else {
                    spotsDialog.dismiss();
                    Toast.makeText(UpdateProfile.this, resources.getString(R.string.profile_update_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                spotsDialog.dismiss();
                Toast.makeText(UpdateProfile.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* API Call Start */

    /* Get Country Details */
    private void getCountry() {
        issueAPI.getCountries().enqueue(new Callback<Country>() {
            @Override
            public void onResponse(Call<Country> call, Response<Country> response) {
                Country countryList = response.body();
                // A null body, as Retrofit gives for an HTTP error status, is reported like a
                // connectivity failure.
                if (countryList != null)
                    setCountry(countryList);
                else
                    Toast.makeText(UpdateProfile.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<Country> call, Throwable t) {
                Toast.makeText(UpdateProfile.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setCountry(Country countryList) {
        // The response list replaces countryInfos, so the Update handler indexes the list loaded
        // last.
        countryInfos= (ArrayList<CountryInfo>) countryList.getCountryInfo();
        countries.clear();
        countries.add(resources.getString(R.string.country));
        for (int i=0;i<countryInfos.size();i++){
            countries.add(countryInfos.get(i).getName());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_list_item_1,countries);
        countrySp.setAdapter(arrayAdapter);
        // Matches on id; if several entries share the user's id, the last stays selected, and with
        // no match the placeholder at position 0 remains.
        for (int j=0;j<countryInfos.size();j++){
            if (countryInfos.get(j).getId().equals(userInfo.getCountry())){
                countrySp.setSelection(j+1);
            }
        }
    }

    /* Get State Details */
    private void getState(String countryId) {
        issueAPI.getState(countryId).enqueue(new Callback<State>() {
            @Override
            public void onResponse(Call<State> call, Response<State> response) {
                State stateList = response.body();
                if (stateList != null)
                    setState(stateList);
                else
                    Toast.makeText(UpdateProfile.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<State> call, Throwable t) {
                Toast.makeText(UpdateProfile.this, resources.getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setState(State stateList) {
        // Each country change replaces stateInfos and rebuilds the state labels, so an earlier
        // state choice is lost.
        stateInfos= (ArrayList<StateInfo>) stateList.getStateInfo();
        states.clear();
        states.add(resources.getString(R.string.state));
        for (int i=0;i<stateInfos.size();i++){
            states.add(stateInfos.get(i).getName());
        }
        ArrayAdapter<String> stateArrayAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_list_item_1,states);
        stateSp.setAdapter(stateArrayAdapter);
        // Matches the stored state by name; with no match the placeholder stays selected and
        // Update then sends an empty state.
        for (int j=0;j<stateInfos.size();j++){
            if (stateInfos.get(j).getName().equals(userInfo.getState())){
                stateSp.setSelection(j+1);
            }
        }
    }
}
