/*
 * Turns a base64 image string into a PNG entry in the shared MediaStore images collection and
 * reports the result with a toast. dealBase64 only picks the toast text. savePng does the work in
 * this order: strip any data-URI prefix, decode the bytes, decode those to a Bitmap, insert an
 * empty MediaStore row, then stream the PNG into it. If a row was inserted but could not be
 * written, it is deleted so no empty entry is left.
 */
package cn.tellevel.qysdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.OutputStream;

/**
 * Saves a picture handed by a page as base64 into the device's pictures collection.
 */
public class SavePicUtils {

    /**
     * Decodes base64 (an optional "data:image/...;base64," prefix is stripped), stores it as a PNG
     * in MediaStore Images and toasts the outcome.
     */
    public static void dealBase64(Context ctx, String base64) {
        if (savePng(ctx, base64)) {
            LwToastUtils.init().show("已保存到相册");
        } else {
            LwToastUtils.init().show("保存失败");
        }
    }

    /**
     * Never throws. Null input, undecodable data, a failed insert or a failed write all end as
     * false.
     */
    private static boolean savePng(Context ctx, String base64) {
        if (ctx == null || base64 == null) {
            return false;
        }
        String data = base64;
        // Only the text after the first "base64," is kept. For example,
        // "data:image/png;base64,iVBO..." becomes "iVBO...", while a bare base64 string is used as
        // it is.
        int comma = data.indexOf("base64,");
        if (comma >= 0) {
            data = data.substring(comma + "base64,".length());
        }
        Uri uri = null;
        ContentResolver resolver = ctx.getContentResolver();
        try {
            // Base64.decode throws IllegalArgumentException on bad input, and the catch below
            // turns that into false.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // decodeByteArray returns null instead of throwing when the bytes are not an image it
            // can decode.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "qy_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // RELATIVE_PATH exists only from Android 10 (API 29), so it is set only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    // The row already exists at this point, so it is removed rather than left as
                    // an empty picture entry.
                    resolver.delete(uri, null, null);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            FLogUtils.getInstance().e("保存图片失败:" + e.getMessage());
            // uri is non-null only if the insert succeeded before the exception. The delete has
            // its own catch so a second failure cannot escape.
            if (uri != null) {
                try {
                    resolver.delete(uri, null, null);
                } catch (Exception ignored) {
                }
            }
            return false;
        }
    }
}
