/*
 * Compresses a Bitmap to JPEG bytes according to remote config, writes them to a caller's stream,
 * and then reports sizes and time to tracking. compressByConfig reads the solution type and
 * quality, measures the source with getBitmapByteCount, and picks a path by network speed.
 * Solution b resizes very large images with compressToTargetSize and sets quality by size bands.
 * Solution a lowers quality, then scale, in compressToTargetSizeBOS until a byte target is met.
 * compressToTargetSize recycles its input whenever it creates a new bitmap, so that input must not
 * be used afterwards.
 */
package com.taobao.trip.commonbusiness.ui.ask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import mivevan.android.network_monitor.FNetBandWidthMonitor;
import mivevan.android.network_monitor.FNetworkSpeed;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

import app.bridge.MapFactory;
import app.bridge.ThreeStringBuilder;

public class BitmapUtils {

    private static final String TAG = "AiAskBitmapUtils";

    /**
     * Config group from which every setting below is read through the config center.
     */
    private static final String ORANGE_GROUP_NAME = "zenvelix_ai_ask";
    //压缩方式配置项， values: a (方案a压缩) 、b（方案b压缩）； 默认方案a
    private static final String ORANGE_SOLUTION_TYPE_KEY = "compressSolution";

    private static final String SOLUTION_A = "a";
    private static final String SOLUTION_B = "b";
    //图片压缩质量配置项， 默认值70，范围（1～100）
    private static final String ORANGE_COMPRESS_QUALITY_KEY = "compressQuality";
    //【方案B生效】大于该值（KB）的图片先缩放，再按压缩质量compressQuality输出
    private static final String ORANGE_SOLUTION_B_MAX_KB = "solutionB_maxKB";
    //【方案B生效】小于该值（KB）的图片按最高质量输出
    private static final String ORANGE_SOLUTION_B_MIN_KB = "solutionB_minKB";
    //【方案B生效】网络慢（仅FNetworkSpeed.Slow）时，小于该值（KB）的图片按最高质量输出
    private static final String ORANGE_SOLUTION_B_MIN_KB_SLOW_NETWORK = "solutionB_minKBInSlowNetwork";

    //【方案A生效】图片压缩目标大小（KB），不能保证一定可以达到该值
    private static final String ORANGE_SOLUTION_A_TARGET_SIZE = "solutionA_targetSizeKB";
    //【方案A生效】网络慢时的图片压缩目标大小（KB），不能保证一定可以达到该值
    private static final String ORANGE_SOLUTION_A_TARGET_SIZE_IN_SLOW_NETWORK = "solutionA_targetSizeKBInSlowNetwork";


