// Stand-in for EasyImage's picked media file: getFile() is the file.
package pl.aprilapps.easyphotopicker;

import java.io.File;

/**
 * Holds only the file, unlike EasyImage's, which also gives the Uri.
 */
public class MediaFile {
    private final File file;

    MediaFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
