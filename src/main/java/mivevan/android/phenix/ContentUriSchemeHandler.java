package mivevan.android.phenix;

import android.content.Context;
import android.net.Uri;

import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.LocalSchemeHandler;

import java.io.IOException;
import java.io.InputStream;

public class ContentUriSchemeHandler implements LocalSchemeHandler {

    private Context context;

    public ContentUriSchemeHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean a(String url) {
        return url != null && url.startsWith("content://");
    }

    @Override
    public ResponseData b(String url) throws IOException {
        // With no context or no resolver, b returns null instead of throwing.
        if (context != null && context.getContentResolver() != null) {
            Uri uri = Uri.parse(url);
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            // available() counts only the bytes readable without blocking, so the length can be
            // less than the full content; a null stream is given length 0.
            return new ResponseData(inputStream, inputStream != null ? inputStream.available() : 0);
        }
        return null;
    }
}
