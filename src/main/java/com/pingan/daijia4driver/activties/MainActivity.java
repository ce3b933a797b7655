/*
 * MainActivity is the driver's home screen. It hosts five fragment pages switched from a bottom
 * RadioGroup. During onCreate it registers the device with three push clients and binds the
 * PushManager client ID to the driver code on the server, retrying every 10 seconds. It also
 * fetches a RongIM token and connects to chat, retrying on the same interval. It then restores any
 * unfinished order saved earlier and opens the screen matching that order's server status. Pushed
 * "message" and "punish" broadcasts are turned into mHandler messages keyed by their JSON status.
 * Those messages lead to server lookups, dialogs and unread badges, with SpUtils preferences
 * (driver code, unread announcement list, read flags) as the state shared between these paths.
 */
package com.pingan.daijia4driver.activties;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.message.AnnouncementActivity;
import com.pingan.daijia4driver.activties.message.NewsDetailsActivity;
import com.pingan.daijia4driver.activties.notification.MyNotificationManager;
import com.pingan.daijia4driver.activties.notification.utils.ImUtils;
import com.pingan.daijia4driver.activties.order.DriverArrivalActivity;
import com.pingan.daijia4driver.activties.order.DriverDaoweiActivity;
import com.pingan.daijia4driver.activties.order.DriveringActivity;
import com.pingan.daijia4driver.activties.order.ExtraFeeInfoActivity;
import com.pingan.daijia4driver.activties.order.FeeDetailActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointDriverArrivalActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointDrivingActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointFeeDetailActivity;
import com.pingan.daijia4driver.activties.user.LoginActivity;
import com.pingan.daijia4driver.bean.req.BunderReq;
import com.pingan.daijia4driver.bean.resp.BunderResp;
import com.pingan.daijia4driver.constant.ConstantParam;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.constant.OrdStateConstant;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.ui.fragment.MapFragment;
import com.pingan.daijia4driver.ui.fragment.MessageFragment;
import com.pingan.daijia4driver.ui.fragment.MineFragment;
import com.pingan.daijia4driver.ui.fragment.MoreFragment;
import com.pingan.daijia4driver.ui.fragment.WorkBenchFragment;
import com.pingan.daijia4driver.ui.widget.MyViewPager;
import com.pingan.daijia4driver.utils.Constant;
import com.pingan.daijia4driver.utils.DateUtils;
import com.pingan.daijia4driver.utils.DeviceUtil;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.MyRequestParams;
import com.pingan.daijia4driver.utils.MyTimer;
import com.pingan.daijia4driver.utils.NotificationUtil;
import com.pingan.daijia4driver.utils.SaveFileUtil;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.http.Responselistener;
import com.umeng.update.UmengUpdateAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The three interfaces give this activity three roles: tab listener for rgNav, user info provider
 * for RongIM, and MyTimer listener, so conectTimer calls onTimer below.
 */
