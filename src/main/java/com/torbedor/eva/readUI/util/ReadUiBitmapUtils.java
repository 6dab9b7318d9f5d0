/*
 * Builds a screen-sized background bitmap for a reader page from an image path, then draws
 * nine-patch edge images over it in one of three layouts chosen by mode. calculateInSampleSize
 * picks how much to downsample the decode, and readBMStream opens the image from classpath raw
 * resources, assets or the file system depending on the path prefix. create_BgGL opens the path
 * twice, once to read the bounds and once to decode the pixels, so the path must be readable
 * twice. Any failure, including a null stream, ends in a null result.
 */
package com.torbedor.eva.readUI.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.torbedor.imageloader.ZYImageLoader;
import com.torbedor.readnovel.reader.ui.ReaderUiDrawables;
import com.torbedor.utils.LOG;

import java.io.FileInputStream;
import java.io.InputStream;

import app.runtime.AppContext;

public class ReadUiBitmapUtils {

	/**
	 * Worked example: a 4000x3000 image requested at 1000x1000 starts at round(3000/1000)=3, and
	 * 12,000,000/9 is about 1.33M, which is within the 2,000,000 cap, so the result is 3.
	 */
	public static final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,  
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images no larger than the request in either dimension keep a factor of 1.
		if (height > reqHeight || width > reqWidth) {
			// The starting ratio uses the shorter side, so that side ends up near the requested
			// size.
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}

