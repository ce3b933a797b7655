/*
 * Lists offline map city records in a ListView and shows each city's download state from the Baidu
 * offline map SDK. The constructor registers this adapter with its own MKOfflineMap instance.
 * getView asks that instance for the city's update info while binding a row, and picks between a
 * download control and a finished mark with a progress bar. start and stop pass a city id to the
 * SDK to queue or pause a download and show a toast, while updateView reloads the cached list of
 * update elements. Row state is only read during binding, so the rows change only when the list
 * rebinds them.
 */
package com.pingan.daijia4driver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.utils.LogUtils;

import java.util.ArrayList;

public class OffMapsAdapter extends BaseAdapter implements MKOfflineMapListener {

    private Context context;
    /**
     * City records being shown; row position indexes straight into this list and getCount is its
     * size, so it must not be null.
     */
    private ArrayList<MKOLSearchRecord> records;

    private ArrayList<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();
    private MKOLSearchRecord currentmodle;
    private ArrayList<MKOLUpdateElement> mkUpElemnt;
	/**
	 * Offline map service owned by this adapter; the constructor initialises it before getView
	 * queries update info or start and stop use it.
	 */
	private MKOfflineMap mOffline = new MKOfflineMap();
    
    public OffMapsAdapter(Context context, ArrayList<MKOLSearchRecord> records, ListView mListVIew) {
        this.context = context;
        this.records = records;
    	// Registers this adapter as the listener for offline map events before any row is bound.
    	mOffline.init(this);
        this.mListVIew = mListVIew;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by all rows: getView reassigns it on every bind, and the download click listener
     * reads this field at click time.
     */
    ViewHolder viewHolder = null;
    
    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {
    	final MKOLSearchRecord mk = records.get(position);
    	String likeId = "" + mk.cityID;
        //复用convertView
    	if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_offmap, null);
            viewHolder.cityName = (TextView) convertView.findViewById(R.id.tv_city);
            viewHolder.download = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tvFinish = (TextView) convertView.findViewById(R.id.tv_finish);
            viewHolder.bytes = (TextView) convertView.findViewById(R.id.tv_size);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progressBar);
        	// Tagged with the row position so that mListVIew.findViewWithTag(position) below can
        	// find this bar; the tag is a boxed Integer matched with equals.
        	viewHolder.progressBar.setTag(position);
            viewHolder.progressBar.setMax(100);
            viewHolder.percentage = (TextView) convertView.findViewById(R.id.tv_percentage);
        	
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.percentage.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
        	viewHolder.progressBar.setTag(mk.cityID);
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //获取是否有当前cityid的更新信息
    	LogUtils.E("tag", "=====" + mOffline);
    	LogUtils.E("tag", "=====" + mk.cityID);
    	LogUtils.E("tag", "=====" + mOffline.getUpdateInfo(mk.cityID));
    	
