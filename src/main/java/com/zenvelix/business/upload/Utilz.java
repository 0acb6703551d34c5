/*
 * Static helpers for preparing upload images and paths. calc_rotate reads the EXIF orientation.
 * decodeSampledBitmapFromFile combines it with the image bounds to choose a power-of-two sample
 * size, then decodes the bitmap and rotates it upright. getFullFileName builds an output path
 * under the external cache directory or the internal files directory. Debug discards its message.
 */
package com.zenvelix.business.upload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;

public class Utilz {

  /**
   * Maps EXIF orientations 90, 180 and 270 to those degrees. Any other orientation, including the
   * mirrored ones, a null file or an unreadable file gives 0.
   */
  public static int calc_rotate(File file) {
    int result = 0;
    if (file != null) {
      String fname = file.getAbsolutePath();
      try {
        ExifInterface exifInterface = new ExifInterface(fname);
        int rotate = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        switch (rotate) {
          case ExifInterface.ORIENTATION_ROTATE_90:
            result = 90;
            break;
          case ExifInterface.ORIENTATION_ROTATE_180:
            result = 180;
            break;
          case ExifInterface.ORIENTATION_ROTATE_270:
            result = 270;
            break;
          default:
            result = 0;
            break;

        }
      } catch (IOException e) {
        Log.w("StackTrace", e);
      }
    }
    return result;
  }

  /**
   * Example: 4000x3000 with 1280x1280 required gives halves of 2000 and 1500. Both exceed 1280 at
   * a sample size of 1, so it doubles to 2. Then 750 fails, and the result is 2.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    // 原始图片的宽高
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    Debug(new StringBuilder("(").append(width).append(",").append(height).append(") require:(").append(reqWidth).append(",").append(reqHeight).append(")").append(inSampleSize).toString());
    if (height > reqHeight || width > reqWidth) {
      int halfHeight = height / 2;   
      int halfWidth = width / 2;     
      while ((halfHeight / inSampleSize) > reqHeight      
              && (halfWidth / inSampleSize) > reqWidth) {    
         inSampleSize *= 2;    
      }     
    }

    return inSampleSize;
  }

  public static Bitmap decodeSampledBitmapFromFile(String pathName,
      int reqWidth, int reqHeight) {
    // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
    final BitmapFactory.Options options = new BitmapFactory.Options();
    // Bounds-only decode: outWidth and outHeight are filled and no pixels are allocated.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(pathName, options);

    int degree = calc_rotate(new File(pathName));
    UniApi.getLogger().d("Utilz", "degree is " + degree);
    int[] wh = {options.outWidth,options.outHeight};

    float w = 1.0f, h = 1.0f;

    h = (float) wh[1];
    w = (float) wh[0];
    
    // 记录倍数
    int power = 1;
    
    //限制像素大小
    int LIMIT = 10000;
    
	// The ratio uses the stored, unrotated bounds.
	float BRatio = w / h;

    boolean nRatioCompare1 = false;
    boolean nRatioCompare2 = false;
    
    //按旋转角度判断是否为狭长图片
    if(degree == 0 || degree == 180) {
      nRatioCompare1 = BRatio < 0.5f? true: false;
      nRatioCompare2 = BRatio > 2.0f? true: false;
    }

    if(degree == 90 || degree == 270) {
      nRatioCompare1 = BRatio > 2.0f? true: false;
      nRatioCompare2 = BRatio < 0.5f? true: false;
    }

    //狭长的图片，需要优化处理
    if(nRatioCompare1 || nRatioCompare2) {
      if(BRatio > 2.0f) {
        // 宽图按高度缩小
        while((h / 2) >= (float) reqHeight || w >= LIMIT) {
          w /= 2;
          h /= 2;
          power *= 2;
        }
          
        // 略微偏宽
        if (power != 1 && h < (float) reqHeight)
            power /= 2;
          
      } else { 
        // 长图按宽度缩小
        while ((w / 2) >= (float) reqWidth || h >= LIMIT) {
          h /= 2;
          w /= 2;
          power *= 2;
        }
          
        // 略微偏宽
        if (power != 1 && w < (float) reqWidth)
            power /= 2;
          
      }
    } else {
        // Ordinary shapes are scaled only when either side exceeds the target, and the width is
        // fitted to newWidth.
        if(wh[0] > reqWidth || wh[1] > reqHeight) {
            float hScale = w / h;
            float rScale = (float)reqWidth / (float)reqHeight;
            int newWidth = reqWidth;
            if(hScale > rScale) {
              newWidth = reqWidth;
            } else if(hScale < rScale) {
              // Example: 3000x4000 against 1280x1280 has ratio 0.75 < 1, so newWidth =
              // (int)(1280/4000*3000) = 960. The width halves once to 1500 (power 2) and stops,
              // since 750 < 960.
              newWidth = (int)(reqHeight / h * w);
            }
            while ((w / 2) >= (float) newWidth) {
              w /= 2;
              power *= 2;
            }
            // 略微偏宽
            if (power != 1 && w < (float) newWidth)
                power /= 2;
        }
    }
    // power is always a power of two, from doublings and at most one halving back.
    options.inSampleSize = power;
    
    Debug("sampleSize " + options.inSampleSize);
    
    options.inJustDecodeBounds = false;
    // A failed decode gives null, and rotateBitmap returns null unchanged.
    Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
    if(degree != 0) {
      bitmap = rotateBitmap(bitmap, degree);
    }
    return bitmap;
  }

  public static Bitmap rotateBitmap(Bitmap b, int degrees) {
    if (degrees != 0 && b != null) {
      Matrix m = new Matrix();
      m.setRotate(degrees, b.getWidth() / 2, b.getHeight() / 2);
      Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
      // The source bitmap is recycled, so callers must use only the returned one.
      b.recycle();
      b = b2;
    }
    return b;
  }
  public static int getHeightPixels(Activity activity) {
    DisplayMetrics displaymetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    return displaymetrics.heightPixels;
  }

  public static int getWidthPixels(Activity activity) {
    DisplayMetrics displaymetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    return displaymetrics.widthPixels;
  }
  
  public static Boolean isExistsSD() {
 		String state = Environment.getExternalStorageState();
 		if (state.equals(Environment.MEDIA_MOUNTED)){
 			return true;
 		} else {
 			return false;
 		}
 	}
  
  public static String getFullFileName(Context context,
			String dir, String fileName) {
		String filename = "";
		if (isExistsSD()) {
			filename = context.getExternalCacheDir().getAbsolutePath();
		} else {
			filename = context.getFilesDir().getAbsolutePath();
		}

		if (!TextUtils.isEmpty(dir)) {
			File file = new File(filename + "", dir);
			if (!file.isDirectory()) {
				// If the directory cannot be created, the file is placed directly in the base
				// directory.
				if (file.mkdirs()) {
					filename = file.getAbsolutePath();
				}
			} else {
				filename = file.getAbsolutePath();
			}
		}

		// Example: dir upload and name tmp_a.jpg give <base>/upload/tmp_a.jpg.
		return new StringBuilder(filename).append(File.separator)
				.append(fileName).toString();
	}
  
  // 调试输出已关闭
  static void Debug(String message){
  }
}
