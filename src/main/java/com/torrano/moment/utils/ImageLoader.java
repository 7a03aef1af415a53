package com.torrano.moment.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Loads local images into ImageViews: each bitmap is sampled down to the view's size, decoded on
 * one of threadCount worker threads and kept in a memory cache. Waiting requests are taken
 * oldest first (FIFO) or newest first (LIFO, so a scrolled-to grid row loads before the rows
 * that already left the screen).
 */
public class ImageLoader
{
	public enum Type
	{
		FIFO, LIFO
	}

	private static ImageLoader mInstance;

	private final Type mType;
	private final LruCache<String, Bitmap> mCache;
	private final LinkedBlockingDeque<Runnable> mTasks = new LinkedBlockingDeque<Runnable>();
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type)
	{
		mType = type;
		// An eighth of the heap, counted in KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(cacheSize)
		{
			@Override
			protected int sizeOf(String key, Bitmap value)
			{
				return value.getRowBytes() * value.getHeight() / 1024 + 1;
			}
		};
		for (int i = 0; i < threadCount; i++)
		{
			Thread worker = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					work();
				}
			}, "ImageLoader-" + i);
			worker.setDaemon(true);
			worker.start();
		}
	}

	/**
	 * The first call creates the loader; later calls get the same one whatever they pass.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type)
	{
		if (mInstance == null)
		{
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	private void work()
	{
		while (true)
		{
			Runnable task;
			try
			{
				task = mType == Type.LIFO ? mTasks.takeLast() : mTasks.takeFirst();
			} catch (InterruptedException e)
			{
				return;
			}
			task.run();
		}
	}

	/**
	 * Shows the image at path in imageView: at once when cached, otherwise once decoded. A view
	 * reused for another path before its decode ends keeps the later path's image. Call on the
	 * UI thread.
	 */
	public void loadImage(final String path, final ImageView imageView)
	{
		imageView.setTag(path);
		Bitmap cached = mCache.get(path);
		if (cached != null)
		{
			imageView.setImageBitmap(cached);
			return;
		}
		final int reqWidth = targetSize(imageView, true);
		final int reqHeight = targetSize(imageView, false);
		mTasks.add(new Runnable()
		{
			@Override
			public void run()
			{
				Bitmap bitmap = mCache.get(path);
				if (bitmap == null)
				{
					bitmap = decodeSampled(path, reqWidth, reqHeight);
					if (bitmap == null)
					{
						return;
					}
					mCache.put(path, bitmap);
				}
				final Bitmap result = bitmap;
				mUiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (path.equals(imageView.getTag()))
						{
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/** The view's width or height: laid out, else its layout size, else its maximum, else the screen's. */
	private static int targetSize(ImageView view, boolean width)
	{
		int size = width ? view.getWidth() : view.getHeight();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (size <= 0 && lp != null)
		{
			size = width ? lp.width : lp.height;
		}
		if (size <= 0)
		{
			size = width ? view.getMaxWidth() : view.getMaxHeight();
		}
		if (size <= 0 || size == Integer.MAX_VALUE)
		{
			DisplayMetrics dm = view.getResources().getDisplayMetrics();
			size = width ? dm.widthPixels : dm.heightPixels;
		}
		return size;
	}

	/** Decodes with the largest sample size that still leaves both sides at least the requested size. */
	static Bitmap decodeSampled(String path, int reqWidth, int reqHeight)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
		{
			return null;
		}
		opts.inSampleSize = Math.max(1,
				Math.min(opts.outWidth / reqWidth, opts.outHeight / reqHeight));
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
