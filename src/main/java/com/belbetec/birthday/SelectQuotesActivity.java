/*
 * Loads birthday quotes from a bundled text file, one per line after a skipped first line, and
 * lists them in a RecyclerView below a banner ad. Tapping a quote stores its text, its row
 * position and the whole list in fields, then shows an interstitial. Only when the ad callback
 * completes does it open QuotesMainActivity with those three values as extras.
 */
package com.belbetec.birthday;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Objects;

import ads.BannerAds;
import ads.InterstitialAds;

public class SelectQuotesActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Set by a tap and read later in openQuotesActivity, after the ad, so the tap must store these
     * values before the ad is shown.
     */
    private String selectedQuote = "";

    private int selectedPosition = 0;
    public ArrayList<String> quotes = new ArrayList<>();
    /**
     * Null until the first tap. After that it refers to the adapter's list, which is the same
     * object as quotes.
     */
    public ArrayList<String> selectedQuotes;



    public class QuotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<String> quoteList;

        public class QuoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView quoteText;

            private QuoteViewHolder(View view) {
                super(view);
                quoteText = view.findViewById(R.id.txItem);
                // The listener sits on the text view, so only taps on the text itself select a
                // quote.
                quoteText.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id != R.id.txItem) {
                    return;
                }
                SelectQuotesActivity.this.selectedQuote = quoteText.getText().toString();

                // The row's index as currently laid out. While the list is unchanged it matches
                // the index into quoteList, so a tap on the third row gives 2.
                SelectQuotesActivity.this.selectedPosition = getLayoutPosition();
                SelectQuotesActivity.this.selectedQuotes = quoteList;
                SelectQuotesActivity.this.showAdThenOpenQuotes();
            }
        }

        private QuotesAdapter(ArrayList<String> quoteList) {
            this.quoteList = quoteList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quotes_item, viewGroup, false);
            return new QuoteViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return quoteList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder only ever creates QuoteViewHolder.
            QuoteViewHolder quoteViewHolder = (QuoteViewHolder) viewHolder;
            quoteViewHolder.quoteText.setText(quoteList.get(position));
        }
    }

    private void openQuotesActivity() {
        Intent intent = new Intent(getApplicationContext(), QuotesMainActivity.class);
        // The keys "txItem", "pos" and "alist" must match the ones QuotesMainActivity reads.
        intent.putExtra("txItem", this.selectedQuote);
        intent.putExtra("pos", this.selectedPosition);
        intent.putStringArrayListExtra("alist", this.selectedQuotes);
        startActivity(intent);
    }

    private void showAdThenOpenQuotes() {
        // Navigation happens only inside onComplete, so the quote screen opens once the ad helper
        // calls back.
        InterstitialAds.getInstance().show(this, new InterstitialAds.AdCallback() {
            @Override
            public void onComplete() {
                openQuotesActivity();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.select_gif);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // Throws NullPointerException here if the theme provides no action bar, before the calls
        // below use it.
        Objects.requireNonNull(getSupportActionBar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("Select Quotes");
        RecyclerView recyclerView = findViewById(R.id.mRecycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        LinearLayout linearLayout = findViewById(R.id.adView);
        BannerAds.getInstance().loadBanner(this, linearLayout);
        BufferedReader bufferedReader = null;
        try {
            // The asset is decoded as UTF-8.
            bufferedReader = new BufferedReader(new InputStreamReader(getApplicationContext().getAssets().open("birthdayquotes.txt"), "UTF-8"));
            // The first line of the file is skipped
            String readLine = bufferedReader.readLine();
            // Each pass reads the next line and adds it unless end of file was reached; lines
            // "header", "A", "B" give a list of A and B.
            while (readLine != null) {
                readLine = bufferedReader.readLine();
                if (readLine != null) {
                    quotes.add(readLine);
                }
            }
        } catch (IOException unused) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException unused2) {
                }
            }
        }
        // A read error stops the loop and leaves the lines read so far, which may be none. The
        // adapter holds the same list object as quotes, not a copy.
        recyclerView.setAdapter(new QuotesAdapter(quotes));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow acts like the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
