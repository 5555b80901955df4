/*
 * Shows the app's saved still images in a two-column grid and opens them in DownloadedImageDisplay
 * when tapped. The data source depends on the OS level. Android 10 and later query MediaStore for
 * the "BirthdayIMAGES" bucket, newest first, while older versions list the directory from
 * MediaFileHelper.getImagesDirectory. loadMedia runs at view creation and on every
 * swipe-to-refresh, replacing the adapter each time. A tap copies the adapter's list reference and
 * position into fields that openViewer passes to the viewer.
 */
package app.gallery;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.belbetec.birthday.BirthdayGifApp;
import com.belbetec.birthday.DownloadedImageDisplay;
import com.belbetec.birthday.MediaFileHelper;
import com.belbetec.birthday.R;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

public class ImageListFragment extends Fragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    /**
     * Current list; rebuilt by each loadMedia and reassigned from the adapter on tap.
     */
    private ArrayList<Uri> uris;
    /**
     * Tapped index passed as "pos"; it is 0 before any tap.
     */
    private int position=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view    = inflater.inflate(R.layout.downloadfragment, container, false);

        emptyView =   view.findViewById(R.id.txtdownloadmessage);
        recyclerView  =  view.findViewById(R.id.mRecycleview);
        refreshLayout =  view.findViewById(R.id.swipeRefreshLayout);

        // Vertical grid with two spans.
        GridLayoutManager mLayoutManager = new GridLayoutManager(requireContext(), 2,GridLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(mLayoutManager);

        // The first load happens synchronously before the view is returned, on the main thread.
        loadMedia();

        refreshLayout.setOnRefreshListener(()->reload());

        return view;
    }

    private void reload(){
        // Turns the indicator on before reloading; both exits of loadMedia turn it off again.
        refreshLayout.setRefreshing(true);

        loadMedia();
    }

    private void loadMedia(){

        try {

            // Versions from Q upward use the MediaStore query, and earlier ones read files
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uris = queryImages("BirthdayIMAGES");

            } else {
                try {
                    // A fresh list is created first, so an exception while listing still leaves a
                    // non-null list for the adapter and the size check.
                    uris =new ArrayList<Uri>();

                    File imagesDir = com.belbetec.birthday.MediaFileHelper.getImagesDirectory();

                    if(imagesDir.isDirectory()){

                        File[] fileList  = imagesDir.listFiles();

                        // Files are added in File.listFiles order, which is not sorted, whereas
                        // the query path is sorted by modification date.
                        for(int i=0;i<fileList.length;i++){
                            uris.add(Uri.fromFile(fileList[i]));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Replacing the adapter drops the old one and its holders instead of notifying it of
            // new data.
            ImageAdapter adapter = new ImageAdapter(requireContext(),uris);
            recyclerView.setAdapter(adapter);
            refreshLayout.setRefreshing(false);

            // An empty result shows the message; any item hides it.
            if(uris.size()==0){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
            // A failed load ends the refresh and shows the tab as empty.
            refreshLayout.setRefreshing(false);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the list in the static BirthdayGifApp.downloadedUris field and the index in the intent,
     * so the viewer opens on the tapped image within the same list.
     */
    private void openViewer(){
        BirthdayGifApp.downloadedUris   =   uris;

        Intent  intent = new Intent (requireContext(), DownloadedImageDisplay.class);
        intent.putExtra("pos",position);
        intent.putExtra("title","Share Images");
        intent.putExtra("type","IMG");

        startActivity(intent);

    }

    private static Uri uriFromCursor(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /**
     * Queries external images whose bucket display name matches folderName, newest DATE_MODIFIED
     * first. Each row contributes only its _ID-based URI, and the cursor closes when the try block
     * ends.
     */
    public ArrayList<Uri> queryImages(String folderName) {
        ArrayList<Uri> images = new ArrayList<>();
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?";
        String[] selectionArgument = {folderName};
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor mCursor = requireContext().getContentResolver().query(uri, projection,
                selection, selectionArgument, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (mCursor.moveToNext()) {
                images.add(uriFromCursor(mCursor));
            }
        }
        return images;
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Holds the fragment's list by reference; nothing is copied in the constructor.
         */
        private ArrayList<Uri> items;

        private ImageAdapter(Context context, ArrayList<Uri> imageList) {
            items = imageList;

        }

        private class ImageViewHolder extends RecyclerView.ViewHolder {
            ProgressBar progressBar;
            ImageView image;

            private ImageViewHolder(View v) {
                super(v);
                progressBar =   v.findViewById(R.id.progressBar);
                image  = v.findViewById(R.id.ivImage);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_imgaegifitem, parent, false);

            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;

            // Loads through Glide's default Drawable path with center crop. The listener's only
            // job is hiding the spinner once loading ends either way.
            Glide.with(ImageListFragment.this).load(items.get(position)).apply(new RequestOptions().centerCrop()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    imageHolder.progressBar.setVisibility(View.GONE);

                    // False keeps Glide's own error handling for the ImageView.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageHolder.progressBar.setVisibility(View.GONE);

                    // False lets Glide display the loaded drawable normally.
                    return false;
                }
            }).apply(MediaFileHelper.getPlaceholderOptions()).into(imageHolder.image);

            // Re-registered on each bind, so a recycled holder's old listener is replaced.
            imageHolder.image.setOnClickListener(view -> {
                uris        =   items;

                // Uses the adapter position at click time rather than the bind-time parameter,
                // which may no longer match after list changes.
                ImageListFragment.this.position    =   holder.getAdapterPosition();

                openViewer();
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }


    @Override
    public void onResume() {
        super.onResume();


    }

}
