/*
 * Shows a swipeable full-screen pager of birthday images and saves or shares the one on screen.
 * onCreate reads the launch extras. Status "1" selects a list of Category items holding drawable
 * ids, and any other status selects a list of OnlineData items holding urls; each list is shown
 * through its own PagerAdapter. A tap on one of the five action icons records a target key and
 * looks up the current page's id or url. loadImage then downloads that image with Glide into a
 * File, which shareImage stores and either confirms or hands to a send intent. The status field is
 * set once in onCreate and decides which list every later step reads.
 */
package com.belbetec.birthday;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import ads.NativeAds;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

/**
 * Acts as its own click listener for the five action icons, so onClick tells them apart by view
 * id.
 */
public class ImageViewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled only when status is "1". It is the same list object the CategoryPagerAdapter shows,
     * so a pager position indexes the matching item.
     */
    public ArrayList<Category> categories;
    private ViewPager viewPager;
    /**
     * Filled for any status other than "1". It is the same list object the OnlineDataPagerAdapter
     * shows.
     */
    private ArrayList<OnlineData> onlineItems;
    /**
     * Starts empty and is seeded from the "Drawable" extra in onCreate. onClick replaces it with
     * the current page's url before every download.
     */
    private String imageUrl = "";
    /**
     * Drawable id of the current Category page, set in onClick only when status is "1".
     */
    private int imageId;
    /**
     * Key that shareImage compares against. It is null until the first icon tap.
     */
    private String shareTarget;
    /**
     * The "status" extra. "1" picks the Category branch everywhere; any other value picks the
     * online branch.
     */
    private String status;
    private FrameLayout adContainer;


    /**
     * Asks the shared NativeAds instance for an ad and shows it inside adContainer once it
     * arrives. A failed load changes nothing, so the container stays as laid out.
     */
    private void loadNativeAd() {
        NativeAds.getInstance().loadAd(new NativeAds.AdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                NativeAds.getInstance().showAd(nativeAd, adContainer, ImageViewActivity.this);
            }

            @Override
            public void onAdFailed() {

            }
        }, true);
    }

    /**
     * With status "1" the drawable id held in imageId is fetched and the url argument goes unused.
     * Otherwise url is fetched. Either way the file goes to shareImage with the target chosen in
     * the onClick that started it.
     */
    private void loadImage(String url) {
        // The target is taken now, so a later tap does not change this download's.
        String clickTarget = shareTarget;
        // Same status test as onClick, so the download uses whichever of imageId or imageUrl
        // onClick has just set.
        if (status.equals("1")) {
            // download(...).submit() fetches the file with no view target, so the listener is the
            // only place the resulting File is received.
            Glide.with(this)
                    .download(imageId)
                    .listener(new RequestListener<File>() {

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {

                            // Glide may call this listener off the main thread, so shareImage,
                            // which shows Toasts and starts activities, is posted to the UI
                            // thread.
                            ImageViewActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    shareImage(resource, clickTarget);
                                }
                            });
                            // Returning false lets Glide finish the request as usual; the listener
                            // only observes it.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            // On failure nothing reaches shareImage and no message is shown, so
                            // the tap ends silently.
                            return false;
                        }

                    })
                    .submit();
        } else {
            // Same flow as the drawable branch, with the url string as the model. For example, a
            // tap while page 3 is showing downloads onlineItems.get(3).getUrl().
            Glide.with(this)
                    .download(url)
                    .listener(new RequestListener<File>() {

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {

                            ImageViewActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    shareImage(resource, clickTarget);
                                }
                            });
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            return false;
                        }

                    })
                    .submit();
        }
    }

    /**
     * Passes the downloaded file to MediaFileHelper with the name "HappyBirthdayImage" plus the
     * current time in milliseconds, so saves made at different milliseconds get different names.
     * The returned content Uri is used for the scanner broadcast and for every send intent below.
     */
    private void shareImage(File filePath, String shareClick) {

        try {
            Uri contentUri = MediaFileHelper.saveImageToImagesGallery(this, filePath, "HappyBirthdayImage" + System.currentTimeMillis(), "jpeg");
            // Broadcasts a media-scanner request for the returned Uri so the saved image is
            // offered for indexing.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(contentUri);
            sendBroadcast(intent);
            // A null shareClick throws here, after the file is already stored, and the outer catch
            // takes it.
            if (shareClick.equals("save")) {
                // A save needs no other app, so the method ends here with a confirmation.
                Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Any failure to start the target app is reported as "app not found"
                if (shareClick.equals("WhatsApp")) {
                    try {
                        // Every app branch builds the same ACTION_SEND of type image/jpeg with the
                        // Uri as EXTRA_STREAM, and the branches differ only in the package they
                        // are pinned to. If that package is missing, startActivity throws and the
                        // branch's own catch shows app_not_found.
                        Intent waIntent = new Intent(Intent.ACTION_SEND);
                        waIntent.setType("image/jpeg");
                        waIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        waIntent.setPackage("com.whatsapp");
                        this.startActivity(waIntent);
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                    }
                } else if (shareClick.equals("Facebook")) {
                    try {
                        Intent waIntent = new Intent(Intent.ACTION_SEND);
                        waIntent.setType("image/jpeg");
                        waIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        waIntent.setPackage("com.facebook.katana");
                        this.startActivity(waIntent);
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                    }
                } else if (shareClick.equals("Messenger")) {
                    try {
                        Intent waIntent = new Intent(Intent.ACTION_SEND);
                        waIntent.setType("image/jpeg");
                        waIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        waIntent.setPackage("com.facebook.orca");
                        this.startActivity(waIntent);
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                    }
                } else if (shareClick.equals("instagram")) {
                    try {
                        Intent waIntent = new Intent(Intent.ACTION_SEND);
                        waIntent.setType("image/jpeg");
                        waIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        waIntent.setPackage("com.instagram.android");
                        this.startActivity(waIntent);
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                    }
                } else if (shareClick.equals("share")) {
                    try {
                        // Unlike the app branches, no package is set and the intent goes through a
                        // chooser, so any installed app accepting image/jpeg can take it.
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, contentUri);
                        this.startActivity(Intent.createChooser(shareIntent, "Share Images"));
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A non-null key matching none of the branches ends here. The image is still
                    // saved.
                    Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();

                }

            } catch (NullPointerException e) {

                Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();

                e.printStackTrace();
            } catch (ActivityNotFoundException e) {

                Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();

            }
        } catch (Exception e) {

            // Failures while saving, and anything else escaping the inner handlers, are logged and
            // told.
            e.printStackTrace();
            // This shows save_failed, even when the image was stored before the exception.
            Toast.makeText(this, getString(R.string.save_failed), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so the back key and the home arrow handled in onOptionsItemSelected
        // both close this screen.
        finish();
    }

    @Override
    public void onClick(View v) {

        // Each case only records the target key. Every tap then continues to the shared lookup and
        // download below.
        switch (v.getId()) {

            case R.id.ivSave:
                shareTarget = "save";
                break;

            case R.id.ivShare:
                shareTarget = "share";
                break;

            case R.id.ivWhats:
                shareTarget = "WhatsApp";
                break;

            case R.id.ivinsta:
                shareTarget = "instagram";
                break;

            case R.id.ivfacebbok:
                shareTarget = "Facebook";
                break;


        }

        // Only status "1" reads categories. Every other status reads onlineItems, as in onCreate.
        if (!status.equals("1")) {
            // The pager's current index reads the same list the adapter shows; for example, the
            // fourth page reads get(3).
            imageUrl = onlineItems.get(viewPager.getCurrentItem()).getUrl();
        } else {
            imageId = categories.get(viewPager.getCurrentItem()).image;
        }

        // imageUrl is passed even when status is "1", where loadImage ignores it and uses imageId.
        loadImage(imageUrl);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so this check holds, and the
        // following calls reuse the action bar unchecked.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Birthday Images");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));

        ImageView ivShare = findViewById(R.id.ivShare);
        ImageView ivSave = findViewById(R.id.ivSave);
        ImageView ivWhats = findViewById(R.id.ivWhats);
        ImageView btnFaceBook = findViewById(R.id.ivfacebbok);
        ImageView btnInstagram = findViewById(R.id.ivinsta);
        viewPager = findViewById(R.id.vpPager);
        adContainer = findViewById(R.id.fl_adplaceholder);

        PagerAdapter pagerAdapter;

        // The launching intent must supply "status" and "Data"; this method has no fallback if
        // either is missing.
        Bundle extras = getIntent().getExtras();
        status = extras.getString("status");

        if (status.equals("1")) {
            // Unchecked cast. The caller must have put an ArrayList of Category under "Data".
            categories = (ArrayList<Category>) extras.getSerializable("Data");
            pagerAdapter = new CategoryPagerAdapter(getApplicationContext(), categories);
        } else {
            onlineItems = (ArrayList<OnlineData>) extras.getSerializable("Data");
            imageUrl = extras.getString("Drawable");
            pagerAdapter = new OnlineDataPagerAdapter(getApplicationContext(), onlineItems);
        }

        // The adapter is set first because setCurrentItem clamps the position to the adapter's
        // item count. A missing "pos" extra reads as 0, which is the first page.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(extras.getInt("pos"));

        ivShare.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        ivWhats.setOnClickListener(this);
        btnFaceBook.setOnClickListener(this);
        btnInstagram.setOnClickListener(this);

        // Runs after adContainer is looked up above, so the ad callback always has its container.
        loadNativeAd();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one page per Category by inflating pageritem and loading category.image with Glide.
     * Each page object is the inflated view itself, which isViewFromObject and destroyItem depend
     * on.
     */
    private class CategoryPagerAdapter extends PagerAdapter {
        LayoutInflater inflater;
        ArrayList<Category> categories;

        private CategoryPagerAdapter(Context context, ArrayList<Category> cat) {
            categories = cat;
            // The inflater comes from the context passed in, which onCreate gives as the
            // application context.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.categories.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of pageritem to be a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.pageritem, container, false);
            Category category = categories.get(position);
            ImageView ivFrameviewpager = view.findViewById(R.id.ivFrameviewpager);
            ProgressBar progressBar = view.findViewById(R.id.progressBar);

                // The progress bar is hidden on both success and failure, so it never stays
                // visible once loading ends. The placeholder options come from MediaFileHelper.
                Glide.with(ImageViewActivity.this)
                    .load(category.image).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);

                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);

                            return false;
                        }
                    }).apply(MediaFileHelper.getPlaceholderOptions()).into(ivFrameviewpager);
            // inflate was called with attachToRoot false, so the page must be added to the
            // container here before it is returned.
            container.addView(view);
            return view;
        }
    }

    /**
     * Same page lifecycle as CategoryPagerAdapter, but each page loads the url from getUrl() of
     * its OnlineData item.
     */
    private class OnlineDataPagerAdapter extends PagerAdapter {
        LayoutInflater inflater;
        ArrayList<OnlineData> onlineData;

        private OnlineDataPagerAdapter(Context context, ArrayList<OnlineData> cat) {
            onlineData = cat;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return this.onlineData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Like the category pages, this cast requires the root of pageritem to be a
            // RelativeLayout.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.pageritem, container, false);
            OnlineData category = onlineData.get(position);
            ImageView ivFrameviewpager = view.findViewById(R.id.ivFrameviewpager);
            ProgressBar progressBar = view.findViewById(R.id.progressBar);

                // The spinner is hidden whether the url loads or fails.
                Glide.with(ImageViewActivity.this)
                    .load(category.getUrl()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);

                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);

                            return false;
                        }
                    }).apply(MediaFileHelper.getPlaceholderOptions()).into(ivFrameviewpager);
            // The view is added to the container and also returned as the page key that
            // isViewFromObject compares.
            container.addView(view);
            return view;
        }
    }

}