			final float totalPixels = width * height;

			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			// The loop raises the factor until the decoded pixel count is at most twice the
			// requested area.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	public static final Bitmap create_BgGL(int screenWidth, int screenHeight,
			String pathBmp, int mode, RectF retLeft, RectF retCenter,
			RectF retRight) {
		
		if(TextUtils.isEmpty(pathBmp)) {
			return null;
		}

		try {
			InputStream is = readBMStream(pathBmp);
			// 获取Options
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This bounds-only decode fills outWidth and outHeight without allocating pixels. The
			// stream is consumed by it, so it is closed and reopened below.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, opts);
			is.close();
			// The width is read before inSampleSize is set, so the tiling test below uses the
			// image's full-size width.
			int picWidth = opts.outWidth;

			opts.inSampleSize = calculateInSampleSize(opts, screenWidth, screenHeight);
			opts.inJustDecodeBounds = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inPurgeable = true;

			try {
				is = readBMStream(pathBmp);
				Bitmap mRet = Bitmap.createBitmap(screenWidth, screenHeight,
						Bitmap.Config.ARGB_8888);

				Bitmap bmp = BitmapFactory.decodeStream(is, null, opts);
				Canvas bitmapCanvas = new Canvas(mRet);

				is.close();
				
				BitmapDrawable drawable = new BitmapDrawable(bmp);
				
				// 图片宽度小于400时平铺重复
				if(picWidth < 400) {
					final Shader.TileMode tileMode = Shader.TileMode.REPEAT;
					drawable.setTileModeXY(tileMode, tileMode);
				}
				
				drawable.setBounds(new Rect(0, 0, screenWidth, screenHeight));
				// This first draw covers the whole screen, so any area outside the narrower bounds
				// drawn later still has the image.
				drawable.draw(bitmapCanvas);

				// Example: on a 1080-wide screen with left and right rects 40 wide each, mode 2
				// redraws the image across x 40..1040, and mode 1 across 0..1040.
				if (mode == 2) {
					drawable.setBounds(new Rect((int) retLeft.width(), 0,
							(int) (screenWidth - retRight.width()), screenHeight));
					drawable.draw(bitmapCanvas);
				} else if (mode == 1) {
					drawable.setBounds(new Rect(0, 0, (int) (screenWidth
							- retRight.width()), screenHeight));
					drawable.draw(bitmapCanvas);
				}

				// 画圆角
				Application context = AppContext.getContext();
				// Modes other than 1, 2 and 3 get no edge images.
				if (mode == 3) {
					// 左右两边都用水平镜像绘制
					Bitmap bitmap = ZYImageLoader.getBitmap(context,
							ReaderUiDrawables.ThemeResourceIdEdgeRight);
					NinePatch patchLeft = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
					bitmapCanvas.save();
					Matrix m = new Matrix();
					// The matrix maps x to retLeft.right - x. With retLeft at 0..40, x=0 lands at
					// 40 and x=40 at 0, so the strip is filled flipped.
					m.setValues(new float[] { -1, 0, retLeft.right, 0, 1, 0, 0,
							0, 1 });
					bitmapCanvas.setMatrix(m);
					patchLeft.draw(bitmapCanvas, retLeft);
					bitmapCanvas.restore();
					
					bitmap = ZYImageLoader.getBitmap(context,ReaderUiDrawables.ThemeResourceIdEdgeLeft);
					NinePatch patchRight = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
					bitmapCanvas.save();
					m = new Matrix();
					// Mapping x to left + right - x flips retRight within its own span. For
					// example, 1040..1080 maps to 1080..1040.
					m.setValues(new float[] {
							-1,
							0,
							retRight.right + retRight.left, 0, 1, 0, 0, 0, 1 });
					bitmapCanvas.setMatrix(m);
					patchRight.draw(bitmapCanvas, retRight);
					bitmapCanvas.restore();
				} else if (mode == 1) {
					Bitmap bitmapLeft = ZYImageLoader.getBitmap(context,ReaderUiDrawables.ThemeResourceIdEdgeLeft);
					NinePatch patchLeft = new NinePatch(bitmapLeft,
							bitmapLeft.getNinePatchChunk(), null);
					patchLeft.draw(bitmapCanvas, retLeft);
					Bitmap bitmapRight =  ZYImageLoader.getBitmap(context,ReaderUiDrawables.ThemeResourceIdEdgeRight);
					NinePatch patchRight = new NinePatch(bitmapRight,
							bitmapRight.getNinePatchChunk(), null);
					patchRight.draw(bitmapCanvas, retRight);
				} else if (mode == 2) {
					// 左边用水平镜像绘制
					Bitmap bitmapLeft = ZYImageLoader.getBitmap(context,ReaderUiDrawables.ThemeResourceIdEdgeRight);
					NinePatch patchLeft = new NinePatch(bitmapLeft,
							bitmapLeft.getNinePatchChunk(), null);
					bitmapCanvas.save();
					Matrix m = new Matrix();
					m.setValues(new float[] { -1, 0, retLeft.right, 0, 1, 0, 0,
							0, 1 });
					bitmapCanvas.setMatrix(m);
					patchLeft.draw(bitmapCanvas, retLeft);
					bitmapCanvas.restore();
					Bitmap bitmap = ZYImageLoader.getBitmap(context,ReaderUiDrawables.ThemeResourceIdEdgeCenter);
					NinePatch patchCenter = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
					patchCenter.draw(bitmapCanvas, retCenter);
					bitmap =  ZYImageLoader.getBitmap(context,ReaderUiDrawables.ThemeResourceIdEdgeRight);
					NinePatch patchRight = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
					patchRight.draw(bitmapCanvas, retRight);
				}
				return mRet;
			} catch (Exception e) {
			    LOG.e(e);
			} finally {
				// Closes the second stream on every way out of the inner try, including after a
				// decode exception.
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
					LOG.e(e);
				}
			} 
			
		} catch (Exception e) {
		    LOG.e(e);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * A null bitmap counts as recycled, so callers can use one check for both cases.
	 */
	public static final boolean isRecycle(Bitmap bitmap) {
		if(null == bitmap || bitmap.isRecycled()) {
			return true;
		}
		
		return false;
	}
	
	
	public static InputStream readBMStream(String file) {

		InputStream is = null;
		Context ctx = AppContext.getContext();
		try {
			// The prefix is stripped with its slash for assets. For example, "/res/raw/a.png"
			// falls back to asset "a.png", and "/assets/b.jpg" opens "b.jpg". Failures are logged
			// and give null.
			if (file.startsWith("/res/raw/")) {
				is = ReadUiBitmapUtils.class.getResourceAsStream(file);
				// 取不到资源时改从assets读取
				if (is == null) {
					is = ctx.getAssets()
							.open(file.substring("/res/raw".length() + 1));
				}
			} else if (file.startsWith("/assets/")) {
				is = ctx.getAssets().open(file.substring("/assets".length() + 1));
			} else {
				is = new FileInputStream(file);
			}
		} catch (Exception e) {
		    LOG.e(e);
		}

		return is;
	}
}
