/*
 * Holds ML Kit model directory names for base, custom and translate models, each made by inserting
 * the kind into one pattern, plus an API service given at construction.
 */
package mlkit.model;

import com.google.android.gms.common.internal.GmsLogger;

import app.api2.ApiService;

public class ModelPaths {
    private static final GmsLogger logger = new GmsLogger("ModelFileHelper", "");
    /**
     * For example, "custom" yields "com.google.mlkit.custom.models".
     */
    final static String baseModelDir = String.format("com.google.mlkit.%s.models", "base");
    final public static String customModelDir = String.format("com.google.mlkit.%s.models", "custom");
    final public static String translateModelDir = String.format("com.google.mlkit.%s.models", "translate");
    private final ApiService apiService;

    public ModelPaths(ApiService apiService) {
        this.apiService = apiService;
    }
}
