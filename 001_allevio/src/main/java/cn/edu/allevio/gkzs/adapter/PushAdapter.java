/*
 * Shows user inbox messages as rows of title, content and time, and grays out messages already
 * read. Each bind refills the texts from the bean at that position and picks the colors from its
 * read flag.
 */
package cn.edu.allevio.gkzs.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.UserMessageBoxBean;

import com.alibaba.fastjson.JSONArray;

public class PushAdapter extends BaseListAdapter<UserMessageBoxBean> {

  public PushAdapter(Context context, JSONArray adapterData) {
    super(context, adapterData);
  }

  @Override
  public Class<UserMessageBoxBean> getClazz() {
    return UserMessageBoxBean.class;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (null == convertView)
      convertView = LayoutInflater.from(context).inflate(R.layout.push_list_item, parent, false);

    TextView title = (TextView) convertView.findViewById(R.id.push_list_item_title);
    TextView content = (TextView) convertView.findViewById(R.id.push_list_item_content);
    TextView time = (TextView) convertView.findViewById(R.id.push_list_item_time);

    bean = getItem(position);

    // The creation time is shown exactly as the bean holds it, with no reformatting.
    time.setText(bean.getCreateTime());
    title.setText(bean.getTitle());
    content.setText(bean.getContent());

    Resources res = context.getResources();
    // Both branches set both colors, so a recycled row from a read message does not stay gray when
    // it shows an unread one.
    if (bean.isHasRead()) {
      title.setTextColor(res.getColor(R.color.gray));
      content.setTextColor(res.getColor(R.color.gray));
    } else {
      title.setTextColor(res.getColor(R.color.font_black));
      content.setTextColor(res.getColor(R.color.font_black));
    }

    return convertView;
  }

}
