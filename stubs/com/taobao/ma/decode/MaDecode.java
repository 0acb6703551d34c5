// Replacement for the code-scanning SDK's native decoder: decodes QR and bar codes in a bitmap with ZXing.
package com.taobao.ma.decode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class MaDecode {

    /**
     * Returns null when the bitmap is null or holds no code. The work size is the native decoder's
     * preferred size and is not needed here.
     */
    public static DecodeResult decode(Bitmap bitmap, int workSize) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(binaryBitmap, hints);
            DecodeResult decodeResult = new DecodeResult();
            decodeResult.strCode = result.getText();
            decodeResult.type = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? 1 : 0;
            decodeResult.subType = 0;
            return decodeResult;
        } catch (NotFoundException e) {
            return null;
        }
    }
}
