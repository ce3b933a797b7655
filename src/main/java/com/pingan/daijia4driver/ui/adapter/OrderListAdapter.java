/*
 * Binds order rows with the fee, the order code, a type icon and a selection checkbox, and tracks
 * which orders are selected for deletion. Each OrderBean holds its own select flag, which
 * onCheckedChanged writes using the checkbox's position tag. The selectAll mode overrides those
 * flags: 1 checks every row, 2 unchecks every row and 0 uses the per-item flags. getSelectedIds
 * turns this state into DeleteOrderBean objects that carry the order code and type. Edit mode
 * controls whether the checkbox is visible.
 */
package com.pingan.daijia4driver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.bean.DeleteOrderBean;
import com.pingan.daijia4driver.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// The tag holds the row position set in getView; a missing or non-numeric tag fails to
		// parse, pos stays -1 and the change is ignored.
		int pos = -1;
		Object tag = compoundButton.getTag();
		try {
			pos = Integer.parseInt("" + tag);
		} catch (NumberFormatException nfe) {
		}

		if (pos != -1) {
			OrderBean orderBean = getItem(pos);
			orderBean.setSelect(isChecked);
		}
	}

	private List<OrderBean> orders = new ArrayList<OrderBean>();

	private Context context;

	private boolean isEditMode;

	public OrderListAdapter(Context ctx) {
		this.context = ctx;
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * 是否编辑 订单
	 * @param isEditMode
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		notifyDataSetChanged();
	}

	/**
	 * With isNeedClear the list is replaced, otherwise the new page is appended; orderBeans must
	 * not be null because it goes straight to addAll.
	 */
	public void updateOrders(List<OrderBean> orderBeans, boolean isNeedClear) {
		if (isNeedClear) {
			this.orders.clear();
		}
		this.orders.addAll(orderBeans);
		notifyDataSetChanged();
	}

	/**
	 * 获取要删除的id
	 */
	public List<DeleteOrderBean> getSelectedIds() {
		List<DeleteOrderBean> ids = new ArrayList<DeleteOrderBean>();
		// Mode 1 returns every order regardless of flags, and mode 0 returns only the flagged
		// ones. Mode 2 matches neither branch and yields an empty list. Example: with three orders
		// and only the second flagged, mode 0 gives one entry and mode 1 gives three.
		if (selectAll == 1) {
			if (orders != null && orders.size() > 0) {
				for (OrderBean orderBean : orders) {
					DeleteOrderBean deleteOrderBean = new DeleteOrderBean();
					deleteOrderBean.setOrdCode(orderBean.getOrdCode());
					deleteOrderBean.setOrdType(orderBean.getOrdType());
					ids.add(deleteOrderBean);
				}
				return ids;
			}
		} else if (selectAll == 0) {
			if (orders != null && orders.size() > 0) {
				for (OrderBean orderBean : orders) {
					if (orderBean.isSelect()) {
						DeleteOrderBean deleteOrderBean = new DeleteOrderBean();
						deleteOrderBean.setOrdCode(orderBean.getOrdCode());
						deleteOrderBean.setOrdType(orderBean.getOrdType());
						ids.add(deleteOrderBean);
					}
				}
			}
		}
		return ids;
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public OrderBean getItem(int position) {
		return orders == null ? null : orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Selection mode read by getView and getSelectedIds; it starts at 0, the per-item mode.
	 */
	private int selectAll = 0;

	public void setSelectAll(int selectAll) {
		this.selectAll = selectAll;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, null);
		}

		// The holder is found through the tag rather than tied to inflation, so any view without
		// one gets a holder on its first bind.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.tvOrderFee = (TextView) convertView.findViewById(R.id.tv_order_fee);
			holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
			holder.cbOrder = (CheckBox) convertView.findViewById(R.id.cb_order);
			// 生活代驾和商务代驾订单显示
			holder.tvOrderType =  (ImageView) convertView.findViewById(R.id.iv_order_type);
			convertView.setTag(holder);
		}

		OrderBean orderBean = getItem(pos);

		if (orderBean.getOrdAmount() > 0) {
			holder.tvOrderFee.setVisibility(View.VISIBLE);
			// The int cast drops any fractional part of the amount before display; an amount of
			// zero or less hides the fee line.
			holder.tvOrderFee.setText("\u603b\u4ee3\u9a7e\u8d39: " + (int) orderBean.getOrdAmount() + "\u5143");
		} else {
			holder.tvOrderFee.setVisibility(View.GONE);
		}

		holder.tvOrderNo.setText("\u8ba2\u5355\u7f16\u53f7: " + orderBean.getOrdCode());
		// 支持生活代驾和商务代驾双接单时，订单类型显示
		if (App.isLifeDriver && App.isBusiDriver) {
			holder.tvOrderType.setVisibility(View.VISIBLE);
		} else {
			holder.tvOrderType.setVisibility(View.GONE);
		}
		// 商务代驾
		if ("1".equals(orderBean.getOrdType())) {
			holder.tvOrderType.setImageDrawable(context.getResources().getDrawable(R.drawable.ddzx_bodyswdj_icon_list));
		} else if ("0".equals(orderBean.getOrdType())) {
			// 生活代驾
			holder.tvOrderType.setImageDrawable(context.getResources().getDrawable(R.drawable.ddzx_bodyshdj_icon_list));
		} 
		// The tag is set before setChecked, so on a recycled box that still has this listener, the
		// setChecked call below also writes isChecked into this row's OrderBean.
		holder.cbOrder.setTag(pos);

		if (selectAll == 1) {
			holder.cbOrder.setChecked(true);
		} else if (selectAll == 2) {
			holder.cbOrder.setChecked(false);
		} else {
			holder.cbOrder.setChecked(orderBean.isSelect());
		}

		holder.cbOrder.setOnCheckedChangeListener(this);

		if (isEditMode) {
			holder.cbOrder.setVisibility(View.VISIBLE);
		} else {
			// Outside edit mode every bound order is deselected, so flags from an earlier edit
			// session do not carry into the next one.
			orderBean.setSelect(false);
			holder.cbOrder.setVisibility(View.GONE);
		}

		// A direct tap leaves select-all or select-none mode, so getSelectedIds falls back to the
		// per-item flags; no notify is sent, so other rows keep their current checked state.
		holder.cbOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAll = 0;
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		TextView tvOrderFee, tvOrderNo;
		CheckBox cbOrder;
		//生活代驾和商务代驾订单
		ImageView tvOrderType;
	}

}