    /**
     * fos is written but neither flushed nor closed here, so the caller keeps ownership of it. On
     * the b path, a source over the max band may be recycled by compressToTargetSize, leaving the
     * caller's bitmap unusable.
     */
    public static void compressByConfig(FileOutputStream fos, Bitmap bitmap) {
        String solutionType = UniApi.getConfigCenter().getString(ORANGE_GROUP_NAME, ORANGE_SOLUTION_TYPE_KEY, SOLUTION_A);
        int quality = UniApi.getConfigCenter().getInt(ORANGE_GROUP_NAME, ORANGE_COMPRESS_QUALITY_KEY, 70);
        long now = System.currentTimeMillis();
        // Every band below compares this encoded quality-100 size, not the bitmap's pixel memory.
        long originalSize = getBitmapByteCount(bitmap);
        ByteArrayOutputStream bitmapOutStream = new ByteArrayOutputStream();
        FNetworkSpeed networkSpeed = FNetBandWidthMonitor.getInstance().getNetworkSpeed();
        // When no speed is reported, the code of Fast stands in for it.
        int netWorkDivisionIndex = FNetworkSpeed.Fast.getCode();
        if (networkSpeed != null) {
            netWorkDivisionIndex = networkSpeed.getCode();
        }
        switch (solutionType) {
            case SOLUTION_B:
                int maxSizeKb = UniApi.getConfigCenter().getInt(ORANGE_GROUP_NAME, ORANGE_SOLUTION_B_MAX_KB, 10 * 1024);
                int minSizeKb = UniApi.getConfigCenter().getInt(ORANGE_GROUP_NAME, ORANGE_SOLUTION_B_MIN_KB, 200);
                // Only an exact Slow code swaps in the lower minimum band (default 100 KB instead
                // of 200 KB).
                if (netWorkDivisionIndex == FNetworkSpeed.Slow.getCode()) {
                    minSizeKb = UniApi.getConfigCenter().getInt(ORANGE_GROUP_NAME, ORANGE_SOLUTION_B_MIN_KB_SLOW_NETWORK, 100);
                }
                // Bands with their defaults: above 10240 KB the bitmap is first resized to a pixel
                // budget, below the minimum it is kept at quality 100, and otherwise it is encoded
                // at the configured quality; for example, a 150 KB source with a 200 KB minimum
                // goes out at quality 100.
                if (originalSize > maxSizeKb * 1024L) {
                    compressToTargetSize(bitmap, maxSizeKb * 1024L).compress(Bitmap.CompressFormat.JPEG, quality, bitmapOutStream);
                } else if (originalSize < minSizeKb * 1024L) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapOutStream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bitmapOutStream);
                }
                break;
            case SOLUTION_A:
                int sizeKb;
                // Codes greater than Slow's use the normal target (default 200 KB); Slow's code
                // and any lower code use the slow-network target (default 100 KB).
                if (netWorkDivisionIndex > FNetworkSpeed.Slow.getCode()) {
                    sizeKb = UniApi.getConfigCenter().getInt(ORANGE_GROUP_NAME, ORANGE_SOLUTION_A_TARGET_SIZE, 200);
                } else {
                    sizeKb = UniApi.getConfigCenter().getInt(ORANGE_GROUP_NAME, ORANGE_SOLUTION_A_TARGET_SIZE_IN_SLOW_NETWORK, 100);
                }
                // Replaces the empty stream with the one returned, which can still exceed the
                // target after its last fallback.
                bitmapOutStream = compressToTargetSizeBOS(bitmap, sizeKb * 1024L);
                break;
            default:
                // An unrecognised solution type skips all size logic and encodes once at the
                // configured quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bitmapOutStream);
                break;
        }
        int compressedSize = bitmapOutStream.size();
        try {
            // A failed write is only logged; tracking below still runs with the computed sizes.
            bitmapOutStream.writeTo(fos);
        } catch (Exception exception) {
            UniApi.getLogger().e(TAG, exception);
        }
        // Ratio of output bytes to the quality-100 size; for example, 120000 over 300000 bytes
        // gives 0.40000 after the five-decimal format.
        double compressRate = (compressedSize * 1d) / (originalSize * 1d);
        // 埋点上传
        HashMap<String, String> extraMessage = MapFactory.newSingleEntryMap(1, "solution_type", solutionType);
        extraMessage.put("original_size_bytes", String.valueOf(originalSize));
        extraMessage.put("compressed_size_bytes", String.valueOf(compressedSize));
        extraMessage.put("compress_rate", String.format("%.5f", compressRate));
        extraMessage.put("used_time", String.valueOf(System.currentTimeMillis() - now));
        UniApi.getUserTracker().trackCommitEvent("ai_ask_image_compress", null, extraMessage);
        UniApi.getLogger().i(TAG, ThreeStringBuilder.buildThree("compressByConfig plan ", solutionType, " used time: ")
                .append(System.currentTimeMillis() - now).append(" ms")
                .append(", original size: ").append(originalSize).append(" bytes")
                .append(", compressed size: ").append(compressedSize).append(" bytes")
                .append(", compress rate: ").append(String.format("%.5f", compressRate))
                .toString());
    }

    /**
     * 根据目标文件大小，压缩Bitmap。注意：传入的bitmap在压缩过程中会被回收！
     *
     * @param bitmap      原始的Bitmap对象，为null时返回null。
     * @param targetBytes 压缩后的目标图片大小，单位为字节。
     * @return 返回压缩后对应目标大小的新Bitmap对象。
     */
    public static Bitmap compressToTargetSize(Bitmap bitmap, long targetBytes) {
        if (bitmap == null) {
            return null;
        }

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        // 计算原始尺寸的宽高比
        float aspectRatio = (float) originalWidth / (float) originalHeight;

        // 获取Bitmap的每个像素的字节数
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888; // 将config初始化为默认值
        }
        // The pixel budget is targetBytes divided by these raw bytes per pixel, so the target
        // counts pixel memory, not JPEG bytes; for example, 10485760 bytes at ARGB_8888 allows
        // 2621440 pixels.
        int bytesPerPixel;
        switch (config) {
            case RGB_565:
            case ARGB_4444:
                bytesPerPixel = 2;
                break;
            case ALPHA_8:
                bytesPerPixel = 1;
                break;
            case ARGB_8888:
            default:
                bytesPerPixel = 4;
                break;
        }

        // 算出目标图片大小对应的最大像素数量
        long maxPixelCount = targetBytes / bytesPerPixel;

        int calculatedWidth;
        int calculatedHeight;

        // Solves width times height equal to the budget at a fixed ratio; for 4000x3000 (ratio
        // 1.3333) and 2621440 pixels, width is (int) sqrt(3495253) = 1869 and height is (int)(1869
        // / 1.3333) = 1401.
        if (originalWidth > originalHeight) {
            // 宽度大于高度，按照面积反算宽和高
            calculatedWidth = (int) Math.sqrt(maxPixelCount * aspectRatio);
            calculatedHeight = (int) (calculatedWidth / aspectRatio);
        } else {
            // 高度大于或等于宽度，按照面积反算高和宽
            calculatedHeight = (int) Math.sqrt(maxPixelCount / aspectRatio);
            calculatedWidth = (int) (calculatedHeight * aspectRatio);
        }

        // 计算出的宽度大于原始宽度时，保持原始尺寸
        if (calculatedWidth > originalWidth) {
            // Only upscaling is prevented, so a budget larger than the source keeps its size;
            // Math.max below keeps each side at least one pixel when the budget is tiny.
            calculatedWidth = originalWidth;
            calculatedHeight = originalHeight;
        }

        // 使用计算出的尺寸来缩放Bitmap。
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, calculatedWidth), Math.max(1, calculatedHeight), true);
        if (resizedBitmap != bitmap) {
            // 仅当新Bitmap与原始Bitmap不是同一对象时，回收原始的Bitmap以释放内存。
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    /**
     * Tries qualities 90, 70, 50, 30 and 10 on the source. If none fits maxSize, it decodes the
     * quality-10 JPEG and tries the same qualities on scaled copies of that decoded image, at
     * factor 0.8 and then 0.1 less each round. Each copy is scaled from the decoded image, not
     * from the previous copy. The first stream within maxSize is returned; if every attempt fails,
     * the decoded image at full size and quality 10 is returned.
     */
    public static ByteArrayOutputStream compressToTargetSizeBOS(Bitmap bitmap, long maxSize) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 90; // Initial quality factor

        // Try to compress with quality factor steps
        do {
            // reset() empties the stream so each attempt's size counts only its own bytes.
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            if (stream.size() <= maxSize) {
                break; // Successfully compressed to maxSize
            }
            // Reduce quality for the next iteration
            quality -= 20;
        } while (quality >= 10); // Limit to stop going below 10% quality

        // If we reach here and the size is still greater than maxSize,
        // we'll scale down the image until we get below maxSize.
        if (stream.size() > maxSize) {
            byte[] byteArray = stream.toByteArray();
            // The scaling rounds start from the decoded quality-10 JPEG rather than from the
            // source bitmap.
            Bitmap compressedBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            stream = new ByteArrayOutputStream();

            float scale = 0.8f; // Reducing scale factor for each iteration.
            while (scale > 0.1f) { // Minimum scale factor to be checked
                // Each round scales the decoded base; for example, a 2000x1500 base at 0.8 becomes
                // 1600x1200.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(compressedBitmap,
                        (int) (compressedBitmap.getWidth() * scale),
                        (int) (compressedBitmap.getHeight() * scale), true);

                stream.reset();
                quality = 90; // Reset quality for this scale.

                do {
                    stream.reset();
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                    if (stream.size() <= maxSize) {
                        return stream; // Compressed to below maxSize.
                    }
                    quality -= 20; // Lower quality for the next iteration.
                } while (quality >= 10); // Minimum quality for this scale.

                if (stream.size() <= maxSize) {
                    return stream; // Succeeded in getting below maxSize.
                }
                // Recycle scaled bitmap and try smaller scale.
                scaledBitmap.recycle();
                // The factor drops by 0.1 in float arithmetic each round, and the loop ends once
                // it is no longer above 0.1.
                scale -= 0.1f;
            }
            // No scale reached maxSize, just compress at minimum quality.
            stream.reset();
            // Last resort: the decoded base at full size and quality 10, which can still be over
            // maxSize.
            compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
        }
        return stream;
    }

    /**
     * Costs one full JPEG encode per call; compressByConfig treats the result as the original size
     * for both its bands and its compress rate.
     */
    public static long getBitmapByteCount(Bitmap bitmap) {
        // 以最高质量JPEG压缩后的字节数作为图片大小
        ByteArrayOutputStream wbyte = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, wbyte);
        return wbyte.size();
    }

}
