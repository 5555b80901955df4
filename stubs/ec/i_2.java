// Stand-in for EasyImage's picked media file: a() is the file.
package ec;

import java.io.File;

public class i_2 {
    private final File file;

    i_2(File file) {
        this.file = file;
    }

    public File a() {
        return file;
    }
}
