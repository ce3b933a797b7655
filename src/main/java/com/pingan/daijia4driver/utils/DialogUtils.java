/*
 * Static builders for modal dialogs: a two-button notice, a one-button message, a contact chooser,
 * an order-result screen and a progress spinner. Each builder inflates its layout, hides pieces
 * whose text is empty, wires clicks, shows the dialog and returns it so the caller can dismiss it
 * later. In the button dialogs, the caller's DialogInterface.OnClickListener receives the dialog
 * and BUTTON_POSITIVE or BUTTON_NEGATIVE. When a listener is given, dismissing the dialog is left
 * to it.
 */
package com.pingan.daijia4driver.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.daijia4driver.R;

import io.rong.imkit.RongIM;

public class DialogUtils {
    private static final int TYPE_INFO = 1;
    private static final int TYPE_ALERT = 2;

    public static Dialog ShowDialog(Activity context, String title, String message, String okString,
                             String cancelString, DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, okString, cancelString,
                listener, TYPE_INFO);
    }

    public static Dialog ShowWarningDialog(Activity context, String title, String message,
                                    String okString, String cancelString, DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, okString, cancelString,
                listener, TYPE_ALERT);
    }
    // type: 1:完成报单，2：报单失败
    public static Dialog ShowWarningDialog(Context con,int type,String title,
                                    String message) {
    	return showFeedingOrder(con, type, title, message);
    }
    /**
     * The title, the message and each button are hidden when their text is null or empty. The
     * title divider is hidden with the title, and the line above the buttons is hidden when both
     * buttons are. For example, title null, okString "OK" and cancelString null show only the
     * message and one button.
     */
    private static Dialog showDialog(Context context,String title, String message, String okString,
                              String cancelString, DialogInterface.OnClickListener listener, int type) {
        final Dialog dialog = new Dialog(context,R.style.DialogCicleStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_notice, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        View lineTitle =  view.findViewById(R.id.line_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
        	tvTitle.setVisibility(View.GONE);
        	lineTitle.setVisibility(View.GONE);
        }
        TextView tvMessage = (TextView) view
                .findViewById(R.id.tv_dialog_message);
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        } else {
        	tvMessage.setVisibility(View.GONE);
        }
        Button btnok = (Button) view.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okString)) {
        	btnok.setText(okString);
        } else {
        	btnok.setVisibility(View.GONE);
        }
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancelString)) {
        	btnCancel.setText(cancelString);
        } else {
        	btnCancel.setVisibility(View.GONE);
        }
        View lineMessage =  view.findViewById(R.id.line_message);
        if(TextUtils.isEmpty(okString) && TextUtils.isEmpty(cancelString)){
        	lineMessage.setVisibility(View.GONE);
        }
        // One handler serves both buttons. With a listener, the matching BUTTON_ constant is
        // reported and the dialog stays open until the listener dismisses it. Without one, either
        // button simply closes the dialog.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_cancel:
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        break;
                    case R.id.btn_ok:
                        if (listener != null) {
                            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        break;
                }
                if (listener == null) {
                    dialog.dismiss();
                }
            }
        };
        btnCancel.setOnClickListener(onClickListener);
        btnok.setOnClickListener(onClickListener);
        // The no-title feature is requested before this point, as required: Android throws if
        // requestWindowFeature comes after setContentView.
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * The context must be an Activity, or the cast throws. Returns null when the activity is
     * finishing, so callers must check the result before dismissing it. Back and outside touches
     * cannot cancel this dialog, so the caller must dismiss it.
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog pd = null;
        if (!((Activity) context).isFinishing()) {
            pd = new ProgressDialog(context, 0);
            pd.setMessage(message);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
        return pd;
    }


    /**
     * Tapping the chat icon opens a private RongIM conversation with number as the target ID.
     * Tapping the phone icon passes number to SysUtils.dialPhoneNumber. Each action then dismisses
     * the dialog. Outside touches do not close it, but setCancelable is left at its default.
     */
    public static Dialog showContactWay(Context context, String number) {
        final Dialog dialog = new Dialog(context,R.style.DialogCicleStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.contactway, null);
        ImageView ivVoice = (ImageView)view.findViewById(R.id.iv_dialog_im);
        ImageView ivPhone = (ImageView)view.findViewById(R.id.iv_dialog_phone);
        Button btnok = (Button) view.findViewById(R.id.btn_cancel);
        View.OnClickListener onClickListener= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.btn_cancel){
					dialog.dismiss();
				}else if(v.getId() == R.id.iv_dialog_im){
                    RongIM.getInstance().startPrivateChat(context, number, null);

                    dialog.dismiss();
				}else if(v.getId() == R.id.iv_dialog_phone){
					SysUtils.dialPhoneNumber(context, number);
					
					dialog.dismiss();
				}	
			}
		};
        ivVoice.setOnClickListener(onClickListener);
        ivPhone.setOnClickListener(onClickListener);
        btnok.setOnClickListener(onClickListener);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }


    /**
     * type 1 inflates the success layout and type 2 the failure layout. Any other value leaves
     * layoutID at 0, which is not a valid layout resource. Only the failure layout gets the title
     * and message, and each is hidden when StringUtils.isBlank reports it blank. No click handling
     * is attached here, so the dialog closes only through the returned reference or the back key.
     */
    public static Dialog showFeedingOrder(Context context, int type,String title,String message) {
        final Dialog dialog = new Dialog(context, R.style.DialogFeedingOrder);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutID = 0;
        if(type == 1){
        	layoutID = R.layout.feeding_order_success;
        }else if(type == 2){
        	layoutID = R.layout.feeding_order_fail;
        }
        View view = LayoutInflater.from(context).inflate(layoutID, null);
        if(type == 2){
        	TextView tvTitle = (TextView)view.findViewById(R.id.tv_title);
        	TextView tvMessage = (TextView)view.findViewById(R.id.tv_message);
        	if (StringUtils.isBlank(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
        	if (StringUtils.isBlank(message)) {
                tvMessage.setVisibility(View.GONE);
            } else {
                tvMessage.setText(message);
            }
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

	/**
	 * A one-button variant of showDialog built on the dialog_message layout. It keeps the same
	 * rule: a non-null listener gets BUTTON_POSITIVE and owns dismissal, while a null one means
	 * the button just closes the dialog. Unlike showDialog, it touches no divider views.
	 */
	public static Dialog showMessageDialog(Context context, String title, String message, String okString, DialogInterface.OnClickListener listener) {
		final Dialog dialog = new Dialog(context,R.style.DialogCicleStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow();
		View view = LayoutInflater.from(context).inflate(com.pingan.daijia4driver.R.layout.dialog_message, null);
		TextView tvTitle = (TextView) view.findViewById(com.pingan.daijia4driver.R.id.tv_dialog_title);
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		} else {
			tvTitle.setVisibility(View.GONE);
		}
		TextView tvMessage = (TextView) view
				.findViewById(com.pingan.daijia4driver.R.id.tv_dialog_message);
		if (!TextUtils.isEmpty(message)) {
			tvMessage.setText(message);
		} else {
			tvMessage.setVisibility(View.GONE);
		}
		Button btnok = (Button) view.findViewById(com.pingan.daijia4driver.R.id.btn_ok);
		if (!TextUtils.isEmpty(okString)) {
			btnok.setText(okString);
		} else {
			btnok.setVisibility(View.GONE);
		}
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case com.pingan.daijia4driver.R.id.btn_ok:
						if (listener != null) {
							listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
						break;
				}
				if (listener == null) {
					dialog.dismiss();
				}
			}
		};
		btnok.setOnClickListener(onClickListener);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
}