        // Looks up the progress bar among the list's current children by its position tag; the
        // status branches below show, hide or fill this bar.
        curBar = (ProgressBar)mListVIew.findViewWithTag(position);
        
        
    	// No update info shows the download control with the bar hidden. Status 4 shows the
    	// finished mark with the bar at 100. Status 1 shows the finished mark with the bar set to
    	// the element's ratio against the max of 100. Any other status falls back to the download
    	// control.
    	if(mOffline.getUpdateInfo(mk.cityID) != null){
    		//已经下载完成
    		if(mOffline.getUpdateInfo(mk.cityID).status == 4){
	    		
	    		//隐藏下载按钮
	    		viewHolder.download.setVisibility(View.INVISIBLE);
	    		//显示已完毕标志
	    		viewHolder.tvFinish.setVisibility(View.VISIBLE);
	    		
	    		//显示进度条，进度条为100%
	    		curBar.setVisibility(View.VISIBLE);
	    		curBar.setProgress(100);
    		}else if(mOffline.getUpdateInfo(mk.cityID).status == 1){
    			//显示已完毕标志
	    		viewHolder.tvFinish.setVisibility(View.VISIBLE);
	    		//隐藏下载按钮
	    		viewHolder.download.setVisibility(View.INVISIBLE);
	    		//显示进度条，进度条更新
	    		curBar.setVisibility(View.VISIBLE);
	    		curBar.setProgress(mOffline.getUpdateInfo(mk.cityID).ratio);
    		}else{
	    		
	    		//显示下载按钮
	    		viewHolder.download.setVisibility(View.VISIBLE);
	    		viewHolder.tvFinish.setVisibility(View.INVISIBLE);
	    		//隐藏进度条
	    		curBar.setVisibility(View.INVISIBLE);
	    		
    		}
    	}else{
    		
    		//显示下载按钮
    		viewHolder.download.setVisibility(View.VISIBLE);
    		viewHolder.tvFinish.setVisibility(View.INVISIBLE);
    		//隐藏进度条
    		curBar.setVisibility(View.INVISIBLE);
    	}
    	viewHolder.cityName.setText(mk.cityName);
    	// The record size is in bytes and formatDataSize turns it into text, e.g. 1572864 is shown
    	// as (1.5M).
    	viewHolder.bytes.setText("(" + formatDataSize(mk.size) + ")");
    	// Toggles the label between two fixed texts; switching to the second text shows curBar,
    	// and switching back hides it.
    	viewHolder.download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.percentage.setVisibility(View.VISIBLE);
				if(viewHolder.download.getText().toString().equals("\u4e0b\u8f7d")){
					viewHolder.download.setText("\u6682\u505c");
					curBar.setVisibility(View.VISIBLE);
				}else{
					viewHolder.download.setText("\u4e0b\u8f7d");
					curBar.setVisibility(View.INVISIBLE);
				}
				
			}
		});
        return convertView;
    }

    ProgressBar curBar;
    
    /**
     * Queues the city with the SDK; the toast is shown whether or not start returned true.
     */
    public void start(int cityid) {
        //从离线地图下载，返回值表示是否添加成功，如果该城市已经加入下载队列，会返回false
        boolean isStart = mOffline.start(cityid) ;
        System.out.println("@isStart="+isStart);
        Toast.makeText(context, "\u5f00\u59cb\u4e0b\u8f7d" + cityid + "\u79bb\u7ebf\u5730\u56fe", Toast.LENGTH_SHORT).show();
    }

    /**
     * 暂停下载
     *
     * @param cityid 传入的cityid必须已经存在下载链表中
     */
    public void stop(int cityid) {
        // The result of pause is only logged, and the toast appears in either case.
        boolean isStop = mOffline.pause(cityid);
        System.out.println("@isStop="+isStop);
        Toast.makeText(context, "\u6682\u505c\u4e0b\u8f7d\u79bb\u7ebf\u5730\u56fe. cityid: " + cityid,
                Toast.LENGTH_SHORT).show();
    }

    public void updateView() {
    	// Refreshes the cached list of all update elements; a null from the SDK becomes an empty
    	// list, so callers can iterate it without a null check.
    	localMapList = mOffline.getAllUpdateInfo();
        if (localMapList == null) {
            localMapList = new ArrayList<MKOLUpdateElement>();
        }
    }

    /**
     * 格式化数据
     *
     * @param size 传入的大小， 单位字节
     * @return 带单位的size字符串
     */
    public String formatDataSize(int size) {
        String ret = "";
        // Below one megabyte, integer division gives whole kilobytes, e.g. 500000 gives 488K and
        // anything under 1024 gives 0K. At one megabyte or more it shows one decimal of megabytes,
        // e.g. 5242880 gives 5.0M.
        if (size < (1024 * 1024)) {
            ret = String.format("%dK", size / 1024);
        } else {
            ret = String.format("%.1fM", size / (1024 * 1024.0));
        }
        
        return ret;
    }
    
    /**
     * Empty callback: offline download events cause no redraw, so rows only show new SDK state
     * when getView runs again.
     */
    @Override
    public void onGetOfflineMapState(int type, int state) {
    	
    }
    
    
    public class ViewHolder
    {
        TextView cityName;
        TextView bytes;
        TextView tvFinish;
        TextView download;
        TextView percentage;
        ProgressBar progressBar;
    }

	private ArrayList<MKOLUpdateElement> localMapList = new ArrayList<MKOLUpdateElement>();

	ListView mListVIew;

	int total = 0;
}
