package app.listener;

import android.os.Environment;

public class ExternalStorage {
    public boolean isExternalStorageMounted() {
        // Compares against the literal state string that Environment reports for mounted storage.
        if (Environment.getExternalStorageState().equals("mounted")) {
            return true;
        }
        return false;
    }
}
