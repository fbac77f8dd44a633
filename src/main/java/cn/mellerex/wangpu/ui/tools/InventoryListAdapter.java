/*
 * Binds a list of Product entities to inventory rows that show the name, bar code and stock count.
 * A product whose stock is below its safety stock is flagged with a warning image and a yellow
 * count. Rows are reused through a ViewHolder in the view tag, so the warning state is set on both
 * branches to clear it from recycled rows. The product list can be swapped through setDataList,
 * and getCount reads whichever list is current.
 */
package cn.mellerex.wangpu.ui.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.wangpu.entity.Product;
import cn.mellerex.wangpu.ui.R;

import java.util.ArrayList;

public class InventoryListAdapter extends BaseAdapter {
	private ArrayList<Product> dataList;

	private LayoutInflater mInflater;
	private Context context;
	

	public InventoryListAdapter(Context context,ArrayList<Product> dataList) {
		this.dataList = dataList;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}


	public ArrayList<Product> getDataList() {
		return dataList;
	}


	/**
	 * Takes the new list by reference; the list view shows it only after notifyDataSetChanged.
	 */
	public void setDataList(ArrayList<Product> dataList) {
		this.dataList = dataList;
	}


	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final  ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.inventory_list_item, null);
			mHolder.productName_tv = (TextView) convertView.findViewById(R.id.productname);
			mHolder.productCode_tv = (TextView) convertView.findViewById(R.id.productcode);
			mHolder.productNum_tv = (TextView) convertView.findViewById(R.id.products_num);
			mHolder.productCue_iv = (ImageView) convertView.findViewById(R.id.tishi);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.productName_tv.setText(dataList.get(position).getProductname());		
		mHolder.productCode_tv.setText(dataList.get(position).getBar_code());
		// getStock returns a String, so setText shows it as text rather than treating it as a
		// resource id.
		mHolder.productNum_tv.setText(dataList.get(position).getStock());
		
		System.out.println(dataList.get(position).getStock()+"/"+dataList.get(position).getSafestock());
		
		// highlight stock below the safety level; a missing or empty stock or safety stock is not compared
		String stock = dataList.get(position).getStock();
		String safestock = dataList.get(position).getSafestock();
		// The && chain stops at the first false test, so parseDouble only sees non-empty values.
		// They are compared as doubles: stock 3 against safety stock 5 warns, and 5 against 5 does
		// not.
		if (safestock!=null && !safestock.equals("") && stock!=null && !stock.equals("") && Double.parseDouble(stock)<Double.parseDouble(safestock)) {
		mHolder.productCue_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.warning));
		mHolder.productNum_tv.setTextColor(context.getResources().getColor(R.color.yellow));
		}else{
			// The warning image is cleared and the color reset because a recycled row may still
			// carry another product's highlight.
			mHolder.productCue_iv.setBackgroundDrawable(null);
			mHolder.productNum_tv.setTextColor(Color.BLACK);
		}
		return convertView;	
		
	}

	private class ViewHolder {

		private TextView productName_tv;
		private TextView productCode_tv;
		private TextView productNum_tv;
		private ImageView productCue_iv;

	}
}
