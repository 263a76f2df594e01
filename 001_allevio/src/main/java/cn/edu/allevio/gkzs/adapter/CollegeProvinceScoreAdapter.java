/*
 * Lists a college's admission results, one row per year and subject. Each row shows either the
 * score triple or the distinct triple as min/avg/max, plus the admission batch and a number.
 * showDistinct, false at start, decides which triple getView reads for every row.
 */
package cn.edu.allevio.gkzs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.CollegeProvinceScoreBean;

import com.alibaba.fastjson.JSONArray;

public class CollegeProvinceScoreAdapter extends BaseListAdapter<CollegeProvinceScoreBean> {
	
	private boolean showDistinct = false;

	public CollegeProvinceScoreAdapter(Context context, JSONArray adapterData) {
		super(context, adapterData);
	}

	@Override
	public Class<CollegeProvinceScoreBean> getClazz() {
		return CollegeProvinceScoreBean.class;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView)
			convertView = LayoutInflater.from(context).inflate(
				R.layout.college_province_score_list_item, parent, false);

		TextView yearSubject = (TextView) convertView
			.findViewById(R.id.yearSubject);
		TextView scores = (TextView) convertView.findViewById(R.id.scores);
		TextView admission = (TextView) convertView.findViewById(R.id.admission);
		TextView number = (TextView) convertView.findViewById(R.id.number);

		bean = getItem(position);

		yearSubject.setText(bean.getYear() + "/"
				+ bean.getSubjectCategory().getCategory());
		// A zero value is treated as missing and shown as a dash. For example, min 0, avg 560 and
		// max 600 render as -/560/600.
		if (showDistinct) {
			scores.setText((bean.getMinDistinct() != 0 ? bean.getMinDistinct()
					: "-")
					+ "/"
					+ (bean.getAvgDistinct() != 0 ? bean.getAvgDistinct() : "-")
					+ "/"
					+ (bean.getMaxDistinct() != 0 ? bean.getMaxDistinct() : "-"));
		} else {
			scores.setText((bean.getMinScore() != 0 ? bean.getMinScore() : "-")
					+ "/"
					+ (bean.getAvgScore() != 0 ? bean.getAvgScore() : "-")
					+ "/"
					+ (bean.getMaxScore() != 0 ? bean.getMaxScore() : "-"));
		}
		// The number column follows the same zero-as-dash rule. The empty-string prefix turns the
		// int into text.
		number.setText(bean.getNumber() == 0 ? "-" : "" + bean.getNumber());
		admission.setText(bean.getAdmissionCategory().getCategory());

		return convertView;
	}

	public boolean isShowDistinct() {
		return showDistinct;
	}

	/**
	 * Changing the flag does not redraw rows by itself. Visible rows switch only when getView runs
	 * for them again.
	 */
	public void setShowDistinct(boolean showDistinct) {
		this.showDistinct = showDistinct;
	}	

}
