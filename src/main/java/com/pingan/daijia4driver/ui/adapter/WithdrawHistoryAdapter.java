/*
 * Shows the withdrawal history list, binding each WithdrawBean to a row with the account number,
 * apply date, amount with a unit suffix, bank name and a status text. Data arrives through
 * upadteData, which replaces or appends and then notifies the list. getView reuses rows through a
 * ViewHolder stored in the view's tag.
 */
package com.pingan.daijia4driver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.bean.WithdrawBean;

import java.util.ArrayList;
import java.util.List;

public class WithdrawHistoryAdapter extends BaseAdapter {

	private Context context;

	private List<WithdrawBean> withdrawBeansList = new ArrayList<WithdrawBean>();

	public WithdrawHistoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * isRefresh clears the existing rows first for a reload, and false appends for paging;
	 * withdrawBeans must not be null because it goes straight to addAll.
	 */
	public void upadteData(List<WithdrawBean> withdrawBeans, boolean isRefresh) {
		if (isRefresh) {
			this.withdrawBeansList.clear();
		}
		this.withdrawBeansList.addAll(withdrawBeans);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return withdrawBeansList == null ? 0 : withdrawBeansList.size();
	}

	@Override
	public Object getItem(int position) {
		return withdrawBeansList == null ? 0 : withdrawBeansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is created only on a new inflation and stored as the tag, so recycled views
		// skip the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_withdraw_history, null);
			viewHolder.mTvNumber = ((TextView) convertView.findViewById(R.id.tv_number));
			viewHolder.mTvTime = ((TextView) convertView.findViewById(R.id.tv_time));
			viewHolder.mTvMoney = ((TextView) convertView.findViewById(R.id.tv_money));
			viewHolder.mTvName = ((TextView) convertView.findViewById(R.id.tv_name));
			viewHolder.mTvStatus = ((TextView) convertView.findViewById(R.id.tv_status));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		WithdrawBean withdrawBean = withdrawBeansList.get(position);
		viewHolder.mTvNumber.setText(withdrawBean.getAccountNum());
		viewHolder.mTvTime.setText(withdrawBean.getApplyDate());
		viewHolder.mTvMoney.setText(withdrawBean.getWithdrawMoney() + "\u5143");
		viewHolder.mTvName.setText(withdrawBean.getBankOfDeposit());
		// Status 4 and 5 each map to their own fixed text; every other value, unknown ones
		// included, shows the third text.
		int status  =withdrawBean.getWithdrawStatus();
		if (status == 4) {
			viewHolder.mTvStatus.setText("\u5ba1\u6838\u4e0d\u901a\u8fc7");
		} else if (status == 5){
			viewHolder.mTvStatus.setText("\u5ba1\u6838\u901a\u8fc7");
		}else{
			viewHolder.mTvStatus.setText("\u5ba1\u6838\u4e2d");
		}
		return convertView;
	}

	static class ViewHolder {
		TextView mTvNumber, mTvTime, mTvMoney, mTvName,mTvStatus;
	}

}
