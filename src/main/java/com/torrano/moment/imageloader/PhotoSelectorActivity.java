/*
 * Lets the user pick images from the device's MediaStore, folder by folder, and hands the
 * compressed results to MainActivity. onCreate wires the views and starts a background scan.
 * scanImages groups image paths by parent directory, and showScan, back on the UI thread, opens
 * the largest folder in the grid. A tap in the grid goes to toggle, which edits mSelected and
 * refreshes the count and check marks; the bottom bar opens FolderPopupWindow, whose listener
 * switches the grid to another folder. confirm copies the selection and compresses it on a worker
 * thread.
 */
package com.torrano.moment.imageloader;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bxfr.online.R;
import com.torrano.moment.bitmap.BitmapUtil;
import com.torrano.moment.utils.BasePopupWindowForListView;
import com.torrano.moment.utils.ViewHolder;
import com.torrano.unity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shows the device's images (MediaStore) folder by folder: a grid of the current folder's images
 * and, from the bottom bar, a popup list of all folders. Up to MomentDefine.SelectMaxCount images
 * can be chosen; on confirm each one is compressed by BitmapUtil.CreateImage(path, n), n counting
 * from 0 in the order chosen, and reported through MainActivity.EndSelectImage.
 */
public class PhotoSelectorActivity extends Activity
{
	/** One folder that holds images: its path, name and image paths (newest first). */
	public static class ImageFolder
	{
		/**
		 * The parent directory's path, also the key scanImages groups images by.
		 */
		String dir;
		String name;
		/**
		 * Filled in cursor order, so index 0 is the folder's newest image.
		 */
		final List<String> images = new ArrayList<String>();
	}

	private GridView mGridView;
	private TextView mChooseDir;
	private TextView mTotalCount;
	private TextView mSure;
	private View mBottomLy;
	private FolderPopupWindow mPopup;

