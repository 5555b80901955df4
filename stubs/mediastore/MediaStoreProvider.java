// Stand-in for the device's media store, for runs under Robolectric: a provider for the "media"
// authority, registered by the start and by tests, never by the app manifest. It keeps each image
// row in memory with a real file behind it.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        ContentValues row = new ContentValues(values);
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (relativePath != null) {
            String[] parts = relativePath.split("/");
            row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, parts[parts.length - 1]);
        }
        row.put(MediaStore.MediaColumns._ID, id);
        // Stored in milliseconds here, where MediaStore keeps DATE_MODIFIED in seconds.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis());
        row.put(MediaStore.MediaColumns.DATA, file(id).getAbsolutePath());
        rows.put(id, row);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows.values()) {
            // Only no selection or a bucket_display_name=? test is understood here; any other
            // selection matches nothing, where MediaStore evaluates it as SQL.
            boolean inBucket = selection == null || selection.replace(" ", "").equals(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + "=?")
                    && selectionArgs[0].equals(row.getAsString(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
            // Pending rows are listed too, where MediaStore hides them by default.
            if (inBucket && isRow(uri, row)) {
                found.add(0, row);
            }
        }
        // Always newest first here, whatever sortOrder asks, where MediaStore follows sortOrder.
        found.sort((a, b) -> Long.compare(b.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED), a.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED)));
        // A null projection gives only these two columns here, where MediaStore gives all columns.
        String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        file(ContentUris.parseId(uri)).delete();
        return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }

    @Override
    public synchronized String getType(Uri uri) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!rows.containsKey(ContentUris.parseId(uri))) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    private static boolean isRow(Uri uri, ContentValues row) {
        List<String> segments = uri.getPathSegments();
        String last = segments.get(segments.size() - 1);
        return !last.matches("\\d+") || row.getAsLong(MediaStore.MediaColumns._ID) == Long.parseLong(last);
    }

    private File file(long id) {
        File dir = new File(getContext().getFilesDir(), "media");
        dir.mkdirs();
        return new File(dir, String.valueOf(id));
    }
}
