/*
 * Reads one file path string from a JSON response's "file_path" key, null if absent.
 */
package models.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class FilePathResponse {
    @Expose
    @SerializedName("file_path")
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
