/*
 * Renders each pocket history record as a row with a time column and a multi-line summary of
 * balance, source, remark and amount.
 */
package cn.edu.allevio.gkzs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.PocketHistoryBean;

import com.alibaba.fastjson.JSONArray;

public class MoneyAdapter extends BaseListAdapter<PocketHistoryBean> {

  public MoneyAdapter(Context context, JSONArray adapterData) {
    super(context, adapterData);
  }

  @Override
  public Class<PocketHistoryBean> getClazz() {
    return PocketHistoryBean.class;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (null == convertView)
      convertView = LayoutInflater.from(context).inflate(R.layout.money_list_item, parent, false);

    TextView itemTime = (TextView) convertView.findViewById(R.id.itemTime);
    TextView itemContent = (TextView) convertView.findViewById(R.id.itemContent);

    bean = getItem(position);

    // Replacing the space puts the date part and the time part on separate lines. A time string
    // without a space stays on one line.
    itemTime.setText(bean.getCreateTime().replace(" ", "\n"));
    // Each %s accepts any value type, so all four fields print through their string form, and a
    // null prints as the text null.
    itemContent
        .setText(String
            .format(
                "余额: %s升学豆\n来源: %s\n备注: %s\n数量: %s",
                bean.getMoney(),
                bean.getSource(),
                bean.getRemark(),
                bean.getNumber()));

    return convertView;
  }

}
