/*
 * Shows a swipeable pager of animated GIFs and lets the user save the one on screen or share it to
 * a chosen app. The launching intent supplies "status", "Data" and "pos". Status "1" means "Data"
 * is a list of categories holding local resource ids; any other status means a list of online
 * items holding URLs, and only the matching list field is filled. A tap on one of the five icons
 * sets the action, then onClick reads the current page's id or URL and calls loadGif. loadGif
 * downloads a file through Glide and hands it to saveOrShareGif on the UI thread, which writes it
 * to the gallery and then shows a toast or starts a share. A native ad is requested once, at the
 * end of onCreate.
 */
package com.belbetec.birthday;

import ads.NativeAds;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Unchecked warnings are suppressed because onCreate casts the serializable "Data" extra to a
 * typed ArrayList.
 */
@SuppressWarnings("unchecked")
public class GifViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled only when status is not "1"; otherwise it stays null and is never read.
     */
    private ArrayList<OnlineData> onlineItems;
    /**
     * Filled only when status is "1"; its entries' image ids feed both the pager and the download.
     */
    public ArrayList<Category> categories;
    private ViewPager viewPager;
    private FrameLayout adContainer;
    /**
     * gifUrl stays "" in status "1" mode, because loadGif then downloads imageResId and ignores
     * the URL.
     */
    private String status, action, gifUrl = "";
    private int imageResId;

    /**
     * Asks the NativeAds singleton for an ad and, once loaded, shows it inside adContainer; on
     * failure the container is simply left empty.
     */
    private void loadNativeAd() {
        NativeAds.getInstance().loadAd(new NativeAds.AdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                NativeAds.getInstance().showAd(nativeAd, adContainer, GifViewActivity.this);
            }

            @Override
            public void onAdFailed() {
            }
        }, true);
    }

    private void loadGif(String url) {
        // Status "1" downloads the local resource in imageResId and ignores url. Any other status
        // downloads url. The action is taken now, so a later tap does not change this download's.
        String clickAction = action;
        RequestBuilder<File> fileRequest = status.equals("1") ? Glide.with(this).download(imageResId) : Glide.with(this).download(url);
        fileRequest.listener(new RequestListener<File>() {
            @Override
            public boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                // The downloaded file is handled on the UI thread, because saveOrShareGif shows
                // toasts and starts activities.
                runOnUiThread(() -> saveOrShareGif(file, clickAction));
                // Returning false lets Glide finish the request normally; this listener only
                // observes the result.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                // A failed download is dropped silently: nothing is saved, shared or shown to the
                // user.
                return false;
            }
        }).submit();
    }

    private void saveOrShareGif(File file, String action) {
        try {
            // The current time in milliseconds is added to the name so that repeated saves do not
            // clash, e.g. "HappyBirthdayGIF" followed by the millisecond count, with "gif" as the
            // type.
            Uri image = MediaFileHelper.saveImageToGallery(this, file, "HappyBirthdayGIF" + System.currentTimeMillis(), "gif");

            // Asks the media scanner to index the new item so that gallery apps list it.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(image);
            sendBroadcast(scanIntent);

            // "save" ends here with a confirmation; every other action goes on to share the Uri
            // that was just saved, so a shared GIF is also kept in the gallery.
            if (action.equals("save")) {
                Toast.makeText(this, getString(R.string.gif_save), Toast.LENGTH_SHORT).show();
                return;
            }

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/gif");
            share.putExtra(Intent.EXTRA_STREAM, image);

            // setPackage limits the intent to that one app, so if it is not installed,
            // startActivity throws and the catch below swallows the error, leading to the toast.
            try {
                if (action.equals("WhatsApp")) {
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                    return;
                } else if (action.equals("Facebook")) {
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                    return;
                } else if (action.equals("Messenger")) {
                    share.setPackage("com.facebook.orca");
                    startActivity(share);
                    return;
                } else if (action.equals("instagram")) {
                    share.setPackage("com.instagram.android");
                    startActivity(share);
                    return;
                } else if (action.equals("share")) {
                    // The chooser lets the user pick any app that accepts image/gif, so no package
                    // is set.
                    startActivity(Intent.createChooser(share, "Share Images"));
                    return;
                }
            } catch (Exception e) {
                // The target app could not be started; report it below.
            }

            // Reached when the named app could not be started, or when the action matched none of
            // the names above.
            try {
                Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
            } catch (NullPointerException e) {
                Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any failure while saving, broadcasting or sharing ends here and is reported as a
            // failed save.
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.save_failed), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes right away, so back and the toolbar's up arrow both close this screen.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each of the five icons stores its own action name, and these exact strings are what
        // saveOrShareGif compares against; a view with another id leaves the previous action in
        // place.
        switch (view.getId()) {
            case R.id.ivfacebbok:
                action = "Facebook";
                break;
            case R.id.ivWhats:
                action = "WhatsApp";
                break;
            case R.id.ivSave:
                action = "save";
                break;
            case R.id.ivinsta:
                action = "instagram";
                break;
            case R.id.ivShare:
                action = "share";
                break;
        }

        // Status "1" takes the resource id from the category list; any other status takes the URL
        // from the online list, as onCreate filled them. Either way the item is the page shown.
        if (!status.equals("1"))
            gifUrl = onlineItems.get(viewPager.getCurrentItem()).getUrl();
        else
            imageResId = categories.get(viewPager.getCurrentItem()).image;

        // In status "1" mode this passes the empty gifUrl, which loadGif ignores in favour of the
        // imageResId set just above.
        loadGif(gifUrl);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Throws if the layout's toolbar did not become the action bar, which the later title
        // calls rely on.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Birthday Gif");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));

        ImageView ivShare = findViewById(R.id.ivShare),
                ivSave = findViewById(R.id.ivSave),
                ivWhats = findViewById(R.id.ivWhats),
                ivFacebook = findViewById(R.id.ivfacebbok),
                ivInstagram = findViewById(R.id.ivinsta);

        adContainer = findViewById(R.id.fl_adplaceholder);

        viewPager = findViewById(R.id.vpPager);
        // The extras must be present and must hold "status", or the equals calls below throw.
        Bundle extras = getIntent().getExtras();
        status = extras.getString("status");
        PagerAdapter pagerAdapter;
        if (status.equals("1")) {
            // The type of "Data" must agree with status; a list of the other type fails with a
            // ClassCastException when it is read.
            categories = (ArrayList<Category>) extras.getSerializable("Data");
            pagerAdapter = new CategoryPagerAdapter(getApplicationContext(), categories);
        } else {
            onlineItems = (ArrayList<OnlineData>) extras.getSerializable("Data");
            pagerAdapter = new OnlinePagerAdapter(getApplicationContext(), onlineItems);
        }

        viewPager.setAdapter(pagerAdapter);
        // getInt returns 0 when "pos" is absent, so the pager then opens on the first page.
        int pos = extras.getInt("pos");
        viewPager.setCurrentItem(pos);

        ivShare.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivInstagram.setOnClickListener(this);
        ivWhats.setOnClickListener(this);

        // Called last, after adContainer has been found, because the ad callback draws into it.
        loadNativeAd();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow acts like back; super is still called afterwards, and its result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Builds one page per online item, loading each GIF from its URL; it reads the same list that
     * onClick indexes by the current page.
     */
    private class OnlinePagerAdapter extends PagerAdapter {
        ArrayList<OnlineData> onlineData;
        LayoutInflater inflater;

        private OnlinePagerAdapter(Context context, ArrayList<OnlineData> onlineData) {
            super();
            this.onlineData = onlineData;
            // The inflater comes from the context passed in, which onCreate gives as the
            // application context.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.onlineData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added to the container by hand below, as
            // PagerAdapter expects.
            View convertView = inflater.inflate(R.layout.pageritem, container, false);
            OnlineData currentData = this.onlineData.get(position);
            ImageView imageView = convertView.findViewById(R.id.ivFrameviewpager);
            ProgressBar progressBar = convertView.findViewById(R.id.progressBar);

            // asGif keeps the animation, and the progress bar is hidden on success and on failure
            // alike, so the spinner never stays up; the placeholder options come from
            // MediaFileHelper.
            Glide.with(GifViewActivity.this).asGif().load(currentData.getUrl())
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onResourceReady(GifDrawable resource,
                                                       Object model, Target<GifDrawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {

                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                    Object model,
                                                    Target<GifDrawable> target,
                                                    boolean isFirstResource) {

                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).apply(MediaFileHelper.getPlaceholderOptions()).into(imageView);
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast means the root of pageritem must be a RelativeLayout, or removing the page
            // throws.
            container.removeView((RelativeLayout) object);
        }

    }


    /**
     * Builds one page per category, loading each GIF from the category's image resource id, the
     * same id onClick later passes to the download.
     */
    private class CategoryPagerAdapter extends PagerAdapter {
        ArrayList<Category> categories;
        LayoutInflater inflater;

        private CategoryPagerAdapter(Context context, ArrayList<Category> categories) {
            super();
            this.categories = categories;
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
        public Object instantiateItem(ViewGroup container, int position) {
            View convertView = inflater.inflate(R.layout.pageritem, container, false);
            Category category = this.categories.get(position);
            ImageView imageView = convertView.findViewById(R.id.ivFrameviewpager);
            ProgressBar progressBar = convertView.findViewById(R.id.progressBar);

            // Loads the resource id the same way the online adapter loads a URL, with the same
            // spinner handling and placeholder options.
            Glide.with(GifViewActivity.this).asGif().load(category.image)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onResourceReady(GifDrawable resource,
                                                       Object model, Target<GifDrawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {

                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                    Object model,
                                                    Target<GifDrawable> target,
                                                    boolean isFirstResource) {

                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).apply(MediaFileHelper.getPlaceholderOptions()).into(imageView);
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, relying on the same RelativeLayout
            // root as the online adapter.
            container.removeView((RelativeLayout) object);
        }

    }
}
