// Stand-in for PictureSelector's uCrop fork (not served here): there is no crop screen. start() copies the
// source image unchanged to the destination and hands it back to the fragment as a crop result, the way
// PictureSelector reads one (requestCode, RESULT_OK, output Uri); a failed copy comes back as a crop error.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UCrop {
    private static final int RESULT_ERROR = 96;
    private final Uri source;
    private final Uri destination;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    public void withOptions(Options options) {
    }

    public void setImageEngine(UCropImageEngine engine) {
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        Intent data = new Intent();
        int resultCode = Activity.RESULT_OK;
        try (InputStream in = context.getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(destination.getPath())) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            data.putExtra("com.yalantis.ucrop.OutputUri", destination);
        } catch (IOException e) {
            resultCode = RESULT_ERROR;
            data.putExtra("com.yalantis.ucrop.Error", e);
        }
        int code = resultCode;
        new Handler(Looper.getMainLooper()).post(() -> fragment.onActivityResult(requestCode, code, data));
    }

    public static class Options {
    }
}
