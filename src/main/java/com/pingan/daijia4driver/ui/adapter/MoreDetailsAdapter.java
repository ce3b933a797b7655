/*
 * Lists account transactions for a ListView, one row per MoreDetailsBean. updateData replaces the
 * whole list and refreshes it. getView reuses the row's ViewHolder, parses the bean's operation
 * type to choose the label, the sign of the amount and the arrow and order icons, then sets
 * balance and date on every row. The current holder and bean are kept in fields that each getView
 * call overwrites.
 */
package com.pingan.daijia4driver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.bean.MoreDetailsBean;
import com.pingan.daijia4driver.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreDetailsAdapter extends BaseAdapter {
	private List<MoreDetailsBean> lisBeans = new ArrayList<MoreDetailsBean>();
	/**
	 * Reassigned on each getView call to the row being bound; it carries nothing from one call to
	 * the next.
	 */
	private ViewHolder viewHolder;
	private MoreDetailsBean bean;
	private Context context;

	public MoreDetailsAdapter(Context context) {
		this.context = context;
	}

	public void updateData(List<MoreDetailsBean> lisBeans) {
		this.lisBeans.clear();
		this.lisBeans.addAll(lisBeans);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lisBeans == null ? 0 : lisBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return lisBeans == null ? null : lisBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_more_details, null);

			viewHolder.mTvMoreDetailsNumber = (TextView) convertView
					.findViewById(R.id.tv_more_details_number);

			viewHolder.mTvMoreDetailsTime = (TextView) convertView
					.findViewById(R.id.tv_more_details_time);

			viewHolder.mTvMoreDetailsYue = (TextView) convertView
					.findViewById(R.id.tv_more_details_yue);

			viewHolder.mTvMoreDetailsPay = (TextView) convertView
					.findViewById(R.id.tv_more_details_pay);

			viewHolder.mLlMoreDetails = (LinearLayout) convertView
					.findViewById(R.id.ll_more_details);
			viewHolder.mIvMoreDetailsUp = (ImageView) convertView
					.findViewById(R.id.iv_more_details_up);

			viewHolder.mIvOrderType = (ImageView) convertView
					.findViewById(R.id.iv_order_type);

			viewHolder.mItemRl = (RelativeLayout) convertView
					.findViewById(R.id.item_rl);

			// New rows start with the detail section and order icon hidden; getView sets both
			// again on every bind.
			viewHolder.mLlMoreDetails.setVisibility(View.GONE);
			viewHolder.mIvOrderType.setVisibility(View.GONE);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		bean = lisBeans.get(position);

		double money = bean.getOperMoney();

		// A blank operation type counts as 0, a recharge; non-numeric text makes Integer.parseInt
		// throw.
		int type = 0;

		if (!StringUtils.isBlank(bean.getOperType())) {
			type = Integer.parseInt(bean.getOperType());
		}

		// 0 recharge and 4 activity reward add money, 1 withdrawal subtracts it, and 2 and 3 are
		// order income and deduction that show the order number, arrow and order-kind icon. The
		// sign comes from the case, not the amount: 50.0 under case 1 shows "-50.0".
		switch (type) {
		case 0: // 充值+
			viewHolder.mTvMoreDetailsNumber.setText("充值");
			viewHolder.mTvMoreDetailsNumber.setPadding(15, 0, 0, 0);
			viewHolder.mTvMoreDetailsPay.setText("+" + money);
			viewHolder.mIvMoreDetailsUp.setVisibility(View.GONE);
			// Resource id 0 clears an order-kind icon left on a recycled row.
			viewHolder.mIvOrderType.setBackgroundResource(0);
			break;
		case 1: // 提现-
			viewHolder.mTvMoreDetailsNumber.setText("提现");
			viewHolder.mTvMoreDetailsNumber.setPadding(15, 0, 0, 0);
			viewHolder.mTvMoreDetailsPay.setText("-" + money);
			viewHolder.mIvMoreDetailsUp.setVisibility(View.GONE);
			viewHolder.mIvOrderType.setBackgroundResource(0);
			break;
		case 2: // 订单+
			viewHolder.mTvMoreDetailsNumber.setText("订单编号 "
					+ bean.getOrderNum());
			viewHolder.mTvMoreDetailsPay.setText("+" + money);
			viewHolder.mIvMoreDetailsUp.setVisibility(View.VISIBLE);
			// Order kinds "0" and "1" pick different icons; any other value leaves the current
			// background.
			if ("0".equals(bean.getOrdType())) {
				viewHolder.mIvOrderType
						.setBackgroundResource(R.drawable.ddzx_bodyshdj_icon_list);
			} else if ("1".equals(bean.getOrdType())) {
				viewHolder.mIvOrderType
						.setBackgroundResource(R.drawable.ddzx_bodyswdj_icon_list);
			}
			viewHolder.mIvOrderType.setVisibility(View.VISIBLE);
			break;
		case 3: // 订单-
			viewHolder.mTvMoreDetailsNumber.setText("订单编号 "
					+ bean.getOrderNum());
			viewHolder.mTvMoreDetailsPay.setText("-" + money);

			viewHolder.mIvMoreDetailsUp.setVisibility(View.VISIBLE);
			if ("0".equals(bean.getOrdType())) {
				viewHolder.mIvOrderType
						.setBackgroundResource(R.drawable.ddzx_bodyshdj_icon_list);
			} else if ("1".equals(bean.getOrdType())) {
				viewHolder.mIvOrderType
						.setBackgroundResource(R.drawable.ddzx_bodyswdj_icon_list);
			}
			viewHolder.mIvOrderType.setVisibility(View.VISIBLE);
			break;
		case 4: // 活动
			viewHolder.mTvMoreDetailsNumber.setText("活动奖励");
			viewHolder.mTvMoreDetailsNumber.setPadding(15, 0, 0, 0);
			viewHolder.mTvMoreDetailsPay.setText("+" + money);
			viewHolder.mIvMoreDetailsUp.setVisibility(View.GONE);
			viewHolder.mIvOrderType.setBackgroundResource(0);
			break;

		default:
			break;
		}

		// The detail section is collapsed on every bind, so a recycled row never appears expanded.
		viewHolder.mLlMoreDetails.setVisibility(View.GONE);

		// A shown arrow is reset to the down image to match the collapsed section.
		if (viewHolder.mIvMoreDetailsUp.getVisibility() == View.VISIBLE) {
			viewHolder.mIvMoreDetailsUp
					.setImageResource(R.drawable.ic_more_detailes_down);
		}

		// This overrides the visibility set in the switch: the order-kind icon appears only when
		// both App flags are true.
		if (App.isLifeDriver && App.isBusiDriver) {
			viewHolder.mIvOrderType.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mIvOrderType.setVisibility(View.GONE);
		}
		viewHolder.mTvMoreDetailsYue.setText("历史余额:" + bean.getRealBlanace());
		viewHolder.mTvMoreDetailsTime.setText(bean.getOperDate());

		System.out.println("@position=" + position + "，" + "实际金额：" + bean.getOperMoney());

		return convertView;
	}

	static class ViewHolder {
		TextView mTvMoreDetailsNumber;
		TextView mTvMoreDetailsPay;
		// 下面布局
		TextView mTvMoreDetailsTime;
		TextView mTvMoreDetailsYue;
		TextView mTvMoreDetailsDaijiafei;
		TextView mTvMoreDetailsXinxifei;
		TextView mTvMoreDetailsBaoxianfei;

		LinearLayout mLlMoreDetails;
		ImageView mIvMoreDetailsUp;
		ImageView mIvOrderType;

		// 整行
		RelativeLayout mItemRl;
	}

}
