/*
 * Decodes an HTTP response body into a Bitmap sized for a requested width and height, and also
 * builds ErrorInfo values, maps URLs to MIME types and saves bodies to files. decodeBitmap reads
 * the whole body into memory, reads only the image bounds, asks computeTargetSize for each axis,
 * picks a power-of-two inSampleSize with computeSampleSize, decodes, then shrinks further when
 * needsResize says the result is still too large. A null bitmap becomes a failed HttpRequest that
 * carries a generic error.
 */
package com.meizu.cloud.pushsdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.NetworkOnMainThreadException;
import android.widget.ImageView;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.net.error.ErrorInfo;
import com.meizu.cloud.pushsdk.net.http.HttpResponse;
import com.meizu.cloud.pushsdk.net.io.BufferUtils;
import com.meizu.cloud.pushsdk.net.request.HttpRequest;
import com.meizu.cloud.pushsdk.net.request.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;

public class ImageDecoder {
    // Largest power of two that does not exceed the smaller size ratio
    public static int computeSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        double widthRatio = (double)srcWidth / dstWidth;
        double heightRatio = (double)srcHeight / dstHeight;
        double ratio = Math.min(widthRatio, heightRatio);

        float n;
        // Doubles n while the next power still fits under the ratio. For a 1000x800 source and a
        // 200x300 target the ratios are 5.0 and 2.67, and n stops at 2; a ratio below 2 gives 1,
        // which means no subsampling.
        for(n = 1.0F; n * 2.0F <= ratio; n *= 2.0F) {
            ;
        }
        return (int) n;
    }

    /**
     * Called once per axis with its arguments swapped: the first two are the requested size on
     * this axis and on the other, and the next two are the decoded image's size on this axis and
     * on the other.
     */
    private static int computeTargetSize(int srcWidth, int srcHeight, int dstHeight, int dstWidth, ImageView.ScaleType scaleType) {
        if (srcWidth == 0 && srcHeight == 0) {
            return dstHeight;
        } else if (scaleType == ImageView.ScaleType.FIT_XY) {
            return srcWidth == 0 ? dstHeight : srcWidth;
        } else if (srcWidth == 0) {
            // With no requested size on this axis, the image's size on this axis is scaled by
            // requested/actual on the other axis, which keeps the aspect ratio.
            double ratio = (double) srcHeight / dstWidth;
            return (int) (dstHeight * ratio);
        } else if (srcHeight == 0) {
            return srcWidth;
        } else {
            // For a 400x200 image and a 100x100 request, the width call leaves 100 and the height
            // call gives 100/2 = 50. Under CENTER_CROP the width grows to 100/0.5 = 200, so the
            // result covers the request rather than fitting inside it.
            double ratio = (double) dstWidth / dstHeight;
            double resized;
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                resized = srcWidth * ratio;
                if (resized < srcHeight) {
                    srcWidth = (int) (srcHeight / ratio);
                }
            } else {
                resized = srcWidth * ratio;
                if (resized > srcHeight) {
                    srcWidth = (int) (srcHeight / ratio);
                }
            }

            return srcWidth;
        }
    }

    public static HttpRequest<Bitmap> decodeBitmap(HttpResponse response, int srcWidth, int srcHeight, Bitmap.Config config, ImageView.ScaleType scaleType) {
        byte[] imageBytes = new byte[0];

        try {
            // On an IOException the empty array remains, which makes decoding yield null and the
            // method return a failure.
            imageBytes = BufferUtils.buffer(response.getBody().getSource()).readByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        Bitmap bitmap = null;
        // With no requested size, the image is decoded at full size in the caller's preferred
        // config.
        if (srcWidth == 0 && srcHeight == 0) {
            opt.inPreferredConfig = config;
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, opt);
        } else {
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // sizes can be worked out before the real decode.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, opt);
            int actualWidth = opt.outWidth;
            int actualHeight = opt.outHeight;
            int desiredWidth = computeTargetSize(srcWidth, srcHeight, actualWidth, actualHeight, scaleType);
            int desiredHeight = computeTargetSize(srcHeight, srcWidth, actualHeight, actualWidth, scaleType);
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = computeSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            Bitmap tempBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, opt);
            // Subsampling uses only powers of two, so it can leave the bitmap larger than desired.
            // In that case a filtered scaled copy is made and the intermediate is recycled.
            if (needsResize(tempBitmap, desiredWidth, desiredHeight)) {
                bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
                tempBitmap.recycle();
            } else {
                bitmap = tempBitmap;
            }
        }
        return bitmap == null ? HttpRequest.failure(setGenericError(new ErrorInfo(response))) : HttpRequest.success(bitmap);

    }


    public static ErrorInfo setDefaultError(ErrorInfo info) {
        info.setErrorDetail(StringDecryptor.decrypt("").intern());
        info.setErrorCode(0);
        info.setErrorBody(info.getMessage());
        return info;
    }

    /**
     * The request may rewrite the info first, and the status code and detail set afterwards
     * override whatever it set.
     */
    public static ErrorInfo applyErrorCode(ErrorInfo info, Request request, int statusCode) {
        info = request.processError(info);
        info.setErrorCode(statusCode);
        info.setErrorDetail(StringDecryptor.decrypt("").intern());
        return info;
    }

    public static ErrorInfo fromException(Exception inception) {
        ErrorInfo error = new ErrorInfo(inception);
        // The detail text depends only on whether the exception is a NetworkOnMainThreadException.
        error.setErrorDetail(inception instanceof NetworkOnMainThreadException ? StringDecryptor.decrypt("").intern():StringDecryptor.decrypt("").intern());
        error.setErrorCode(0);
        return error;
    }

    public static String getMimeType(String url) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String type = fileNameMap.getContentTypeFor(url);
        // A fallback type is used when the platform map knows no type for the URL's file name.
        if (type == null) {
            type = StringDecryptor.decrypt("").intern();
        }
        return type;
    }

    /**
     * Copies the body in 2048-byte chunks, creating the directory if needed and overwriting any
     * existing file. Read and write errors propagate to the caller, while errors on close are only
     * printed.
     */
    public static void downloadToFile(HttpResponse response, String targetFileDir, String targetFileName) throws IOException {
        InputStream in = null;
        FileOutputStream out = null;
        byte[] bytes = new byte[2048];
        int length;
        try {
            in = response.getBody().getByteStream();
            File fileDir = new File(targetFileDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File targetFile = new File(fileDir, targetFileName);
            out = new FileOutputStream(targetFile);
            while ((length = in.read(bytes)) != -1) {
                out.write(bytes, 0, length);
            }
            out.flush();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean needsResize(Bitmap bitmap, int srcWidth, int srcHeight) {
        // A null bitmap means no resize, which leaves decodeBitmap holding null so it returns a
        // failure.
        if (bitmap == null) {
            return false;
        }
        // Only shrinking is considered; a bitmap smaller than the target on both axes is kept as
        // it is.
        return bitmap.getWidth() > srcWidth || bitmap.getHeight() > srcHeight;
    }

    /**
     * Same as setDefaultError apart from the detail string; the body is copied from the info's own
     * message.
     */
    public static ErrorInfo setGenericError(ErrorInfo info) {
        info.setErrorCode(0);
        info.setErrorDetail(StringDecryptor.decrypt("").intern());
        info.setErrorBody(info.getMessage());
        return info;
    }
}
