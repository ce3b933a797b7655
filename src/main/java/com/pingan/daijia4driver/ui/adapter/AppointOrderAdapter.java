/*
 * Binds a list of string maps, one per appointment order, to rows inflated from
 * item_appoint_order. Keys such as reserveTime, ordReserveAdress and ordCode are copied straight
 * into TextViews. Row views are reused through a ViewHolder kept as the view tag, and the duration
 * string is trimmed before it is shown.
 */
package com.pingan.daijia4driver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AppointOrderAdapter extends BaseAdapter{
	private ArrayList<HashMap<String, String>> list;
	private Context context;
	private LayoutInflater inflater;

	public AppointOrderAdapter(ArrayList<HashMap<String, String>> list,
			Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		
		// A null list counts as empty, which keeps getView from being called on it; getItem still
		// indexes the list directly.
		return list != null && list.size()>0? list.size():0;
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Every key is read with get, so a missing key yields null and setText shows an empty
		// field.
		HashMap<String, String> hmap = list.get(position);
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_appoint_order, null);
			holder = new ViewHolder();
			holder.tvAppointTime = (TextView) view.findViewById(R.id.tv_appoint_time);
			holder.tvAppointTimes = (TextView) view.findViewById(R.id.tv_appoint_times);
			holder.tvAppointAddress = (TextView) view.findViewById(R.id.tv_appoint_address);
			holder.tvAppointOrderCode = (TextView) view.findViewById(R.id.tv_appoint_ordercode);
			holder.tvOrderCreateTime = (TextView) view.findViewById(R.id.tv_down_order_time);
			holder.tvAppointEndTime = (TextView) view.findViewById(R.id.tv_appoint_end_time);
			holder.tvRemarks = (TextView) view.findViewById(R.id.tv_remaks);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tvAppointTime.setText(hmap.get("reserveTime"));//起始时间
		holder.tvAppointEndTime.setText(hmap.get("reserveEndTime"));//终止时间
		String reserveTimeLong=hmap.get("reserveTimeLong");//时长
		// A null or blank duration leaves this empty, so the field is cleared on recycled rows.
		String timeTemp="";//要显示的时长的值
		if(!StringUtils.isBlank(reserveTimeLong)){
			//小数部分以0开头时只显示整数部分，".50"去掉末尾的0
			if(reserveTimeLong.contains(".00")||reserveTimeLong.contains(".0")){
				timeTemp=reserveTimeLong.substring(0,reserveTimeLong.indexOf("."));
			}else if(reserveTimeLong.contains(".50")){
				// lastIndexOf finds the final zero, so "10.50" becomes "10.5"; a value such as
				// "1.5" falls to the else and is shown unchanged.
				timeTemp=reserveTimeLong.substring(0,reserveTimeLong.lastIndexOf("0"));
			}else{
				timeTemp=hmap.get("reserveTimeLong");
			}
		}
		holder.tvAppointTimes.setText(timeTemp);
		holder.tvAppointAddress.setText(hmap.get("ordReserveAdress"));
		holder.tvAppointOrderCode.setText(hmap.get("ordCode"));
		holder.tvOrderCreateTime.setText(hmap.get("ordCreateTime"));
		//备注
		holder.tvRemarks.setText(hmap.get("reserveRemarks"));
		return view;
	}
	class ViewHolder{
		TextView tvAppointTime;
		TextView tvAppointTimes;
		TextView tvAppointAddress;
		TextView tvAppointOrderCode;
		TextView tvOrderCreateTime;
		TextView tvAppointEndTime;
		TextView tvRemarks;//备注
	}
}
