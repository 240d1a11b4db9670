/*
 * Shows one reading-guide article, fetched by the article_id extra, and lets the user share it.
 * initializeView requests the article. On success the parsed ArticleBean is stored, and
 * initializeData copies its title, digest and content into the text views. The share button in the
 * navigation bar does nothing until articleBean is set. After that it opens a share dialog whose
 * callback posts text plus the article id to Sina through the social SDK controller.
 * onActivityResult passes results to the controller's SSO handler so the Sina sign-on flow can
 * complete.
 */
package com.torvivo.children.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.bean.ArticleBean;
import com.torvivo.children.http.HttpListener;
import com.torvivo.children.http.VolleyUtil;
import com.torvivo.children.utils.DialogUtil;
import com.torvivo.children.utils.LogUtil;
import com.torvivo.children.utils.NetUtil;
import com.torvivo.children.utils.ViewHolder;

import java.util.HashMap;

/**
 * 功能：阅读指导文章详情页
 * 
 */
public class ArticleDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView title, digest, content;
    private String articleId;

    private ArticleBean articleBean;
    private DialogUtil dialogUtil;
    /**
     * Social SDK controller obtained with a fixed descriptor. It is shared by the share action and
     * by onActivityResult.
     */
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // Registers the Sina SSO handler up front, so onActivityResult can find it when
        // authorization returns.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        articleId = getIntent().getStringExtra("article_id");
        dialogUtil = DialogUtil.getInstance(this);
        initializeNavigation();
        initializeView();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();

        nav_title.setText("文章详情");
        // The right navigation button becomes the share icon and routes its clicks to onClick.
        nav_right.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(
                R.drawable.book_icon_share);
        nav_right.setBackgroundDrawable(drawable);
        nav_right.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        title = ViewHolder.init(this, R.id.title);
        digest = ViewHolder.init(this, R.id.digest);
        content = ViewHolder.init(this, R.id.content);

        if (NetUtil.isNetworkAvailable(this)) {
            requestArticleDetailData(articleId);
        } else {
            dataManager.showToast(R.string.NoSignalException);
        }
    }

    @Override
    protected void initializeData() {
        // Called only from the success callback, after articleBean has been assigned.
        title.setText(articleBean.getTitle());
        digest.setText(articleBean.getDigest());
        content.setText(articleBean.getContent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.nav_right:
            // Sharing needs the loaded title and image, so taps before the article arrives are
            // ignored.
            if (articleBean == null) {
                break;
            }
            dialogUtil.createShareDialog(new View.OnClickListener() {
                // 负责响应 图文分享 的Listener
                @Override
                public void onClick(View v) {
                    // The share text ends with articleId appended to a fixed address.
                    String share_content = "父母也可以成为孩子的专业阅读老师,我分享一个亲子阅读技巧给你。http://203.0.113.1/xb_read_api/shre_article?articleId="
                            + articleId;
                    mController.setShareContent(share_content);
                    mController.postShare(ArticleDetailActivity.this,
                            SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onComplete(SHARE_MEDIA platform,
                                        int eCode, SocializeEntity entity) {
                                    // Code 200 counts as success and shows a toast. Other codes
                                    // are only logged, with -101 labelled as missing authorization
                                    // and the rest with an empty message.
                                    if (eCode == 200) {
                                        Toast.makeText(ArticleDetailActivity.this,
                                                "分享成功.", Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        String eMsg = "";
                                        if (eCode == -101) {
                                            eMsg = "没有授权";
                                        }
                                        LogUtil.e("err", "分享失败[" + eCode + "] " + eMsg);
                                    }
                                }
                            });

                }
            }, 4, articleBean.getTitle(), articleBean.getImage(), articleId, v);
            break;

        default:
            break;
        }

    }

    private void requestArticleDetailData(String articleId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("timestamp", dataManager.getTimeStamp());
        params.put("sign", dataManager.getSign());
        // The article is requested by the id taken from the intent extra.
        params.put("articleId", articleId);
        params.put("accessToken", dataManager.getAccessToken());

        VolleyUtil.getIntance().httpPost(this, "http://203.0.113.1/xb_read_api/s/queryArticleById",
                params, new HttpListener() {
                    @Override
                    public void onResponseJson(JSONObject response) {
                        super.onResponseJson(response);
                        // Only statusCode 0 stores the article and fills the views. 20003 asks the
                        // user to log in again, and other codes change nothing on screen.
                        if (response.getIntValue("statusCode") == 0) {
                            articleBean = JSONObject.parseObject(
                                    response.getString("article"),
                                    ArticleBean.class);
                            initializeData();
                        } else if(response.getIntValue("statusCode") == 20003){
                            dataManager.againLogin(20003,
                                    ArticleDetailActivity.this);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                    }
                }, false);
    }

    /** 使用SSO授权必须添加如下代码 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode selects the SSO handler registered in onCreate. Results that have no
        // matching handler are skipped.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

}
