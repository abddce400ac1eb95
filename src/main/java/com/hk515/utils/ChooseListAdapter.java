/*
 * Adapter for choosing from a list of BaseEntity items. Each row shows the item's name in a single
 * text view. When highLightItemId is non-empty, the row whose id matches it is blue and all other
 * rows use the title colour.
 */
package com.hk515.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.BaseEntity;

import java.util.List;

/**
 * 标准的list选择adapter
 * item 只显示name属性
 */
public class ChooseListAdapter extends ListBaseAdapter
{

	private String highLightItemId = "";

	public ChooseListAdapter(Activity context, List datas)
	{
		super(context, datas);
	}

	public ChooseListAdapter(Activity context, List datas, String highLightItemId)
	{
		super(context, datas);
		this.highLightItemId = highLightItemId;
	}

	@Override
	public BaseBindableView getHolder()
	{
		// This adapter builds holders through getHolder(Activity); the no-argument form returns
		// null.
		return null;
	}

	@Override
	public BaseBindableView getHolder(Activity activity)
	{
		return new ItemHolder(activity);
	}

	public class ItemHolder extends BaseBindableView<BaseEntity>
	{
		TextView textView;

		public ItemHolder(Activity context)
		{
			super(context);
		}

		@Override
		public View createViewForActivity(Activity context)
		{
			View convertView = View.inflate(context, R.layout.item_single_text, null);
			textView = (TextView) convertView.findViewById(R.id.text);
			return convertView;
		}

		@Override
		public View createView()
		{
			return null;
		}

		@Override
		public void onDataUpdated()
		{

		}

		@Override
		public void onActivityAttached(Activity activity)
		{
			// Data that is not a BaseEntity leaves the row unbound. With an empty highLightItemId,
			// the text colour is left at the layout default.
			Object data = getData();
			if (data instanceof BaseEntity)
			{
				BaseEntity category = (BaseEntity) data;
				textView.setText(category.getName());
				if (!StringUtils.isEmpty(highLightItemId))
				{
					textView.setTextColor(activity.getResources().getColor(highLightItemId.equals(category.getId()) ? R.color.text_blue : R.color.text_title));
				}
			}
		}
	}
}
