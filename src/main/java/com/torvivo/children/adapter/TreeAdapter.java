/*
 * Binds a ListView of time buckets, where each row shows the notebook covers and overdue counts
 * for one bucket, alternating between the left side on even rows and the right side on odd rows.
 * getView reads the bucket's count, picks one of four inflated layouts, and points the shared
 * noteBookBeanList field at that row's inner list. It then calls handleTime, handleMore,
 * handleView and handleOutDay, which all read that field or the currentTime field set just before
 * them. Tapping a cover opens RecordListActivity for that notebook, and tapping the side label
 * opens RecordBookListActivity for the whole bucket. Callers keep dataList and noteBookLists
 * parallel and push new data through the notifyDataSetChanged overload.
 */
package com.torvivo.children.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.activity.record.RecordBookListActivity;
import com.torvivo.children.activity.record.RecordListActivity;
import com.torvivo.children.bean.NoteBookBean;
import com.torvivo.children.bean.TreeBean;
import com.torvivo.children.common.DataManager;
import com.torvivo.children.utils.ViewHolder;
import com.torvivo.children.view.image.HttpImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a two-sided list. Each row shows one time bucket from dataList, with its notebooks
 * from noteBookLists on the left side for even rows and on the right side for odd rows. Rows use one of
 * four layouts, chosen by how many notebooks the bucket holds.
 */
public class TreeAdapter extends BaseAdapter{
    
    /**
     * Context passed at construction, used to get the inflater, resolve the countdown color and
     * start both activities; the refresh overload does not replace it.
     */
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Outer index matches dataList positions: noteBookLists.get(position) holds the notebooks for
     * dataList.get(position), so both lists must stay the same length and order.
     */
    private List<List<NoteBookBean>> noteBookLists = new ArrayList<>();
    /**
     * Scratch pointer to the inner list of the row being bound. getView assigns it before any
     * handleView or handleOutDay call, and those methods index into it, so it only holds
     * meaningful data during a bind. The initial empty list is replaced on the first bind.
     */
    private List<NoteBookBean> noteBookBeanList = new ArrayList<>();
    /**
     * Drives getCount and the view type of each row; each TreeBean supplies the notebook count as
     * a numeric string through getDataCount and the bucket key through getTime_str.
     */
    private List<TreeBean> dataList = new ArrayList<>();
    /**
     * Read only inside a cover's click handler, where it stores the tapped notebook's name as
     * temporary data before the next screen opens.
     */
    private DataManager dataManager;
    /**
     * Numeric string: handleTime parses it to choose the label format, and handleMore forwards it
     * unchanged as the "type" extra.
     */
    private String currentType;
    /**
     * Set by handleTime on every bind; handleMore, called right after it, keeps the row's label.
     */
    private String currentTime;

