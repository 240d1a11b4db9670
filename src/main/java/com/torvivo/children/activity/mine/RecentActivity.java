/*
 * Lists up to ten books read from the local BookDao store, starting from the end of what queryAll
 * returns, and opens a book's detail screen on tap. initializeView ties the adapter to bookList
 * and loads the history once. onResume then shows either the list or the no-data text based on
 * bookList's size.
 */
package com.torvivo.children.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.activity.base.BaseActivity;
import com.torvivo.children.activity.recommend.BookDetailActivity;
import com.torvivo.children.adapter.RecentBookAdapter;
import com.torvivo.children.dao.BookDBModel;
import com.torvivo.children.dao.BookDao;
import com.torvivo.children.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**用户最近浏览*/
public class RecentActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView lvRecent;
	/**
	 * Backing list shared with the adapter; queryHistoryData refills it in place.
	 */
	private List<BookDBModel> bookList = new ArrayList<BookDBModel>();
	private RecentBookAdapter adapter;
	private BookDao bookDao;
	private TextView tvNoData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_recent);
		initializeNavigation();
		initializeView();
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		nav_title.setText("最近浏览");
	}

	@Override
	protected void initializeView() {
		lvRecent=ViewHolder.init(this, R.id.lvRecent);
		tvNoData=ViewHolder.init(this, R.id.tvNoData);
		adapter=new RecentBookAdapter<BookDBModel>(this,bookList);
		lvRecent.setAdapter(adapter);
		lvRecent.setOnItemClickListener(this);
		bookDao=new BookDao(this);
		// Loading here, inside onCreate, fills bookList before onResume runs its empty check.
		queryHistoryData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (bookList.size() == 0||bookList == null) {
			tvNoData.setVisibility(View.VISIBLE);
			lvRecent.setVisibility(View.GONE);
		}else{
			tvNoData.setVisibility(View.GONE);
			lvRecent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initializeData() {
	}
	
	private void queryHistoryData(){
		// The list is rebuilt from scratch, so repeated calls do not stack rows.
		if(bookList.size()>0){
			bookList.clear();
		}
		List<BookDBModel> savedBooks =bookDao.queryAll();
		int count=0;
		if(savedBooks.size()>0){
			// 倒序取最近的10条
			for(int i=savedBooks.size()-1;i>=0;i--){
				count++;
				if(count>10){
					break;
				}else{
					bookList.add(savedBooks.get(i));
				}
			}		
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lvRecent:
			// Positions here index bookList directly, and a book with an empty id opens the detail
			// screen without extras.
			if (!TextUtils.isEmpty(bookList.get(position).getId())) {
				Bundle bundle=new Bundle();
				bundle.putString("book_id", bookList.get(position).getId());
				gotoActivity(BookDetailActivity.class,bundle);
			}else{
				gotoActivity(BookDetailActivity.class);
			}
			break;

		default:
			break;
		}
	}

}
