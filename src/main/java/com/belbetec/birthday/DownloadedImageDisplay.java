/*
 * Shows downloaded media in a swipeable pager, starting at the index passed in the intent, and
 * shares the visible item with a chosen app. The items come from the static
 * BirthdayGifApp.downloadedUris list. Both the pager adapter and the share click read that list,
 * so page positions are indices into it. Tapping one of the four icons sets shareTarget and at
 * once sends an ACTION_SEND intent for the current URI. The intent's "type" extra decides whether
 * pages load as plain images or as animated GIFs, and a native ad is requested once the screen is
 * built.
 */
package com.belbetec.birthday;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.engine.GlideException;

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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ads.NativeAds;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;
import java.util.Objects;

import com.bumptech.glide.request.RequestListener;

public class DownloadedImageDisplay extends AppCompatActivity implements View.OnClickListener{

  /**
   * shareTarget holds a package name, or "share" for the system chooser; an empty value matches no
   * case in shareToApp, so nothing is sent.
   */
  private String shareTarget="",mediaType="";
  private ViewPager viewPager;
  private FrameLayout nativeAdContainer;

  /**
   * A loaded ad is placed into nativeAdContainer; a failed load leaves the container untouched.
   */
  private void loadNativeAd(){
    NativeAds.getInstance().loadAd(new NativeAds.AdListener() {
      @Override
      public void onAdLoaded(NativeAd nativeAd) {
        NativeAds.getInstance().showAd(nativeAd,nativeAdContainer,DownloadedImageDisplay.this);
      }

      @Override
      public void onAdFailed() {

      }
    },true);
  }

  /**
   * The three package cases restrict the intent with setPackage, so startActivity throws when that
   * app is not installed; the catch turns this into a toast. All four cases send the MIME type
   * image/gif.
   */
  public void shareToApp(Uri fileUri) {

    switch (shareTarget) {
      case "com.whatsapp":
        try{
          Intent waIntent = new Intent(Intent.ACTION_SEND);
          waIntent.setType("image/gif");
          waIntent.putExtra(Intent.EXTRA_STREAM,fileUri);
          waIntent.setPackage(shareTarget);
          startActivity(waIntent);
        }catch (Exception e){
          Toast.makeText(this,getString(R.string.app_not_found),Toast.LENGTH_LONG).show();
        }
        break;
      case "com.instagram.android":
        try{
          Intent instagramShareIntent = new Intent(Intent.ACTION_SEND);
          instagramShareIntent.setType("image/gif");
          instagramShareIntent.putExtra(Intent.EXTRA_STREAM,fileUri);
          instagramShareIntent.setPackage(shareTarget);
          startActivity(instagramShareIntent);
        }catch (Exception e){
          Toast.makeText(this,getString(R.string.app_not_found),Toast.LENGTH_LONG).show();
        }
        break;
      case "share":
        try{
          Intent shareIntent   = new Intent(Intent.ACTION_SEND);
          shareIntent.setType("image/gif");
          shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
          // The chooser lets the user pick any app that accepts the stream, so no package check
          // applies here.
          startActivity(Intent.createChooser(shareIntent, "Share Images"));
        }catch (Exception e){
          Toast.makeText(this,getString(R.string.app_not_found),Toast.LENGTH_LONG).show();
        }
        break;
      case "com.facebook.katana":
        try{
          Intent fbIntent = new Intent(Intent.ACTION_SEND);
          fbIntent.setType("image/gif");
          fbIntent.putExtra(Intent.EXTRA_STREAM,fileUri);
          fbIntent.setPackage(shareTarget);
          startActivity(fbIntent);
        }catch (Exception e){
          Toast.makeText(this,getString(R.string.app_not_found),Toast.LENGTH_LONG).show();
        }
        break;
    }
  }