@SuppressWarnings("deprecation")
@SuppressLint({"SimpleDateFormat" })
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, RongIM.UserInfoProvider,MyTimer.Listener {
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_TITLE = "title";
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    private RadioGroup rgNav = null;
    private Context mContext = null;
    // Static, so it is shared by every instance. The first back press sets it, and a 2-second
    // Timer clears it again when the driver is off duty.
    private static Boolean isExit = false;
    // Retries the RongIM token fetch or connection every 10 seconds until a successful connect
    // stops it.
    private MyTimer conectTimer = null;
    // Re-sends the client-ID binding every 10 seconds until the server answers resCode 0 in
    // bunderClientId.
    private MyTimer bunleClientIdTimer=null;
    public static boolean wo = false;
    public static boolean map = false;
    public static boolean work = true;
    public static boolean xiaoXi = false;
    public static boolean more = false;
    public static boolean isShow = false;
    public static boolean isForeground = false;
    private FragmentPagerAdapter adapter;
    // Badge on the message tab, visible while the messageIsRead or feedbackIsRead preference is
    // true, or after a pushed announcement arrives.
    private ImageView mMessageCircleRead;
    // Badge bound to the history view ID; it follows the unread count of RongIM private chats via
    // the "history" preference.
    private ImageView mMoreCircleRead;
    // The page order here is the index contract for onCheckedChanged, and for punishNotice, which
    // casts index 0 to WorkBenchFragment.
    ArrayList<Fragment> fragments;
    private MessageBrocastReceiver receiver;
    private MyViewPager viewPager;
    // Number of unread mandatory announcements, shown in the "您有N条必读公告" dialog text.
    private int count = 0;
    // The non-cancelable unread-announcement dialog. It is dismissed only after an announcement's
    // details load successfully.
    Dialog dialogAnnouncement;
    private ProgressDialog dialogMessageDetails;
    // Unread announcements as objects of the form {"sid": value}, mirrored in the
    // "no_read_message" preference. Element 0 is the one opened when the driver presses "查看".
    private JSONArray jsonArray;

    // The setup order matters: views must be found before setDefaultFragment and the badge readers
    // use them, and the saved order is restored only after the push and chat setup has been
    // started.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        setContentView(R.layout.activity_main);
       // Clears the stored unread-announcement list so that only the list rebuilt by
       // requestNoReadMessage in this session is used by onActivityResult.
       SpUtils.saveString("no_read_message", "");
        mContext = this;
        // mContextB is also reset in onResume, so it refers to this activity whenever it is in
        // front.
        mContextB = this;
        rgNav = (RadioGroup) findViewById(R.id.radiogroup);
        mMessageCircleRead = (ImageView) findViewById(R.id.message_circle_read);
        mMoreCircleRead = (ImageView) findViewById(R.id.history_circle_read);
        viewPager = (MyViewPager) findViewById(R.id.id_main);
        rgNav.setOnCheckedChangeListener(this);
        receiver = new MessageBrocastReceiver();

        // The "nomessage" receiver must be registered before initRongYunIM installs the
        // unread-count listener that sends those broadcasts.
        registerMessageReceiver(receiver);
        setDefaultFragment();
        // 消息和历史单是否已读变化
        getMessageIsRead();
        // Both badges are restored from preferences before any push arrives.
        getHistoryIsRead();
        registerReceiverOrderCancel();
        // 升级更新
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        // Update checks run on any network, not only Wi-Fi.
        UmengUpdateAgent.update(this);
        // 融云
        initRongYunIM();
        requestNoReadMessage();
        // When PushManager already has a client ID, that same ID becomes the alias on MiPushClient
        // and JPushInterface. The JPush result callback ignores its outcome.
        if (PushManager.getInstance().getClientid(mContext) != null){
            String tags=PushManager.getInstance().getClientid(mContext);
            MiPushClient.setAlias(getApplicationContext(), tags, "");
            JPushInterface.setAlias(this,tags, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {

                }
            });
        }
        // Each tick repeats the binding with the current PushManager client ID and the stored
        // driver code. A blank ID makes bunderClientId send nothing, so the timer simply ticks
        // again.
        bunleClientIdTimer=new MyTimer(new MyTimer.Listener() {
            @Override
            public void onTimer(MyTimer timer) {
                String clientId = PushManager.getInstance().getClientid(mContext);
                if (StringUtils.isBlank(clientId)) {
                    clientId = PushManager.getInstance().getClientid(getApplicationContext());
                }
                bunderClientId(SpUtils.loadString("key_driver_code", ""),PushManager.getInstance().getClientid(mContext));
            }
        });
        // The first timed retry comes 10 seconds from now. The call on the next line tries once
        // immediately.
        bunleClientIdTimer.start(10 * 1000);
        bunderClientId(SpUtils.loadString("key_driver_code", ""),PushManager.getInstance().getClientid(mContext));
        // The client-ID lookups above run before this initialize call; if the ID is still blank
        // then, binding is left to the retry timer.
        PushManager.getInstance().initialize(this);
        if (!(DeviceUtil.gpsIsOPen(this))) {
            DialogUtils.ShowDialog(this, "定位提示", "您还没有打开GPS定位，请打开GPS定位，以便更准确的获取您的位置",
                    "开启", "稍后", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 0 is not handled specially: onActivityResult acts only on
                        // RESULT_OK with a non-blank "sid" extra.
                        startActivityForResult(intent, 0);
                    }
                    dialog.dismiss();
                }
            });
        }
        // Restores an unfinished order. The preference copy of customerInfo is read first, and if
        // it is blank the SD card copy is read and written back into preferences.
        try {
            String info = SpUtils.loadString("customerInfo", "");
            if (StringUtils.isBlank(info)) {
                info = SaveFileUtil.readSDcard("customerInfo");
                if (info != null) {
                    SpUtils.saveString("customerInfo", info);
                }
            }

            // Example: info {"linkTel":"…","ordCode":"A1"} stores "A1" as curOrdCode and starts
            // both the regular and the business status lookups for "A1". Each response may open
            // its own order screen.
            if (!StringUtils.isBlank(info)) {
                JSONObject customerInfo = JSONObject.parseObject(info);
                String phone = "";
                String ordCode = "";
                if (customerInfo != null) {
                    phone = customerInfo.getString("linkTel");
                    ordCode = customerInfo.getString("ordCode");
                    SpUtils.saveString("curOrdCode", ordCode);
                }
                if (!StringUtils.isBlank(ordCode)) {
                    getOrderStatus(ordCode, phone);
                }
                if (!StringUtils.isBlank(SpUtils.loadString("curOrdCode", ""))) {
                    getSwOderStatus(SpUtils.loadString("curOrdCode", ""),SpUtils.loadString("key_driver_code", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Adds a small 40x40 overlay window through the application's WindowManager, so it is not
        // tied to this activity's window. FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL lets input
        // outside it reach other windows. A TYPE_PHONE window needs the overlay permission, or
        // addView throws.
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams wmParams =new WindowManager.LayoutParams();
        //设置window type
        wmParams.type= WindowManager.LayoutParams.TYPE_PHONE;
        //设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.width = 40;
        wmParams.height = 40;

        ImageView onePxView=new ImageView(getApplicationContext());
        onePxView.setImageResource(R.drawable.onepx);
        // 将需要显示的view，添加到窗口中
        wm.addView(onePxView, wmParams);

        // Push SDK initialization runs last, after the alias and binding attempts above.
        this.initPush();
    }

    // Asks the server which mandatory announcements this driver has not read. If the answer has
    // resCode "0" and a non-empty longList, the list is stored, a notification sound plays and a
    // non-cancelable dialog offers to open the first one. An empty list, another resCode or a
    // network error leaves the screen unchanged.
    private void requestNoReadMessage() {
        JSONObject params = new JSONObject();
        params.put("driverCode", SpUtils.loadString("key_driver_code", ""));
        System.out.println("#params="+params.toJSONString());
        MyRequest<String> request = new MyRequest<String>(Request.Method.POST,String.class, ConstantUrl.noReadAnnouncement,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                 Log.e("onResponse======", response);
                System.out.println("#response="+response);
                JSONObject jsonObject = JSONObject.parseObject(response);
                String resCode = jsonObject.getString("resCode");
                if ("0".equals(resCode)){
                    // Example: longList [11, 12] becomes [{"sid":11},{"sid":12}], count becomes 2,
                    // and the dialog reads "您有2条必读公告，请注意查收".
                    JSONArray sids = jsonObject.getJSONArray("longList");
                    if (sids != null && sids.size()>0){
                        jsonArray = new JSONArray();
                         for (int i=0;i<sids.size();i++){
                             JSONObject object = new JSONObject();
                             object.put("sid",sids.get(i));
                             jsonArray.add(object);
                         }
                        count = jsonArray.size();
                        System.out.println("#result="+jsonArray.toJSONString());
                        SpUtils.saveString("no_read_message",jsonArray.toJSONString());
                        MediaPlayer.create(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).start();
                        dialogAnnouncement = DialogUtils.showMessageDialog(mContext,"","您有"+count+"条必读公告，请注意查收","查看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                if (DialogInterface.BUTTON_POSITIVE == which) {
                                    if (jsonArray.size() > 0){
                                        JSONObject jsonSid = jsonArray.getJSONObject(0);
                                        // get("sid").toString() accepts a numeric or a string sid,
                                        // as built in the loop above.
                                        requestMessageDetails(jsonSid.get("sid").toString());
                                    }
                                }
                            }
                        });
                        // Non-cancelable, so back cannot close it. Only a successful
                        // requestMessageDetails dismisses it.
                        dialogAnnouncement.setCancelable(false);

                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        },params.toJSONString());
        App.sQueue.add(request);
    }

    /*
    * 公告详情
    * */
    private void requestMessageDetails(String sid){
        // Loads one announcement by sid behind a progress dialog. On success it opens
        // AnnouncementActivity with request code 1, and the result comes back to onActivityResult,
        // which drops that sid and reopens the dialog for the rest. On failure it shows a toast
        // and leaves the announcement dialog open, so pressing "查看" tries again.
        JSONObject params = new JSONObject();
        params.put("sid",sid);
        params.put("driverCode", SpUtils.loadString("key_driver_code",""));
        System.out.println("#params="+params.toJSONString());
        dialogMessageDetails = DialogUtils.showProgressDialog(mContext,"正在查询未读公告...");
        MyRequest<String> request = new MyRequest<String>(Request.Method.POST,String.class, ConstantUrl.checkMessageOfDriver,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The progress dialog is closed first on both the success and the error path, and
                // the field is cleared so a later call creates a new one.
                if ((dialogMessageDetails != null) && dialogMessageDetails.isShowing()) {
                    dialogMessageDetails.dismiss();
                    dialogMessageDetails = null;
                }

                Log.e("response=====", response);
                System.out.println("#response="+response);
                JSONObject json = JSONObject.parseObject(response);

                String resCode = json.getString("resCode");

                if ("0".equals(resCode)) {
                    JSONObject result = json.getJSONObject("result");

                    Intent intent = new Intent(mContext, AnnouncementActivity.class);
                    intent.putExtra("title",result.getString("pushTitle"));
                    intent.putExtra("content",result.getString("pushContent"));
                    intent.putExtra("isRead",result.getString("isRead"));
                    intent.putExtra("pushTime",result.getString("pushTime"));
                    intent.putExtra("sid",result.getString("sid"));
                    intent.putExtra("isPush", true);
                    // Type "2" and isPush match the extras used for a pushed announcement in
                    // queryCheckMessageOfDriver.
                    intent.putExtra("type", "2");
                    intent.putExtra("readed",result.getString("readed"));
                    // Request code 1 brings the sid back to onActivityResult when
                    // AnnouncementActivity finishes with RESULT_OK.
                    startActivityForResult(intent,1);
                    dialogAnnouncement.dismiss();
                    dialogAnnouncement = null;
                } else {
                    ToastUtils.showToast("公告查询失败，请重试！");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if ((dialogMessageDetails != null) && dialogMessageDetails.isShowing()) {
                    dialogMessageDetails.dismiss();
                    dialogMessageDetails = null;
                }
                ToastUtils.showToast("公告查询失败，请重试！");
            }
        },params.toJSONString());
        App.sQueue.add(request);
    }

    // Converts "nomessage" broadcasts, sent by MyReceiveUnreadCountChangedListener, into mHandler
    // codes by their isRead extra. A missing or blank value gives 4 (hide the message badge), "1"
    // gives 5 (chat read) and "2" gives 6 (chat unread). Any other value does nothing.
    class MessageBrocastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            String isRead = "";
            if (bundle != null){
                isRead = bundle.getString("isRead");
            }
            // Only "nomessage" is in this receiver's filter, so action is non-null here.
            if (action.equals("nomessage")){
                if (StringUtils.isBlank(isRead)){
                    Message message = mHandler.obtainMessage();
                    message.what = 4;
                    mHandler.sendMessage(message);
                }else if (isRead.equals("1")){
                    // The flag is persisted so that getHistoryIsRead shows the same badge state on
                    // the next onCreate.
                    SpUtils.saveBoolean("history",false);
                    Message historyMessage = mHandler.obtainMessage();
                    historyMessage.what = 5;
                    mHandler.sendMessage(historyMessage);
                }else if (isRead.equals("2")){
                    SpUtils.saveBoolean("history",true);
                    Message history = mHandler.obtainMessage();
                    history.what = 6;
                    mHandler.sendMessage(history);
                }

            }
        }
    }

    /**
     *  广播接收
     *
     */
    private void registerMessageReceiver(MessageBrocastReceiver receiver) {
        // Only senders holding ConstantParam.BROADCAST_PERMISSION are delivered to this receiver.
        IntentFilter intentFilter = new IntentFilter("nomessage");
         registerReceiver(receiver, intentFilter, ConstantParam.BROADCAST_PERMISSION, null);
    }

    // Initializes JPush with debug logging, registers MiPushClient and initializes PushManager
    // with the application context.
    private void initPush(){
        JPushInterface.init(this);
        JPushInterface.setDebugMode(true);
        //仅在主进程中注册小米推送
        if (shouldInit()) {
            MiPushClient.registerPush(getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
        PushManager.getInstance().initialize(getApplicationContext());
    }

    // Returns true only when a running process has this process's pid and a name equal to the
    // package name, which is the default name of the main process. A service in a separately named
    // process gets false.
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /*
    * 读取历史是否已读
    * */
    private void getHistoryIsRead() {
        // The "history" preference is true while RongIM private chats have unread messages, as set
        // when isRead "2" is received.
        boolean historyIsRead = SpUtils.loadBoolean("history",false);
        if (historyIsRead){
            mMoreCircleRead.setVisibility(View.VISIBLE);
        }else {
            mMoreCircleRead.setVisibility(View.GONE);
        }
    }

    /*
       *
       * 详情回掉刷新数据
       */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the return from AnnouncementActivity. The returned sid is removed from the
        // stored unread list, and if any announcements remain, the count and stored list are
        // updated and the dialog is shown again. Example: with [{"sid":11},{"sid":12}] stored and
        // sid "11" returned, one entry remains and the dialog reads "您有1条必读公告". Entries are
        // compared as strings, so a numeric 11 matches "11".
        super.onActivityResult(requestCode, resultCode, data);
        //读取已读公告，并刷新列表
        if (resultCode == RESULT_OK && data != null){
            String sid = "";
            if (!StringUtils.isBlank(data.getStringExtra("sid"))){
                sid = data.getStringExtra("sid");

                String sids = SpUtils.loadString("no_read_message","");
                System.out.println("#sids="+sids);
                // With no stored list there is nothing to update.
                if (StringUtils.isBlank(sids)){
                    return;
                }
                 jsonArray = JSONArray.parseArray(sids);
                for (int i=0;i<jsonArray.size();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.getString("sid").equals(sid)){
                        jsonArray.remove(jsonObject);
                    }
                }
                if (jsonArray.size()!=0) {
                    count = jsonArray.size();
                    SpUtils.saveString("no_read_message", jsonArray.toJSONString());
                    System.out.println("#count="+jsonArray.size());
                    dialogAnnouncement = null;
                    dialogAnnouncement = DialogUtils.showMessageDialog(mContext, "", "您有" + count + "条必读公告，请注意查收", "查看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                if (jsonArray.size() > 0) {
                                    JSONObject jsonSid = jsonArray.getJSONObject(0);
                                    requestMessageDetails(jsonSid.getString("sid"));
                                }
                            }
                        }
                    });
                    dialogAnnouncement.setCancelable(false);
                }
            }

        }
    }

    //获取公告和反馈是否已读
    private void getMessageIsRead() {
        // Either unread flag is enough to show the badge. Both flags are cleared only when the
        // driver opens the matching item from its dialog.
        boolean messageIsRead = SpUtils.loadBoolean("messageIsRead", false);
        boolean feedbackIsRead = SpUtils.loadBoolean("feedbackIsRead", false);
        if (messageIsRead || feedbackIsRead){
            mMessageCircleRead.setVisibility(View.VISIBLE);
        }else {
            mMessageCircleRead.setVisibility(View.GONE);
        }

    }

    // Builds the five pages in the index order used by onCheckedChanged. If a fragment's
    // constructor throws, the later pages are not added, and the later tab indices then point past
    // the end of the list.
    @SuppressLint("NewApi")
    private void setDefaultFragment() {
       fragments = new ArrayList<Fragment>();
        try {
            fragments.add(new WorkBenchFragment());
            fragments.add(new MapFragment());
            fragments.add(new MessageFragment());
            fragments.add(new MineFragment());
            fragments.add(new MoreFragment());
        }catch (Exception e){
            e.printStackTrace();
        }

        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };

        // A limit of 5 keeps every other page alive, so switching tabs does not destroy and
        // recreate fragments.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);
        // Starts on the workbench page without a scroll animation.
        viewPager.setCurrentItem(0,false);
    }

    // Maps a regular order status from getOrderStatus to its screen: 1 accepted, 2 ready, 3
    // driving (opened with isContinue 1), 4 waiting for fee confirmation. Any other value,
    // including the 0 left by an unparseable response, goes to the default branch, which opens
    // ExtraFeeInfoActivity if "noFinishBaodan" is set and otherwise writes an empty customerInfo
    // to the SD card.
    public void jumpOrder(int status) {
        switch (status) {
            case 1:
                // 受理中
                Intent receive = new Intent(mContext, DriverDaoweiActivity.class);
                mContext.startActivity(receive);
                break;
            case 2:
                // 就绪
                Intent ready = new Intent(mContext, DriverArrivalActivity.class);
                mContext.startActivity(ready);
                break;
            case 3:
                // 行驶中
                Intent driveing = new Intent(mContext, DriveringActivity.class);
                driveing.putExtra("isContinue",1);
                mContext.startActivity(driveing);
                break;
            case 4:
                // 等待乘客确认费用状态
                Intent finishOrder = new Intent(mContext, FeeDetailActivity.class);
                mContext.startActivity(finishOrder);
                break;
            default:
                // 完成订单 提交补单信息
                if (SpUtils.loadBoolean("noFinishBaodan", false)) {
                    Intent finishBaodan = new Intent(mContext, ExtraFeeInfoActivity.class);
                    mContext.startActivity(finishBaodan);
                } else {
                    SaveFileUtil.saveFile2Sdcard("customerInfo","");
                }
                break;
        }
    }

    /**
     * 预约订单 商务订单在这里走
     *
     * @param orderCode :订单编码
     * @param phone     :未使用
     */
    public void getSwOderStatus(final String orderCode, String phone) {

        // The request JSON is sent as a "message" form field through MyRequestParams, whereas the
        // other requests here post a raw JSON body. The status under "epo" drives jumpOrderSw. A
        // parse failure is only logged with no navigation, and a network error shows a toast
        // without the retry dialog that getOrderStatus offers.
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject params = new JSONObject();
        params.put("ordCode", orderCode);
        params.put("deviceType", 0);
        params.put("userId", SpUtils.loadString("key_driver_code",""));
        map.put("message",params.toJSONString());
        LogUtils.E("商务代驾订单状态请求：", params.toJSONString());

        MyRequestParams<String> request = new MyRequestParams<String>(Request.Method.POST,String.class, ConstantUrl.getOrderStatusSw, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Log.e("商务",result);
                try {
                    JSONObject json = JSONObject.parseObject(result);
                    JSONObject epo= json.getJSONObject("epo");
                    String status= epo.getString("status");
                    jumpOrderSw(status, json);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("商务","错误哦");
                ToastUtils.showToast("网络异常");
            }
        },map);
        App.sQueue.add(request);

    }

    // status must be numeric; parseInt throws on null or text, and the caller's catch then
    // swallows it, so nothing opens. The case values come from OrdStateConstant.
    protected void jumpOrderSw(String status, JSONObject json) {
        int sta = Integer.parseInt(status);
        switch (sta) {
            case OrdStateConstant.BUSI_ORDER_READY:
                // 就绪
                Intent ready = new Intent(mContext, AppointDriverArrivalActivity.class);
                mContext.startActivity(ready);
                break;
            case OrdStateConstant.BUSI_ORDER_START:
                // 行驶中
                Intent driveing = new Intent(mContext, AppointDrivingActivity.class);
                // getString on a nested object returns its JSON text, which is stored under
                // "orderInfo" for the driving screen.
                String orderInfo = json.getString("epo");//订单信息
                JSONObject epo = JSONObject.parseObject(orderInfo);
                String ordReserveFee = epo.getString("ordReserveFee");//预付款

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    long appointDateMillis = sdf.parse(json.getJSONObject("epo").getString("ordBgTime")).getTime();
                    // The start time is saved only when none is stored yet (0), so resuming a trip
                    // keeps the first recorded ordBgTime. An unparseable time leaves it unset.
                    if (SpUtils.loadLong("sw_service_start_drive_time", 0) == 0) {
                        SpUtils.saveLong("sw_service_start_drive_time", appointDateMillis);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SpUtils.saveString("orderInfo", orderInfo);
                // Example: a missing or blank ordReserveFee is stored as "0".
                if (StringUtils.isBlank(ordReserveFee)) {
                    ordReserveFee = "0";
                }
                SpUtils.saveString("sw_service_appoint_fee", ordReserveFee);

                Log.e("未完成orderInfo：", orderInfo);
                mContext.startActivity(driveing);
                break;
            case OrdStateConstant.BUSI_ORDER_DRIVED:
                // 等待乘客确认费用状态
                Intent finishOrder = new Intent(mContext, AppointFeeDetailActivity.class);
                mContext.startActivity(finishOrder);
                break;
            // Unlike jumpOrder, this branch leaves the saved customerInfo untouched when the
            // noFinishBaodansw flag is off.
            default:
                // 完成订单 提交补单信息
                if (SpUtils.loadBoolean("noFinishBaodansw", false)) {
                    Intent finishBaodan = new Intent(mContext, ExtraFeeInfoActivity.class);
                    finishBaodan.putExtra("orderType", 1);
                    mContext.startActivity(finishBaodan);
                }
                break;
        }
    }

    // Posts the order code, deviceType 0 and the customer phone, then reads order.status. A failed
    // parse leaves status 0 and order null; the status 4 check is then false, and jumpOrder takes
    // its default branch.
    public void getOrderStatus(final String orderCode, final String phone) {
        JSONObject params = new JSONObject();
        params.put("ordCode", orderCode);
        params.put("deviceType", 0);
        params.put("linkTel", phone);
        LogUtils.E("getOrderStatus_params", params.toJSONString());

        MyRequest<String> getOrderStatusReq = new MyRequest<String>( Request.Method.POST,
                String.class, ConstantUrl.getOrderStatus,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        int status = 0;
                        JSONObject order = null;
                        try {
                            order = JSONObject.parseObject(response).getJSONObject("order");
                            status = order
                                    .getIntValue("status");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // For status 4 the full order JSON is saved as "feeDetail" before
                        // jumpOrder opens FeeDetailActivity.
                        if (status == 4) {
                            SpUtils.saveString("feeDetail",
                                    order.toJSONString());
                        }
                        jumpOrder(status);

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast("网络异常");
                // A network error shows a dialog whose "确定" button reissues the same request. This
                // repeats for as long as errors continue, and the driver can still reach an
                // unfinished order once back online.
                DialogUtils.ShowDialog(MainActivity.this,
                        null,
                        "您当前有未完成代驾，请检查您的网络，便于继续您的代驾服务",
                        "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (DialogInterface.BUTTON_POSITIVE == which) {
                                    try {
                                        getOrderStatus(orderCode, phone);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }
        }, params.toJSONString());
        App.sQueue.add(getOrderStatusReq);
    }

    // Binds the push client ID to the driver on the server. Nothing is sent for a blank ID. The
    // response is parsed into BunderResp; only resCode 0 stops bunleClientIdTimer, so any other
    // code or error keeps the 10-second retries going.
    private void bunderClientId(String loginName,String clientId) {
        if (!StringUtils.isBlank(clientId)) {
            BunderReq req = new BunderReq();
            req.setClientId(clientId);
            req.setDriverCode(loginName);
            LogUtils.E("bunder", "bunder_params:" + req.toJson());
            MyRequest<String> request = new MyRequest<String>(Request.Method.POST,
                    String.class, ConstantUrl.bunderClient,
                    new Responselistener<BunderResp>(BunderResp.class) {

                        @Override
                        public void onResponse(BunderResp result) {
                            try {
                                int code = result.getResCode();
                                if (code==0){
                                    bunleClientIdTimer.stop();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // This toast repeats on every failed timed retry.
                    ToastUtils.showToast("网络异常");
                }
            }, req.toJson());
            App.sQueue.add(request);
        }
    }

    // The radio IDs map to page indices 0 to 4, in the order fragments was filled in
    // setDefaultFragment.
    @Override
    @SuppressLint("NewApi")
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_workbench:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.rb_map:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.rb_message:
                viewPager.setCurrentItem(2, false);
                break;

            case R.id.rb_mine:
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.rb_more:
                viewPager.setCurrentItem(4, false);
                break;

        }

    }

    // Only the back key is acted on. The method returns false for every key and does not call
    // super.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 点击返回键后退出程序
            exitBy2Click();
        }

        return false;
    }

    /**
     * 1.双击退出 2.注销（停止定位，停止时长）
     */
    private void exitBy2Click() {
        // Two back presses within 2 seconds exit while the driver is off duty. When
        // key_online_time_start is nonzero (a shift is running), both branches only show a toast.
        // The first press still sets isExit without scheduling its reset, so later presses take
        // the second branch, which keeps refusing until the shift ends.
        if (!isExit) {
            isExit = true;
            long starttime = SpUtils.loadLong("key_online_time_start", 0);
            if (starttime != 0) {
                ToastUtils.showToast("结束工作后再退出应用");
            } else {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                Timer tExit = new Timer();
                tExit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);// 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
            }

        } else {
            long starttime = SpUtils.loadLong("key_online_time_start", 0);
            if (starttime != 0) {
                ToastUtils.showToast("结束工作后再退出应用");
            } else {
                // The exit stops LocationService and clears both login flags before System.exit(0)
                // ends the process.
                Intent iService = new Intent(this, LocationService.class);
                iService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                stopService(iService);
                SpUtils.saveBoolean("isLogin", false);
                Constant.IS_LOGIN = false;
                System.exit(0);
            }
        }

    }

    /**
     * 注册消息和处罚推送的广播接收者
     */
    private void registerReceiverOrderCancel() {
        // Registered with the same broadcast permission as the "nomessage" receiver. Pushed
        // "message" and "punish" payloads are both dispatched by their status field.
        IntentFilter bind = new IntentFilter();
        bind.addAction("message");
        bind.addAction("punish");
        bind.addAction("com.pingan.daijia4driver.Remove");
        registerReceiver(mBroadcastReceiver, bind, ConstantParam.BROADCAST_PERMISSION, null);
    }

    // Parses the "content" extra as JSON and sends its status as msg.what, with the raw content as
    // msg.obj. Example: content {"status":"2",…} reaches mHandler case 2, which is the
    // announcement lookup. A non-numeric status makes parseInt throw inside onReceive.
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            Message msg;
            String content;

            // 消息处理
            if ("message".equals(action)) {
                content = intent.getStringExtra("content");
                String status = JSONObject.parseObject(content).getString("status");
                LogUtils.E("wms", "wms收到一条message  " + content);

                if (status != null) {
                    Integer number = Integer.parseInt(status);
                    msg = new Message();
                    msg.what = number;
                    msg.obj = content;
                    mHandler.sendMessage(msg);
                }
            }

            // 惩罚处理
            if ("punish".equals(action)) {
                content = intent.getStringExtra("content");
                String status = JSONObject.parseObject(content).getString(
                        "status");
                if (status != null) {
                    Integer number = Integer.parseInt(status);
                    msg = new Message();
                    msg.what = number;
                    msg.obj = content;
                    mHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * 按推送状态分发消息、公告、反馈和处罚
     */
    Handler mHandler = new Handler() {
        // Runs on the main thread, so these cases can touch views. Codes 4 to 6 come from
        // MessageBrocastReceiver with no obj, which is why content defaults to an empty string. A
        // pushed status with the same value would reach the same case.
        @Override
        public void handleMessage(Message msg) {
            String content = "";
            if (msg.obj != null) {
                content = (String) msg.obj;
            }
            switch (msg.what) {
                // 有公告
                case 2:
                    queryCheckMessageOfDriver(content, 2);
                    break;
                // 有消息
                case 1:
                    queryCheckMessageOfDriver(content, 1);
                    break;
                // 有反馈
                case 3:
                    queryFeedback(content);
                    break;
                case 4:
                    mMessageCircleRead.setVisibility(View.GONE);
                    break;
                case 5: //已读
                    mMoreCircleRead.setVisibility(View.GONE);
                    // Receivers of action "history" get type "2" for read and type "1" for unread
                    // chats.
                    Intent history = new Intent("history");
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "2");
                    history.putExtras(bundle);
                    sendBroadcast(history);
                    break;
                case 6: //未读
                    mMoreCircleRead.setVisibility(View.VISIBLE);
                    Intent unreadHistory = new Intent("history");
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("type", "1");
                    unreadHistory.putExtras(bundle1);
                    sendBroadcast(unreadHistory);
                    break;
                case 11:
                    punishNotice(content);
                default:
                    break;
            }
        }
    };


    /**
     * 处罚通知提示
     */
    private void punishNotice(String content) {

        // Builds the punishment text by shieldCode. 2000 lists the points deducted, the remaining
        // score and the current time. 2001 adds the shield end time. 2002 and 2003 show the
        // server's shieldMsg. Any other code gives an empty message. Example: deductionGrade 2 and
        // curScore 10 give "您被扣除代驾分：2分", a line break, then "当前剩余代驾分：10分".
        JSONObject json = JSONObject.parseObject(content);

        int shieldCode = json.getIntValue("shieldCode");
        String shieldMsg = json.getString("shieldMsg");
        String msg = "";

        if (shieldCode == 2000) {
            msg = "您被扣除代驾分：" + json.getIntValue("deductionGrade") + "分\r\n"
                    + "当前剩余代驾分：" + json.getIntValue("curScore") + "分\r\n"
                    + "扣分时间：" + DateUtils.converToString(new Date());
        } else if (shieldCode == 2001) {
            msg = "您被扣除代驾分：" + json.getIntValue("deductionGrade") + "分\r\n"
                    + "当前剩余代驾分：" + json.getIntValue("curScore") + "分\r\n"
                    + "扣分时间：" + DateUtils.converToString(new Date()) + "\r\n"
                    + "结束屏蔽时间：" + json.getString("shieldTime");
        } else if (shieldCode == 2002) {
            msg = shieldMsg;
        } else if (shieldCode == 2003) {
            msg = shieldMsg;
        }

        MediaPlayer.create(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).start();
        // The cast holds because mContext is this activity. The button's effect depends on the
        // code: 2001 switches the workbench page to its stopped state, 2002 clears the saved
        // password, opens LoginActivity and finishes, and other codes only dismiss.
        DialogUtils.ShowDialog((Activity) mContext, "处罚", msg, "知道了", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (shieldCode == 2000) {

                } else if (shieldCode == 2001) {
                    // 停止工作的调用
                    if (fragments != null) {
                        // Index 0 is WorkBenchFragment by the order fixed in setDefaultFragment.
                        if (fragments.get(0)!= null) {
                            ((WorkBenchFragment) fragments.get(0)).changeBtnStyle(WorkBenchFragment.STATUS_STOP, null);
                        }
                    }
                } else if (shieldCode == 2002) {

                    Intent logoutIntent = new Intent(MainActivity.this,LoginActivity.class);
                    startActivity(logoutIntent);
                    SpUtils.saveString("key_driver_pwd", "");
                    finish();
                }

                dialog.dismiss();
            }
        });

    }

    // Sends the pushed payload plus the driver code to checkMessageOfDriver. A resCode "0" answer
    // shows the badge, a system notification, a sound and a non-cancelable dialog. Type 2 is an
    // announcement and type 1 a message; other resCodes and any exception do nothing visible.
    private void queryCheckMessageOfDriver(String content, final int type) {
        JSONObject obj = JSONObject.parseObject(content);
        obj.put("driverCode",
                SpUtils.loadString("key_driver_code", null));
        LogUtils.E("getOrderStatus_params", content);

        MyRequest<String> checkRequest = new MyRequest<String>(Request.Method.POST,
                String.class, ConstantUrl.checkMessageOfDriver,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = JSONObject.parseObject(response);
                            String resCode = json.getString("resCode");
                            if ("0".equals(resCode)) {
                                final JSONObject result = json
                                        .getJSONObject("result");
                                // Announcements open AnnouncementActivity with startActivity, not
                                // for a result, so the onActivityResult list update does not run
                                // for this path.
                                if (type == 2) {
                                    mMessageCircleRead.setVisibility(View.VISIBLE);
                                    SpUtils.saveBoolean("announcementIsRead", true);
                                    new MyNotificationManager().sendNoticeNotification(mContext, result);
                                    MediaPlayer.create(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).start();
                                    DialogUtils.showMessageDialog(mContext, "",
                                            "您有一条必读公告，请注意查收", "查看",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    if (DialogInterface.BUTTON_POSITIVE == which) {
                                                        getMessageIsRead();
                                                        Intent intent = new Intent(
                                                                mContext,
                                                                AnnouncementActivity.class);
                                                        intent.putExtra("title",
                                                                result.getString("pushTitle"));
                                                        intent.putExtra("content",
                                                                result.getString("pushContent"));
                                                        intent.putExtra("isRead",
                                                                result.getString("isRead"));
                                                        intent.putExtra("pushTime",
                                                                result.getString("pushTime"));
                                                        intent.putExtra("sid",
                                                                result.getString("sid"));
                                                        intent.putExtra("isPush",true);
                                                        intent.putExtra("readed",
                                                                result.getString("readed"));
                                                        intent.putExtra("type", "2");
                                                        mContext.startActivity(intent);
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }).setCancelable(false);
                                } else if (type == 1) {
                                    mMessageCircleRead.setVisibility(View.VISIBLE);
                                    // The message flag set here keeps the tab badge visible. It is
                                    // cleared when the driver opens the message from the dialog.
                                    SpUtils.saveBoolean("messageIsRead", true);
                                    new MyNotificationManager().sendMsgNotification(mContext, result.getString("pushContent"));
                                    MediaPlayer.create(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).start();
                                    DialogUtils.showMessageDialog(mContext, "消息",
                                            "您有一条新的消息，请注意查收", "查看",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    if (DialogInterface.BUTTON_POSITIVE == which) {
                                                        LogUtils.E("wms", "wms点击事件");
                                                        getMessageIsRead();
                                                        Intent intent = new Intent(
                                                                mContext,
                                                                AnnouncementActivity.class);
                                                        intent.putExtra("title",
                                                                result.getString("pushTitle"));
                                                        intent.putExtra("content",
                                                                result.getString("pushContent"));
                                                        intent.putExtra("isRead",
                                                                result.getString("isRead"));
                                                        intent.putExtra("pushTime",
                                                                result.getString("pushTime"));
                                                        intent.putExtra("sid",
                                                                result.getString("sid"));
                                                        intent.putExtra("isPush",true);
                                                        intent.putExtra("type", "1");
                                                        SpUtils.saveBoolean("messageIsRead", false);
                                                        mContext.startActivity(intent);
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }).setCancelable(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast("网络异常");
            }
        }, obj.toJSONString());
        App.sQueue.add(checkRequest);
    }

    private void queryFeedback(String content) {
        // The fsid from the push is kept and copied into the resultMap returned by
        // checkFeedbackSubject. The original push content is posted unchanged as the request body.
        JSONObject object = JSONObject.parseObject(content);
        final String fsid = object.getString("fsid");
        LogUtils.E("getOrderStatus_params", content);

        MyRequest<String> feedbackRequest = new MyRequest<String>(Request.Method.POST,
                String.class, ConstantUrl.checkFeedbackSubject,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = JSONObject.parseObject(response);
                            String resCode = json.getString("resCode");
                            if ("0".equals(resCode)) {
                                mMessageCircleRead.setVisibility(View.VISIBLE);
                                SpUtils.saveBoolean("feedbackIsRead", true);
                                final JSONObject obj = json.getJSONObject("resultMap");
                                obj.put("fsid",fsid);
                                // The notification, sound and dialog appear only when
                                // ImUtils.getInit().getImActivity(obj) returns false. The badge
                                // and flag above are set either way.
                                if (!ImUtils.getInit().getImActivity(obj)) {
                                    new MyNotificationManager().sendFeedbackNotification(mContext, obj);
                                    MediaPlayer.create(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).start();
                                    DialogUtils
                                            .showMessageDialog(
                                                    mContext,
                                                    "反馈",
                                                    "您有一条新的反馈，请注意查收",
                                                    "查看",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                                                getMessageIsRead();
                                                                Intent intent = new Intent(
                                                                        mContext,
                                                                        NewsDetailsActivity.class);
                                                                intent.putExtra(
                                                                        "sid",
                                                                        obj.getString("sid"));
                                                                intent.putExtra(
                                                                        "feedbackContent",
                                                                        obj.getString("feedbackContent"));
                                                                intent.putExtra(
                                                                        "isSolve",
                                                                        obj.getString("isSolve"));
                                                                intent.putExtra(
                                                                        "feedbackType",
                                                                        obj.getString("feedbackType"));
                                                                intent.putExtra(
                                                                        "replyTime",
                                                                        obj.getString("replyTime"));
                                                                // Clearing the flag before opening the details means
                                                                // getMessageIsRead hides the badge next time, unless
                                                                // a message flag is still set.
                                                                SpUtils.saveBoolean("feedbackIsRead",false);
                                                                startActivity(intent);
                                                            }
                                                            dialog.dismiss();
                                                        }
                                                    }).setCancelable(false);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtils.showToast("网络异常");
            }
        }, content);
        App.sQueue.add(feedbackRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores mContextB to this activity whenever it returns to the foreground.
        mContextB = this;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return the newest launch intent rather than the one that created the
        // activity.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in onCreate are released here.
        unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(receiver);
    }

    // RongIM token from the server. While it is blank, onTimer fetches it again instead of
    // connecting.
    private String token = "";
    // Requests a token right away and starts conectTimer as a 10-second fallback. It also installs
    // the user info provider, the unread-count listener for private chats, and image and camera
    // input for private conversations.
    private void initRongYunIM(){
        getToken(SpUtils.loadString("key_driver_code", ""),
                SpUtils.loadString("key_driver_name", ""));
        conectTimer=new MyTimer(this);
        conectTimer.start(10 * 1000);
        RongIM.getInstance();
        RongIM.setUserInfoProvider(this, true);
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(
                new MyReceiveUnreadCountChangedListener(),
                Conversation.ConversationType.PRIVATE);
        InputProvider.ExtendProvider[] provider = {
                new ImageInputProvider(RongContext.getInstance()),//图片
                new CameraInputProvider(RongContext.getInstance()),//相机
        };
        RongIM.getInstance();
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);

    }
    // A timer tick fetches the token if none has arrived, or reconnects with the saved token.
    // Errors and an incorrect token are ignored, so the timer keeps retrying until onSuccess stops
    // it.
    @Override
    public void onTimer(MyTimer timer) {
        if (StringUtils.isBlank(token)){
            getToken(SpUtils.loadString("key_driver_code", ""),
                    SpUtils.loadString("key_driver_name", ""));
        }else{
            RongIM.connect(token,new RongIMClient.ConnectCallback() {
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }

                @Override
                public void onSuccess(String userId) {
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(SpUtils.loadString("key_driver_code", ""),
                            SpUtils.loadString("key_driver_name", ""),null));
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    conectTimer.stop();
                }

                @Override
                public void onTokenIncorrect() {
                }
            });
        }

    }

    /**
     * 获取Token
     */
    private void getToken(String driverCode,String driverName){

        // Unlike the other endpoints, this one reports success as resCode 200. A 200 answer saves
        // the token and connects immediately. Other codes log resMsg, and network errors are
        // ignored; conectTimer retries both.
        JSONObject param = new JSONObject();
        param.put("appKey","YOUR_RONG_APP_KEY");
        param.put("appSecret","YOUR_RONG_APP_SECRET");
        param.put("userId",driverCode);
        param.put("userName", driverName);
        param.put("portraitUri", "");
        MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.getRongYunToken, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject re = JSONObject.parseObject(response);
                    Integer code = re.getInteger("resCode");
                    if (null!=code&& code == 200) {
                        token = re.getString("token");
                        // 连接服务器
                        RongIM.connect(token,new RongIMClient.ConnectCallback() {
                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }

                            @Override
                            public void onSuccess(String userId) {
                                // After connecting, the driver's code and name from preferences
                                // are attached to outgoing messages, and the retry timer stops.
                                RongIM.getInstance().setCurrentUserInfo(new UserInfo(SpUtils.loadString("key_driver_code", ""),
                                        SpUtils.loadString("key_driver_name", ""),null));
                                RongIM.getInstance().setMessageAttachedUserInfo(true);
                                conectTimer.stop();
                            }

                            @Override
                            public void onTokenIncorrect() {
                            }
                        });
                    } else {
                        Log.e("wms",String.valueOf(re.getString("resMsg")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, param.toString());

        App.sQueue.add(request);
    }

    /**
     * 返回当前司机的用户信息
     *
     * @param userId 用户 Id。
     * @return 用户信息。
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        // Returns the driver's own code and name whatever userId is asked for.
        return new UserInfo(SpUtils.loadString("key_driver_code", ""),
                SpUtils.loadString("key_driver_name", ""),null);
    }

    // RongIM reports the unread private-chat count here. Zero is broadcast as isRead "1" and any
    // other count as isRead "2" together with a status-bar notification. MessageBrocastReceiver
    // turns these broadcasts into mHandler codes 5 and 6.
    private class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {
        @Override
        public void onMessageIncreased(int i) {
            if (i == 0){
                Intent readedIntent = new Intent("nomessage");
                Bundle bundle = new Bundle();
                bundle.putString("isRead","1");
                readedIntent.putExtras(bundle);
                sendBroadcast(readedIntent);
            }else {
                NotificationUtil.sendNotify(MainActivity.this, R.drawable.ic_launcher, System.currentTimeMillis());
                Intent readIntent = new Intent("nomessage");
                Bundle bundle = new Bundle();
                bundle.putString("isRead","2");
                readIntent.putExtras(bundle);
                sendBroadcast(readIntent);
            }
        }
    }

}
