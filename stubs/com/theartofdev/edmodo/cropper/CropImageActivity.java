// Stand-in for Android-Image-Cropper's CropImageActivity (library not served here): crops the centred part of the
// source image at the asked aspect ratio (the whole image's largest such rectangle), writes it as a JPEG to the
// cache dir and returns its Uri. The oval shape, guidelines and rotation are display options of the real cropper UI.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        int ratioX = intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 0);
        int ratioY = intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 0);
        try {
            Uri result = crop(source, ratioX, ratioY);
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Uri crop(Uri source, int ratioX, int ratioY) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if ((long) width * ratioY > (long) height * ratioX) {
                width = Math.max(1, height * ratioX / ratioY);
            } else {
                height = Math.max(1, width * ratioY / ratioX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
