package com.common.sdk.base.manager;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the analytics/config SDK's server-parameter client (the SDK and its server are not
 * available). The parameters the server would send are read, on each call, from a JSON file that
 * a person can edit: the file named by the system property {@value #PARAMS_FILE_PROPERTY}, or else
 * {@value #PARAMS_FILE_NAME} in the app's files dir. No file means no parameters ("").
 */
public class ServerParamManager {
    public static final String PARAMS_FILE_PROPERTY = "commonsdk.params.file";
    public static final String PARAMS_FILE_NAME = "server_params.json";

    private static final ServerParamManager sInstance = new ServerParamManager();

    public static ServerParamManager getInstance() {
        return sInstance;
    }

    public String getParamString() {
        File file = getParamsFile();
        if (file == null || !file.isFile()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private File getParamsFile() {
        String path = System.getProperty(PARAMS_FILE_PROPERTY);
        if (path != null && !path.isEmpty()) {
            return new File(path);
        }
        Context context = CommonSDK.mContext;
        return context == null ? null : new File(context.getFilesDir(), PARAMS_FILE_NAME);
    }
}
