/*
 * Screen for entering one reading record for a book and posting it to the server. The book id
 * comes from the launching intent, the book name comes from temporary data, and the date field
 * starts at today. Taps on the five mood images and the finish dialog change the mood and
 * readFinish fields, which keep their defaults of "3" and "false" until then. The navigation-bar
 * save button checks the text fields and, only if they pass, sends them with those two fields. On
 * success it broadcasts an update, optionally broadcasts a jump to the records screen, and closes;
 * leaving the screen always clears the shared jump flag.
 */
package com.torvivo.children.activity.record;

import android.content.Intent;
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
import com.torvivo.children.common.Constants;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.DialogUtil;
import com.torvivo.children.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class RecordAddActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "RecordEditActivity";
    private DialogUtil dialogUtil;
    private TextView etName;
    private TextView tvTime;
    private EditText etReadHours;
    private EditText etPages;
    private EditText etMood;
    private EditText etEssay;
    private Button btnFinishRead;
    private ImageView ivOne,ivTwo,ivThree,ivFour,ivFive;
    private TextView tvMood;

    private String bookId;
    /**
     * Both values are sent as strings: readFinish is "true" or "false" and mood is "1" to "5".
     * initializeView sets their defaults and onClick changes them.
     */
    private String readFinish,mood;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_edit);
        // This may be null if the intent lacks the extra; it is stored as is and sent as the
        // bookId parameter.
        bookId = getIntent().getStringExtra("book_id");

        dialogUtil = DialogUtil.getInstance(this);

        // setContentView has to run first, because the view setup below looks up its widgets in
        // that layout.
        initializeNavigation();
        initializeView();
        initializeData();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("添加阅读记录");
        nav_right.setVisibility(View.VISIBLE);
        nav_right.setText("保存");
        // The save tap reaches this activity's onClick under the nav_right id, where the checks
        // and the upload happen.
        nav_right.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        etName = ViewHolder.init(this,R.id.etName);
        tvTime = ViewHolder.init(this,R.id.tvTime);
        etReadHours = ViewHolder.init(this,R.id.etReadHours);
        etPages = ViewHolder.init(this,R.id.etPages);
        etMood = ViewHolder.init(this,R.id.etMood);
        etEssay = ViewHolder.init(this,R.id.etEssay);
        btnFinishRead = ViewHolder.init(this,R.id.btnFinishRead);
        ivOne = ViewHolder.init(this,R.id.ivOne);
        ivThree = ViewHolder.init(this,R.id.ivThree);
        ivTwo = ViewHolder.init(this,R.id.ivTwo);
        ivFour = ViewHolder.init(this,R.id.ivFour);
        ivFive = ViewHolder.init(this,R.id.ivFive);
        tvMood = ViewHolder.init(this,R.id.tvMood);
        // The name is read from temporary data under the key book_name, which
        // RecordBookListActivity writes when a row is tapped.
        etName.setText(dataManager.readTempData("book_name"));

        // The pattern zero-pads the month and day, so the text is always ten characters; it is
        // later sent unchanged as createDate.
        SimpleDateFormat sDateFormat  = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new Date());
        tvTime.setText(date);

        // These are the values sent if the user never opens the finish dialog or taps a mood
        // image.
        readFinish = "false";
        mood = "3";

        btnFinishRead.setOnClickListener(this);
        ivOne.setOnClickListener(this);
        ivTwo.setOnClickListener(this);
        ivThree.setOnClickListener(this);
        ivFour.setOnClickListener(this);
        ivFive.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnFinishRead:
                // The first listener marks the book as unfinished and the second as finished. Each
                // one closes the dialog and relabels the button, so the label matches the value
                // that will be sent.
                dialogUtil.createTwoDialog(R.string.read_finish_reminder,R.string.no_finish_reade, R.string.yes_finish_reade, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        readFinish = "false";
                        dialogUtil.cancelTwoDialog();
                        btnFinishRead.setText("未读完");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        readFinish = "true";
                        dialogUtil.cancelTwoDialog();
                        btnFinishRead.setText("已读完");
                    }
                }, v);
                break;
            // Each mood case sets the label and code, clears all five images to their normal
            // drawable, and then sets the pressed drawable on the tapped one, so only one image
            // looks selected.
            case R.id.ivOne:
                tvMood.setText("非常不好");
                mood = "1";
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
                // This reads back the date text set in initializeView.
                String createTime = tvTime.getText().toString().trim();
                String readTime = etReadHours.getText().toString().trim();
                String note = etEssay.getText().toString().trim();
                String pageSize = etPages.getText().toString().trim();
                // The checks run in order and stop at the first failure: time missing, time over
                // 24, pages missing. For example "25" passes the first check, parses to 25.0 and
                // is refused, while "1.5" goes on to the page check. The note may be empty.
                if(TextUtils.isEmpty(readTime.replace(".", ""))) { // a lone decimal point is no time
                    dataManager.showToast("请输入阅读时间");
                    return;
                }
                
                else if(Double.parseDouble(readTime) > 24d){
                	 dataManager.showToast("输入的时间不能超过24小时");
                     return;
                }

                else if(TextUtils.isEmpty(pageSize)){
                    dataManager.showToast("请输入阅读页数");
                    return;
                }

                // readFinish and mood are not passed as arguments; the request reads their current
                // field values.
                requestAddRecordData(createTime,readTime,note,pageSize);
                break;
        }
    }
    /**
     * Sets all five mood images to their unpressed drawables. Callers set the pressed image
     * afterwards, so this call must come first or the new selection would be wiped.
     */
    private void resetMoodBtn(){
            ivOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_trouble_normal));
            ivTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_bad_normal));
            ivThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_f_normal));
            ivFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_s_normal));
            ivFive.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_icon_t_normal));
    }
    /**
     * Builds the form from the arguments, the timestamp, sign and token from dataManager, and the
     * readFinish and mood fields, then posts it. The final false is passed to httpPost as is.
     */
    private void requestAddRecordData(String createDate,String readTime,String note,String pageSize){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("timestamp",dataManager.getTimeStamp());
        params.put("sign",dataManager.getSign());
        params.put("accessToken",dataManager.getAccessToken());
        params.put("bookId",bookId);
        params.put("createDate",createDate);
        params.put("readTime",readTime);
        params.put("finish",readFinish);
        params.put("mood",mood);
        params.put("note",note);
        params.put("pageSize",pageSize);
        VolleyUtil.getIntance().httpPost(this, "http://203.0.113.1/xb_read_api/s/addReadRecordDetails", params, new HttpListener(){
            @Override
            public void onResponseJson(JSONObject response) {
                super.onResponseJson(response);
                // Status 0 means success. Any other code only logs the server message and leaves
                // the screen open with its input intact.
                if(response.getIntValue("statusCode") == 0){
                    // 埋点AddRecordNumber：上传阅读记录
                    dataManager.showToast("上传成功");
                    MobclickAgent.onEvent(RecordAddActivity.this,"AddRecordNumber");
                    // The update_record broadcast goes out on every success; goto_record is sent
                    // only while the static flag is set.
                    Intent mIntent = new Intent("update_record");
                    // 发送广播
                    sendBroadcast(mIntent);
                    if(Constants.isGoToRecord){
                        Intent intent = new Intent("goto_record");
                        sendBroadcast(intent);
                    }
                    // Closing the screen leads to onDestroy, which resets the flag.
                    finish();
                }else{
                    if(response.getIntValue("statusCode") == 11110){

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared on every exit, whether or not the upload succeeded, so a later add
        // screen sends goto_record only if something sets the flag again.
        Constants.isGoToRecord = false;
    }
}
