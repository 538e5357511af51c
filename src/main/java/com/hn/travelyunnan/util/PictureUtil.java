/*
 * Bitmap helpers for decoding a file near a target size, deleting a file by path, and shrinking a
 * share cover to a 150x150 JPEG under the 32KB cap. getSmallBitmap decodes twice: a bounds-only
 * pass fills outWidth and outHeight, calculateInSampleSize turns them into a power-of-two factor,
 * and the second pass decodes the pixels with that factor.
 */
package com.hn.travelyunnan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class PictureUtil {

    /** 微信分享缩略图不能超过32KB */
    private static final int SHARE_COVER_MAX_BYTES = 32 * 1024;
    private static final int SHARE_COVER_SIZE = 150;

    private PictureUtil() {
    }

    /**
     * 按目标宽高取样解码，图片不会小于目标尺寸的一半
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // The factor doubles while the next halving still meets both required sides. For example,
        // 4000x3000 with 1000x1000 requested: 2 gives 2000x1500, while 4 would give 750 in height,
        // below 1000, so the result is 2.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static void deleteTempFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 缩小分享封面，压缩到微信缩略图的大小限制以内
     */
    public static Bitmap compressShareCover(Bitmap cover) {
        // The cover is scaled to a fixed 150x150 square whatever its aspect ratio.
        Bitmap thumb = Bitmap.createScaledBitmap(cover, SHARE_COVER_SIZE, SHARE_COVER_SIZE, true);
        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 each pass until the output is under 32KB or quality reaches 10, and
        // the result at 10 is kept even if it is still larger.
        while (out.size() > SHARE_COVER_MAX_BYTES && quality > 10) {
            quality -= 10;
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // The bytes are decoded back to a Bitmap, so the returned image carries the JPEG loss.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
