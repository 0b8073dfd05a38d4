/*
 * Shows a fixed list of SpecialCarModel entries in list_items_car rows and inflates a new row on
 * every getView call instead of reusing convertView. Each row's picture goes through
 * ListViewImageCacheManager with icarlogo passed along, and the row shows name, type and a
 * distance turned from a whole-metre string into metres or kilometres.
 */
package net.ralritix.car.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.ralritix.car.R;
import net.ralritix.car.model.SpecialCarModel;
import net.ralritix.car.tools.ListViewImageCacheManager;

public class SpecialCarAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ProgressDialog mProgressDialog;
	private ArrayList<SpecialCarModel> carModel;
	private Context context;
	/**
	 *  适配器的构造函数，传入上下文的句柄和carModel列表
	 * */
	public SpecialCarAdapter(Context context, ArrayList<SpecialCarModel> carModel) {
		inflater = LayoutInflater.from(context);
		this.context=context;
		this.carModel = carModel;
	}

	public int getCount() {
		// The list passed to the constructor must be non-null, since its size is read directly.
		return carModel.size();
	}

	public Object getItem(int position) {
		return carModel.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 每次都重新创建列表项视图，不复用convertView
		holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.list_items_car, null);
		holder.picUrl = (ImageView) convertView
				.findViewById(R.id.iv_carPic);
		//通过findViewById()方法实例R.layout.list_items_car中定义的
		//carName、carType、carDistance
		holder.carName = (TextView) convertView
				.findViewById(R.id.tv_carName);
		holder.carType = (TextView) convertView
				.findViewById(R.id.tv_carType);
		holder.carDistance = (TextView) convertView
				.findViewById(R.id.tv_carDistance);
		convertView.setTag(holder);
		SpecialCarModel data = carModel.get(position);
		ListViewImageCacheManager.setImageBackgroundToImageView(context,
				holder.picUrl, data.getCarPic(), R.drawable.icarlogo);
		holder.carName.setText(data.getCarName());
		holder.carType.setText(data.getCarType());
		// The distance must be an integer string: parseInt throws NumberFormatException for
		// decimals, blanks or null.
		int curDistance = Integer.parseInt(data.getCarDistance());
		if (curDistance < 1000) {
			holder.carDistance.setText(String.format(curDistance + "米"));
		} else {
			// Integer division drops the remainder, so 1999 shows "1公里" and 2500 shows "2公里".
			curDistance /= 1000;
			holder.carDistance.setText(String.format(curDistance + "公里"));
		}
		return convertView;
	}
	class ViewHolder {
		TextView carDistance;
		ImageView picUrl;
		TextView carName;
		TextView carType;
		TextView carLon;
		TextView carLat;

	}
}