	/**
	 * Empty until the scan ends, so showFolders does nothing before then; showScan replaces the
	 * list rather than adding to it.
	 */
	private List<ImageFolder> mFolders = new ArrayList<ImageFolder>();
	/**
	 * Null until showScan finds an image; grid positions index this folder's images list.
	 */
	private ImageFolder mCurrent;
	/** The chosen image paths, in the order chosen. */
	private final List<String> mSelected = new ArrayList<String>();
	/**
	 * Set when confirm starts compressing and never cleared, since the screen then finishes; a
	 * second tap on confirm is ignored.
	 */
	private boolean mWorking;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_selector);
		mGridView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mTotalCount = (TextView) findViewById(R.id.id_total_count);
		mSure = (TextView) findViewById(R.id.sureText);
		mBottomLy = findViewById(R.id.id_bottom_ly);
		// Shows zero chosen before any tap.
		updateSure();

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position maps straight into mCurrent.images because showFolder built the
				// grid's adapter on that same list.
				toggle(mCurrent.images.get(position));
			}
		});
		mBottomLy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showFolders();
			}
		});
		mSure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				confirm();
			}
		});

		// The MediaStore query runs off the UI thread; the result comes back through runOnUiThread
		// because views may only be touched there.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final List<ImageFolder> folders = scanImages();
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						showScan(folders);
					}
				});
			}
		}).start();
	}

	/** The images of the MediaStore grouped by folder, in the order of their newest image. */
	private List<ImageFolder> scanImages()
	{
		// Keyed by parent path, so images in the same directory share one ImageFolder.
		LinkedHashMap<String, ImageFolder> byDir = new LinkedHashMap<String, ImageFolder>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null)
		{
			int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext())
			{
				String path = cursor.getString(column);
				// Rows with no path, or a path with no parent directory, are skipped.
				File parent = path == null ? null : new File(path).getParentFile();
				if (parent == null)
				{
					continue;
				}
				ImageFolder folder = byDir.get(parent.getPath());
				if (folder == null)
				{
					folder = new ImageFolder();
					folder.dir = parent.getPath();
					folder.name = parent.getName();
					byDir.put(folder.dir, folder);
				}
				folder.images.add(path);
			}
			cursor.close();
		}
		return new ArrayList<ImageFolder>(byDir.values());
	}

	private void showScan(List<ImageFolder> folders)
	{
		// The scan may end after the screen started closing; its views are then left alone.
		if (isFinishing())
		{
			return;
		}
		mFolders = folders;
		// mFolders is set before this return, so showFolders sees the empty list and opens
		// nothing.
		if (folders.isEmpty())
		{
			Toast.makeText(this, R.string.nopic, Toast.LENGTH_SHORT).show();
			return;
		}
		// Opens on the folder with the most images.
		ImageFolder largest = folders.get(0);
		// Strict > keeps the earlier folder on a tie: sizes 5, 9, 9 pick the first 9, the folder
		// whose newest image is newer.
		for (ImageFolder folder : folders)
		{
			if (folder.images.size() > largest.images.size())
			{
				largest = folder;
			}
		}
		showFolder(largest);
	}

	private void showFolder(ImageFolder folder)
	{
		mCurrent = folder;
		mChooseDir.setText(folder.name);
		mTotalCount.setText(getString(R.string.desc, folder.images.size()));
		// A new adapter per folder; mSelected holds paths, so choices survive a folder switch and
		// show again when the folder returns.
		mGridView.setAdapter(new ImageAdapter(folder.images));
	}

	private void showFolders()
	{
		if (mFolders.isEmpty())
		{
			return;
		}
		// Built once and reused, holding the folder list as it stood after the scan.
		if (mPopup == null)
		{
			View content = LayoutInflater.from(this).inflate(R.layout.list_dir, null);
			// Seventy percent of the screen height, e.g. 1920 px gives 1344.
			int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.7f);
			mPopup = new FolderPopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, height,
					mFolders);
			mPopup.setAnimationStyle(R.style.anim_popup_dir);
			mPopup.setOnFolderSelected(new FolderPopupWindow.OnFolderSelected()
			{
				@Override
				public void onSelected(ImageFolder folder)
				{
					showFolder(folder);
					mPopup.dismiss();
				}
			});
		}
		// With Gravity.BOTTOM, a y offset of the bar's height places the popup just above the bar.
		mPopup.showAtLocation(mBottomLy, Gravity.BOTTOM | Gravity.LEFT, 0, mBottomLy.getHeight());
	}

	private void toggle(String path)
	{
		// A tap on a chosen image always unchooses it, even at the limit; only adding is refused
		// once SelectMaxCount paths are chosen.
		if (mSelected.contains(path))
		{
			mSelected.remove(path);
		} else if (mSelected.size() >= MomentDefine.SelectMaxCount)
		{
			Toast.makeText(this, getString(R.string.des1, MomentDefine.SelectMaxCount),
					Toast.LENGTH_SHORT).show();
			return;
		} else
		{
			mSelected.add(path);
		}
		// Redraws the grid so the tapped cell's mark follows mSelected; the refused case returns
		// before this, as nothing changed.
		updateSure();
		((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
	}

	private void updateSure()
	{
		// Formatted with the chosen count and the maximum, e.g. 2 of 9.
		mSure.setText(getString(R.string.sureTxt, mSelected.size(), MomentDefine.SelectMaxCount));
	}

	/**
	 * Compresses the chosen images off the UI thread, reports each to MainActivity and closes.
	 * Nothing chosen just closes.
	 */
	private void confirm()
	{
		if (mWorking)
		{
			return;
		}
		// With nothing to compress, the screen closes without calling MainActivity.
		if (mSelected.isEmpty())
		{
			finish();
			return;
		}
		mWorking = true;
		// The worker reads this fixed copy, not mSelected itself.
		final List<String> chosen = new ArrayList<String>(mSelected);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				for (int i = 0; i < chosen.size(); i++)
				{
					// i is the position in choice order, so each image gets its own index; an
					// empty result is reported as a save error, and the loop goes on with the
					// rest.
					String result = BitmapUtil.CreateImage(chosen.get(i), i);
					if (result.length() == 0)
					{
						MainActivity.getInstance().MomentError(MomentDefine.MOMENT_ERROR_CODE_SAVEFILE);
					} else
					{
						MainActivity.getInstance().EndSelectImage(result);
					}
				}
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Runs only after every chosen image has been reported.
						finish();
					}
				});
			}
		}).start();
	}

	private class ImageAdapter extends BaseAdapter
	{
		private final List<String> mImages;

		ImageAdapter(List<String> images)
		{
			mImages = images;
		}

		@Override
		public int getCount()
		{
			return mImages.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			String path = mImages.get(position);
			ViewHolder holder = ViewHolder.get(PhotoSelectorActivity.this, convertView, parent,
					R.layout.grid_item, position);
			// The placeholder is set first, so a reused cell does not keep showing its old image
			// until the new one loads.
			holder.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
			holder.setImageByUrl(R.id.id_item_image, path);
			// The mark is read from mSelected on each draw, so it follows toggle once the grid is
			// redrawn.
			holder.setImageResource(R.id.id_item_select, mSelected.contains(path)
					? R.drawable.pictures_selected : R.drawable.picture_unselected);
			return holder.getConvertView();
		}
	}

	/** The popup list of image folders; a tap on a row hands its folder to the listener. */
	public static class FolderPopupWindow extends BasePopupWindowForListView<ImageFolder>
	{
		public interface OnFolderSelected
		{
			void onSelected(ImageFolder folder);
		}

		// No initializers: the base constructor calls initViews/initEvents/init before they
		// would run.
		private ListView mListDir;
		/**
		 * Null until setOnFolderSelected, which runs after construction; the click handler checks
		 * for it.
		 */
		private OnFolderSelected mListener;

		public FolderPopupWindow(View contentView, int width, int height, List<ImageFolder> datas)
		{
			super(contentView, width, height, true, datas);
		}

		public void setOnFolderSelected(OnFolderSelected listener)
		{
			mListener = listener;
		}

		@Override
		protected void beforeInitWeNeedSomeParams(Object... params)
		{
		}

		@Override
		public void initViews()
		{
			mListDir = (ListView) findViewById(R.id.id_list_dir);
		}

		@Override
		public void initEvents()
		{
			mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					if (mListener != null)
					{
						// The row's position indexes mDatas directly.
						mListener.onSelected(mDatas.get(position));
					}
				}
			});
		}

		@Override
		public void init()
		{
			mListDir.setAdapter(new BaseAdapter()
			{
				@Override
				public int getCount()
				{
					return mDatas.size();
				}

				@Override
				public Object getItem(int position)
				{
					return mDatas.get(position);
				}

				@Override
				public long getItemId(int position)
				{
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent)
				{
					ImageFolder folder = mDatas.get(position);
					ViewHolder holder = ViewHolder.get(context, convertView, parent,
							R.layout.list_dir_item, position);
					holder.setText(R.id.id_dir_item_name, folder.name);
					holder.setText(R.id.id_dir_item_count,
							context.getString(R.string.desc, folder.images.size()));
					holder.setImageResource(R.id.id_dir_item_image, R.drawable.pictures_no);
					// Uses the folder's newest image as its cover; scanImages makes a folder only
					// while adding an image, so get(0) has an element.
					holder.setImageByUrl(R.id.id_dir_item_image, folder.images.get(0));
					return holder.getConvertView();
				}
			});
		}
	}
}