    /**
     * Stores the caller's lists by reference rather than copying them, so the caller must keep
     * noteBookLists.get(i) matching dataList.get(i) for every i.
     */
    public TreeAdapter(Context context,List<TreeBean> dataList,List<List<NoteBookBean>> noteBookLists,DataManager dataManager,
                       String currentType) {
        this.noteBookLists = noteBookLists;
        this.dataList = dataList;
        this.context = context;
        this.dataManager = dataManager;
        this.currentType = currentType;
        // The inflater is looked up once here and reused for every new row view.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * 刷新数据
     */

    public void notifyDataSetChanged(List<TreeBean> dataList,List<List<NoteBookBean>> noteBookLists,DataManager dataManager,
                                     String currentType) {
        // All four fields are swapped before the base notification so that the rebind it triggers
        // reads the new lists and type, never a mix of old and new.
        this.noteBookLists = noteBookLists;
        this.dataList = dataList;
        this.dataManager = dataManager;
        this.currentType = currentType;
        // Calling the base method last is what makes the ListView ask for counts, types and views
        // again; without it the new data would not be drawn.
        super.notifyDataSetChanged();
    }

    /**
     * 数据总条数
     */
    public int getCount() {
        // A null dataList yields zero rows, so the ListView asks for no views; every other method
        // indexes dataList directly and assumes it is non-null.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Rows are not looked up through getItem; views read dataList and noteBookLists directly.
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * 全部需要返回0
     */
    public long getItemId(int position) {
        return 0;
    }
    
    /**
     * ListView requires getItemViewType to return values from 0 to TYPE_COUNT minus 1, so the four
     * type constants below are 0 to 3 and TYPE_COUNT must grow with them.
     */
    private final int TYPE_COUNT = 4;
    private final int ONE_TYPE = 0;
    private final int TWO_TYPE = 1;
    private final int THREE_TYPE = 2;
    /**
     * One layout serves four, five and six notebooks; getView hides the slots a smaller count does
     * not fill.
     */
    private final int SIX_TYPE = 3;

    /**
     * 类型数目
     */

    public int getViewTypeCount() {
        // ListView reads this when the adapter is attached and keeps one recycle pool per type, so
        // it must stay constant for the adapter's lifetime.
        return TYPE_COUNT;
    }

    /** 
     * 根据当前选项返回类型，这个很关键 
     */
    public int getItemViewType(int position) {
        // ListView asks by row position: the type follows the row's book count, capped at six.
        int type = ONE_TYPE;
        // getDataCount must parse as an int or parseInt throws. Traces: "2" gives min(2,6)-1 = 1,
        // so TWO_TYPE; "5" gives 4, so SIX_TYPE; "9" is capped to 6, gives 5, so SIX_TYPE.
        switch (Math.min(Integer.parseInt(dataList.get(position).getDataCount()), 6) - 1) {
            case 0:
                 type = ONE_TYPE;
                 break;
            case 1:
                 type = TWO_TYPE;
                 break;
            case 2:
                type = THREE_TYPE;
                break;
            case 3:
                type = SIX_TYPE;
                break;
            case 4:
                type = SIX_TYPE;
                break;
            case 5:
                type = SIX_TYPE;
                break;
        }
        // A count below 1 matches no case and keeps ONE_TYPE.
        return type;
    }

    /**
     * 在指定位置上显示数据 
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        int type;
        TreeBean bean = dataList.get(position);
        // Parsed from the same string as getItemViewType, so the count and the chosen type agree;
        // a non-numeric value throws here too.
        int count = Integer.parseInt(dataList.get(position).getDataCount());
        // Capping keeps the SIX_TYPE switches within 4 to 6. For example, a count of 9 binds only
        // indexes 0 to 5 of the row's list.
        if (count>6){
            count = 6;
        }
        // Must run before any handleView or handleOutDay call below, because they index
        // noteBookBeanList. Otherwise they would read the previous row's notebooks.
        noteBookBeanList = noteBookLists.get(position);
        // For example, count 3 gives THREE_TYPE.
        type = getItemViewType(position);
        // Each case follows the same shape: inflate and fill a holder on a fresh view, or take the
        // holder back from the tag. ListView only hands back a convertView produced for the same
        // view type, which is what makes each cast safe.
        switch (type) {
            case ONE_TYPE:
                final OneHolder oneHolder;
                // View lookups happen only when a row is first inflated; recycled rows reuse the
                // holder stored in the tag and only rebind data.
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.item_tree_one, null);
                    oneHolder = new OneHolder();
                    oneHolder.llTitle = ViewHolder.init(convertView,R.id.llTitle);
                    oneHolder.llContent = ViewHolder.init(convertView,R.id.llContent);
                    oneHolder.llTreeLeft = ViewHolder.init(convertView,R.id.llTreeLeft);
                    oneHolder.tvLeftMore = ViewHolder.init(convertView,R.id.tvLeftMore);
                    oneHolder.tvLeftTime  = ViewHolder.init(convertView,R.id.tvLeftTime);
                    oneHolder.Left1 = ViewHolder.init(convertView,R.id.Left1);
                    oneHolder.llCountdownLeft1 = ViewHolder.init(convertView,R.id.llCountdownLeft1);
                    oneHolder.tvCountdownLeft1 = ViewHolder.init(convertView,R.id.tvCountdownLeft1);

                    oneHolder.llTreeRight = ViewHolder.init(convertView,R.id.llTreeRight);
                    oneHolder.tvRightMore = ViewHolder.init(convertView,R.id.tvRightMore);
                    oneHolder.tvRightTime = ViewHolder.init(convertView,R.id.tvRightTime);
                    oneHolder.Right1 = ViewHolder.init(convertView,R.id.Right1);
                    oneHolder.llCountdownRight1 = ViewHolder.init(convertView,R.id.llCountdownRight1);
                    oneHolder.tvCountdownRight1 = ViewHolder.init(convertView,R.id.tvCountdownRight1);
                    // The holder is stored on the row so the else branch can recover it without
                    // searching the layout again.
                    convertView.setTag(oneHolder);
                } else {
                    oneHolder = (OneHolder) convertView.getTag();
                }

                // Even positions draw on the left and odd on the right, giving the alternating
                // two-sided layout.
                if(position%2==0){
                    // INVISIBLE, unlike GONE, keeps the unused side's space, so the visible side
                    // stays on its own half of the row.
                    oneHolder.llTreeRight.setVisibility(View.INVISIBLE);
                    oneHolder.llTreeLeft.setVisibility(View.VISIBLE);
                    // Rows with one notebook never call handleMore, so this adapter sets no click
                    // listener on their side label.
                    handleTime(bean,oneHolder.tvLeftTime,currentType);
                    handleView(oneHolder.Left1,0);//第一个对象的信息
                    // handleOutDay gets the same index as the handleView before it, so the overdue
                    // count sits under the matching cover.
                    handleOutDay(oneHolder.llCountdownLeft1,oneHolder.tvCountdownLeft1,0);
                }else{
                    oneHolder.llTreeLeft.setVisibility(View.INVISIBLE);
                    oneHolder.llTreeRight.setVisibility(View.VISIBLE);
                    handleTime(bean,oneHolder.tvRightTime,currentType);
                    handleView(oneHolder.Right1,0);//第一个对象的信息
                    handleOutDay(oneHolder.llCountdownRight1,oneHolder.tvCountdownRight1,0);
                }
                break;
            case TWO_TYPE:
                final TwoHolder twoHolder;
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.item_tree_two, null);
                    twoHolder = new TwoHolder();
                    twoHolder.llTitle = ViewHolder.init(convertView,R.id.llTitle);
                    twoHolder.llContent = ViewHolder.init(convertView,R.id.llContent);
                    twoHolder.llTreeLeft = ViewHolder.init(convertView,R.id.llTreeLeft);
                    twoHolder.tvLeftMore = ViewHolder.init(convertView,R.id.tvLeftMore);
                    twoHolder.tvLeftTime  = ViewHolder.init(convertView,R.id.tvLeftTime);
                    twoHolder.Left1 = ViewHolder.init(convertView,R.id.Left1);
                    twoHolder.Left2 = ViewHolder.init(convertView,R.id.Left2);
                    twoHolder.llCountdownLeft1 = ViewHolder.init(convertView,R.id.llCountdownLeft1);
                    twoHolder.llCountdownLeft2 = ViewHolder.init(convertView,R.id.llCountdownLeft2);
                    twoHolder.tvCountdownLeft1 = ViewHolder.init(convertView,R.id.tvCountdownLeft1);
                    twoHolder.tvCountdownLeft2 = ViewHolder.init(convertView,R.id.tvCountdownLeft2);

                    twoHolder.llTreeRight = ViewHolder.init(convertView,R.id.llTreeRight);
                    twoHolder.tvRightMore = ViewHolder.init(convertView,R.id.tvRightMore);
                    twoHolder.tvRightTime = ViewHolder.init(convertView,R.id.tvRightTime);
                    twoHolder.Right1 = ViewHolder.init(convertView,R.id.Right1);
                    twoHolder.Right2 = ViewHolder.init(convertView,R.id.Right2);
                    twoHolder.llCountdownRight1 = ViewHolder.init(convertView,R.id.llCountdownRight1);
                    twoHolder.llCountdownRight2 = ViewHolder.init(convertView,R.id.llCountdownRight2);
                    twoHolder.tvCountdownRight1 = ViewHolder.init(convertView,R.id.tvCountdownRight1);
                    twoHolder.tvCountdownRight2 = ViewHolder.init(convertView,R.id.tvCountdownRight2);
                    convertView.setTag(twoHolder);
                } else {
                    twoHolder = (TwoHolder) convertView.getTag();
                }

                // Same alternation as the one-notebook case, now with a second slot on each side.
                if(position%2==0){
                    twoHolder.llTreeRight.setVisibility(View.INVISIBLE);
                    twoHolder.llTreeLeft.setVisibility(View.VISIBLE);
                    handleTime(bean,twoHolder.tvLeftTime,currentType);
                    // handleMore must follow handleTime because it captures the currentTime label
                    // that handleTime has just written.
                    handleMore(bean,twoHolder.tvLeftMore,currentType);
                    // The left side is mirrored: slot 1 shows index 1 and slot 2 shows index 0.
                    // The right side below uses natural order, so index 0 always sits nearest the
                    // centre.
                    handleView(twoHolder.Left1,1);//第一个对象的信息
                    handleView(twoHolder.Left2,0);//第二个对象的信息
                    handleOutDay(twoHolder.llCountdownLeft1,twoHolder.tvCountdownLeft1,1);
                    handleOutDay(twoHolder.llCountdownLeft2,twoHolder.tvCountdownLeft2,0);
                }else{
                    twoHolder.llTreeLeft.setVisibility(View.INVISIBLE);
                    twoHolder.llTreeRight.setVisibility(View.VISIBLE);
                    handleTime(bean,twoHolder.tvRightTime,currentType);
                    handleMore(bean,twoHolder.tvRightMore,currentType);
                    // Right side, natural order: slot 1 shows index 0 and slot 2 shows index 1.
                    handleView(twoHolder.Right1,0);//第一个对象的信息
                    handleView(twoHolder.Right2,1);//第二个对象的信息
                    handleOutDay(twoHolder.llCountdownRight1,twoHolder.tvCountdownRight1,0);
                    handleOutDay(twoHolder.llCountdownRight2,twoHolder.tvCountdownRight2,1);
                }
                break;
            case THREE_TYPE:
                final ThreeHolder threeHolder;
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.item_tree_three, null);
                    threeHolder = new ThreeHolder();
                    threeHolder.llTitle = ViewHolder.init(convertView,R.id.llTitle);
                    threeHolder.llContent = ViewHolder.init(convertView,R.id.llContent);
                    threeHolder.llTreeLeft = ViewHolder.init(convertView,R.id.llTreeLeft);
                    threeHolder.tvLeftMore = ViewHolder.init(convertView,R.id.tvLeftMore);
                    threeHolder.tvLeftTime  = ViewHolder.init(convertView,R.id.tvLeftTime);
                    threeHolder.Left1 = ViewHolder.init(convertView,R.id.Left1);
                    threeHolder.Left2 = ViewHolder.init(convertView,R.id.Left2);
                    threeHolder.Left3 = ViewHolder.init(convertView,R.id.Left3);
                    threeHolder.llCountdownLeft1 = ViewHolder.init(convertView,R.id.llCountdownLeft1);
                    threeHolder.llCountdownLeft2 = ViewHolder.init(convertView,R.id.llCountdownLeft2);
                    threeHolder.llCountdownLeft3 = ViewHolder.init(convertView,R.id.llCountdownLeft3);
                    threeHolder.tvCountdownLeft1 = ViewHolder.init(convertView,R.id.tvCountdownLeft1);
                    threeHolder.tvCountdownLeft2 = ViewHolder.init(convertView,R.id.tvCountdownLeft2);
                    threeHolder.tvCountdownLeft3 = ViewHolder.init(convertView,R.id.tvCountdownLeft3);

                    threeHolder.llTreeRight = ViewHolder.init(convertView,R.id.llTreeRight);
                    threeHolder.tvRightMore = ViewHolder.init(convertView,R.id.tvRightMore);
                    threeHolder.tvRightTime = ViewHolder.init(convertView,R.id.tvRightTime);
                    threeHolder.Right1 = ViewHolder.init(convertView,R.id.Right1);
                    threeHolder.Right2 = ViewHolder.init(convertView,R.id.Right2);
                    threeHolder.Right3 = ViewHolder.init(convertView,R.id.Right3);
                    threeHolder.llCountdownRight1 = ViewHolder.init(convertView,R.id.llCountdownRight1);
                    threeHolder.llCountdownRight2 = ViewHolder.init(convertView,R.id.llCountdownRight2);
                    threeHolder.llCountdownRight3 = ViewHolder.init(convertView,R.id.llCountdownRight3);
                    threeHolder.tvCountdownRight1 = ViewHolder.init(convertView,R.id.tvCountdownRight1);
                    threeHolder.tvCountdownRight2 = ViewHolder.init(convertView,R.id.tvCountdownRight2);
                    threeHolder.tvCountdownRight3 = ViewHolder.init(convertView,R.id.tvCountdownRight3);
                    convertView.setTag(threeHolder);
                } else {
                    threeHolder = (ThreeHolder) convertView.getTag();
                }

                if(position%2==0){
                    threeHolder.llTreeRight.setVisibility(View.INVISIBLE);
                    threeHolder.llTreeLeft.setVisibility(View.VISIBLE);
                    handleTime(bean,threeHolder.tvLeftTime,currentType);
                    handleMore(bean,threeHolder.tvLeftMore,currentType);
                    // Left side mirrored for three: slots 1 to 3 show indexes 2, 1, 0, so index 0
                    // lands in slot 3.
                    handleView(threeHolder.Left1,2);//第一个对象的信息
                    handleView(threeHolder.Left2,1);//第二个对象的信息
                    handleView(threeHolder.Left3,0);//第三个对象的信息
                    handleOutDay(threeHolder.llCountdownLeft1,threeHolder.tvCountdownLeft1,2);
                    handleOutDay(threeHolder.llCountdownLeft2,threeHolder.tvCountdownLeft2,1);
                    handleOutDay(threeHolder.llCountdownLeft3,threeHolder.tvCountdownLeft3,0);

                }else{
                    threeHolder.llTreeLeft.setVisibility(View.INVISIBLE);
                    threeHolder.llTreeRight.setVisibility(View.VISIBLE);
                    handleTime(bean,threeHolder.tvRightTime,currentType);
                    handleMore(bean,threeHolder.tvRightMore,currentType);
                    // Right side in natural order: slots 1 to 3 show indexes 0, 1, 2.
                    handleView(threeHolder.Right1,0);//第一个对象的信息
                    handleView(threeHolder.Right2,1);//第二个对象的信息
                    handleView(threeHolder.Right3,2);//第三个对象的信息
                    handleOutDay(threeHolder.llCountdownRight1,threeHolder.tvCountdownRight1,0);
                    handleOutDay(threeHolder.llCountdownRight2,threeHolder.tvCountdownRight2,1);
                    handleOutDay(threeHolder.llCountdownRight3,threeHolder.tvCountdownRight3,2);
                }
                break;
            case SIX_TYPE:
                final SixHolder sixHolder;
                if (convertView == null) {
                    // The six-slot layout is inflated for any count from four up, and every slot
                    // is looked up even though a given row may hide some.
                    convertView = mLayoutInflater.inflate(R.layout.item_tree_six, null);
                    sixHolder = new SixHolder();
                    sixHolder.llTitle = ViewHolder.init(convertView,R.id.llTitle);
                    sixHolder.llContent = ViewHolder.init(convertView,R.id.llContent);
                    sixHolder.llTreeLeft = ViewHolder.init(convertView,R.id.llTreeLeft);
                    sixHolder.tvLeftMore = ViewHolder.init(convertView,R.id.tvLeftMore);
                    sixHolder.tvLeftTime  = ViewHolder.init(convertView,R.id.tvLeftTime);
                    sixHolder.Left1 = ViewHolder.init(convertView,R.id.Left1);
                    sixHolder.Left2 = ViewHolder.init(convertView,R.id.Left2);
                    sixHolder.Left3 = ViewHolder.init(convertView,R.id.Left3);
                    sixHolder.Left4 = ViewHolder.init(convertView,R.id.Left4);
                    sixHolder.Left5 = ViewHolder.init(convertView,R.id.Left5);
                    sixHolder.Left6 = ViewHolder.init(convertView,R.id.Left6);
                    sixHolder.llCountdownLeft1 = ViewHolder.init(convertView,R.id.llCountdownLeft1);
                    sixHolder.llCountdownLeft2 = ViewHolder.init(convertView,R.id.llCountdownLeft2);
                    sixHolder.llCountdownLeft3 = ViewHolder.init(convertView,R.id.llCountdownLeft3);
                    sixHolder.llCountdownLeft4 = ViewHolder.init(convertView,R.id.llCountdownLeft4);
                    sixHolder.llCountdownLeft5 = ViewHolder.init(convertView,R.id.llCountdownLeft5);
                    sixHolder.llCountdownLeft6 = ViewHolder.init(convertView,R.id.llCountdownLeft6);
                    sixHolder.tvCountdownLeft1 = ViewHolder.init(convertView,R.id.tvCountdownLeft1);
                    sixHolder.tvCountdownLeft2 = ViewHolder.init(convertView,R.id.tvCountdownLeft2);
                    sixHolder.tvCountdownLeft3 = ViewHolder.init(convertView,R.id.tvCountdownLeft3);
                    sixHolder.tvCountdownLeft4 = ViewHolder.init(convertView,R.id.tvCountdownLeft4);
                    sixHolder.tvCountdownLeft5 = ViewHolder.init(convertView,R.id.tvCountdownLeft5);
                    sixHolder.tvCountdownLeft6 = ViewHolder.init(convertView,R.id.tvCountdownLeft6);

                    sixHolder.llTreeRight = ViewHolder.init(convertView,R.id.llTreeRight);
                    sixHolder.tvRightMore = ViewHolder.init(convertView,R.id.tvRightMore);
                    sixHolder.tvRightTime = ViewHolder.init(convertView,R.id.tvRightTime);
                    sixHolder.Right1 = ViewHolder.init(convertView,R.id.Right1);
                    sixHolder.Right2 = ViewHolder.init(convertView,R.id.Right2);
                    sixHolder.Right3 = ViewHolder.init(convertView,R.id.Right3);
                    sixHolder.Right4 = ViewHolder.init(convertView,R.id.Right4);
                    sixHolder.Right5 = ViewHolder.init(convertView,R.id.Right5);
                    sixHolder.Right6 = ViewHolder.init(convertView,R.id.Right6);
                    sixHolder.llCountdownRight1 = ViewHolder.init(convertView,R.id.llCountdownRight1);
                    sixHolder.llCountdownRight2 = ViewHolder.init(convertView,R.id.llCountdownRight2);
                    sixHolder.llCountdownRight3 = ViewHolder.init(convertView,R.id.llCountdownRight3);
                    sixHolder.llCountdownRight4 = ViewHolder.init(convertView,R.id.llCountdownRight4);
                    sixHolder.llCountdownRight5 = ViewHolder.init(convertView,R.id.llCountdownRight5);
                    sixHolder.llCountdownRight6 = ViewHolder.init(convertView,R.id.llCountdownRight6);
                    sixHolder.tvCountdownRight1 = ViewHolder.init(convertView,R.id.tvCountdownRight1);
                    sixHolder.tvCountdownRight2 = ViewHolder.init(convertView,R.id.tvCountdownRight2);
                    sixHolder.tvCountdownRight3 = ViewHolder.init(convertView,R.id.tvCountdownRight3);
                    sixHolder.tvCountdownRight4 = ViewHolder.init(convertView,R.id.tvCountdownRight4);
                    sixHolder.tvCountdownRight5 = ViewHolder.init(convertView,R.id.tvCountdownRight5);
                    sixHolder.tvCountdownRight6 = ViewHolder.init(convertView,R.id.tvCountdownRight6);
                    convertView.setTag(sixHolder);
                } else {
                    sixHolder = (SixHolder) convertView.getTag();
                }

                // Left side of the six-slot layout. Slots 1 to 3 show indexes 2, 1, 0, and slots 4
                // to 6 show 5, 4, 3, so each group of three is mirrored. The count-based cases
                // below hide the slots whose indexes do not exist.
                if(position%2==0){
                    sixHolder.llTreeRight.setVisibility(View.INVISIBLE);
                    sixHolder.llTreeLeft.setVisibility(View.VISIBLE);
                    handleTime(bean,sixHolder.tvLeftTime,currentType);
                    handleMore(bean,sixHolder.tvLeftMore,currentType);
                    // count is already capped at 6, and this layout is only chosen for counts of 4
                    // or more, so these three cases cover every row that reaches here.
                    switch (count){
                        case 6:
                            handleView(sixHolder.Left1,2);//第一个对象的信息
                            handleView(sixHolder.Left2,1);//第二个对象的信息
                            handleView(sixHolder.Left3,0);//第三个对象的信息
                            handleView(sixHolder.Left4,5);//第四个对象的信息
                            handleView(sixHolder.Left5,4);//第五个对象的信息
                            handleView(sixHolder.Left6,3);//第六个对象的信息
                            handleOutDay(sixHolder.llCountdownLeft1,sixHolder.tvCountdownLeft1,2);
                            handleOutDay(sixHolder.llCountdownLeft2,sixHolder.tvCountdownLeft2,1);
                            handleOutDay(sixHolder.llCountdownLeft3,sixHolder.tvCountdownLeft3,0);
                            handleOutDay(sixHolder.llCountdownLeft4,sixHolder.tvCountdownLeft4,5);
                            handleOutDay(sixHolder.llCountdownLeft5,sixHolder.tvCountdownLeft5,4);
                            handleOutDay(sixHolder.llCountdownLeft6,sixHolder.tvCountdownLeft6,3);
                            break;
                        // Five notebooks: slot 4, which would show index 5, is hidden. Slots 5
                        // and 6 show indexes 4 and 3.
                        case 5:
                            hideSlot(sixHolder.Left4);
                            handleView(sixHolder.Left1,2);//第一个对象的信息
                            handleView(sixHolder.Left2,1);//第二个对象的信息
                            handleView(sixHolder.Left3,0);//第三个对象的信息
                            handleView(sixHolder.Left5,4);//第五个对象的信息
                            handleView(sixHolder.Left6,3);//第六个对象的信息
                            handleOutDay(sixHolder.llCountdownLeft1,sixHolder.tvCountdownLeft1,2);
                            handleOutDay(sixHolder.llCountdownLeft2,sixHolder.tvCountdownLeft2,1);
                            handleOutDay(sixHolder.llCountdownLeft3,sixHolder.tvCountdownLeft3,0);
                            handleOutDay(sixHolder.llCountdownLeft5,sixHolder.tvCountdownLeft5,4);
                            handleOutDay(sixHolder.llCountdownLeft6,sixHolder.tvCountdownLeft6,3);
                            break;
                        // Four notebooks: slots 4 and 5, which would show indexes 5 and 4, are
                        // hidden. Slot 6 shows index 3.
                        case 4:
                            hideSlot(sixHolder.Left4);
                            hideSlot(sixHolder.Left5);
                            handleView(sixHolder.Left1,2);//第一个对象的信息
                            handleView(sixHolder.Left2,1);//第二个对象的信息
                            handleView(sixHolder.Left3,0);//第三个对象的信息
                            handleView(sixHolder.Left6,3);//第六个对象的信息
                            handleOutDay(sixHolder.llCountdownLeft1,sixHolder.tvCountdownLeft1,2);
                            handleOutDay(sixHolder.llCountdownLeft2,sixHolder.tvCountdownLeft2,1);
                            handleOutDay(sixHolder.llCountdownLeft3,sixHolder.tvCountdownLeft3,0);
                            handleOutDay(sixHolder.llCountdownLeft6,sixHolder.tvCountdownLeft6,3);
                            break;
                    }
                }else{
                    sixHolder.llTreeLeft.setVisibility(View.INVISIBLE);
                    sixHolder.llTreeRight.setVisibility(View.VISIBLE);
                    handleTime(bean,sixHolder.tvRightTime,currentType);
                    handleMore(bean,sixHolder.tvRightMore,currentType);
                    // The right side fills slots from slot 1 in natural order and hides the
                    // trailing slots that have no notebook. Traced: count 5 fills slots 1 to 5
                    // with indexes 0 to 4 and hides slot 6.
                    switch (count){
                        case 6:
                            handleView(sixHolder.Right1,0);//第一个对象的信息
                            handleView(sixHolder.Right2,1);//第二个对象的信息
                            handleView(sixHolder.Right3,2);//第三个对象的信息
                            handleView(sixHolder.Right4,3);//第四个对象的信息
                            handleView(sixHolder.Right5,4);//第五个对象的信息
                            handleView(sixHolder.Right6,5);//第六个对象的信息
                            handleOutDay(sixHolder.llCountdownRight1,sixHolder.tvCountdownRight1,0);
                            handleOutDay(sixHolder.llCountdownRight2,sixHolder.tvCountdownRight2,1);
                            handleOutDay(sixHolder.llCountdownRight3,sixHolder.tvCountdownRight3,2);
                            handleOutDay(sixHolder.llCountdownRight4,sixHolder.tvCountdownRight4,3);
                            handleOutDay(sixHolder.llCountdownRight5,sixHolder.tvCountdownRight5,4);
                            handleOutDay(sixHolder.llCountdownRight6,sixHolder.tvCountdownRight6,5);
                            break;
                        case 5:
                            handleView(sixHolder.Right1,0);//第一个对象的信息
                            handleView(sixHolder.Right2,1);//第二个对象的信息
                            handleView(sixHolder.Right3,2);//第三个对象的信息
                            handleView(sixHolder.Right4,3);//第四个对象的信息
                            handleView(sixHolder.Right5,4);//第五个对象的信息
                            handleOutDay(sixHolder.llCountdownRight1,sixHolder.tvCountdownRight1,0);
                            handleOutDay(sixHolder.llCountdownRight2,sixHolder.tvCountdownRight2,1);
                            handleOutDay(sixHolder.llCountdownRight3,sixHolder.tvCountdownRight3,2);
                            handleOutDay(sixHolder.llCountdownRight4,sixHolder.tvCountdownRight4,3);
                            handleOutDay(sixHolder.llCountdownRight5,sixHolder.tvCountdownRight5,4);
                            // A row recycled from a six-notebook row would still show slot 6
                            // without this. Going the other way, a later bind with six notebooks
                            // shows it again through handleView.
                            hideSlot(sixHolder.Right6);
                            break;
                        case 4:
                            handleView(sixHolder.Right1,0);//第一个对象的信息
                            handleView(sixHolder.Right2,1);//第二个对象的信息
                            handleView(sixHolder.Right3,2);//第三个对象的信息
                            handleView(sixHolder.Right4,3);//第四个对象的信息
                            handleOutDay(sixHolder.llCountdownRight1,sixHolder.tvCountdownRight1,0);
                            handleOutDay(sixHolder.llCountdownRight2,sixHolder.tvCountdownRight2,1);
                            handleOutDay(sixHolder.llCountdownRight3,sixHolder.tvCountdownRight3,2);
                            handleOutDay(sixHolder.llCountdownRight4,sixHolder.tvCountdownRight4,3);
                            // With four notebooks, slots 5 and 6 are hidden and the rest show
                            // indexes 0 to 3.
                            hideSlot(sixHolder.Right5);
                            hideSlot(sixHolder.Right6);
                            break;
                    }

                }
                break;
        }
        // Returns the possibly recycled view. Slots without a notebook are hidden, and a bind
        // shows its slot again.
        return convertView;
    }

    /**
     * Shows a notebook's overdue count on the dark background. getOutDays must be numeric, and
     * index must be below the current notebook list size. When the value is 0 or negative, the
     * countdown is hidden, so a recycled row does not keep another notebook's count.
     */
    private void handleOutDay(LinearLayout llCountDown, TextView tvCoundDown,int index) {
        // getOutDays must be a numeric string or parseInt throws. The index points into the row
        // list that getView assigned just before.
        int outDay = Integer.parseInt(noteBookBeanList.get(index).getOutDays());
        if (outDay>0){
            llCountDown.setVisibility(View.VISIBLE);
            // The int is turned into a String first, because TextView.setText(int) treats an int
            // argument as a string resource id.
            tvCoundDown.setText(outDay+"");
            // The background is reapplied on every visible bind, so the countdown always uses this
            // color whichever notebook held the view before.
            llCountDown.setBackgroundColor(context.getResources().getColor(R.color.dark));
        } else {
            // GONE frees the countdown's space as well as hiding it, so a slot with no overdue
            // days shows only the cover.
            llCountDown.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the side label from fixed character positions of time_str, chosen by the parsed type,
     * and writes the same text to currentTime for handleMore. time_str needs at least 8 characters
     * for type 1 and 6 for types 2 and 3, or substring throws. Any other type leaves both the view
     * and currentTime unchanged.
     */
    private void handleTime(TreeBean bean, TextView textView, String type) {
        // The type string must be numeric, or parseInt throws during the bind.
        int currentType = Integer.parseInt(type);
        String time = bean.getTime_str();
        switch (currentType){
            case 1:
                // Type 1 joins characters 4–5 and 6–7 with a hyphen. For example, "abcdefgh" gives
                // "ef-gh".
                textView.setText(time.substring(4,6)+"-"+time.substring(6,8));
                currentTime = time.substring(4,6)+"-"+time.substring(6,8);
                break;
            case 2:
                // Type 2 takes characters 4–5 and appends a fixed suffix; type 3 below takes the
                // same two characters with a different suffix.
                textView.setText(time.substring(4,6)+"周");
                currentTime = time.substring(4,6)+"周";
                break;
            case 3:
                textView.setText(time.substring(4,6)+"月");
                currentTime = time.substring(4,6)+"月";
                break;
        }
    }

    /**
     * Opens the notebook list for this bucket. type, time_str and the label handleTime just set
     * are captured when the row is bound.
     */
    private void handleMore(final TreeBean bean, TextView textView,final String type) {
        // The field is copied into a final local because currentTime is overwritten by every later
        // bind. A listener reading the field at click time would get whichever row was bound last,
        // not this one.
        final String currentTime = this.currentTime;
        // Setting a new listener on every bind replaces the one left by a previous row, so a
        // recycled label always opens its current bucket.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecordBookListActivity.class);
                // Three extras go to the bucket screen: the raw type string, the bucket's
                // time_str, and the label text captured above.
                intent.putExtra("type",type);
                intent.putExtra("time_str",bean.getTime_str());
                intent.putExtra("currentTime",currentTime);
                context.startActivity(intent);
            }
        });
    }


    /**
     * Loads the notebook image by its stored name and keeps the bean in the view's tag, which the
     * click reads back. index must be below the current notebook list size.
     */
    private void handleView(HttpImageView v, int index) {
        ((View) v.getParent()).setVisibility(View.VISIBLE);
        // The image address is a fixed server prefix followed by the notebook's getImage value,
        // appended as it is with no encoding.
        v.loadHttpImage("http://203.0.113.10/xb_read_file/access_image?accessName="+ noteBookBeanList.get(index).getImage());
        // The bean rides on the view's tag, and the click reads it back from there. This ties the
        // click to the bean bound last on this view, whereas reading noteBookBeanList at click
        // time would see whichever row later rows left it pointing at.
        v.setTag(noteBookBeanList.get(index));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v here is the clicked view passed to onClick, which is the same image view whose
                // tag was set above.
                NoteBookBean noteBookBean = (NoteBookBean) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("book_id",noteBookBean.getBookId());
                bundle.putString("book_img",noteBookBean.getImage());
                // The name goes through dataManager temporary storage rather than the bundle, and
                // it is saved before the activity starts, so it is already stored when the next
                // screen opens.
                dataManager.saveTempData("book_name",noteBookBean.getName());
                // book_id and book_img travel as bundle extras through the two-argument
                // gotoActivity.
                gotoActivity(RecordListActivity.class,bundle);
            }
        });
    }


    /**
     * Hides a slot of the six-book row, its cover frame and countdown, when the row has no
     * notebook for it.
     */
    private void hideSlot(HttpImageView v) {
        ((View) v.getParent()).setVisibility(View.GONE);
    }

    /**
     * Starts cls from the adapter's context with no extras.
     */
    public void gotoActivity(Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }
    /**
     * A null bundle is allowed and simply adds no extras.
     */
    public void gotoActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle!=null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Holds the views of the one-notebook layout, found once at inflation and kept in the row's
     * tag. Each side has one cover slot with its countdown box and number.
     */
    private class OneHolder{
        LinearLayout llTitle;

        LinearLayout llContent;
        LinearLayout llTreeLeft;
        TextView tvLeftMore;
        TextView tvLeftTime;
        HttpImageView Left1;
        LinearLayout llCountdownLeft1;
        TextView tvCountdownLeft1;

        LinearLayout llTreeRight;
        TextView tvRightMore;
        TextView tvRightTime;
        HttpImageView Right1;
        LinearLayout llCountdownRight1;
        TextView tvCountdownRight1;
    }

    /**
     * Views of the two-notebook layout, looked up once and reused through the tag. Slot numbers
     * are layout positions, not list indexes, since the left side binds them in reverse.
     */
    private class TwoHolder{
        LinearLayout llTitle;

        LinearLayout llContent;
        LinearLayout llTreeLeft;
        TextView tvLeftMore;
        TextView tvLeftTime;
        HttpImageView Left1;
        HttpImageView Left2;
        LinearLayout llCountdownLeft1;
        LinearLayout llCountdownLeft2;
        TextView tvCountdownLeft1;
        TextView tvCountdownLeft2;

        LinearLayout llTreeRight;
        TextView tvRightMore;
        TextView tvRightTime;
        HttpImageView Right1;
        HttpImageView Right2;
        LinearLayout llCountdownRight1;
        LinearLayout llCountdownRight2;
        TextView tvCountdownRight1;
        TextView tvCountdownRight2;
    }

    /**
     * Views of the three-notebook layout, looked up once and reused through the tag. The left side
     * maps slots 1 to 3 onto indexes 2 to 0, and the right side maps them onto 0 to 2.
     */
    private class ThreeHolder{
        LinearLayout llTitle;

        LinearLayout llContent;
        LinearLayout llTreeLeft;
        TextView tvLeftMore;
        TextView tvLeftTime;
        HttpImageView Left1;
        HttpImageView Left2;
        HttpImageView Left3;
        LinearLayout llCountdownLeft1;
        LinearLayout llCountdownLeft2;
        LinearLayout llCountdownLeft3;
        TextView tvCountdownLeft1;
        TextView tvCountdownLeft2;
        TextView tvCountdownLeft3;

        LinearLayout llTreeRight;
        TextView tvRightMore;
        TextView tvRightTime;
        HttpImageView Right1;
        HttpImageView Right2;
        HttpImageView Right3;
        LinearLayout llCountdownRight1;
        LinearLayout llCountdownRight2;
        LinearLayout llCountdownRight3;
        TextView tvCountdownRight1;
        TextView tvCountdownRight2;
        TextView tvCountdownRight3;
    }

    /**
     * Row for four to six notebooks, backed by item_tree_six. Slots whose indexes are missing for
     * the current count are hidden by getView.
     */
    private class SixHolder{
        LinearLayout llTitle;

        LinearLayout llContent;
        LinearLayout llTreeLeft;
        TextView tvLeftMore;
        TextView tvLeftTime;
        HttpImageView Left1;
        HttpImageView Left2;
        HttpImageView Left3;
        HttpImageView Left4;
        HttpImageView Left5;
        HttpImageView Left6;
        LinearLayout llCountdownLeft1;
        LinearLayout llCountdownLeft2;
        LinearLayout llCountdownLeft3;
        LinearLayout llCountdownLeft4;
        LinearLayout llCountdownLeft5;
        LinearLayout llCountdownLeft6;
        TextView tvCountdownLeft1;
        TextView tvCountdownLeft2;
        TextView tvCountdownLeft3;
        TextView tvCountdownLeft4;
        TextView tvCountdownLeft5;
        TextView tvCountdownLeft6;

        LinearLayout llTreeRight;
        TextView tvRightMore;
        TextView tvRightTime;
        HttpImageView Right1;
        HttpImageView Right2;
        HttpImageView Right3;
        HttpImageView Right4;
        HttpImageView Right5;
        HttpImageView Right6;
        LinearLayout llCountdownRight1;
        LinearLayout llCountdownRight2;
        LinearLayout llCountdownRight3;
        LinearLayout llCountdownRight4;
        LinearLayout llCountdownRight5;
        LinearLayout llCountdownRight6;
        TextView tvCountdownRight1;
        TextView tvCountdownRight2;
        TextView tvCountdownRight3;
        TextView tvCountdownRight4;
        TextView tvCountdownRight5;
        TextView tvCountdownRight6;
    }

}
