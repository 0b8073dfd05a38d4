/*
 * Lists tickets with a picture, a name, a price and a struck-through original price, and shows a
 * loading dialog from construction until a row is first bound. The constructor opens a cancelable
 * ProgressDialog on the given context, so the context must be able to show dialogs. Each getView
 * inflates a new list_items row, fills it from the model at that position, and gives the subtitle
 * text a click handler that shows a fixed purchase-notice AlertDialog. It then dismisses the
 * loading dialog; on later calls the dialog is already closed and dismiss has no effect.
 */
package net.ralritix.car.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.ralritix.car.R;
import net.ralritix.car.model.ProxyDriveCarTicketModel;
import net.ralritix.car.tools.ListViewImageCacheManager;

public class ProxyDriveCarTicketAdater extends BaseAdapter {

	private ArrayList<ProxyDriveCarTicketModel> ticketModel;
	private LayoutInflater inflater;
	private Context context;
	private ProgressDialog mProgressDialog;

	public ProxyDriveCarTicketAdater(Context context,
			ArrayList<ProxyDriveCarTicketModel> ticketModel) {
		//LayoutInflater.from :返回一个具有给定Context的LayoutInflater对象
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.ticketModel = ticketModel;
		//显示加载中的ProgressDialog
		mProgressDialog = ProgressDialog.show(context, "", "玩命加载中...");
		// Being cancelable lets the user close the loading dialog before any row is bound.
		mProgressDialog.setCancelable(true);
	}

	@Override
	public int getCount() {
		//返回ArrayList的长度
		return ticketModel.size();
	}

	@Override
	public Object getItem(int position) {
	    
		//返回ArrayList中的对象
		return ticketModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the row id.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = null;

		//每次都重新创建item的View
		if (holder == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.list_items, null);
			//初始化xml中的ImageView
			holder.picUrl = (ImageView) v.findViewById(R.id.ItemImage);
			//初始化TextView
			holder.name = (TextView) v.findViewById(R.id.ItemTitle);
			// The subtitle text is not set in getView, so it keeps the layout's text and only
			// receives the click handler.
			holder.subName = (TextView) v.findViewById(R.id.ItemText);
			holder.price = (TextView) v.findViewById(R.id.ItemPrice);
			holder.marketPrice = (TextView) v.findViewById(R.id.MarketPrice);
			//为View设置标签
			//通过convertView的setTag（）添加标签
			//当convertView的setTag（）添加完标签后，就又可以通过view的getTag（）方法取出相应的标签的内容
			v.setTag(holder);
		} else {
			//根据获得convertView中的标签 来定位当前的view
			holder = (ViewHolder) v.getTag();
		}
		
		//点击时显示购票须知
		holder.subName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The notice dialog is built again on every click from the adapter's context. The
				// positive button has a null listener, so pressing it only closes the dialog.
				AlertDialog.Builder ticketrule = new AlertDialog.Builder(context);
				ticketrule.setTitle("购票须知");
				ticketrule.setMessage("本产品无需预约，需在当天18:00前购买方可使用，18:00后购买第二天才可使用，游玩当天凭手机接收到的二维码或电子码在景区售票处报“酷秀”验证码即可进入，不提供门票，谢谢!");
				ticketrule.setPositiveButton("我知道了", null);
				ticketrule.show();
			}
		});
		// The position must be inside the list that getCount() reported.
		ProxyDriveCarTicketModel data = ticketModel.get(position);
		//向ImageView中加入图片
		ListViewImageCacheManager.setImageBackgroundToImageView(context,holder.picUrl, data.getImageUrl(),R.drawable.icarlogo);
		//向TextView加入名称和价格
		holder.name.setText(data.getTicketName());
		// The price is wrapped as "￥" + value + "元", so 80 shows as "￥80元".
		holder.price.setText(String.format("￥" + data.getTicketPrice() + "元"));
		//原价加删除线
		holder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);		
		// The original price reads, for example, "原价:100元", drawn with the strike-through set on
		// the line above. setFlags replaces the paint's other flags instead of adding to them.
		holder.marketPrice.setText(String.format("原价:" + data.getMarketPrice() + "元"));
		//dismiss :如果mShowing则关闭mProgressDialog
		mProgressDialog.dismiss();
		//返回相关的View
		return v;
	}
	
	//创建类来获取ImageView,TextView等中的id，
	class ViewHolder {
		/**
		 * These are the views in each inflated row, stored in the row tag.
		 */
		ImageView picUrl;
		TextView name;
		TextView subName;
		TextView price;
		TextView marketPrice;

	}
}
