/*
 * Shows the app's saved GIFs in a two-column grid and opens a full-screen viewer when one is
 * tapped. On Android 10 (Q) and later, the list comes from a MediaStore query on the "BirthdayGIF"
 * bucket, newest first. On older versions it is every file in the directory that MediaFileHelper
 * returns. loadMedia runs when the view is created and on each swipe-to-refresh, rebuilding the
 * adapter and toggling the empty message. A tap stores the adapter's list and index in the
 * fragment, then openViewer hands both to DownloadedImageDisplay.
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

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.request.RequestOptions;

public class GifListFragment extends Fragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyMessage;
    /**
     * List currently shown. loadMedia replaces it, and a tap reassigns it from the adapter just
     * before openViewer publishes it.
     */
    private ArrayList<Uri> uris;
    /**
     * Index of the tapped item, sent as the "pos" extra. It stays 0 until the first tap.
     */
    private int position=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view    = inflater.inflate(R.layout.downloadfragment, container, false);

        emptyMessage =   view.findViewById(R.id.txtdownloadmessage);
        recyclerView  =  view.findViewById(R.id.mRecycleview);
        refreshLayout =  view.findViewById(R.id.swipeRefreshLayout);

        // Two columns, scrolling vertically, not reversed.
        GridLayoutManager mLayoutManager = new GridLayoutManager(requireContext(), 2,GridLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(mLayoutManager);

        // Runs synchronously on the main thread, so the adapter or the empty message is already
        // set when the view is returned.
        loadMedia();

        // Each pull re-runs the whole load and builds a fresh adapter rather than updating the old
        // one.
        refreshLayout.setOnRefreshListener(()->reload());

        return view;
    }

    private void reload(){
        // Shows the spinner explicitly. loadMedia hides it again at the end of both its success
        // path and its catch block.
        refreshLayout.setRefreshing(true);

        loadMedia();
    }

    private void loadMedia(){
        try {
            // API 29 and above query MediaStore; lower versions list the directory directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uris = queryGifs("BirthdayGIF");

            } else {
                try {
                    // The list is assigned before listing starts, so a failure inside this block
                    // leaves a non-null, possibly partial list for the size check below.
                    uris =new ArrayList<Uri>();

                    File gifDir = com.belbetec.birthday.MediaFileHelper.getGifDirectory();

                    if(gifDir.isDirectory()){

                        File[] fileList  = gifDir.listFiles();

                        // Order here follows File.listFiles, which has no guaranteed order, unlike
                        // the date-sorted query path.
                        for(int i=0;i<fileList.length;i++){
                            uris.add(Uri.fromFile(fileList[i]));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A new adapter on every load discards the previous adapter and its view holders
            // instead of notifying a data change.
            GifAdapter adapter = new GifAdapter(requireContext(),uris);
            recyclerView.setAdapter(adapter);
            refreshLayout.setRefreshing(false);

            // The message is shown only when the load produced zero items.
            if(uris.size()==0){
                emptyMessage.setVisibility(View.VISIBLE);
            }else{
                emptyMessage.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
            // A failed load ends the refresh and shows the tab as empty.
            refreshLayout.setRefreshing(false);
            emptyMessage.setVisibility(View.VISIBLE);

        }
    }

    private static Uri uriFromCursor(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /**
     * The list goes through the static BirthdayGifApp.downloadedUris field and the index goes as
     * an extra, so the viewer gets the same list and position the tap selected.
     */
    private void openViewer(){
        BirthdayGifApp.downloadedUris  =uris;

        Intent  intent = new Intent (requireContext(), DownloadedImageDisplay.class);
        intent.putExtra("pos",position);
        intent.putExtra("title","Share Gifs");
        intent.putExtra("type","GIF");

        startActivity(intent);
    }

    /**
     * Selects images whose bucket display name equals folderName, ordered by DATE_MODIFIED
     * descending. Only _ID is read from each row, and try-with-resources closes the cursor.
     */
    public ArrayList<Uri> queryGifs(String folderName) {
        ArrayList<Uri> images = new ArrayList<>();
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?";
        String[] selectionArgument = {folderName};
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED,MediaStore.Images.Media.DATA,MediaStore.Images.Media.DISPLAY_NAME};
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor mCursor = requireContext().getContentResolver().query(uri, projection,
                selection, selectionArgument, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (mCursor.moveToNext()) {
                images.add(uriFromCursor(mCursor));
            }
        }
        return images;
    }

    private class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The same list object the fragment passed in; the constructor keeps the reference without
         * copying.
         */
        private ArrayList<Uri> items;

        private GifAdapter(Context context, ArrayList<Uri> imageList) {
            items = imageList;
        }

        private class GifViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ProgressBar progressBar;

            private GifViewHolder(View v) {
                super(v);
                progressBar =   v.findViewById(R.id.progressBar);
                image  = v.findViewById(R.id.ivImage);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_imgaegifitem, parent, false);

            return new GifViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GifViewHolder gifHolder = (GifViewHolder) holder;

            // Each cell loads its URI as a GIF, center-cropped. The listener only hides the
            // spinner, and the placeholder options are applied after it.
            Glide.with(GifListFragment.this).asGif().load(items.get(position)).apply(new RequestOptions().centerCrop()).listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    gifHolder.progressBar.setVisibility(View.GONE);

                    // Returning false lets Glide go on with its normal failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    gifHolder.progressBar.setVisibility(View.GONE);

                    // Returning false lets Glide set the drawable into the ImageView as usual.
                    return false;
                }
            }).apply(MediaFileHelper.getPlaceholderOptions()).into(gifHolder.image);

            // A new click listener is attached on every bind, replacing the one left from the
            // holder's previous item.
            gifHolder.image.setOnClickListener(view -> {
                uris        =   items;

                // Reads the holder's position at click time instead of the captured bind position,
                // which can be stale after the list changes.
                GifListFragment.this.position    =   holder.getAdapterPosition();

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
