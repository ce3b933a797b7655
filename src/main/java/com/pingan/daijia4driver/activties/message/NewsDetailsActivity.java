/*
 * Shows one feedback conversation between the driver and support staff, lets the driver reply with
 * text, emoji or recorded voice, and lets them mark the feedback solved or unsolved. initView
 * copies the conversation fields from the launching intent into mapData, binds the views, then
 * loads history through requestHistory into the shared contents list; every path that adds a
 * message re-sorts that list with a MessageBean comparator and hands it to NewsDetailsAdapter. A
 * push callback registered with ImUtils calls requestCheck when a pushed message belongs to this
 * conversation's sid, and that appends the fetched reply as an admin text message. Voice messages
 * are uploaded through the OSS file object and posted with request; tapping one plays a cached
 * copy or first downloads it on a worker thread, and failures are reported through handler.
 */
package com.pingan.daijia4driver.activties.message;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.notification.utils.ImMsgCallback;
import com.pingan.daijia4driver.activties.notification.utils.ImUtils;
import com.pingan.daijia4driver.bean.CheckFeedbackBean;
import com.pingan.daijia4driver.bean.MessageBean;
import com.pingan.daijia4driver.bean.resp.CheckFeedbackResp;
import com.pingan.daijia4driver.bean.resp.MessageResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.ui.adapter.NewsDetailsAdapter;
import com.pingan.daijia4driver.ui.fragment.MessageFragment;
import com.pingan.daijia4driver.ui.widget.AudioRecorderButton;
import com.pingan.daijia4driver.ui.widget.FaceLayout;
import com.pingan.daijia4driver.ui.widget.SmileyParser;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MediaManager;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.http.Responselistener;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private RelativeLayout mEmotionGridview;
    private FaceLayout mFace;
    private TextView mTvDetailsSend;
    private TextView mTvDetailsSolve;
    private TextView mTvNewsDetailsType;
    private TextView mTvNewsDetailsTime;
    private TextView mTvDetailsTitle;
    private ListView mLvDetailsContent;/*反馈消息列表*/
    private ImageView mIvDetailsYes;    /*已解决*/
    private ImageView mIvDetailsNo;     /*未解决*/
    private Button mIvDetailsVoice;  /*语音*/
    private Button mIvDetailsInput;  /*文字*/
    private Button mIvDetailsPic;    /*表情*/
    /*语音按钮*/
    private AudioRecorderButton mBtnNewsDetails;
    /**
     * Animation view inside the voice item that was last tapped; before another item starts
     * playing, it is set back to the static drawable.
     */
    private View mView = null;
    private LinearLayout mLlLeftPanel;
    private ImageView mIvNavLeft;
    private EditText mEtDetailsContent;
    private TextView mTvNavTitle;
    private LinearLayout mLlDetailsNo;
    private LinearLayout mLlDetailsYes;
    private SmileyParser mSmileyParser;
    /*刷新与加载框架*/
    private PullToRefreshLayout pullToRefreshLayout;
    private RelativeLayout mRefreshHead;
    private RelativeLayout mRlDetailsSelect;
    private NewsDetailsAdapter adapterNewsDetails;
    /**
     * Messages on screen, shared by history loading, pushed replies and locally sent messages.
     * Each writer sorts it with a MessageBean comparator before passing it to the adapter.
     */
    private List<MessageBean> contents;
    /**
     * Overwritten with the current time by getTime and by the voice-finish listener before
     * formatting.
     */
    Date date = null;
    SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Type and body of the last message sent. voiceUrl is written both when a recording finishes
     * and by the upload success callback.
     */
    private String msgType = "";
    private String content = "";
    private String voiceUrl = "";

    /**
     * Load modes for requestHistory. REFRESH replaces the list and LOAD appends an older page. The
     * response callback compares against these.
     */
    private int REFRESH = 0, LOAD = 1;
    /**
     * Cleared after the first "no more records" toast on a LOAD, so later empty pages stay silent.
     */
    private boolean isToast = true;/*是否只提示一次*/
    /**
     * Set false once history returns an empty page or a non-zero code. After that, onRefresh fails
     * the pull at once and sends no request. A network error leaves it true, so the pull can be
     * retried.
     */
    private boolean isLoad = true;
    /**
     * Offset sent as currentPage. It starts at 0 and grows by 10 per pull, so the first pull sends
     * 10 and the third sends 30.
     */
    private int currentPage;/*当前页*/
    InputMethodManager inputMethodManager;
    /**
     * Message type codes sent to the server as msgType and compared against each MessageBean's
     * type.
     */
    private static final String SPEEK = "0";
    private static final String IMG = "1";
    private static final String TXT = "2";
    /**
     * Source of the tapped voice message. It is kept as a field because the download worker's
     * Runnable reads it.
     */
    String path = "";
    ProgressDialog historyDialog = null;
    /**
     * Conversation data from the launching intent, all stored as strings. mesCount is converted
     * from int, and a missing extra becomes "0".
     */
    HashMap<String, String> mapData;
    private ProgressDialog progressDialog, checkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        // initView must run before the push callback is registered, because the callback reads
        // mapData, which initView creates.
        initView();
        /*添加推送回调,判断是否是当前会话*/
        ImUtils.getInit().addImActivity(new ImMsgCallback() {
            @Override
            public void messageReceived(JSONObject obj) {
                String sid = obj.getString("sid");
                String fsid = obj.getString("fsid");
                if (sid.equals(mapData.get("sid"))) {/*如果与当前会话有关*/
                    requestCheck(fsid);
                }
            }
        });
    }

    /**
     * Reads the intent, binds views and listeners, and issues the first history request. The
     * adapter is created after contents, which the delayed scroll and listeners read.
     */
    private void initView() {
        mContextB = this;
        mPageName = "反馈聊天";
        // Clears the saved feedbackIsRead flag and sets the static MessageFragment.count to 2
        // while the page is open.
        SpUtils.saveBoolean("feedbackIsRead", false);
        MessageFragment.count = 2;
        mapData = new HashMap<>();
        Intent intent = getIntent();
        mapData.put("sid", intent.getStringExtra("sid"));
        mapData.put("feedbackContent", intent.getStringExtra("feedbackContent"));
        mapData.put("mesCount", intent.getIntExtra("mesCount", 0) + "");
        mapData.put("isSolve", intent.getStringExtra("isSolve"));
        mapData.put("feedbackType", intent.getStringExtra("feedbackType"));
        mapData.put("replyTime", intent.getStringExtra("replyTime"));

        mLlLeftPanel = (LinearLayout) findViewById(R.id.ll_left_panel);
        mIvNavLeft = (ImageView) findViewById(R.id.iv_nav_left);
        mTvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
        mLvDetailsContent = (ListView) findViewById(R.id.lv_details_content);
        mLvDetailsContent.setDividerHeight(0);
        mIvDetailsVoice = (Button) findViewById(R.id.iv_details_voice);
        mIvDetailsPic = (Button) findViewById(R.id.iv_details_pic);
        mEtDetailsContent = (EditText) findViewById(R.id.et_details_content);
        mTvDetailsSend = (TextView) findViewById(R.id.tv_details_send);

        mIvDetailsYes = (ImageView) findViewById(R.id.iv_details_yes);
        mIvDetailsNo = (ImageView) findViewById(R.id.iv_details_no);
        mTvDetailsSolve = (TextView) findViewById(R.id.tv_details_solve);
        mBtnNewsDetails = (AudioRecorderButton) findViewById(R.id.btn_news_details_speek);
        mTvNewsDetailsType = (TextView) findViewById(R.id.tv_news_details_type);
        mTvNewsDetailsTime = (TextView) findViewById(R.id.tv_news_details_time);
        mTvDetailsTitle = (TextView) findViewById(R.id.tv_details_title);
        mIvDetailsInput = (Button) findViewById(R.id.iv_details_input);
        mEmotionGridview = (RelativeLayout) findViewById(R.id.emotion_gridview);
        mFace = (FaceLayout) findViewById(R.id.single_emotion);
        mLlDetailsNo = (LinearLayout) findViewById(R.id.ll_details_no);
        mLlDetailsYes = (LinearLayout) findViewById(R.id.ll_details_yes);
        /*刷新与加载框架*/
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        mRefreshHead = (RelativeLayout) findViewById(R.id.head_view);
        mRlDetailsSelect = (RelativeLayout) findViewById(R.id.rl_details_select);

        mIvNavLeft.setVisibility(View.VISIBLE);
        mTvNavTitle.setVisibility(View.VISIBLE);
        mTvNavTitle.setText("消息");
        // mPageName is replaced by the title text. The analytics page start and end calls in
        // onResume and onPause therefore use the title, not the earlier value.
        mPageName = mTvNavTitle.getText().toString();
        // setViewText reads feedbackType, replyTime and isSolve, so it runs only for a
        // conversation that carries feedback content.
        if (mapData.get("feedbackContent") != null) {/*如果反馈内容不为空*/
            setViewText();
        }
        mLlDetailsNo.setOnClickListener(this);
        mLlDetailsYes.setOnClickListener(this);
        mIvDetailsInput.setOnClickListener(this);
        mIvDetailsPic.setOnClickListener(this);
        mEtDetailsContent.setOnClickListener(this);
        mLlLeftPanel.setOnClickListener(this);
        mTvDetailsSend.setOnClickListener(this);
        mIvDetailsYes.setOnClickListener(this);
        mIvDetailsNo.setOnClickListener(this);
        mIvDetailsVoice.setOnClickListener(this);
        contents = new ArrayList<MessageBean>();
        if (mSmileyParser == null) {/*表情解析器*/
            mSmileyParser = new SmileyParser(this);
            mFace.setmSmileyParser(mSmileyParser);
        }
        // The emoji listeners installed here read mSmileyParser and the edit text only when
        // clicked, so both must exist before any emoji is tapped.
        loadView();
        adapterNewsDetails = new NewsDetailsAdapter(this);
        mLvDetailsContent.setAdapter(adapterNewsDetails);
        inputMethodManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);

        // The scroll to the last row is delayed 200 ms so it runs after the list has been laid
        // out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLvDetailsContent.setSelection(contents.size());
            }
        }, 200);
        // The first page is a REFRESH at offset 0. Later pages come from onRefresh.
        requestHistory(mapData.get("sid"), REFRESH, 0);

        // When recording ends, the message is shown locally first, holding a Recorder as its
        // content so it can play from the local file. It is then uploaded and posted to the
        // server.
        mBtnNewsDetails.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {/*语音完成监听器*/
            @Override
            public void onFinish(float seconds, String filePath) {
                Recorder recorder = new Recorder(seconds, filePath);
                // The remote name is the part of the local path after the last slash, so
                // "/x/y/123.amr" becomes "123.amr".
                voiceUrl = "http://voice-store-one.example/" +
                        filePath.substring(filePath.lastIndexOf("/") + 1);
                date = new Date(System.currentTimeMillis());
                String time = simpleFormatter.format(date);
                MessageBean messageBean = new MessageBean();
                messageBean.setContent(recorder);
                messageBean.setCreateTime(time);
                System.out.println("#time=" + time);
                messageBean.setMsgType(SPEEK);/*语音0*/
                messageBean.setSource(SpUtils.loadString("key_driver_code", ""));
                contents.add(messageBean);
                // The new bean is passed as the Comparator, so MessageBean must implement
                // Comparator; the ordering is whatever its compare defines.
                Collections.sort(contents, messageBean);
                adapterNewsDetails.updateDate(contents, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLvDetailsContent.setSelection(contents.size());
                    }
                }, 200);
                msgType = SPEEK;
                upLoadVoice(recorder);
                // The length sent is at least one second, so a 0.4 s clip is sent as 1. request
                // then truncates to int, so 2.7 s is sent as 2.
                float times = recorder.time;
                if (times < 1.0f) {
                    times = 1.0f;
                }
                // upLoadVoice only starts a background upload, so the URL posted here is the one
                // built above, not the one its success callback writes later.
                request(mapData.get("sid"), SpUtils.loadString("key_driver_code", ""), SPEEK, voiceUrl, times);
            }
        });
        mLvDetailsContent.setOnItemClickListener(this);
        // With text present, the keyboard-switch and record buttons are hidden and the emoji
        // button is shown. With the field empty, the voice button comes back.
        mEtDetailsContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mIvDetailsInput.setVisibility(View.GONE);
                    mIvDetailsPic.setVisibility(View.VISIBLE);
                    mBtnNewsDetails.setVisibility(View.GONE);
                } else {
                    mIvDetailsInput.setVisibility(View.GONE);
                    mIvDetailsVoice.setVisibility(View.VISIBLE);
                }
                // The keyboard is requested while the emoji panel is hidden and dismissed while
                // the panel is visible, so the two never show together.
                if (mEmotionGridview.getVisibility() != View.VISIBLE) {
                    inputMethodManager.showSoftInputFromInputMethod(mEtDetailsContent.getWindowToken(), 0);
                } else {
                    inputMethodManager.hideSoftInputFromInputMethod(mEtDetailsContent.getWindowToken(), 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 查询单条反馈消息并加入列表
     */
    private void requestCheck(String sid) {
        // Fetches the single session entry for the given id and, on success, appends it as a text
        // message with source "admin".
        checkDialog = DialogUtils.showProgressDialog(this, "正在查询...");
        JSONObject params = new JSONObject();
        params.put("sid", sid);
        System.out.println("#params=" + params.toJSONString());
        MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.oneFeedbackSession,
                new Responselistener<CheckFeedbackResp>(CheckFeedbackResp.class) {
                    @Override
                    public void onResponse(CheckFeedbackResp baseResp) {
                        // The dialog is dismissed and nulled in both callbacks, so whichever runs
                        // first closes it and the other skips it.
                        if (checkDialog != null && checkDialog.isShowing()) {
                            checkDialog.dismiss();
                            checkDialog = null;
                        }
                        // If the response fails any of these checks, nothing is added and no toast
                        // is shown; only a network error shows one.
                        if (baseResp != null && baseResp.isRespOk() && baseResp.getSession() != null) {
                            CheckFeedbackBean checkFeedbackBean = baseResp.getSession();
                            MessageBean bean = new MessageBean();
                            bean.setContent(checkFeedbackBean.getContent());
                            bean.setCreateTime(checkFeedbackBean.getCreateTime());
                            bean.setMsgType(TXT);
                            bean.setSource("admin");
                            System.out.println("#content" + checkFeedbackBean.getContent());
                            contents.add(bean);
                            Collections.sort(contents, bean);
                            adapterNewsDetails.updateDate(contents, true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mLvDetailsContent.setSelection(contents.size());
                                }
                            }, 200);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (checkDialog != null && checkDialog.isShowing()) {
                    checkDialog.dismiss();
                    checkDialog = null;
                }
                ToastUtils.showToast("网络异常");
            }
        }, params.toJSONString());
        App.sQueue.add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Only voice messages react to taps; other rows are ignored.
        if (contents.get(position).getMsgType().equals(SPEEK)) {
            /*语音添加动画*/
            if (contents.get(position).getContent() instanceof Recorder) {
                Recorder recorder = (Recorder) contents.get(position).getContent();
                path = recorder.getFilePath().toString();
            } else {
                path = contents.get(position).getContent().toString();
            }

            // The previously playing item's view is reset first, so only one item animates at a
            // time.
            if (mView != null) {
                mView.setBackgroundResource(R.drawable.adj);
                mView = null;
            }

            mView = view.findViewById(R.id.id_recorder_anim);
            mView.setBackgroundResource(R.drawable.play_anim);
            AnimationDrawable anim = (AnimationDrawable) mView
                    .getBackground();
            anim.start();
            // The cache file name is the last path segment, in a fixed folder on external storage.
            // A recording is found there only if its file name matches.
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            String dir = Environment.getExternalStorageDirectory() + "/my_weixin";
            final File file = new File(dir, fileName);
            // A cached file plays straight away. On completion the background drawable is swapped
            // back, which also removes the running animation frames.
            if (file.exists()) {
                MediaManager.playSound(file.getPath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mView.clearAnimation();
                        mView.setBackgroundResource(R.drawable.adj);
                    }
                });
            } else {
                // The download blocks, so it runs on a worker thread. Network access on the main
                // thread throws NetworkOnMainThreadException. Playback is then started from that
                // worker thread, only when the download left the file (a failed one removes it).
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloadFile(path, file.getPath());
                        if (!file.exists()) {
                            return;
                        }
                        MediaManager.playSound(file.getPath(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mView.clearAnimation();
                                mView.setBackgroundResource(R.drawable.adj);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Starts a background upload of the recorded file, using its file name as the object key and
     * the text after the last dot as the type ("123.amr" gives "amr").
     */
    private void upLoadVoice(Recorder rec) {
        final String fileName = rec.getFilePath().substring(rec.getFilePath().lastIndexOf("/") + 1);
        String fileType = rec.getFilePath().substring(rec.getFilePath().lastIndexOf(".") + 1);
        OSSFile ossFile = App.ossService.getOssFile(App.sampleBucket, fileName);
        // A missing file is only logged, and the code still goes on to the upload call.
        try {
            ossFile.setUploadFilePath(rec.getFilePath(), fileType);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ossFile.enableUploadCheckMd5sum();
        ossFile.uploadInBackground(new SaveCallback() {
            @Override
            public void onSuccess(String objectKey) {
                LogUtils.E("tag", "===============success:  " + objectKey);
                // On success voiceUrl points to the second host plus the file name. The server
                // post has usually already been sent by then.
                voiceUrl = "http://voice-store-two.example/" + fileName;
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {

            }

            @Override
            public void onFailure(String objectKey, OSSException ossException) {
                LogUtils.E("tag", "===============fail:  " + ossException);
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (isLoad) {/*如果加载*/
            mRefreshHead.setVisibility(View.VISIBLE);
            currentPage = currentPage + 10;
            requestHistory(mapData.get("sid"), LOAD, currentPage);
            if (this.pullToRefreshLayout != null) {
                this.pullToRefreshLayout = null;
            }
            this.pullToRefreshLayout = pullToRefreshLayout;
        } else {
            // Once history has run out (isLoad false), the pull is failed at once without a
            // request.
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    }

    /**
     * 请求反馈会话的历史消息
     */
    private void requestHistory(String sid, final int LoadType, int currentPage) {
        // MainActivity.isShow is a shared static flag. The dialog is shown only while it is false,
        // and this activity resets it only in onDestroy, so normally only the first history
        // request shows the dialog.
        if (!MainActivity.isShow) {
            historyDialog = DialogUtils.showProgressDialog(this, "正在加载...");
            MainActivity.isShow = true;
        }
        JSONObject params = new JSONObject();
        params.put("sid", sid);
        params.put("currentPage", currentPage);
        LogUtils.E("-------------",sid + " ====" + currentPage);
        MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.feedbackSession,
                new Responselistener<MessageResp>(MessageResp.class) {
                    @Override
                    public void onResponse(MessageResp result) {
                        if (null != historyDialog && historyDialog.isShowing()) {
                            historyDialog.dismiss();
                            historyDialog = null;
                        }
                        System.out.println("" + result.getResMsg());
                        // A page counts as data only when resCode is 0 and the list is non-empty.
                        if (result != null && result.getResCode() == 0) {
                            if (result.getListMap() != null && result.getListMap().size() > 0) {
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                // REFRESH replaces the list and scrolls to the end. LOAD appends
                                // the older page, and the sort below merges it into order.
                                if (LoadType == REFRESH) {/*刷新*/
                                    contents.clear();
                                    contents.addAll(result.getListMap());
                                    mLvDetailsContent.setSelection(contents.size());
                                } else {/*加载更多*/
                                    contents.addAll(result.getListMap());
                                }
                                // This empty bean is used only as the comparator for the sort.
                                MessageBean bean = new MessageBean();
                                Collections.sort(contents, bean);
                                adapterNewsDetails.updateDate(contents, true);

                            } else {
                                // An empty page marks history as finished, hides the pull header
                                // and stops further pulls.
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                isLoad = false;
                                mRefreshHead.setVisibility(View.GONE);
                                if (LoadType == LOAD && isToast) {/*如果加载*/
                                    ToastUtils.showToast("没有记录了！");
                                    isToast = false;
                                }
                            }
                        } else {
                            // A non-zero resCode is handled like an empty page: history is marked
                            // finished and the header is hidden.
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                            isLoad = false;
                            mRefreshHead.setVisibility(View.GONE);
                            if (LoadType == LOAD && isToast) {
                                ToastUtils.showToast("没有记录了！");
                                isToast = false;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != historyDialog && historyDialog.isShowing()) {
                    historyDialog.dismiss();
                    historyDialog = null;
                }
                // A network error only fails the pull. isLoad stays true, so the user can pull
                // again.
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                ToastUtils.showToast("网络异常");
            }
        }, params.toJSONString());
        App.sQueue.add(request);
    }

    /**
     * 设置表情面板的监听
     */
    private void loadView() {

        mFace.setOnFaceClickListener(new FaceLayout.OnFaceClickListener() {
            @Override
            public void onFaceClick(int face) {
                CharSequence myText = mSmileyParser.getImageSpan(face);
                int position = mEtDetailsContent.getSelectionStart();
                mEtDetailsContent.getText().insert(position, myText);
            }
        });


        mFace.setDeleteListener(new FaceLayout.OnDeleteListener() {

            @Override
            public void onDelete() {
                // The length to remove is what SmileyParser reports for the trailing part of the
                // text before the cursor. With the cursor at 5 and a length of 2, characters 3 to
                // 5 are removed. Nothing is removed at position 0.
                int position = mEtDetailsContent.getSelectionStart();
                CharSequence textPre = mEtDetailsContent.getText().subSequence(0,
                        position);
                int len = mSmileyParser.getLastLength(textPre);
                if (position > 0) {
                    mEtDetailsContent.getText().delete(position - len, position);
                }

            }
        });
    }

    /**
     * Duration in seconds and local path of a fresh recording. It is stored as the content of
     * locally created voice messages and detected with instanceof in onItemClick.
     */
    public class Recorder {
        float time;
        String filePath;
        public Recorder(float time, String filePath) {
            this.time = time;
            this.filePath = filePath;
        }
        public float getTime() {
            return time;
        }
        public void setTime(float time) {
            this.time = time;
        }
        public String getFilePath() {
            return filePath;
        }
        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }

    /**
     * 发送消息
     */
    private void request(String fsid, String driverCode, String msgType, String content, float voiceLen) {
        JSONObject params = new JSONObject();
        params.put("fsid", fsid);
        params.put("driverCode", driverCode);
        params.put("msgType", msgType);
        params.put("content", content);
        // The voice length is truncated to whole seconds.
        params.put("voiceLen", (int) voiceLen);
        System.out.println("#params=" + params.toJSONString());
        MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.send,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        // A resCode of 0 counts as sent and increments MessageFragment.msgCount;
                        // any other code shows the failure toast.
                        Integer respCode = JSONObject.parseObject(result).getInteger("resCode");
                        if (respCode == 0) {
                            MessageFragment.msgCount++;
                            ToastUtils.showToast("发送成功");
                        } else {
                            ToastUtils.showToast("发送失败");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError result) {
                ToastUtils.showToast(result.getMessage());
            }
        }, params.toJSONString());
        App.sQueue.add(request);
    }

    /**
     * 设置view数据
     */
    private void setViewText() {
        String type = "";
        int feedbackType = 0;
        // A missing type falls back to the first label via the else branch. A present value
        // outside 1 to 5 matches no case and leaves the label empty.
        if (mapData.get("feedbackType") != null) {
            feedbackType = Integer.parseInt(mapData.get("feedbackType"));
        } else {
            type = "建议";
        }
        switch (feedbackType) {
            case 1:
                type = "建议";
                break;
            case 2:
                type = "咨询";
                break;
            case 3:
                type = "投诉";
                break;
            case 4:
                type = "手机问题";
                break;
            case 5:
                type = "问题订单";
                break;
        }
        mTvNewsDetailsType.setText("类型:" + type);
        mTvNewsDetailsTime.setText(parseTime(mapData.get("replyTime")));
        String state = "";
        // "0" means unsolved and shows orange. Any other value shows the solved text in grey.
        if (mapData.get("isSolve").equals("0")) {
            state = "未解决";
            mTvDetailsSolve.setTextColor(0xfffc9e38);
        } else {
            state = "已解决";
            mTvDetailsSolve.setTextColor(0xff9d9d9d);
        }
        mTvDetailsSolve.setText(state);
        mTvDetailsTitle.setText(mapData.get("feedbackContent"));
    }

    /**
     * Current time in the same pattern used for message createTime, so locally added messages sort
     * with server ones.
     */
    private String getTime() {
        date = new Date(System.currentTimeMillis());
        return simpleFormatter.format(date);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_details_voice:
                //语音模块
                mIvDetailsVoice.setVisibility(View.GONE);
                mEtDetailsContent.setVisibility(View.GONE);
                mBtnNewsDetails.setVisibility(View.VISIBLE);
                mIvDetailsInput.setVisibility(View.VISIBLE);
                mEmotionGridview.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(mEtDetailsContent.getWindowToken(), 0);
                break;
            case R.id.iv_details_input:/*输入界面*/
                mIvDetailsInput.setVisibility(View.GONE);
                mIvDetailsVoice.setVisibility(View.VISIBLE);
                mEtDetailsContent.setVisibility(View.VISIBLE);
                mBtnNewsDetails.setVisibility(View.GONE);
                break;
            case R.id.et_details_content:
                inputMethodManager.showSoftInput(mEtDetailsContent, 0);
                mEmotionGridview.setVisibility(View.GONE);
                break;
            case R.id.iv_details_pic:
                // The emoji button toggles the panel against the keyboard and always brings back
                // the text field in place of the record button.
                if (mEmotionGridview.getVisibility() == View.GONE) {
                    inputMethodManager.hideSoftInputFromWindow(mEtDetailsContent.getWindowToken(), 0);
                    mEmotionGridview.setVisibility(View.VISIBLE);
                } else {
                    inputMethodManager.showSoftInput(mEtDetailsContent, 0);
                    mEmotionGridview.setVisibility(View.GONE);
                }
                mEtDetailsContent.setVisibility(View.VISIBLE);
                mBtnNewsDetails.setVisibility(View.GONE);
                break;
            case R.id.tv_details_send:/*发送*/
                // Blank input shows a prompt and sends nothing.
                if (StringUtils.isBlank(mEtDetailsContent.getText().toString())) {
                    ToastUtils.showToast("请输入反馈内容！");
                    return;
                }
                content = mEtDetailsContent.getText().toString();
                msgType = TXT;
                // The text is added to the list before the server answers, so it stays visible
                // even if the send fails.
                MessageBean messageBeanText = new MessageBean();
                messageBeanText.setContent(content);
                messageBeanText.setCreateTime(getTime());
                messageBeanText.setMsgType(TXT);
                messageBeanText.setSource(SpUtils.loadString("key_driver_code", ""));
                contents.add(messageBeanText);
                Collections.sort(contents, messageBeanText);
                adapterNewsDetails.updateDate(contents, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLvDetailsContent.setSelection(contents.size());
                    }
                }, 200);
                mEtDetailsContent.getText().clear();
                inputMethodManager.hideSoftInputFromWindow(mEtDetailsContent.getWindowToken(), 0);
                mIvDetailsPic.setVisibility(View.VISIBLE);
                mIvDetailsVoice.setVisibility(View.VISIBLE);
                mEmotionGridview.setVisibility(View.GONE);
                request(mapData.get("sid"), SpUtils.loadString("key_driver_code", ""), msgType, content, 0);
                break;
            case R.id.ll_left_panel:
                finish();
                break;
            // Both solved-state rows show a confirm dialog. Only the positive button calls
            // requestSolve, with "0" for unsolved and "1" for solved.
            case R.id.ll_details_no:

                DialogUtils.ShowDialog(this, ""
                        , "是否选择未解决", "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        requestSolve("0");
                                        break;
                                    default:
                                        break;
                                }
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.ll_details_yes:

                DialogUtils.ShowDialog(this, ""
                        , "是否选择已解决", "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        requestSolve("1");
                                        break;
                                    default:
                                        break;
                                }
                                dialog.dismiss();
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        inputMethodManager.hideSoftInputFromWindow(mEtDetailsContent.getWindowToken(), 0);
        mLvDetailsContent.setSelection(contents.size());
        return super.onTouchEvent(event);
    }

    /**
     * 请求是否已经解决
     * 已解决 1
     * 未解决 0
     */
    private void requestSolve(final String isSolve) {
        progressDialog = DialogUtils.showProgressDialog(this, "正在提交,请稍后...");
        JSONObject params = new JSONObject();
        params.put("sid", mapData.get("sid"));
        params.put("isSolve", isSolve);
        MyRequest<String> request = new MyRequest<>(Request.Method.POST, String.class, ConstantUrl.feedbackSolve,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        Integer resCode = JSONObject.parseObject(result).getInteger("resCode");
                        if (resCode == 0) {
                            ToastUtils.showToast("提交成功！");
                            MessageFragment.isSolve = isSolve;/*已解决，未解决 标志位*/
                            mRlDetailsSelect.setVisibility(View.GONE);
                            if (isSolve.equals("0")) {
                                mTvDetailsSolve.setText("未解决");
                                mTvDetailsSolve.setTextColor(0xfffc9e38);
                            } else if (isSolve.equals("1")) {
                                mTvDetailsSolve.setTextColor(0xff9d9d9d);
                                mTvDetailsSolve.setText("已解决");
                            }
                        } else {
                            ToastUtils.showToast("提交失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                ToastUtils.showToast("网络异常！");
            }
        }, params.toJSONString());
        App.sQueue.add(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(mEtDetailsContent.getWindowToken(), 0);
            } else finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reformats a server time from "yyyy-MM-dd HH:mm:ss" to month, day, hour and minute. A null or
     * unparsable input gives "".
     */
    private String parseTime(String time) {
        String parseTime = "";
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat destFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        if (time != null) {
            Date date = null;
            try {
                date = srcFormat.parse(time);
                parseTime = destFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                parseTime = "";
            }
        }
        return parseTime;
    }

    /**
     * Created on the main thread, so the download worker can post to it to show a toast and reset
     * the animation view.
     */
    Handler handler = new Handler() {/*处理语音下载失败*/
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    ToastUtils.showToast("获取语音信息失败");
                    mView.clearAnimation();
                    mView.setBackgroundResource(R.drawable.adj);
                    break;

            }
        }
    };

    /*下载文件方法 参数一 （远程地址） 参数二 （本地地址）*/
    public void downloadFile(String remoteFilePath, String localFilePath) {
        URL urlfile;
        HttpURLConnection httpUrl;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        File file;
        file = new File(localFilePath);
        try {
            urlfile = new URL(remoteFilePath);
            httpUrl = (HttpURLConnection) urlfile.openConnection();
            httpUrl.connect();
            bis = new BufferedInputStream(httpUrl.getInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(file));
            int len = 2048;
            byte[] b = new byte[len];
            while ((len = bis.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            bos.flush();
            bis.close();
            httpUrl.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // A partial file would count as cached on the next tap and never play.
            file.delete();
            Message message = handler.obtainMessage();
            message.what = 1;
            handler.sendMessage(message);
        } finally {
            try {
                // Both streams are closed only when both were opened. If only one was opened,
                // neither is closed here.
                if (bis != null && bos != null) {
                    bis.close();
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.release();
        MainActivity.isShow = false;
        ImUtils.getInit().clearImActivity();
    }

    @Override
    protected void onPause() {
        // Closes the analytics page opened in onResume, using the same mPageName value.
        MobclickAgent.onPageEnd(mPageName);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }
}
