/*
 * Static image helpers for the upload worker: building a cache file path, decoding a file into a
 * bitmap scaled down toward a requested size, and turning it upright from its EXIF orientation.
 * decodeSampledBitmap drives the flow: it reads only the image bounds, gets the rotation from
 * readExifDegree, asks calculateInSampleSize for a power-of-two sample factor, decodes at that
 * factor and passes the result through rotateBitmap. Each method first hands the call to the
 * static $ipChange hook when one is set.
 */
package com.taobao.trip.flutter.commonui.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;

public class Utilz {
	public transient static volatile IpChange $ipChange;

	static {
		ReportUtil.a(-2143801168);
	}

	private static final String TAG = Utilz.class.getSimpleName();

	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount counts
	 * as not mounted.
	 */
	public static Boolean isExternalStorageMounted() {
		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange)
			return (Boolean) ipChange.ipc$dispatch("a.()Ljava/lang/Boolean;", new Object[0]);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}

		return false;
	}

	/**
	 * Uses the external cache dir when storage is mounted and the app files dir otherwise. A
	 * non-empty path is treated as a subfolder that is created if missing; if mkdirs fails, the
	 * name is placed directly in the base directory. For example, "upload" and "tmp_a.jpg" give
	 * base/upload/tmp_a.jpg. The file itself is not created here.
	 */
	public static String buildCacheFilePath(Context context, String path, String fileName) {
		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange)
			return (String)ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{context, path, fileName});
		String filePath;
		if (isExternalStorageMounted()) {
			filePath = context.getExternalCacheDir().getAbsolutePath();
		} else {
			filePath = context.getFilesDir().getAbsolutePath();
		}

		if (!TextUtils.isEmpty(path)) {
			File f = new File(filePath, path);
			if (!f.isDirectory()) {
				if (f.mkdirs()) {
					filePath = f.getAbsolutePath();
				}
			} else {
				filePath = f.getAbsolutePath();
			}
		}

		return filePath + File.separator + fileName;
	}

	public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange) {
			return (Bitmap) ipChange.ipc$dispatch("a.(Ljava/lang/String;II)Landroid/graphics/Bitmap;", new Object[]{filePath, new Integer(reqWidth), new Integer(reqHeight)});
		}
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// With inJustDecodeBounds set, no pixels are allocated; this call only fills outWidth and
		// outHeight.
		BitmapFactory.decodeFile(filePath, options);

		// read exif info for degree
		File imgFile = new File(filePath);
		// The rotation is read before sampling because calculateInSampleSize compares the stored
		// dimensions differently for 90 and 270 degree images.
		int degree = readExifDegree(imgFile);
		UniApi.getLogger().d(TAG, "degree is " + degree);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(new int[]{options.outWidth, options.outHeight}, reqWidth, reqHeight, degree);
		String msg = "sampleSize " + options.inSampleSize;

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		// The second pass decodes pixels at 1/inSampleSize of each dimension and yields null if
		// the file cannot be decoded.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (degree != 0) {
			// rotateBitmap recycles the decoded bitmap, so only the rotated copy is kept.
			bitmap = rotateBitmap(bitmap, degree);
		}

		return bitmap;

	}

	/**
	 * Returns the input unchanged for 0 degrees or a null bitmap. Otherwise it builds a filtered
	 * copy rotated about the centre and recycles the input, so callers must use only the returned
	 * bitmap; at 90 or 270 degrees a 1280x960 image becomes 960x1280.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange)
			return (Bitmap)ipChange.ipc$dispatch("a.(Landroid/graphics/Bitmap;I)Landroid/graphics/Bitmap;", new Object[]{bitmap, new Integer(degrees)});
		if (degrees == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix m = new Matrix();

		m.setRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		if (bitmap != null) {
			bitmap.recycle();
		}
		return bmp;
	}

	/**
	 * Returns a power-of-two decode factor for size {width, height} in stored orientation. Images
	 * more than twice as long as they are wide are sampled on their short side, with extra halving
	 * while the long side is at least 10000; other images are sampled by width. Example with a
	 * 1280x1280 request and a 3000x4000 image at 0 degrees: imgRatio 0.75 is below 1.0, so
	 * reqWidth becomes 960, one halving gives width 1500, and the result is 2.
	 */
	private static int calculateInSampleSize(int[] size, int reqWidth, int reqHeight, int degree) {
		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange)
			return ((Number)ipChange.ipc$dispatch("a.([IIII)I", new Object[]{size, new Integer(reqWidth), new Integer(reqHeight), new Integer(degree)})).intValue();
		int width = size[0];
		int height = size[1];
		float ratio = (float) reqWidth / reqHeight;

		float imgRatio = 1.0f * width / height;

		int landscape = 0;
		int panorama = 0;
		// 需要转制 1为未旋转的图 2为旋转的图
		if (degree == 0 || degree == 180) {

			landscape = (imgRatio < 1.0f / 2) ? 1 : 0;
			panorama = (imgRatio > 2) ? 1 : 0;
		}

		if (degree == 90 || degree == 270) {
			landscape = (imgRatio > 2) ? 2 : 0;
			panorama = (imgRatio < 1.0f / 2) ? 2 : 0;
		}
		// A degree other than 0, 90, 180 or 270 leaves both flags at 0 and takes the ordinary
		// path.
		int extreme = landscape > 0 || panorama > 0 ? 1 : 0;
		int inSimpleSize = 1;

		boolean needExtreme;

		if (extreme == 0) {
			// Images already within both bounds are decoded at full size, with a factor of 1.
			needExtreme = size[0] > reqWidth || size[1] > reqHeight;
			if (!needExtreme) {
				// no extreme condition and original size smaller than req size
				return inSimpleSize;
			}
			// set req for inSimpleSize calculation
			if (imgRatio < ratio) {
				// For images narrower than the requested ratio, reqWidth is reduced to the width
				// that matches reqHeight, so the halving loop below limits the height instead.
				reqWidth = (int) (reqHeight / (float) height * width);
			}
		} else if (landscape == 1 || panorama == 2) {
			// Example with a 2000x12000 image at 0 degrees: the height of at least 10000 causes
			// one halving to width 1000, and since 1000 is below 1280 the return halves the factor
			// back to 1.
			while (width / 2 >= reqWidth || height >= 10000) {
				width /= 2;
				height /= 2;
				inSimpleSize *= 2;
			}

			return inSimpleSize == 1 || width >= reqWidth ? inSimpleSize : inSimpleSize / 2;
		} else if (landscape == 2 || panorama == 1) {
			while (height / 2 >= reqHeight || width >= 10000) {
				width /= 2;
				height /= 2;
				inSimpleSize *= 2;
			}
			return inSimpleSize == 1 || height >= reqHeight ? inSimpleSize : inSimpleSize / 2;
		}

		while (width / 2 >= reqWidth) {
			width /= 2;
			height /= 2;
			inSimpleSize *= 2;
		}
		// if inSimpleSize == 1 return directly
		// else if meet req condition after / 2, divide 2
		return inSimpleSize == 1 || width >= reqWidth ? inSimpleSize : inSimpleSize / 2;

	}

	/**
	 * Maps the EXIF orientation to 90, 180 or 270 degrees. Any other value, a missing tag, a null
	 * file or a read error gives 0, so mirrored orientations are treated as upright.
	 */
	public static int readExifDegree(File imgFile) {
		IpChange ipChange = $ipChange;
		if (ipChange instanceof IpChange)
			return ((Number)ipChange.ipc$dispatch("a.(Ljava/io/File;)I", new Object[]{imgFile})).intValue();
		int degree = 0;
		if (imgFile != null) {
			String filePath = imgFile.getAbsolutePath();
			try {
				ExifInterface exif = new ExifInterface(filePath);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
				}
			} catch (IOException e) {
				Log.w("StackTrace", e);
			}
		}
		return degree;
	}
}
