/*
 * Builds a PopupWindow around a caller-supplied content view and leaves filling it to subclasses.
 * The constructor records the view, its context and optional list data, and sets the window to
 * dismiss on outside touches. It then calls the abstract hooks in a fixed order: extra params
 * first, then initViews, initEvents and init. Helper methods look up child views and resource ids
 * through the stored content view and context.
 */
package com.torrano.moment.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 【封装一个PopupWindow的帮助类，其中做了initView，initEvents方法，方法】
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow
{
	protected Context context;
	/** 填充内容的view */
	protected View mContentView;

	protected List<T> mDatas;
	public BasePopupWindowForListView(View contentView, int width, int height,
			boolean focusable)
	{
		this(contentView, width, height, focusable, null);
	}

	public BasePopupWindowForListView(View contentView, int width, int height,
			boolean focusable, List<T> datas)
	{
		// An empty array reaches the main constructor, so beforeInitWeNeedSomeParams is skipped
		// for both shorter constructors.
		this(contentView, width, height, focusable, datas, new Object[0]);
	}

	public BasePopupWindowForListView(View contentView, int width, int height,
			boolean focusable, List<T> data, Object... params)
	{
		super(contentView, width, height, focusable);
		mContentView = contentView;
		context = mContentView.getContext();
		// A null list leaves mDatas null rather than replacing it with an empty one.
		if (data != null)
		{
			mDatas = data;
		}
		if (params != null && params.length > 0)
		{
			beforeInitWeNeedSomeParams(params);
		}
		setBackgroundDrawable(new BitmapDrawable());
		// 当焦点在本窗口范围以外时，是否关闭本窗口
		setTouchable(true);
		setOutsideTouchable(true);
		setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Only touches outside the window are consumed, and they dismiss it; returning
				// false lets every other event reach the content view.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					dismiss();
					return true;
				}
				return false;
			}
		});
		// 初始化
		initViews();
		// These hooks run from the superclass constructor, so subclass fields with initializers
		// are still unassigned when they execute. mDatas and anything stored by
		// beforeInitWeNeedSomeParams are already available.
		initEvents();
		init();
	}

	/**
	 * 有额外参数传入时，在初始化之前回调这个方法，由子类来决定如何处理这些参数
	 */
	protected abstract void beforeInitWeNeedSomeParams(Object... params);

	/**
	 * 初始化内部的view
	 */
	public abstract void initViews();

	/**
	 * 设置相关的事件
	 */
	public abstract void initEvents();

	/**
	 * 初始化数据
	 */
	public abstract void init();

	/**
	 * 根据资源名称与类型获取ID
	 * 
	 * @param Name
	 * @param defType
	 */
	public int GetResId(String Name, String defType)
	{
		// Returns 0 when no resource of that name and type exists in the app's own package.
		return context.getResources().getIdentifier(Name, defType,
				context.getPackageName());
	}

	/**
	 * 根据内部填充的根view寻找内部的控件
	 * 
	 * @param resId
	 */
	public View findViewById(int resId)
	{
		return mContentView.findViewById(resId);
	}

	protected static int dpToPx(Context context, int dp)
	{
		// Adding 0.5 before the truncating cast rounds to nearest: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5 px.
		return (int) (dp
				* context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
