/*
 * Renders DriverLocationBean rows from item_driver. Each row shows an avatar loaded through
 * ImageLoader and labelled text for origin, driver code, distance in metres, name, trip count and
 * years driving. It also sets a work-status icon and two role badges. setListData swaps in a new
 * list and redraws, and getCount and getItem treat a null list as empty. Rows are recycled through
 * a static ViewHolder kept as the view tag, so each branch that binds a row has to set every view
 * it touches.
 */
package com.pingan.daijia4driver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.bean.DriverLocationBean;
import com.pingan.daijia4driver.utils.StringUtils;

import java.util.List;

/**司机列表
 */
public class DriverListViewAdapter extends BaseAdapter {

	private List<DriverLocationBean> mList = null;
	private Context context;
	
	public DriverListViewAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * Keeps the caller's list reference; later edits to that list show only after another
	 * notifyDataSetChanged.
	 */
	public void setListData(List<DriverLocationBean> datalist){
		this.mList = datalist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {		
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {		
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder	viewHolder;
		// Needs a non-null list. getCount returns 0 for null, so the framework asks for no rows
		// then.
		final DriverLocationBean dlb = mList.get(position);
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_driver, null);
			viewHolder.civAvatar = (ImageView) convertView.findViewById(R.id.civ_avatar);
			viewHolder.tvBirthAddress = (TextView) convertView.findViewById(R.id.tv_birth_address);
			viewHolder.tvDirverCode = (TextView) convertView.findViewById(R.id.tv_dirver_code);
			viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvDrivingCount = (TextView) convertView.findViewById(R.id.tv_driving_count);
			viewHolder.tvDrivingAge = (TextView) convertView.findViewById(R.id.tv_driving_age);
			viewHolder.tvDriverState = (ImageView) convertView.findViewById(R.id.tv_driver_state);
			viewHolder.tvSheng = (ImageView) convertView.findViewById(R.id.tv_sheng);
			viewHolder.tvShang = (ImageView) convertView.findViewById(R.id.tv_shang);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//头像
		ImageLoader.getInstance().displayImage(dlb.getHeaderImgUrl(), viewHolder.civAvatar);
		//籍贯
		if(StringUtils.isBlank(dlb.getHouseholdProvince())){
			viewHolder.tvBirthAddress.setText("籍贯:无");
		}else if(dlb.getHouseholdProvince().matches("[0-9]+")){
			viewHolder.tvBirthAddress.setText("籍贯：北京");
		}else{
			viewHolder.tvBirthAddress.setText("籍贯:"+dlb.getHouseholdProvince());
		}
		//工号 
		viewHolder.tvDirverCode.setText("工号:"+dlb.getDriverCode());
		//距离
		viewHolder.tvDistance.setText("距离："+dlb.getJuliMi()+"米");
		//名字
		viewHolder.tvName.setText(dlb.getDriverName());
		//代驾次数
		if(StringUtils.isBlank(dlb.getDrivingNum())){
			viewHolder.tvDrivingCount.setText("代驾:0次");
		}else{
			viewHolder.tvDrivingCount.setText("代驾:"+dlb.getDrivingNum()+"次");
		}
		//驾龄
		if(StringUtils.isBlank(dlb.getDriving())){
			viewHolder.tvDrivingAge.setText("驾龄:0年");
		}else{
			viewHolder.tvDrivingAge.setText("驾龄:"+dlb.getDriving()+"年");
		}
		//设置司机上线状态
		if ("1".equals(dlb.getWorkStatus())) {
			viewHolder.tvDriverState.setBackgroundResource(R.drawable.dtlb_body_miang);
		} else if ("2".equals(dlb.getWorkStatus())) {
			viewHolder.tvDriverState.setBackgroundResource(R.drawable.dtlb_body_iconxian);
		}
		
		// Traced per role value: "1" shows only 生, and "2" shows only 上. "12" reaches the third
		// test and shows both. "21", "1,2", "0" and null all fall to a default that shows only 生.
		if (dlb.getRole() != null) {
			if (dlb.getRole().contains("1") && !dlb.getRole().contains("2")) {// 0没有 ,1 生 2 上
				viewHolder.tvSheng.setVisibility(View.VISIBLE);
				viewHolder.tvShang.setVisibility(View.GONE);

			} else if (dlb.getRole().contains("2") && !dlb.getRole().contains("1")) {// 0没有 ,1 生 2 上
				viewHolder.tvSheng.setVisibility(View.GONE);
				viewHolder.tvShang.setVisibility(View.VISIBLE);
			} else if (dlb.getRole().contains("12")) {// 0没有 ,1 生 2 上
				viewHolder.tvSheng.setVisibility(View.VISIBLE);
				viewHolder.tvShang.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tvSheng.setVisibility(View.VISIBLE);
				viewHolder.tvShang.setVisibility(View.GONE);
			}
		} else {
			viewHolder.tvSheng.setVisibility(View.VISIBLE);
			viewHolder.tvShang.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	static class ViewHolder{
		ImageView civAvatar;
		TextView tvBirthAddress;
		TextView tvDirverCode;
		TextView tvDistance;
		TextView tvName;
		TextView tvDrivingCount;
		TextView tvDrivingAge;
		ImageView tvDriverState;//司机状态
		ImageView tvSheng;
		ImageView tvShang;
	}
}
