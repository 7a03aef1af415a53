/*
 * Detects the soft keyboard opening and closing in portrait by attaching an invisible view, one
 * pixel wide and full height, to the activity's window and watching its height. Construction
 * through bind adds the view and fixes a 100dp threshold. As the window system resizes the view
 * around the input method, onSizeChanged turns large height drops into show callbacks and large
 * gains into hide callbacks, each passed the new height. unbind detaches the view again.
 */
package com.valmelor.host.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class KeyBoard extends View {
    private int softKeyboardHeight = 0;
    private int realKeyBoardHeight = 0;
    private KeyboardListener showListener;
    private KeyboardListener hideListener;
    private WindowManager manager;
    private WindowManager.LayoutParams params;

    public KeyBoard(Activity context, KeyboardListener sl, KeyboardListener hl) {
        super(context);
        showListener = sl;
        hideListener = hl;
        createView(context);
    }

    public static KeyBoard bind(Activity ctx, KeyboardListener sl, KeyboardListener hl) {
        return new KeyBoard(ctx, sl, hl);
    }

    private void createView(Activity activity) {
        manager = activity.getWindowManager();
        params = new WindowManager.LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // The view is neither focusable nor touchable, so it never takes input from the activity,
        // while ALT_FOCUSABLE_IM keeps it laid out against the input method so its height follows
        // the keyboard.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        manager.addView(this, params);
        setSoftKeyboardHeight(getContext());
    }

    private int getStatusBarHeight() {
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return height;
    }

    private boolean isLand() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth() > wm.getDefaultDisplay().getHeight();
    }

    private void setSoftKeyboardHeight(Context context) {
        // Converts 100dp to pixels, rounded to the nearest pixel; at density 3.0 this is 300.5,
        // stored as 300, so smaller height changes are not treated as the keyboard.
        softKeyboardHeight = (int) ((100.0f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Landscape is ignored and the first layout (oldh 0) is skipped. A gain within 1px of the
        // status bar height is also skipped, e.g. a 72px growth with a 72px bar, so hiding the bar
        // is not reported as the keyboard closing.
        if (!isLand() && oldh != 0 && (h <= oldh || Math.abs((h - oldh) - getStatusBarHeight()) > 1)) {
            if (h > oldh && h - oldh >= softKeyboardHeight) {
                if (realKeyBoardHeight == 0) {
                    realKeyBoardHeight = h - oldh;
                }
                hideListener.onHeightChanged(h);
            } else if (h < oldh && oldh - h >= softKeyboardHeight) {
                if (realKeyBoardHeight == 0) {
                    realKeyBoardHeight = oldh - h;
                }
                showListener.onHeightChanged(h);
            }
        }
    }

    public void unbind() {
        try {
            // Any exception is swallowed, including the one from a second call after manager has
            // been set to null.
            manager.removeViewImmediate(this);
            manager = null;
        } catch (Exception e) {
        }
    }

    public interface KeyboardListener {
        void onHeightChanged(int height);
    }
}
