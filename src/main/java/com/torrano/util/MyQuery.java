/*
 * Loads images into the selected view through three loaders: Universal Image Loader via the shared
 * imageLoader, Picasso, and AQuery's own bitmap and file cache. It also uploads files off the
 * calling thread, offers a few view helpers, and saves a screenshot of the whole window. Every
 * method acts on the inherited view field, so callers select a view first and chain the returned
 * MyQuery. The AQuery-backed overloads try the memory cache, then the file cache, and start a
 * network fetch only when both miss. Uploads generate a file name, hand the work to a background
 * thread, and report the resulting URL on the main thread.
 */
package com.torrano.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.AbstractAQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.torrano.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import framework.util.RoundTransform;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Random;

public class MyQuery extends AbstractAQuery<MyQuery>
{

	/**
	 * Only the Activity constructor sets this; GetandSaveCurrentImage uses it. Uploads and the
	 * fallback decode in image(url, memCache, fileCache, targetWidth, fallbackId) use getContext(),
	 * which every constructor provides.
	 */
	Activity mthis;
	/**
	 * Universal Image Loader's singleton must be initialised with a configuration before
	 * displayImage is first called, or it throws.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();

	public MyQuery(Activity act)
	{
		super(act);
		mthis = act;
	}

	public MyQuery(View root)
	{
		super(root);
	}

	public MyQuery(Context co)
	{
		super(co);

	}

	public MyQuery(Activity act, View root)
	{
		super(act, root);
	}

	public MyQuery imageRound(String imgurl)
	{
		return imageRound(imgurl, R.drawable.none);
	}

	public MyQuery imageRound(String imgurl, int defaultImage)
	{
		return imageRound(imgurl, defaultImage, 10);
	}

	public MyQuery imagePicasso(String imgurl)
	{
		try
		{
			// fit() waits until the ImageView is measured before loading. Any exception, such as a
			// failed cast when the view is not an ImageView, is swallowed and the chain continues.
			com.squareup.picasso.Picasso.get().load(imgurl).fit().centerCrop().placeholder(R.drawable.none).error(R.drawable.none).into((android.widget.ImageView) view);
		}
		catch (Exception er)
		{
			er.toString();
		}
		return this;
	}

	public MyQuery imageRoundPicasso(String imgurl, int radius)
	{
		try
		{
			// Same as imagePicasso, except the bitmap passes through RoundTransform(radius) before
			// it is shown.
			com.squareup.picasso.Picasso.get().load(imgurl).fit().centerCrop().placeholder(R.drawable.none).error(R.drawable.none).transform(new RoundTransform(radius)).into((android.widget.ImageView) view);
		}
		catch (Exception er)
		{
			er.toString();
		}
		return this;
	}

	public MyQuery imageRound(String imgurl, int defaultImage, int radius)
	{
		// With cacheInMemory(false), only the disk cache is kept, so every redisplay decodes the
		// image again from disk. defaultImage covers empty and failed URLs, but no stub is shown
		// while loading.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage).displayer(new RoundedBitmapDisplayer(radius)).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.displayImage(imgurl, (ImageView) view, options);
		return this;
	}

	public MyQuery image(String url, int defaultImgId)
	{
		return image(url, defaultImgId, true);
	}

	public MyQuery image(String url, int defaultImgId, boolean isCacheInMemory)
	{
		// showStubImage also shows defaultImgId during the load. RGB_565 uses 2 bytes per pixel
		// instead of 4 for ARGB_8888, at the cost of transparency.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultImgId).showImageForEmptyUri(defaultImgId).showImageOnFail(defaultImgId).cacheInMemory(isCacheInMemory).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		imageLoader.displayImage(url, (ImageView) view, options);

		return this;
	}

	public MyQuery image(String url, DisplayImageOptions options)
	{

		imageLoader.displayImage(url, (ImageView) view, options);

		return this;
	}

	public MyQuery imageAm(String url)
	{
		// This overload and image(String) do nothing when no view is selected; the other Universal
		// Image Loader overloads cast view without checking.
		if (view != null)
		{
			// FadeInBitmapDisplayer(500) fades the loaded bitmap in over 500 ms.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.none).showImageForEmptyUri(R.drawable.none).showImageOnFail(R.drawable.none).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(500)).build();
			imageLoader.displayImage(url, (ImageView) view, options);
		}
		return this;
	}

	public MyQuery image(String url)
	{
		if (view != null)
		{
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.none).showImageForEmptyUri(R.drawable.none).showImageOnFail(R.drawable.none).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			imageLoader.displayImage(url, (ImageView) view, options);
		}
		return this;
	}

	public MyQuery image(String url, ImageLoadingListener li)
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.none).showImageForEmptyUri(R.drawable.none).showImageOnFail(R.drawable.none).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.displayImage(url, (ImageView) view, options, li);

		return this;
	}

	public MyQuery image(String url, int defaultImgId, ImageLoadingListener li)
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultImgId).showImageForEmptyUri(defaultImgId).showImageOnFail(defaultImgId).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		imageLoader.displayImage(url, (ImageView) view, options, li);

		return this;
	}

	public MyQuery imageCompress(String url, int imgsize)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Decodes at a fraction of full size: with imgsize 4, width and height are quartered,
		// giving 1/16 of the pixels. BitmapFactory treats values of 1 or less as 1 and rounds
		// other values down to a power of two.
		opt.inSampleSize = imgsize;

		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.none)
				.showImageForEmptyUri(R.drawable.none).showImageOnFail(R.drawable.none)
				.cacheInMemory(true).cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(opt)
				.build();

		imageLoader.displayImage(url, (ImageView) view, options);
		return this;
	}

	@Override
	public MyQuery image(String url, boolean memCache,
						 boolean fileCache, int targetWidth, int fallbackId)
	{

		// A null or empty URL shows the fallbackId resource at once, without any cache lookup.
		if (url == null || url.length() == 0)
		{
			return image(fallbackId);
		}

		// On a memory-cache hit the bitmap is set synchronously and no request is made.
		Bitmap bm = BitmapAjaxCallback.getMemoryCached(url, 0);
		if (bm != null)
		{
			((ImageView) view).setImageBitmap(bm);
		}
		else
		{
			// A file-cache hit is decoded on the calling thread at full size, ignoring
			// targetWidth. A read or decode error is printed, and the view keeps whatever it
			// showed before.
			File file = getCachedFile(url);
			if (file != null)
			{
				try (FileInputStream fis = new FileInputStream(file);
					 BufferedInputStream bis = new BufferedInputStream(fis))
				{
					Bitmap bitmap = BitmapFactory.decodeStream(bis);
					((ImageView) view).setImageBitmap(bitmap);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// Reached only when both caches miss. The fallback resource is decoded here and
				// passed to AQuery as the preset bitmap shown during the fetch, with fallback id 0
				// and animation 0.
				return image(url, memCache, fileCache, targetWidth, 0, BitmapFactory.decodeResource(getContext().getResources(), fallbackId), 0);
			}
		}

		return this;
	}

	public MyQuery image(final String url, final boolean memCache, final boolean fileCache)
	{
		// A targetWidth of 0 means no downsampling and a fallback of 0 means none. The call goes
		// through the cache-first override above.
		return image(url, memCache, fileCache, 0, 0);
	}

	public MyQuery image(String url, BitmapAjaxCallback bcallback)
	{
		// Skips the cache-first override: memory cache off, file cache on, and the callback
		// receives the fetched bitmap.
		return image(url, false, true, 0, 0, bcallback);
	}

	public void upload(final String filename)
	{
		upload(filename, null);
	}

	public void upload(final String filename, final ICallBackString ick)
	{
		// The storage client is created lazily from the context on the first upload; later uploads
		// reuse it.
		if (AliyunUtil.oss == null)
			AliyunUtil.inti(getContext());

		// The name is fixed before the thread starts, so the uploader and the completion closure
		// use the same key.
		final String fname = getUploadFname();
		Thread uploadthread = new Thread(new Runnable()
		{
			public void run()
			{
				PutObjectSamples pos = new PutObjectSamples(fname, filename, new ICallBack()
				{
					@Override
					public void OnCallBack()
					{
						// The completion may arrive off the main thread; posting to the main
						// looper lets it touch the view safely.
						new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable()
						{
							@Override
							public void run()
							{
								if (view != null)
								{
									// The public URL is stored on the view's tag for later
									// readers. ImageViews also reload the image with a quality
									// parameter of 75.
									view.setTag("http://uploads.oss.example/" + fname);
									if (view instanceof android.widget.ImageView)
										image("http://uploads.oss.example/" + fname + "?x-oss-process=quality,q_75");
								}
								if (ick != null)
									ick.OnCallBack("http://uploads.oss.example/" + fname);

							}
						});

					}
				});
				// 异步上传
				pos.asyncPutObjectFromLocalFile();
			}
		});
		uploadthread.start();
	}

	public String uploadSync(final String filename)
	{
		if (AliyunUtil.oss == null)
			AliyunUtil.inti(getContext());

		final String fname = getUploadFname();

		// With no callback, the result comes straight from putObjectFromLocalFile on the caller's
		// thread, with no handler hop.
		PutObjectSamples pos = new PutObjectSamples(fname, filename, null);
		// 同步上传
		return pos.putObjectFromLocalFile();
	}

	private String getUploadFname()
	{
		Random rnd = new Random();

		// nextInt(9) yields 0 to 8, so each prefix digit is at most 8. For example, digits 3, 0,
		// 7, 1 with a time of 12345 ms give "307112345.jpg".
		String a1 = "" + rnd.nextInt(9);
		String a2 = "" + rnd.nextInt(9);
		String a3 = "" + rnd.nextInt(9);
		String a4 = "" + rnd.nextInt(9);

		return a1 + a2 + a3 + a4 + new Date().getTime() + ".jpg";
	}

	public MyQuery imageaq(final String url)
	{
		// Routes through the cache-first override with the memory cache off, the file cache on and
		// no target width.
		return image(url, false, true, 0, R.drawable.none);
	}

	public MyQuery imageaq(final String url, int defIco)
	{
		return image(url, false, true, 0, defIco);
	}

	public MyQuery imageaq(String url, int imgid, BitmapAjaxCallback bcallback)
	{
		return image(url, false, true, 0, imgid, bcallback);
	}

	@Override
	public MyQuery image(String url, ImageOptions options)
	{
		// Same cache order as the five-argument override, but without the empty-URL check. On a
		// miss, AQuery fetches the URL using options and no preset bitmap.
		Bitmap bm = BitmapAjaxCallback.getMemoryCached(url, 0);
		if (bm != null)
		{
			((ImageView) view).setImageBitmap(bm);
		}
		else
		{
			File file = getCachedFile(url);
			if (file != null)
			{
				try (FileInputStream fis = new FileInputStream(file);
					 BufferedInputStream bis = new BufferedInputStream(fis))
				{
					Bitmap bitmap = BitmapFactory.decodeStream(bis);
					((ImageView) view).setImageBitmap(bitmap);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				return image(url, options, null);
			}
		}
		return this;

	}

	public boolean isVisible()
	{
		// Only VISIBLE counts; INVISIBLE and GONE both return false.
		return view.getVisibility() == View.VISIBLE;
	}

	public MyQuery Focus()
	{
		// Focus in touch mode is also needed, because otherwise requestFocus does nothing while
		// the device is in touch mode.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();

		return this;
	}

	public MyQuery addHeaderView(int headviewid)
	{
		if (view != null && view instanceof ListView)
			((android.widget.ListView) view).addHeaderView(inflate(null, headviewid, null));

		return this;
	}

	public MyQuery addHeaderView(View hview)
	{
		if (view != null && view instanceof ListView)
			((android.widget.ListView) view).addHeaderView(hview, null, false);

		return this;
	}

	public int[] getLocationOnScreen()
	{
		if (view != null)
		{
			// Index 0 holds x and index 1 holds y, in screen pixels; the method returns null when
			// no view is selected.
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			return location;
		}

		return null;
	}

	public MyQuery clicked(android.view.View.OnClickListener listener)
	{
		// Passes straight through to AbstractAQuery.clicked and returns its result.
		return super.clicked(listener);
	}

	public void GetandSaveCurrentImage(String filename)
	{
		WindowManager windowManager = mthis.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建位图
		View decorView = mthis.getWindow().getDecorView(); // 获取DecorView

		// The drawing cache must be enabled for getDrawingCache to return the rendered window. The
		// saved image is whatever that call returns, not the blank bitmap created above.
		decorView.setDrawingCacheEnabled(true);
		bmp = decorView.getDrawingCache();

		try
		{
			String storagePath = getSDCardPath() + "/";
			// 判断文件夹是否存在,如果不存在则创建文件夹
			File path = new File(storagePath);
			// The target is <external storage root>/<filename>.png. An existing file is
			// overwritten, because FileOutputStream truncates it.
			File file = new File(storagePath + filename + ".png");
			if (!path.exists())
			{
				path.mkdirs();
			}
			if (!file.exists())
			{
				file.createNewFile();
			}
			try (FileOutputStream fos = new FileOutputStream(file))
			{
				// PNG is lossless, so the quality value of 90 is ignored.
				bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
			}

			DdUtil.showTipWin(mthis, "图片已保存至sd卡根目录下");

			// The media-scan broadcast lets gallery apps index the new PNG without waiting for a
			// rescan.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			mthis.sendBroadcast(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private String getSDCardPath()
	{
		File sdcardDir = null;
		// 判断sd卡是否存在
		boolean sdcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdcardExist)
		{// 获取根目录。
			// The external storage root is read only when the state equals MEDIA_MOUNTED.
			sdcardDir = Environment.getExternalStorageDirectory();
		}
		return sdcardDir.toString();

	}

}
