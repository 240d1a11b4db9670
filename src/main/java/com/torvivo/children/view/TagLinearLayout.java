/*
 * Lays out tag words as colored labels across two horizontal rows, limited by the screen width
 * less a margin. Callers set tagsList, ids, clickEnable and formWhere, then call setRefresh,
 * because init is the only place the rows are built and the setters do not rebuild them. init
 * measures each tag, picks a row from running widths, can attach a tap handler that starts an
 * activity chosen by formWhere, and colors the first four labels of each row. tagsList and ids are
 * read at the same index.
 */
package com.torvivo.children.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.activity.home.CategropActivity;
import com.torvivo.children.activity.record.ResultRecordActivity;
import com.torvivo.children.common.DataManager;
import com.torvivo.children.utils.DipUtil;
import com.torvivo.children.utils.Screen;
import com.torvivo.children.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TagLinearLayout extends LinearLayout{
    private List<String> tagsList = new ArrayList<>();
    /**
     * Read only at tap time, and not on the formWhere 19 path, so by then it needs an entry at
     * every index of tagsList.
     */
    private List<String> ids = new ArrayList<>();
    private Context mContext;
    /**
     * Running widths in pixels of the tags placed so far in the current build.
     */
    private int totalLength1;
    private int totalLength2;
    /**
     * Read only while init builds the rows, so a tag gets a tap handler only if this was true at
     * that build.
     */
    private boolean clickEnable;
    // 18 opens the record result, 19 searches by the tag word, anything else opens the category
    private int formWhere;

    public TagLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagLinearLayout(Context context, List<String> tagsList){
        super(context);
        this.tagsList = tagsList;
        init(context);
    }

    public void setTagsList(List<String> dataList){
        this.tagsList = dataList;
    }

    public void setIds(List<String> ids){
        this.ids = ids;
    }

    /**
     * Builds the rows again, in place of the earlier ones, with the current tags, ids and
     * clickEnable.
     */
    public void setRefresh(Context context){
        init(context);
    }

    public void setClickEnable(boolean clickEnable){
        this.clickEnable = clickEnable;
    }

    public int getFormWhere() {
        return formWhere;
    }

    public void setFormWhere(int formWhere) {
        this.formWhere = formWhere;
    }

    private void init(Context context) {
        this.mContext = context;
        // Each call inflates into this again, so the earlier rows and the widths must be cleared
        // first, or tags would pile up and rows would start out already full.
        removeAllViews();
        totalLength1 = totalLength2 = 0;
        LayoutInflater inflater = LayoutInflater.from(context);
        View mainLayout = inflater.inflate(R.layout.view_tags, this);
        LinearLayout layout1 = ViewHolder.init(mainLayout, R.id.layout1);
        LinearLayout layout2 = ViewHolder.init(mainLayout, R.id.layout2);
        Screen screen = Screen.getInstance();
        Screen.initScreen(context);

        for (int i = 0 ; i < tagsList.size(); i ++) {
            // item_tag is inflated without a parent and its TextView is then detached, because
            // Android throws when a view that still has a parent is added to another one.
            LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.item_tag, null);
            final TextView btn = ViewHolder.init(itemLayout, R.id.tvTag);
            itemLayout.removeView(btn);
            btn.setText(tagsList.get(i));
            // Zero specs are MeasureSpec.UNSPECIFIED, which gives the text's natural width before
            // any layout pass.
            btn.measure(0, 0);
            final int finalI = i;

            if (clickEnable) {
                btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // formWhere is read at tap time, so setFormWhere can be called after the rows
                        // are built.
                        if (formWhere == 18) {
                            Intent intent = new Intent(mContext, ResultRecordActivity.class);
                            intent.putExtra("categrop", tagsList.get(finalI));
                            intent.putExtra("categrop_id", ids.get(finalI));
                            mContext.startActivity(intent);
                    } else if (formWhere == 19) {
                        // The word is stored before the activity starts, and both extras are "-1"
                        // instead of the tag and its id.
                        DataManager.getInstance(mContext).saveTempData("word", tagsList.get(finalI));
                        Intent intent = new Intent(mContext, CategropActivity.class);
                            intent.putExtra("categrop", "-1");
                            intent.putExtra("categrop_id", "-1");
                            mContext.startActivity(intent);
                    } else {
                            Intent intent = new Intent(mContext, CategropActivity.class);
                            intent.putExtra("categrop", tagsList.get(finalI));
                            intent.putExtra("categrop_id", ids.get(finalI));
                            mContext.startActivity(intent);
                            }
                }
            });
            }
            int width = btn.getMeasuredWidth();
            // the first four tags fill the first row; overflow and the rest go to the second row
            if (i < 4) {
                totalLength1 += width;
                // totalLength1 keeps growing even after a tag moves down, so once the limit is
                // passed, every remaining tag of the first four also goes to the second row. With
                // a limit of 900 pixels and widths 300, 300, 350 and 200, the first two fit (600),
                // the third reaches 950 and moves, and the fourth reaches 1150 and moves, leaving
                // totalLength2 at 550.
                if (totalLength1 > screen.widthPixels - DipUtil.dipToPixels(60.0F)) {
                    layout2.addView(btn);
                    totalLength2 += width;
                } else {
                    layout1.addView(btn);
                }
            } else {
                totalLength2 += width;
                // Later tags are added only while the second row stays strictly under the limit. A
                // tag that does not fit is dropped, and because totalLength2 still grows, each
                // later tag is dropped too. Tags moved down from the first four skip this check.
                if (totalLength2 < screen.widthPixels - DipUtil.dipToPixels(60.0F)) {
                    layout2.addView(btn);
                }
            }
        }

        // Children 0 to 3 get mint, pink, blue and orange backgrounds in that order. Any
        // second-row child past index 3 keeps the background from item_tag.
        for (int i = 0 ; i < layout1.getChildCount(); i ++) {
            switch (i) {
                case 0:
                    layout1.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_tagmint));
                    break;
                case 1:
                    layout1.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_tagpink));
                    break;
                case 2:
                    layout1.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_tagblue));
                    break;
                case 3:
                    layout1.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_tagorange));
                    break;
                default:
                    break;
            }
        }

        for (int i = 0 ; i < layout2.getChildCount(); i ++) {
            switch (i) {
                case 0:
                    layout2.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_tagmint));
                    break;
                case 1:
                    layout2.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_tagpink));
                    break;
                case 2:
                    layout2.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_tagblue));
                    break;
                case 3:
                    layout2.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_tagorange));
                    break;
                default:
                    break;
            }
        }
    }

}