  @Override
  public void onClick(View v) {
    // Only the four icons register this listener, so one of these cases always sets the target
    // before the share below.
    switch (v.getId()){
      case R.id.img_facebook:
        shareTarget="com.facebook.katana";
        break;
      case R.id.img_whatspp:
        shareTarget="com.whatsapp";
        break;
      case R.id.img_instagram:
        shareTarget="com.instagram.android";
        break;
      case R.id.img_share:
        shareTarget="share";
        break;
    }
    // The visible page index maps one-to-one onto downloadedUris, because the adapter is built
    // from that same list. Without items, as when onCreate attached no adapter, there is nothing
    // to share.
    if (BirthdayGifApp.downloadedUris!=null
        && BirthdayGifApp.downloadedUris.size()>0){
      shareToApp(BirthdayGifApp.downloadedUris.get(viewPager.getCurrentItem()));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.downloadedimagedisplay);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // setSupportActionBar has just installed the toolbar, so this is non-null, and the later
    // unwrapped getSupportActionBar calls rely on that.
    Objects.requireNonNull(getSupportActionBar()).setDisplayUseLogoEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));

    ImageView img_whatspp=findViewById(R.id.img_whatspp);
    ImageView img_insta=findViewById(R.id.img_instagram);
    ImageView img_fb=findViewById(R.id.img_facebook);
    ImageView img_share=findViewById(R.id.img_share);
    nativeAdContainer = findViewById(R.id.native_ad_container);
    img_whatspp.setOnClickListener(this);
    img_insta.setOnClickListener(this);
    img_fb.setOnClickListener(this);
    img_share.setOnClickListener(this);

    // pos defaults to 0. Callers must pass a "type" extra, because instantiateItem calls equals on
    // mediaType.
    int pos=getIntent().getIntExtra("pos",0);
    mediaType=getIntent().getStringExtra("type");

    getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
    viewPager=findViewById(R.id.vpstatus);

    if (BirthdayGifApp.downloadedUris!=null
        && BirthdayGifApp.downloadedUris.size()>0){
      // The adapter is attached only when there are items; onClick checks the same condition
      // before reading the current page.
      ImagePagerAdapter imagePagerAdapter=new ImagePagerAdapter(getApplicationContext(), BirthdayGifApp.downloadedUris);
      viewPager.setAdapter(imagePagerAdapter);
      // ViewPager clamps an out-of-range index; for example, pos 7 with three items opens index 2.
      viewPager.setCurrentItem(pos);
    }
    loadNativeAd();
  }

  @Override
  protected void onDestroy() {
    // Cleared on destroy, so a stale target does not carry over inside this instance.
    shareTarget="";
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow simply closes this screen, which returns to whatever activity is
    // below it.
    if(item.getItemId()==android.R.id.home){
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Builds one page per URI by inflating pagerviewitem and loading the URI into its image view
   * with Glide.
   */
  private class ImagePagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Uri> uris;

    private ImagePagerAdapter(Context context, List<Uri> uris) {
      this.context = context;
      this.uris = uris;
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
      // A null or empty list gives a count of 0, so the pager shows no pages.
      if (uris != null
          && uris.size() > 0)
        return uris.size();
      return 0;
    }





    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
      final View imageLayout = inflater.inflate(R.layout.pagerviewitem, view, false);
      ImageView imageView = imageLayout
          .findViewById(R.id.imgstatusdisplay);
      // Only the exact string "IMG" takes the plain drawable path; any other value, including
      // "img", forces GIF decoding through asGif.
      if(mediaType.equals("IMG")) {
        Glide.with(getApplicationContext())
            .load(uris.get(position))
            .apply(MediaFileHelper.getPlaceholderOptions())
            .listener(new RequestListener<Drawable>() {
              @Override
              public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide go on to set the resource into the target itself.
                return false;
              }

              @Override
              public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide apply its own failure handling, such as any error
                // placeholder in the options.
                return false;
              }
            })
            .into(imageView);
      }
      else
        Glide.with(Objects.requireNonNull(getApplicationContext()))
            .asGif()
            .load(uris.get(position))
            .listener(new RequestListener<GifDrawable>() {
              @Override
              public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
              }

              @Override
              public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
              }
            })
            .apply(MediaFileHelper.getPlaceholderOptions())
            .into(imageView);
      // The adapter must add the page to the container itself; returning the same view as the key
      // is what makes the identity check in isViewFromObject work.
      view.addView(imageLayout);
      return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // The cast requires the root of pagerviewitem to be a LinearLayout; any other root type
      // throws ClassCastException here.
      container.removeView((LinearLayout) object);
    }
  }
}
