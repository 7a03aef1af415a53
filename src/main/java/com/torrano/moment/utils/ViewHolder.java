/*
 * Caches an inflated list-item view and its child views so adapters can reuse rows. get either
 * inflates a fresh row and tags its root with the new holder, or pulls the holder back from a
 * recycled row's tag and updates its position. Child lookups go through getView, which memoizes
 * findViewById results. The setter methods return the holder so calls can be chained.
 */
package com.torrano.moment.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder
{
	private final SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent,
			int layoutId, int position)
	{
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		// The row is inflated with attachToRoot false so the parent can add it itself, and the
		// root is tagged with this holder so get can recover it.
		mConvertView = LayoutInflater.from(context).inflate(layoutId,
				parent, false);
		// setTag
		mConvertView.setTag(this);
	}

	/**
	 * 拿到一个ViewHolder对象
	 * 
	 * @param context
	 * @param convertView
	 * @param parent
	 * @param layoutId
	 * @param position
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position)
	{
		if (convertView == null)
		{
			return new ViewHolder(context, parent, layoutId,
					position);
		} else
		{
			// A non-null convertView must have come from this class, or the cast fails or yields
			// null.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.mPosition = position;
			return holder;
		}

	}

	/**
	 * 拿到ConvertView，即 mContextView，因为在ViewHolder拿都是去其子View
	 */
	public View getConvertView()
	{
		return mConvertView;
	}

	/**
	 * 拿到当前的第几个item
	 */
	public int getPosition()
	{
		return mPosition;
	}

	/**
	 * 通过viewId拿到子View，并且使用到了SparseArray拿的时候，先存在，存在于array，如果array没有，则去自己拿
	 * 
	 * @param viewId
	 * @param <T>
	 */
	public <T extends View> T getView(int viewId)
	{
		View view = mViews.get(viewId);
		// A missing id caches null, so the search repeats on every later call.
		if (view == null)
		{
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked: asking for the wrong view type fails with ClassCastException
		// where the result is assigned, as in setText with an id that is not a TextView.
		return (T) view;
	}

	/**
	 * 方便ListView使用，对其下的子View，设置文本
	 * 
	 * @param viewId
	 * @param text
	 */
	public ViewHolder setText(int viewId, String text)
	{
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}
	public ViewHolder setImageResource(int viewId,int resId){
		
		ImageView view=getView(viewId);
		view.setImageResource(resId);
		return this;
	}
    public ViewHolder setImageBitmap(int viewId,Bitmap bitmap){
		
		ImageView view=getView(viewId);
		view.setImageBitmap(bitmap);
		return this;
	}
    
    public ViewHolder setImageByUrl(int viewId, String url)
	{
		// Loading is handed to the shared ImageLoader instance, with the resolved ImageView as its
		// target.
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url,
				getView(viewId));
		return this;
	}
  
}
