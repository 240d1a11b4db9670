/*
 * Lets the user edit one existing reading record, chosen by the "record_id" intent extra. On
 * creation the form is filled with the book name from temporary data and today's date. If the
 * network is up, a query request is posted, and a successful reply is parsed into
 * recordDetailBean; initializeData then copies its fields into the form over those defaults. The
 * mood icons and the finish dialog set the mood and readFinish fields, and the nav-bar save button
 * checks the inputs and posts them together with those two fields. A successful save closes the
 * screen. Both requests send the same timestamp, sign and accessToken taken from dataManager.
 */
package com.torvivo.children.activity.record;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.bean.RecordDetailBean;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.DialogUtil;
import com.torvivo.children.utils.LogUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class RecordEditActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RecordEditActivity";
    private TextView  etName,tvTime;
    private EditText etReadHours, etPages, etMood, etEssay;
    private ImageView ivOne,ivTwo,ivThree,ivFour,ivFive;
    private TextView tvMood;
    private Button btnFinishRead;
    //false 没读完
    private String recordId,readFinish,mood;
    private DialogUtil dialogUtil;
    /**
     * Stays null until the query request succeeds, and initializeData reads it without a check, so
     * initializeData is only called from that success path.
     */
    private RecordDetailBean recordDetailBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_edit);
        // The same recordId is sent by both the query and the update request, so both act on the
        // record the caller passed in.
        recordId=getIntent().getStringExtra("record_id");
        LogUtil.e("recordId",recordId);
        dialogUtil = DialogUtil.getInstance(this);
        initializeNavigation();
        initializeView();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("阅读记录编辑");
        // nav_right becomes the save action, which is handled by the nav_right case in onClick.
        nav_right.setVisibility(View.VISIBLE);
        nav_right.setText("保存");
        nav_right.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {

        etName=ViewHolder.init(this, R.id.etName);
        tvTime=ViewHolder.init(this, R.id.tvTime);
        etReadHours=ViewHolder.init(this, R.id.etReadHours);
        etPages=ViewHolder.init(this, R.id.etPages);
        etMood=ViewHolder.init(this, R.id.etMood);
        etEssay=ViewHolder.init(this, R.id.etEssay);
        btnFinishRead=ViewHolder.init(this, R.id.btnFinishRead);
        tvMood=ViewHolder.init(this, R.id.tvMood);
        ivOne=ViewHolder.init(this, R.id.ivOne);
        ivTwo=ViewHolder.init(this, R.id.ivTwo);
        ivThree=ViewHolder.init(this, R.id.ivThree);
        ivFour=ViewHolder.init(this, R.id.ivFour);
        ivFive=ViewHolder.init(this, R.id.ivFive);

        ivOne.setOnClickListener(this);
        ivTwo.setOnClickListener(this);
        ivThree.setOnClickListener(this);
        ivFour.setOnClickListener(this);
        ivFive.setOnClickListener(this);

        etName.setText(dataManager.readTempData("book_name"));
        // The default date is today in year-month-day form. It is replaced by the record's own
        // date once the query succeeds.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new java.util.Date());
        tvTime.setText(date);
        // Starts as not finished until the loaded record's state or the finish dialog changes it.
        readFinish="false";
        btnFinishRead.setOnClickListener(this);
        // With no network no query is sent, so the form keeps its defaults, and saving would post
        // them, including readFinish "false".
        if (NetUtil.isNetworkAvailable(this)) {
            //请求记录某一条详情信息
            requestQueryRecordData();
        } else {
            dataManager.showToast(R.string.NoSignalException);
        }
    }

    /**
     * Fills the form from the loaded record. A blank name, read time, page count or mood leaves
     * the current field text in place, while the date and the note are always overwritten.
     */
    @Override
    protected void initializeData() {
        if(!TextUtils.isEmpty(recordDetailBean.getName())){
            etName.setText(recordDetailBean.getName());
        }
        // Keeps only the text before the first space, so a date followed by a space and a time
        // shows just the date.
        tvTime.setText(recordDetailBean.getCreateDate().split(" ")[0]);
        if(!TextUtils.isEmpty(recordDetailBean.getReadTime())){
            etReadHours.setText(recordDetailBean.getReadTime());
        }
        if(!TextUtils.isEmpty(recordDetailBean.getReadPage())){
            etPages.setText(recordDetailBean.getReadPage());
        }
        if(!TextUtils.isEmpty(recordDetailBean.getBabyFeel())){
            mood=recordDetailBean.getBabyFeel();
            // Maps mood codes "1" to "5" to the same labels the icon clicks use. Any other code
            // leaves tvMood unchanged, but it is still kept in mood and sent on save. No icon is
            // highlighted here, so only tvMood shows the loaded mood.
            if("1".equals(mood)){
                tvMood.setText("非常不好");
            }
            if("2".equals(mood)){
                tvMood.setText("不好");
            }
            if("3".equals(mood)){
                tvMood.setText("一般");
            }
            if("4".equals(mood)){
                tvMood.setText("好");
            }
            if("5".equals(mood)){
                tvMood.setText("非常好");
            }
            etMood.setText(recordDetailBean.getBabyFeel());
        }
        if(!TextUtils.isEmpty(recordDetailBean.getRecordState())){
            // Only record state "3" counts as finished. readFinish becomes "true" for "3" and
            // "false" for any other non-empty state, and the button text below follows the same
            // test.
            readFinish=String.valueOf(recordDetailBean.getRecordState().equals("3"));
            if(recordDetailBean.getRecordState().equals("3")){
                btnFinishRead.setText("已读完");
            }else{
                btnFinishRead.setText("未读完");
            }
        }
        etEssay.setText(recordDetailBean.getNote());
    }
    /**
     * 重置宝宝心情按钮
     */
    private void resetMoodBtn() {
        ivOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_trouble_normal));
        ivTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_bad_normal));
        ivThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_f_normal));
        ivFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_s_normal));
        ivFive.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_t_normal));

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFinishRead:
                // The two listeners answer the dialog's two buttons: the first sets readFinish to
                // "false" and the second to "true". Each one closes the dialog and relabels the
                // button. The choice only lives in this field until the user saves.
                dialogUtil.createTwoDialog(R.string.read_finish_reminder,R.string.no_finish_reade, R.string.yes_finish_reade, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        readFinish="false";
                        dialogUtil.cancelTwoDialog();
                        btnFinishRead.setText("未读完");
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        readFinish="true";
                        dialogUtil.cancelTwoDialog();
                        btnFinishRead.setText("已读完");
                    }
                },v);
                break;
            case R.id.ivOne:
                tvMood.setText("非常不好");
                mood = "1";
                // Resetting before highlighting clears whatever icon was picked before, so only
                // one mood shows as selected. The other four cases follow the same order.
                resetMoodBtn();
                ivOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_trouble_pressed));
                break;
            case R.id.ivTwo:
                tvMood.setText("不好");
                mood = "2";
                resetMoodBtn();
                ivTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_bad_pressed));
                break;
            case R.id.ivThree:
                tvMood.setText("一般");
                mood = "3";
                resetMoodBtn();
                ivThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_f_pressed));
                break;
            case R.id.ivFour:
                tvMood.setText("好");
                mood = "4";
                resetMoodBtn();
                ivFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_s_pressed));
                break;
            case R.id.ivFive:
                tvMood.setText("非常好");
                mood = "5";
                resetMoodBtn();
                ivFive.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_t_pressed));
                break;
            case R.id.nav_right:
                // createTime comes from the date label, which the user cannot edit, so it is the
                // loaded date or today. Read time and pages are required, and an empty note is
                // allowed.
                String createTime=tvTime.getText().toString().trim();
                String readTime=etReadHours.getText().toString().trim();
                String note=etEssay.getText().toString().trim();
                String pageSize=etPages.getText().toString().trim();
                if(TextUtils.isEmpty(readTime)){
                    dataManager.showToast("请输入阅读时间");
                    return;
                }
                if(TextUtils.isEmpty(pageSize)){
                    dataManager.showToast("请输入阅读页数");
                    return;
                }
                requestEditRecordData(createTime,readTime,note,pageSize);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the edited fields with recordId, readFinish and mood. On statusCode 0 it shows a
     * toast, logs an analytics event and finishes. Any other status only logs the server message,
     * and the screen stays open.
     */
    private void requestEditRecordData(String createDate, String readTime,String note,String pageSize) {
        // A mood that was neither picked nor loaded is sent as "3", the middle value shown as 一般.
        if(TextUtils.isEmpty(mood)){
            mood="3";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        params.put("accessToken", dataManager.getAccessToken());
        params.put("recordId",recordId);
        params.put("createDate", createDate);
        params.put("readTime", readTime);
        params.put("finish",readFinish);
        params.put("mood",mood);
        params.put("note",note);
        params.put("pageSize",pageSize);

        VolleyUtil.getIntance().httpPost(this, "http://203.0.113.1/xb_read_api/s/updateReadRecordDetails", params,
                new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject response) {
                        super.onResponseJson(response);
                        if (response.getIntValue("statusCode") == 0) {
                            dataManager.showToast("上传成功");
                            // The analytics event is counted only after a successful save.
                            MobclickAgent.onEvent(RecordEditActivity.this, "AddRecordNumber");//友盟
                            finish();
                        } else {
                            if (response.getIntValue("statusCode") == 11110) {
                            }
                            Log.i(TAG, "Error:" + response.getString("message"));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }
                }, false);
    }

    /**
     * Posts recordId to fetch one record. On statusCode 0 it parses the "readRecord" JSON into
     * RecordDetailBean and fills the form. Other statuses and errors only log or defer to the base
     * listener, so the form keeps its defaults.
     */
    private void requestQueryRecordData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        params.put("accessToken", dataManager.getAccessToken());
        params.put("recordId",recordId);

        VolleyUtil.getIntance().httpPost(this, "http://203.0.113.1/xb_read_api/s/queryReadRecordById", params,
                new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject response) {
                        super.onResponseJson(response);
                        if (response.getIntValue("statusCode") == 0) {
                            recordDetailBean=JSONObject.parseObject(response.getString("readRecord"), RecordDetailBean.class);
                            initializeData();
                        } else {
                            if (response.getIntValue("statusCode") == 11110) {
                            }
                            Log.i(TAG, "Error:" + response.getString("message"));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }
                }, false);
    }

}
