/*
 * Holds two separate helpers: downscaling and compressing a picked image into a JPEG file, and
 * reading the Google advertising id. compressImageFromUri opens the URI twice, once to read only
 * the bounds and once to decode with a sample size. It then lowers JPEG quality step by step
 * toward 30 KB, decodes the result and writes it through saveBitmapAsJpeg. getAdvertisingId
 * refuses the main thread, binds to the Play services advertising id service and queries it with
 * raw binder transactions. It unbinds once bound and rethrows any failure without wrapping it.
 */
package game.sdk.util;

import game.sdk.ad.AdServiceConnection;
import game.sdk.ad.AdvertisingInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageAndAdIdUtils {
    /**
     * Returns false when the URI can't be opened or its header can't be decoded, because
     * compressBitmap then stays null.
     */
    public static boolean compressImageFromUri(Activity activity, Uri data, String savePath) {

        InputStream imageInputStream = null;
        try {
            imageInputStream = activity.getContentResolver().openInputStream(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Bitmap compressBitmap = null;
        if (imageInputStream != null) {

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels, but it
            // consumes the stream, which is why it is reopened later.
            opts.inJustDecodeBounds = true;
            opts.inDither = true;//optional
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
            BitmapFactory.decodeStream(imageInputStream, null, opts);
            try {
                imageInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int originW = opts.outWidth;
            int originH = opts.outHeight;

            int destWHLimit = 150;

            // BitmapFactory reports -1 for both sides when the header isn't a decodable image.
            if (originW != -1 && originH != -1) {
                int sampleSize = 1;
                // For 1200x800, sampleSize = 1200/150 = 8, giving 150x100. BitmapFactory rounds
                // inSampleSize down to a power of two, so 1000x600 (sampleSize 6) decodes at 4,
                // giving 250x150.
                if (originW >= originH && originW >= destWHLimit) {
                    sampleSize = (int) (originW / (float) destWHLimit);
                } else if (originW <= originH && originH >= destWHLimit) {
                    sampleSize = (int) (originH / (float) destWHLimit);
                }
                // For images under 150 on both sides neither branch runs, so sampleSize stays 1
                // and the image is decoded at full size.
                if (sampleSize <= 0) sampleSize = 1;

                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inSampleSize = sampleSize;
                newOpts.inDither = true;//optional
                newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional

                try {
                    imageInputStream = activity.getContentResolver().openInputStream(data);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    try {
                        imageInputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    return saveBitmapAsJpeg(compressBitmap, savePath);
                }
                Bitmap imageBitMap = BitmapFactory.decodeStream(imageInputStream, null, newOpts);
                try {
                    imageInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The first encode at 100 gives the baseline size checked by the loop.
                imageBitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)

                int maxKB = 30;
                int minQuality = 20;
                int deltaQuality = 10;

                int quality = 100;
                // Size is measured in whole KB, so up to 31743 bytes already passes. The qualities
                // tried are 100, 90, down to 30, and after the pass at 30 the quality drops to 20,
                // which ends the loop even if the data is still over 30 KB.
                while ((baos.toByteArray().length / 1024) > maxKB && quality > minQuality) {  //循环判断如果压缩后图片是否大于30kb,大于继续压缩
                    //重置baos即让下一次的写入覆盖之前的内容
                    baos.reset();
                    imageBitMap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
                    quality -= deltaQuality;//每次都减少 deltaQuality value
                }

                ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
                // The kept bitmap carries the JPEG loss, but saveBitmapAsJpeg re-encodes it at
                // quality 100, so the written file size can differ from the size measured here.
                compressBitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片

            }
        }
        boolean isSuccess = saveBitmapAsJpeg(compressBitmap, savePath);
        if (compressBitmap != null) {
            // Recycling frees the pixel memory only after the file is written.
            compressBitmap.recycle();
        }
        return isSuccess;
    }

    /**
     * Calling on the main thread throws IllegalStateException; it and every other failure, checked
     * or not, leave through sneakyThrow as the original throwable.
     */
    public static AdvertisingInfo getAdvertisingId(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Cannot be called from the main thread");
            }

            PackageManager pm = context.getPackageManager();
            // The returned info is ignored; the call throws NameNotFoundException when the Play
            // Store package is absent.
            pm.getPackageInfo("com.android.vending", 0);


            AdServiceConnection connection = new AdServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            // BIND_AUTO_CREATE starts the service if it isn't running, and false means no binding
            // was made, so there is nothing to unbind.
            boolean bSuccess = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!bSuccess) {
                throw new IOException("Google Play connection failed");
            }
            try {
                // Query the advertising id service directly over its binder interface
                IBinder binder = connection.getBinder();

                String advertisingId;
                Parcel idData = Parcel.obtain();
                Parcel idReply = Parcel.obtain();
                try {
                    idData.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    binder.transact(1, idData, idReply, 0);
                    // readException rethrows a failure reported by the remote side before the
                    // reply string is read.
                    idReply.readException();
                    advertisingId = idReply.readString();
                } finally {
                    // Recycling in finally returns the pooled parcels even when transact throws.
                    idReply.recycle();
                    idData.recycle();
                }

                boolean limitAdTracking;
                Parcel limitData = Parcel.obtain();
                Parcel limitReply = Parcel.obtain();
                try {
                    limitData.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    limitData.writeInt(1);
                    binder.transact(2, limitData, limitReply, 0);
                    limitReply.readException();
                    // Any nonzero reply int is read as limited tracking.
                    limitAdTracking = limitReply.readInt() != 0;
                } finally {
                    limitReply.recycle();
                    limitData.recycle();
                }

                return new AdvertisingInfo(advertisingId, limitAdTracking);
            } finally {
                // Unbinding in finally releases the connection even when a transaction throws.
                context.unbindService(connection);
            }
        } catch (Throwable t) {
            // sneakyThrow never returns; its RuntimeException return type lets this sit behind
            // throw, so the compiler sees that the method cannot fall through.
            throw sneakyThrow(t);
        }

    }

    /**
     * save bitmap
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path) {
        File file = new File(path);
        // A null bitmap returns false before any file is opened.
        if (bitmap == null) {
            return false;
        } else {
            FileOutputStream out = null;
            boolean saved = false;

            try {
                out = new FileOutputStream(file);
                // The boolean from compress is ignored, so success means only that the stream
                // opened and flushed without an IOException.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                saved = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close also reports the save as failed.
                    saved = false;
                }
            }
            return saved;
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged, even
        // a checked one.
        throw (T) thrown;
    }
}
