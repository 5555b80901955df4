/*
 * Shows GIF links in a two-column grid that grows by pages of 15 as the user scrolls. The links
 * come from one read of the Firebase database folder named by MediaFileHelper.gifFolderName.
 * loadGifs stores every child, shuffled, in gifs. loadPage then copies slices of gifs into
 * displayedGifs, which the adapter holds by reference and redraws after a posted
 * notifyDataSetChanged. Tapping a tile records its position, shows an interstitial ad and then
 * opens GifViewActivity with the displayed list. With no network or a failed read, the spinner
 * hides and a retry message appears.
 */
package com.belbetec.birthday.fragment;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.engine.GlideException;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.BannerAds;
import ads.InterstitialAds;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.belbetec.birthday.BirthdayGifApp;
import com.belbetec.birthday.GifViewActivity;
import com.belbetec.birthday.MediaFileHelper;
import com.belbetec.birthday.OnlineData;
import com.belbetec.birthday.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class OnlineGifActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private GifAdapter adapter;
    /**
     * Set by the scroll listener before it asks for a page and cleared by loadPage once that page
     * adds items.
     */
    private boolean loading = false;
    private LinearLayout messageLayout;
    private ProgressBar progressBar;
    private GridLayoutManager layoutManager;
    /**
     * Index into displayedGifs of the last tapped tile, read by openViewer after the ad.
     */
    private int selectedPosition = 0;
    /**
     * Null until the first onDataChange. loadPage can't run before that, because the scroll
     * listener needs more than 12 shown items.
     */
    private ArrayList<OnlineData> gifs;
    /**
     * Holds the part of gifs shown so far. The adapter holds this same list object, so it is
     * changed in place and never replaced.
     */
    private ArrayList<OnlineData> displayedGifs = new ArrayList<>();

    private void shuffleList(ArrayList<OnlineData> fileList) {
        Collections.shuffle(fileList);
    }

    /**
     * Appends up to 15 items of gifs, starting at index i, to displayedGifs. With 40 gifs,
     * loadPage(0) adds 0–14 and loadPage(15) adds 15–29. loadPage(30) finds 40 < 45, so end
     * becomes 40 and it adds 30–39. loadPage(40) adds nothing and shows the no-more-items toast.
     */
    private void loadPage(int i) {
        int end = 15;
        // Only the first page, which onDataChange requests, hides the full-screen spinner.
        if (i == 0) {
            progressBar.setVisibility(ProgressBar.GONE);
        }
        if (gifs.size() > i) {
            if (gifs.size() < i + 15) {
                end = this.gifs.size();
            } else {
                end += i;
            }
            for (int j = i; j < end; j++) {
                this.displayedGifs.add(this.gifs.get(j));
            }
            // Page 0 comes from onDataChange, which handles the flag itself; only pages asked for
            // by scrolling clear it here.
            if (i != 0) {
                this.loading = false;
            }
            postRefresh();
        } else {
            postRefresh();
            Toast.makeText(getApplicationContext(), R.string.no_more_item, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The viewer gets the tapped position together with displayedGifs rather than gifs, so pos
     * indexes the displayed list. "status" is passed as the string "2" as it stands.
     */
    private void openViewer() {
        Intent intent = new Intent(this.getApplicationContext(), GifViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pos",this.selectedPosition);
        bundle.putSerializable("Data", displayedGifs);
        bundle.putString("status","2");
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    /**
     * Repeats the whole read. loadGifs shows the spinner again if the network is up, or the
     * message again if it is not.
     */
    private void onRetryClick(View view) {
        messageLayout.setVisibility(LinearLayout.GONE);
        loadGifs();
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView,newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView , int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            if (!loading )
            {
                // This fires when the last visible tile reaches the last item. Example: with 15
                // items, the first visible at 9 and 6 visible, 9 + 6 = 15 >= 15 and 15 > 12, so
                // the page from 15 is asked for. Because of the > 12 test, a grid of 12 or fewer
                // items never pages; the first page already shows all of them.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount > 12)
                {
                    // loadPage clears this only when it adds items. Once the list is used up the
                    // flag stays set, so more scrolling asks for nothing until a new read.
                    loading = true;
                    // The adapter's count equals displayedGifs.size(), which is the index of the
                    // first gif not yet shown.
                    loadPage(adapter.getItemCount());
                }
            }
        }
    };

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posting delays notifyDataSetChanged to the view's message queue, so it runs after the
     * current scroll callback or layout pass rather than inside it.
     */
    private void postRefresh() {
        recyclerView.post(() -> refreshAdapter());
    }

    /**
     * openViewer runs only from the ad's onComplete callback, so the viewer opens after the ad has
     * finished.
     */
    private void showInterstitialThenOpen() {
        InterstitialAds.getInstance().show(this, new InterstitialAds.AdCallback() {
            @Override
            public void onComplete() {
                openViewer();
            }
        });
    }

    public void loadGifs() {

        Context context = Objects.requireNonNull(getApplicationContext());

        if(MediaFileHelper.isNetworkAvailable(context))
        {
            // The spinner stays visible until loadPage(0) or showNoNetwork hides it.
            progressBar.setVisibility(ProgressBar.VISIBLE);

            // A single read of all children, ordered by key. The listener fires once and does not
            // hear later changes.
            BirthdayGifApp.database.child(MediaFileHelper.gifFolderName).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read offers the retry, as with no network.
                    showNoNetwork();
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Emptying the shown list first makes a repeat read start a new first page
                    // instead of adding to the old one.
                    displayedGifs.clear();
                    gifs = new ArrayList<>();

                    for (DataSnapshot child: dataSnapshot.getChildren())
                    {
                        OnlineData data = new OnlineData();
                        // Each child becomes one item, with its key as the name and its value, as
                        // text, as the GIF URL.
                        data.setCname(child.getKey());
                        // A child for which getValue() returns null aborts the loop with
                        // NullPointerException.
                        data.setUrl(Objects.requireNonNull(child.getValue()).toString());

                        gifs.add(data);
                    }

                    // Shuffling gives the GIFs a new random order on each read, so paging goes
                    // through a different sequence each time.
                    if(gifs.size()>0)
                    {
                        loading = false;
                        shuffleList(gifs);
                    }
                    // Also for an empty folder: the spinner goes, the grid is refreshed and the
                    // no-more-items toast tells it.
                    loadPage(0);

                }
            });

        }
        else
        {
            showNoNetwork();
        }

    }

    /**
     * onCancelled also calls this, so a read error shows the same retry message.
     */
    public void showNoNetwork() {
        progressBar.setVisibility(ProgressBar.GONE);
        messageLayout.setVisibility(LinearLayout.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinegif);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Birthday Gif");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));

        recyclerView = findViewById(R.id.mRecycleview);
        progressBar = findViewById(R.id.mainprogress);
        messageLayout = findViewById(R.id.lldisplaymessage);
        Button button = findViewById(R.id.buttonretry);

        // Two columns. The scroll listener reads its counts from this manager.
        layoutManager = new GridLayoutManager(this.getApplicationContext(), 2,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(this.layoutManager);

        // The adapter wraps displayedGifs itself, which is still empty here; loadGifs fills it
        // later.
        adapter = new GifAdapter(this.getApplicationContext(), displayedGifs);
        recyclerView.setAdapter(this.adapter);
        recyclerView.addOnScrollListener(scrollListener);

        // Called after the layout manager and adapter are set, because the read's callbacks use
        // both through loadPage.
        loadGifs();

        button.setOnClickListener(v -> onRetryClick(v));

        LinearLayout linearLayout = findViewById(R.id.adView);
        BannerAds.getInstance().loadBanner(this, linearLayout);
        //Banner Ads

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int id = menuItem.getItemId();

        // The up arrow is handled as a back press.
        if(id == android.R.id.home) {

            onBackPressed();

        }
        return super.onOptionsItemSelected(menuItem);
    }

    private class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The same list object as displayedGifs, so what loadPage appends shows up after
         * notifyDataSetChanged.
         */
        private ArrayList<OnlineData> items;

        private Context context;
        private GifAdapter(Context context,ArrayList<OnlineData> list) {
            this.items = list;
            this.context = context;
        }
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gif_item, parent, false);
            return new GifViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            GifViewHolder holder = (GifViewHolder) viewHolder;
            OnlineData data = items.get(position);

            // Glide decodes the URL as an animated GIF and crops it to fill the tile. The
            // application context ties the request to the app's lifecycle rather than to this
            // activity's.
            Glide.with(context).asGif()
                    .load(data.getUrl())
                    .apply((new RequestOptions()).centerCrop())
                    .listener(new RequestListener<GifDrawable>() {
                        // Both callbacks only hide the tile's spinner. Returning false lets Glide
                        // still put the result or the error image in the thumbnail.
                        @Override
                        public boolean onResourceReady(GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .apply(MediaFileHelper.getPlaceholderOptions())
                    .into(holder.thumbnail);


        }
        private class GifViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            ProgressBar progressBar;
            private GifViewHolder(View view) {
                super(view);
                progressBar = view.findViewById(R.id.progressBar);
                thumbnail = view.findViewById(R.id.ivImage);
                // The listener is set once per holder and reads the position at click time, so a
                // recycled holder reports the item it currently shows.
                view.setOnClickListener(v -> onItemClick(v));
            }

            private void onItemClick(View view) {
                // The position is stored before the ad, because openViewer reads it only later, in
                // the ad callback.
                selectedPosition = getAdapterPosition();
                showInterstitialThenOpen();
            }
        }
    }

}
