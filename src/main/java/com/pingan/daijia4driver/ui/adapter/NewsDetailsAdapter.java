/*
 * Binds a conversation of MessageBean items for a ListView, each row holding both a driver-side
 * and a service-side area. getView compares the bean's source with the driver code saved through
 * SpUtils. A match shows the driver's avatar with either a voice bubble or a text bubble whose
 * emoticons SmileyParser replaces; any other source shows the service name, icon and text.
 * setViewVisible switches a row to the driver side before the message type picks voice or text.
 */
package com.pingan.daijia4driver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.message.NewsDetailsActivity;
import com.pingan.daijia4driver.bean.MessageBean;
import com.pingan.daijia4driver.ui.widget.CircleImageView;
import com.pingan.daijia4driver.ui.widget.SmileyParser;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailsAdapter extends BaseAdapter {

    private List<MessageBean> messageBeans = new ArrayList<MessageBean>();
    private Context context;
    /**
     * Built once per adapter and reused for every text message.
     */
    private SmileyParser mSmileyParser;

    public NewsDetailsAdapter(Context context) {
        this.context = context;
        mSmileyParser = new SmileyParser(context);// 添加表情类
    }

    public void updateDate(List<MessageBean> messageBeans, boolean isRefresh) {

        // False appends the new messages after the loaded ones; true replaces them.
        if (isRefresh) {
            this.messageBeans.clear();
        }
        this.messageBeans.addAll(messageBeans);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return messageBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_details_content, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvItemDetailsTime = (TextView) convertView.findViewById(R.id.tv_itme_details_time);
            viewHolder.mTvItemDetailsServiceName = (TextView) convertView.findViewById(R.id.tv_item_details_service_name);

            // 司机
            viewHolder.mTvItemDetailsDriver = (TextView) convertView.findViewById(R.id.tv_item_details_driver);
            viewHolder.mTvItemDetailsService = (TextView) convertView.findViewById(R.id.tv_item_details_service);

            viewHolder.mIvItemDetailsService = (ImageView) convertView.findViewById(R.id.iv_item_details_service);

            viewHolder.mIvItemDetailsDriver = (CircleImageView) convertView.findViewById(R.id.iv_item_details_driver);

            viewHolder.mLlService = (LinearLayout) convertView.findViewById(R.id.ll_service);

            // 司机说话
            viewHolder.mTvItemDetailsDriverSpeek = (TextView) convertView.findViewById(R.id.tv_item_details_driver_speek);
            viewHolder.mLlItemDetailsSpeek = (LinearLayout) convertView.findViewById(R.id.ll_item_details_speek);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageBean bean = messageBeans.get(position);
        // A bean with a null source is left unbound, so a recycled view keeps its previous
        // content, time included.
        if (bean.getSource() != null) {

            String source = bean.getSource();

            // Rows whose source equals the stored driver code are the driver's own messages; every
            // other source is drawn as a service message.
            if (source.equals(SpUtils.loadString("key_driver_code", ""))) {

                // The avatar is loaded only when a head URL is stored; otherwise the image view
                // keeps what it showed.
                if (!StringUtils.isBlank(SpUtils.loadString("key_head_url", ""))) {
                    ImageLoader.getInstance().displayImage(SpUtils.loadString("key_head_url", ""), viewHolder.mIvItemDetailsDriver);
                }

                String msgType = bean.getMsgType();

                if (msgType.equals("0")) { // 语音

                    setViewVisible(viewHolder);
                    viewHolder.mTvItemDetailsDriver.setVisibility(View.GONE);

                    viewHolder.mLlItemDetailsSpeek.setVisibility(View.VISIBLE);

                    // A Recorder content is a recording made in NewsDetailsActivity and gives its
                    // length through getTime; other beans carry the length in getVoiceLen.
                    if (bean.getContent() instanceof NewsDetailsActivity.Recorder) {
                        NewsDetailsActivity.Recorder recorder = (NewsDetailsActivity.Recorder) bean.getContent();

                        // Lengths under one second show as 1 by adding one before truncating: 0.4
                        // becomes (int) 1.4 = 1, while 3.7 is truncated to 3.
                        if (recorder.getTime() < 1.0f) {
                            viewHolder.mTvItemDetailsDriverSpeek.setText((int) (recorder.getTime() + 1.0f) + "");
                        } else {
                            viewHolder.mTvItemDetailsDriverSpeek.setText((int) recorder.getTime() + "");
                        }
                    } else {
                        // A length of zero shows no number.
                        if (bean.getVoiceLen() == 0) {
                            viewHolder.mTvItemDetailsDriverSpeek.setText("");
                        } else {
                            if (bean.getVoiceLen() < 1.0f) {
                                viewHolder.mTvItemDetailsDriverSpeek.setText((int) (bean.getVoiceLen() + 1.0f) + "");
                            } else {
                                viewHolder.mTvItemDetailsDriverSpeek.setText((int) bean.getVoiceLen() + "");
                            }
                        }

                    }

                }

                else if (!msgType.equals("1")) { // 文字
                    // Every type other than "0" and "1" is treated as text, and type "1" matches
                    // neither branch, so no driver-side view is updated for it. The content must
                    // be a CharSequence for the cast below.
                    setViewVisible(viewHolder);
                    viewHolder.mLlItemDetailsSpeek.setVisibility(View.GONE);
                    viewHolder.mTvItemDetailsDriver.setVisibility(View.VISIBLE);

                    CharSequence replace = mSmileyParser.replace((CharSequence) bean.getContent());
                    viewHolder.mTvItemDetailsDriver.setText(replace);
                }

            } else {
                // Service rows hide every driver-side view, avatar included, and show the service
                // name, icon and text.
                viewHolder.mLlItemDetailsSpeek.setVisibility(View.GONE);
                viewHolder.mTvItemDetailsDriver.setVisibility(View.GONE);

                viewHolder.mIvItemDetailsDriver.setVisibility(View.GONE);

                viewHolder.mTvItemDetailsServiceName.setVisibility(View.VISIBLE);

                viewHolder.mIvItemDetailsService.setVisibility(View.VISIBLE);

                viewHolder.mTvItemDetailsService.setVisibility(View.VISIBLE);
                // toString lets any content object be shown, where the driver text branch needs a
                // CharSequence.
                viewHolder.mTvItemDetailsService.setText(bean.getContent().toString());
            }

            viewHolder.mTvItemDetailsTime.setText(bean.getCreateTime());

        }

        return convertView;
    }

    static class ViewHolder {
        LinearLayout mLlService;
        TextView mTvItemDetailsTime;
        TextView mTvItemDetailsServiceName;

        TextView mTvItemDetailsService;
        CircleImageView mIvItemDetailsDriver;

        TextView mTvItemDetailsDriver;

        // 司机说话
        LinearLayout mLlItemDetailsSpeek;
        TextView mTvItemDetailsDriverSpeek;
        ImageView mIvItemDetailsService;

    }

    /***
     * 设置view显示状态
     * 
     * @param viewHolder
     */
    private void setViewVisible(ViewHolder viewHolder) {
        // Shows the driver avatar and hides the three service views; the caller then shows either
        // the voice bubble or the text bubble.
        viewHolder.mIvItemDetailsDriver.setVisibility(View.VISIBLE);

        viewHolder.mTvItemDetailsServiceName.setVisibility(View.GONE);

        viewHolder.mIvItemDetailsService.setVisibility(View.GONE);

        viewHolder.mTvItemDetailsService.setVisibility(View.GONE);
    }

}
