/*
 * Shows the image whose Uri arrives in the "imgurl" extra and shares it when one of four icons is
 * tapped. A tap sets targetPackage to an app's package name or to "share". shareToTarget then
 * sends ACTION_SEND with the Uri as the stream, either pinned to that app or through a system
 * chooser. If the target app is missing, a toast appears instead of a crash.
 */
package com.belbetec.birthday;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.util.Objects;

public class ShareStoryActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {


    /**
     * Read once in onCreate and passed to every share.
     */
    private Uri imageUri;


    /**
     * Written by onClick just before shareToTarget reads it. The empty string matches no case, so
     * nothing is sent.
     */
    private String targetPackage = "";

    /**
     * The three package cases differ only in the package they set. setPackage limits delivery to
     * that one app; when it is not installed, startActivity throws ActivityNotFoundException, and
     * the catch turns that into a toast.
     */
    public void shareToTarget(Uri uri) {

        switch (targetPackage) {
            case "com.instagram.android":
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The MIME type is image/gif whatever file the Uri points to.
                    intent.setType("image/gif");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                }

                break;
            case "com.whatsapp":
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/gif");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                }


                break;
            case "com.facebook.katana":
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/gif");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                }



                break;
            case "share":
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);

                    share.setType("image/gif");


                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    // The chooser lets the user pick any installed app that accepts an image/gif
                    // ACTION_SEND.
                    startActivity(Intent.createChooser(share, "Share Images"));
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
                }

                break;

        }


    }


    @Override
    public void onClick(View view) {
        // Only the four icons registered in onCreate use this listener, so one of the cases sets
        // the target before the share.
        switch (view.getId()) {
            case R.id.img_facebook:
                targetPackage = "com.facebook.katana";
                break;
            case R.id.img_instagram:
                targetPackage = "com.instagram.android";
                break;
            case R.id.img_share:
                targetPackage = "share";
                break;
            case R.id.img_whatspp:
                targetPackage = "com.whatsapp";
                break;

        }
        // Each tap sends a new share, using the target chosen just above.
        shareToTarget(imageUri);

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sharestoryactivity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar());
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
        ImageView ivWhats = findViewById(R.id.img_whatspp);
        ImageView ivDisplay = findViewById(R.id.imgdisplay);
        ImageView ivInstagram = findViewById(R.id.img_instagram);
        ImageView ivFacebook = findViewById(R.id.img_facebook);
        ImageView ivShare = findViewById(R.id.img_share);
        ivWhats.setOnClickListener(this);
        ivInstagram.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        // The launching intent must carry extras. Without them getExtras returns null and this
        // line throws.
        this.imageUri = getIntent().getExtras().getParcelable("imgurl");

        getSupportActionBar().setTitle("Share Story");

        // Both listener methods return false, so Glide carries on with its normal handling and
        // puts the image, or the error, into the view. MediaFileHelper's placeholder shows while
        // loading.
        Glide.with(this).load(this.imageUri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).apply(MediaFileHelper.getPlaceholderOptions()).into(ivDisplay);


    }

    @Override
    protected void onDestroy() {
        // Cleared so that no share target outlives the activity.
        this.targetPackage = "";
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The up arrow closes this screen.
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
