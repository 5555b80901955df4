/*
 * Pages through a list of quote strings passed in the starting intent, one centred TextView per
 * page, and shares whichever page is showing. The pager adapter and the share handler both read
 * the same quotes field, so the list must be loaded before the adapter is attached.
 */
package com.belbetec.birthday;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Shows the quotes of "alist" one a page, opened at "pos", and shares the shown quote as text.
 */
public class QuotesMainActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private ArrayList<String> quotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotes_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // requireNonNull throws if no action bar exists; setSupportActionBar just above supplies
        // one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Birthday Quotes");

        quotes = getIntent().getStringArrayListExtra("alist");
        viewPager = findViewById(R.id.vpPager);
        viewPager.setAdapter(new QuotesPagerAdapter());
        // Set after the adapter, since a ViewPager without an adapter ignores the requested page;
        // an absent pos opens page 0.
        viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
        findViewById(R.id.ivShare).setOnClickListener(v -> shareQuote());
    }

    private void shareQuote() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Pager positions map one to one onto list indices, so the current item is the quote on
        // screen.
        share.putExtra(Intent.EXTRA_TEXT, quotes.get(viewPager.getCurrentItem()));
        startActivity(Intent.createChooser(share, "Share Quote"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity; super is still called and its result returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class QuotesPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return quotes.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is the test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView textView = new TextView(QuotesMainActivity.this);
            textView.setText(quotes.get(position));
            // setTextSize(float) reads sp, while setPadding below takes pixels.
            textView.setTextSize(22);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(48, 48, 48, 48);
            // The adapter must add the page to the container itself; the pager does not.
            container.addView(textView);
            return textView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
