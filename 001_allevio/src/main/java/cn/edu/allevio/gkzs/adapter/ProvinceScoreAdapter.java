/*
 * Lists provincial score lines by year and subject. The constructor sorts them once, newest year
 * first and higher scores first within a year. getView labels each row's admission batch. For rows
 * whose category is OTHER, it colors the text red and records the row position with its admission
 * id in otherMap, so a caller can look up the id for a tapped row.
 */
package cn.edu.allevio.gkzs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.ProvinceScoreBean;
import cn.edu.allevio.gkzs.model.AdmissionCategory;

import com.alibaba.fastjson.JSONArray;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ProvinceScoreAdapter extends BaseListAdapter<ProvinceScoreBean> {

  public ProvinceScoreAdapter(Context context, JSONArray adapterData) {
    super(context, adapterData);

    // 按照年份降序，同年按分数降序
    Collections.sort(this.adapterData, new Comparator<ProvinceScoreBean>() {
      @Override
      public int compare(ProvinceScoreBean lhs, ProvinceScoreBean rhs) {
        if (lhs.getYear() != rhs.getYear())
          return rhs.getYear() - lhs.getYear();
        else
          return rhs.getScore() - lhs.getScore();
      }
    });
  }

  /**
   * It is filled only inside getView, so it holds just the rows drawn so far. This class only adds
   * entries and never clears them.
   */
  private Map<Integer, Integer> otherMap = new HashMap<Integer, Integer>();

  public Map<Integer, Integer> getOtherMap() {
    return otherMap;
  }

  @Override
  public Class<ProvinceScoreBean> getClazz() {
    return ProvinceScoreBean.class;
  }

  @SuppressWarnings("deprecation")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (null == convertView)
      convertView = LayoutInflater.from(context).inflate(
          R.layout.province_score_list_item,
          parent,
          false);

    TextView yearSubject = (TextView) convertView.findViewById(R.id.yearSubject);
    TextView scores = (TextView) convertView.findViewById(R.id.scores);
    TextView admission = (TextView) convertView.findViewById(R.id.admission);

    bean = getItem(position);

    yearSubject.setText(bean.getYear() + "/" + bean.getSubjectCategory().getCategory());
    // A zero score shows as a dash; the empty-string suffix turns the value into text.
    scores.setText((bean.getScore() == 0 ? "-" : bean.getScore()) + "");

    if (bean.getAdmissionCategory() == AdmissionCategory.OTHER) {
      admission.setText(bean.getAdmissionCategory().getCategory() + " (点击查看具体批次)");
      admission.setTextColor(context.getResources().getColorStateList(
          R.color.font_red));

      otherMap.put(position, bean.getAdmissionId());
    } else if (bean.getAdmissionCategory() == AdmissionCategory.NONE) {
      // For NONE, the bean's own name is used when present, and the category label is the
      // fallback.
      admission.setText(bean.getName() == null ? bean.getAdmissionCategory().getCategory() : bean
          .getName());

      admission.setTextColor(context.getResources().getColorStateList(
          R.color.font_black));
    } else {
      admission.setText(bean.getAdmissionCategory().getCategory());
      admission.setTextColor(context.getResources().getColorStateList(
          R.color.font_black));
    }

    return convertView;
  }

}
