package app.listener;

import android.os.Environment;

public class ExternalStorage {
    public boolean isExternalStorageMounted() {
        // Compares against the state string that Environment reports for mounted storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }
}
