/*
 * A Dialog that inflates a layout chosen by the caller and walks its view tree while doing so. The
 * walk fills a title TextView and a message TextView and wires click handlers. Callers set the
 * title and message text, their view IDs and the TextView click settings first, and then call
 * setContentView(int). Those values are read only during that walk, so setting them afterwards
 * does not change the shown views. The two listeners are read only when a click happens, so they
 * may be set at any time. Constructors that take a width and height also resize the window as soon
 * as the dialog is built.
 */
package com.pingan.daijia4driver.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

public class CommonDialog extends Dialog {
    /**
     * Every constructor sets this, so setContentView(int) can build a LayoutInflater from it.
     */
    private Context context;
    private String title;
    private String message;
    /**
     * Root of the inflated layout. It is null until setContentView(int) runs, so getInflateView
     * must not be called before that.
     */
    private View infView;

    public CommonDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CommonDialog(Context context, int width, int height) {
        super(context);
        this.context = context;
        setWidthAndHeight(width, height);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public CommonDialog(Context context, int themeResId, int width, int height) {
        super(context, themeResId);
        this.context = context;
        setWidthAndHeight(width, height);
    }

    public CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private int titleViewID;
    private int messageViewID;
    /**
     * While this is false (the default), plain TextViews get no click listener, whatever
     * textViewIDs holds.
     */
    private boolean textViewClickable;
    /**
     * When this is null, every plain TextView found in the walk gets the click listener; otherwise
     * only those whose ID appears here get it.
     */
    private int[] textViewIDs;

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated without a parent, so the inflater does not apply the root's own
        // layout params. The cast requires the layout root to be a ViewGroup.
        infView = (ViewGroup) LayoutInflater.from(context).inflate(layoutResID, null);
        initView((ViewGroup) infView);
        // This calls the View overload, not this method, so it does not recurse.
        setContentView(infView);
    }

    public View getInflateView(int viewID) {
        return infView.findViewById(viewID);
    }

    /**
     * The values go straight into the window's LayoutParams, so both pixel sizes and constants
     * such as WindowManager.LayoutParams.MATCH_PARENT work.
     */
    private void setWidthAndHeight(int width, int height) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    public void setGravity(int gravity) {
        Window window = getWindow();
        window.setGravity(gravity);
    }

    /**
     * Only the root's direct children are visited here; the root itself is not given a click
     * listener. Containers are detected by exact class name, so a subclass of LinearLayout or a
     * ScrollView is not descended into and gets the generic click listener instead.
     */
    private void initView(ViewGroup layout) {
        int count = layout.getChildCount();
        for (int j = 0; j < count; j++) {
            View view = layout.getChildAt(j);
            String name = view.getClass().getName();
            if (name.equals(LinearLayout.class.getName()) || name.equals(RelativeLayout.class.getName()) || name.equals(FrameLayout.class.getName()) || name.equals(TableLayout.class.getName())) {
                initChildren((ViewGroup) view, ((ViewGroup) view).getChildCount());
            } else {
                initLayoutChild(view);
            }
        }
    }

    @Deprecated
    public void setTextViewClickable(boolean textViewClickable) {
        this.textViewClickable = textViewClickable;
    }

    /***
     * @param textViewIDs 需要添加点击事件的TextView控件ID，如果全部添加为null
     * @param textViewClickable 是否可点击
     */
    public void setTextViewClickable(int[] textViewIDs, boolean textViewClickable) {
        this.textViewIDs = textViewIDs;
        this.textViewClickable = textViewClickable;
    }

    /**
     * 设置标题TextView控件的ID
     */
    public void setTitleViewID(int titleViewID) {
        this.titleViewID = titleViewID;
    }

    /**
     * 定制的标题
     */
    public void setCustomerTitle(String title) {
        this.title = title;
    }

    /**
     * 设置内容文本框ID
     */
    public void setMessageViewID(int messageViewID) {
        this.messageViewID = messageViewID;
    }

    /*** 定制的内容文本
     *
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Each child goes back through initLayoutChild, so nested containers of the four listed types
     * are walked to any depth.
     */
    private void initChildren(ViewGroup layout, int count) {
        for (int j = 0; j < count; j++) {
            View view = layout.getChildAt(j);
            initLayoutChild(view);
        }
    }

    /**
     * Dispatch also matches exact class names. A Button or any other TextView subclass fails the
     * TextView test and falls to the final branch, where it gets the generic click listener that
     * forwards to listener.
     */
    private void initLayoutChild(View view) {
        String name = view.getClass().getName();
        if (name.equals(LinearLayout.class.getName()) || name.equals(RelativeLayout.class.getName()) || name.equals(FrameLayout.class.getName()) || name.equals(TableLayout.class.getName())) {
            initChildren((ViewGroup) view, ((ViewGroup) view).getChildCount());
        } else if (name.equals(TextView.class.getName())) {
            TextView textView = (TextView) view;
            // If titleViewID and messageViewID are equal, only the title is written, because of
            // the else-if.
            if (view.getId() == titleViewID) {
                textView.setText(title);
            } else if (view.getId() == messageViewID) {
                textView.setText(message);
            }
            if (textViewClickable) {
                if (textViewIDs == null) {
                    setTextViewOnClickListener(textView);
                } else {
                    // A duplicated ID registers the same kind of listener again, which replaces
                    // the earlier one.
                    for (int itemID : textViewIDs) {
                        if (itemID == view.getId()) {
                            setTextViewOnClickListener(textView);
                        }
                    }
                }
            }
        } else if (name.equals(ListView.class.getName())) {
            final ListView listView = (ListView) view;
            // onItemClickListener is looked up at click time. The callback receives the ListView
            // itself and the position, not the tapped item view.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemClickListener.onItemClick(listView, position);
                }
            });
        } else if (name.equals(GridView.class.getName())) {
            final GridView gridView = (GridView) view;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemClickListener.onItemClick(gridView, position);
                }
            });
        } else {
            // Every other leaf view, including buttons and images, becomes clickable and forwards
            // the click to listener when one is set.
            view.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }

    private void setTextViewOnClickListener(TextView textView) {
        textView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * Every generic and TextView click handler reads this at click time; while it is null, those
     * clicks do nothing.
     */
    private OnDialogViewClickListener listener;
    private OnDialogViewItemClickListener onItemClickListener;

    public void setOnDialogViewClickListener(OnDialogViewClickListener listener) {
        this.listener = listener;
    }

    public void setOnDialogViewItemClickListener(OnDialogViewItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnDialogViewClickListener {
        void onClick(View view);
    }

    public interface OnDialogViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
