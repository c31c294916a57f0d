/*
 * Binds each LogBean's time, type and data to a row inflated from item_log, reusing rows through a
 * ViewHolder stored in the view tag. items refers to the same list the superclass was built with,
 * so clear and addAll made through the adapter are what getView reads.
 */
package com.bytedance.cloudplay.bussiness.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bytedance.cloudplay.bussiness.R;

import java.util.List;

public class LogAdapter extends ArrayAdapter<LogBean> {

    public Context context;
    public List<LogBean> items;

    public LogAdapter(Context context,int textViewResourceId, List<LogBean> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates its layout and caches its three text views once. A recycled row
        // fetches them from the tag and skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Passing false leaves attaching to the ListView, while parent still supplies the
            // layout params.
            convertView = layoutInflater.inflate(R.layout.item_log, parent,false);
            viewHolder.tvData = convertView.findViewById(R.id.tv_data);
            viewHolder.tvTime = convertView.findViewById(R.id.tv_time);
            viewHolder.tvType = convertView.findViewById(R.id.tv_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        LogBean log = items.get(position);
        viewHolder.tvTime.setText(log.getTime());
        viewHolder.tvType.setText(log.getType());
        viewHolder.tvData.setText(log.getData());
        return convertView;
    }

    public final class ViewHolder {
        public TextView tvData;
        public TextView tvTime;
        public TextView tvType;
    }
}
