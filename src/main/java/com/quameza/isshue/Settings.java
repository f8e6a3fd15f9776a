/*
 * Lets the user pick the app's display language and default currency, and stores each choice in
 * the "shared_preference_main" preferences. attachBaseContext reads the stored language before
 * onCreate runs, and updateViews applies it to the labels and the language list. onCreate fills
 * the currency spinner from the stored "Currency" JSON and preselects both spinners from the
 * stored values. It then installs listeners that write each new selection back. The isfirst and
 * isfirstc flags are shared with those listeners so that the selection made during setup does not
 * show a confirmation toast.
 */
package com.quameza.isshue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quameza.isshue.LocaleHelper.LocaleHelper;
import com.quameza.isshue.ModelClasses.Currency;
import com.quameza.isshue.ModelClasses.CurrencyInfo;
import com.quameza.isshue.Utility.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Retrofit;

public class Settings extends AppCompatActivity {

    TextView languagetv;
    Spinner languageSp;
    ArrayList<String> languages;
    String language;
    ArrayAdapter<String> arrayAdapter;
    /**
     * Holds resources for the most recently applied locale. The listeners read their toast text
     * from it, so messages follow the last code passed to updateViews.
     */
    Resources resources;
    /**
     * Starts true so the first language callback, which comes from the preselection in onCreate,
     * saves the value without a toast. It is false from then on.
     */
    boolean isfirst = true;
    boolean isfirstc = true;

    Retrofit retrofit;
    IssueAPI issueAPI;
    TextView currencytv;
    Spinner currencySp;
    Currency currency;
    CurrencyInfo currencyInfo;
    ArrayList<String> currencyStringList;
    ArrayAdapter<String> currencyAdapter;
    String base_url;
    /**
     * Keeps the same order as currencyStringList, so one spinner position indexes both lists.
     */
    ArrayList<CurrencyInfo> currencyInfos;

    Toolbar toolbar;
    ImageView homeButtonIv;
    Bitmap myBitmap;
    String currencytext;

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so language already holds the stored code when onCreate checks it.
        // Wrapping base with that locale makes the activity's own resources use it as well.
        language = Utils.getFromPrefs(base, "shared_preference_main", "Language");
        super.attachBaseContext(LocaleHelper.onAttach(base, language));
    }

    /**
     * Takes resources from the context LocaleHelper returns for languageCode rather than from the
     * activity, so strings follow the code passed in even after the activity was created. It also
     * looks up the labels and spinners and rebuilds the languages list.
     */
    private void updateViews(String languageCode) {
        resources = LocaleHelper.setLocale(this, languageCode).getResources();
        languagetv = findViewById(R.id.language_tv);
        languageSp = findViewById(R.id.language_sp);
        currencytv = findViewById(R.id.currency_tv);
        currencySp = findViewById(R.id.currency_sp);
        //changing the language spinner
        languages = new ArrayList<>();
        languages.add(resources.getString(R.string.english));
        languages.add(resources.getString(R.string.japanese));
        languages.add(resources.getString(R.string.french));

        //changing the textivews
        languagetv.setText(resources.getString(R.string.language));
        currencytv.setText(resources.getString(R.string.currency));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // updateViews has to run before the adapters are attached, because it looks up both
        // spinners and builds the languages list.
        if (language != null) {
            updateViews(language);
        }
        final Gson gson = new Gson();
        // Both values are JSON strings saved elsewhere, and Gson turns them back into model
        // objects. currency holds every offered currency, and currencyInfo holds the current
        // default.
        currency = gson.fromJson(Utils.getFromPrefs(this, "shared_preference_main", "Currency"), Currency.class);
        currencyInfo = gson.fromJson(Utils.getFromPrefs(Settings.this, "shared_preference_main", "default_currency"), CurrencyInfo.class);
        base_url = Utils.getFromPrefs(this, "shared_preference_main", "base_url");
        //for currency
        currencyStringList = new ArrayList<>();
        currencyInfos = (ArrayList<CurrencyInfo>) currency.getCurrencyInfo();
        // Builds the display names in the same order as currencyInfos, which lets the currency
        // listener map a position straight back to its CurrencyInfo.
        for (int i = 0; i < currencyInfos.size(); i++) {
            currencyStringList.add(currencyInfos.get(i).getCurrencyName());
        }
        currencyAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, currencyStringList);

        currencySp.setAdapter(currencyAdapter);
        // Selects the entry whose name equals the saved default. The loop does not stop at a
        // match, so if two names are equal the later one is chosen.
        for (int i = 0; i < currencyStringList.size(); i++) {
            if (currencyStringList.get(i).equals(currencyInfo.getCurrencyName().toString())) {
                currencySp.setSelection(i);
            }
        }

        //for language setting the adapter
        arrayAdapter = new ArrayAdapter<>(Settings.this, android.R.layout.simple_dropdown_item_1line, languages);
        languageSp.setAdapter(arrayAdapter);

        //setting the languageSp's default value
        if (language.equals("en")) {
            languageSp.setSelection(0);
        } else if (language.equals("ja")) {
            languageSp.setSelection(1);
        } else {
            languageSp.setSelection(2);
        }

        currencySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes currencyInfos directly because the adapter was built from it
                // in the same order. The whole CurrencyInfo is stored as JSON under
                // default_currency, the same key onCreate reads back.
                CurrencyInfo currencyInfo_get = currencyInfos.get(i);
                Gson gson = new Gson();
                String stringCurrencyInfo = gson.toJson(currencyInfo_get);
                Utils.saveToPrefs(Settings.this, "shared_preference_main", "default_currency", stringCurrencyInfo);
                // the first call comes from the initial selection, not from the user
                if (isfirstc) {
                    isfirstc = false;
                } else {
                    Toast.makeText(Settings.this, resources.getString(R.string.currency_changed_success), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        languageSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Matches the chosen label against the current locale's strings to find its code
                // and saves the code under "Language" for the next attachBaseContext. It then
                // calls updateViews, so resources, and therefore the toast, use the newly chosen
                // language.
                if (languages.get(i).toString().equals(resources.getString(R.string.english))) {
                    Utils.saveToPrefs(Settings.this, "shared_preference_main", "Language", "en");
                    updateViews("en");
                    if (isfirst) {
                        isfirst = false;
                    } else {
                        Toast.makeText(Settings.this, resources.getString(R.string.lang_change_success), Toast.LENGTH_SHORT).show();
                    }
                } else if (languages.get(i).toString().equals(resources.getString(R.string.japanese))) {
                    Utils.saveToPrefs(Settings.this, "shared_preference_main", "Language", "ja");
                    updateViews("ja");
                    if (isfirst) {
                        isfirst = false;
                    } else {
                        Toast.makeText(Settings.this, resources.getString(R.string.lang_change_success), Toast.LENGTH_SHORT).show();
                    }
                } else if (languages.get(i).toString().equals(resources.getString(R.string.french))) {
                    Utils.saveToPrefs(Settings.this, "shared_preference_main", "Language", "fr");
                    updateViews("fr");
                    if (isfirst) {
                        isfirst = false;
                    } else {
                        Toast.makeText(Settings.this, resources.getString(R.string.lang_change_success), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home. It is handled like the back key,
        // and finish ends the activity as well.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
