/*
 * Shows image links in a two-column grid that grows by pages of 15 as the user scrolls. The links
 * come from one read of the Firebase database folder named by MediaFileHelper.imagesFolderName.
 * loadImages stores every child, shuffled, in images. loadPage copies slices of images into
 * displayedImages, which the adapter holds by reference and redraws after refreshAdapter posts
 * notifyDataSetChanged. Tapping a tile records its position, shows an interstitial ad and then
 * opens ImageViewActivity with the displayed list. With no network or a failed read, the spinner
 * hides and a retry message appears.
 */
package com.belbetec.birthday.fragment;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.belbetec.birthday.ImageViewActivity;
import com.belbetec.birthday.MediaFileHelper;
import com.belbetec.birthday.OnlineData;
import com.belbetec.birthday.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class OnlineImageActivity extends AppCompatActivity {

    /**
     * The full shuffled result of the last read, null until the first onDataChange. The scroll
     * listener can't call loadPage earlier, because it needs more than 12 shown items.
     */
    private ArrayList<OnlineData> images;
    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    /**
     * Set by the scroll listener before it asks for a page and cleared by loadPage only when that
     * page adds items.
     */
    private boolean loading = false;
    private LinearLayout messageLayout;
    private ProgressBar progressBar;
    private GridLayoutManager layoutManager;
    /**
     * Index into displayedImages of the last tapped tile, read by openViewer after the ad.
     */
    private int selectedPosition = 0;

    /**
     * Holds the part of images shown so far. The adapter wraps this same object, so it is changed
     * in place and never replaced.
     */
    private ArrayList<OnlineData> displayedImages = new ArrayList<>();

    private void shuffleList(ArrayList<OnlineData> fileList) {
        Collections.shuffle(fileList);
    }

    /**
     * Appends up to 15 items of images, starting at index i, to displayedImages. With 20 images,
     * loadPage(0) adds 0–14. loadPage(15) finds 20 < 30, so end becomes 20 and it adds 15–19.
     * loadPage(20) adds nothing and shows the no-more-items toast.
     */
    private void loadPage(int i) {
        int end = 15;
        // Only the first page, which onDataChange requests, hides the full-screen spinner.
        if (i == 0) {
            progressBar.setVisibility(ProgressBar.GONE);
        }
        if (images.size() > i) {
            if (images.size() < i + 15) {
                end = this.images.size();
            } else {
                end += i;
            }
            for (int j = i; j < end; j++) {
                this.displayedImages.add(this.images.get(j));
            }
            // Page 0 comes from onDataChange, which handles the flag itself; only pages asked for
            // by scrolling clear it here.
            if (i != 0) {
                this.loading = false;
            }
            refreshAdapter();
        } else {
            refreshAdapter();
            Toast.makeText(getApplicationContext(), R.string.no_more_item, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The viewer gets the tapped position together with displayedImages, so pos indexes the
     * displayed list, not images. "status" is passed as the string "2" as it stands.
     */
    private void openViewer() {
        Intent intent = new Intent(this.getApplicationContext(), ImageViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pos",this.selectedPosition);
        bundle.putSerializable("Data", displayedImages);
        bundle.putString("status","2");
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    /**
     * Hides the message and repeats the whole read. If the network is still down, the message
     * shows again.
     */
    private void onRetryClick(View view) {
        messageLayout.setVisibility(LinearLayout.GONE);
        loadImages();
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
                // items, the first visible at 10 and 5 visible, 10 + 5 = 15 >= 15 and 15 > 12, so
                // the page from 15 is asked for. A grid of 12 or fewer items never pages; the
                // first page already shows all of them.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount > 12)
                {
                    // If loadPage finds nothing left, the flag stays set, so more scrolling asks
                    // for nothing until a new read.
                    loading = true;
                    // The adapter's count equals displayedImages.size(), which is the index of the
                    // first image not yet shown.
                    loadPage(adapter.getItemCount());
                }
            }
        }
    };

    private void refreshAdapter() {
        // Posting delays notifyDataSetChanged to the view's message queue, so it runs after the
        // current scroll callback or layout pass rather than inside it. The null check runs when
        // the post is handled, not when it is queued.
        recyclerView.post(new Runnable() {
            public void run() {
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        });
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

    public void loadImages() {

        Context context = Objects.requireNonNull(getApplicationContext());

        if(MediaFileHelper.isNetworkAvailable(context))
        {

            // A single read of all children, ordered by key. The listener fires once and does not
            // hear later changes.
            BirthdayGifApp.database.child(MediaFileHelper.imagesFolderName).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read offers the retry, as with no network.
                    showNoNetwork();
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Emptying the shown list first makes a repeat read start a new first page
                    // instead of adding to the old one.
                    displayedImages.clear();
                    images = new ArrayList<>();

                    for (DataSnapshot child: dataSnapshot.getChildren())
                    {
                        OnlineData data = new OnlineData();
                        // Each child becomes one item, with its key as the name and its value, as
                        // text, as the image URL.
                        data.setCname(child.getKey());
                        // A child for which getValue() returns null throws NullPointerException
                        // and ends the loop.
                        data.setUrl(Objects.requireNonNull(child.getValue()).toString());

                        images.add(data);
                    }

                    // Shuffling gives the images a new random order on each read, so paging goes
                    // through a different sequence each time.
                    if(images.size()>0)
                    {
                        loading = false;
                        shuffleList(images);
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
        // Uses the same layout resource as the GIF screen, so the view ids below match those in
        // OnlineGifActivity.
        setContentView(R.layout.onlinegif);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Birthday Images");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));

        recyclerView = findViewById(R.id.mRecycleview);
        progressBar = findViewById(R.id.mainprogress);
        messageLayout = findViewById(R.id.lldisplaymessage);
        Button button = findViewById(R.id.buttonretry);

        // Two columns. The scroll listener reads its counts from this manager.
        layoutManager = new GridLayoutManager(this.getApplicationContext(), 2,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(this.layoutManager);

        // The adapter wraps displayedImages itself, which is still empty here; loadImages fills it
        // later.
        adapter = new ImageAdapter(this.getApplicationContext(), displayedImages);
        recyclerView.setAdapter(this.adapter);
        recyclerView.addOnScrollListener(scrollListener);

        // Called after the layout manager and adapter are set, because the read's callbacks use
        // both through loadPage.
        loadImages();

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

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The same list object as displayedImages, so what loadPage appends shows up after
         * notifyDataSetChanged.
         */
        private ArrayList<OnlineData> items;

        private Context context;
        private ImageAdapter(Context context,ArrayList<OnlineData> list) {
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
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            ImageViewHolder holder = (ImageViewHolder) viewHolder;
            OnlineData data = items.get(position);

            // With no asGif call, Glide loads the URL as a general Drawable and crops it to fill
            // the tile. The application context ties the request to the app's lifecycle rather
            // than to this activity's.
            Glide.with(context).load(data.getUrl())
                    .apply((new RequestOptions()).centerCrop())
                    .listener(new RequestListener<Drawable>() {
                        // Both callbacks only hide the tile's spinner. Returning false lets Glide
                        // still put the result or the error image in the thumbnail.
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .apply(MediaFileHelper.getPlaceholderOptions())
                    .into(holder.thumbnail);


        }
        private class ImageViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            ProgressBar progressBar;
            private ImageViewHolder(View view) {
                super(view);
                progressBar = view.findViewById(R.id.progressBar);
                thumbnail = view.findViewById(R.id.ivImage);
                // The listener is set once per holder and reads the position at click time, so a
                // recycled holder reports the item it currently shows.
                view.setOnClickListener(v -> onItemClick(v));
            }

            private void onItemClick(View view) {
                // The grid position at the last layout; it is stored before the ad because
                // openViewer reads it only later, in the ad callback.
                selectedPosition = getLayoutPosition();
                showInterstitialThenOpen();
            }
        }
    }
}
