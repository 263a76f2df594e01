/*
 * Lists products as rows with a thumbnail, name, tip text, a circle that is checked when the
 * product is valid, and an optional price. showPrice, set through its accessors, decides during
 * each getView whether the price line is filled and shown or removed from the layout.
 */
package cn.edu.allevio.gkzs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.ProductBean;
import cn.edu.allevio.gkzs.system.AppContext;

import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductAdapter extends BaseListAdapter<ProductBean> {

  public boolean isShowPrice() {
    return showPrice;
  }

  public void setShowPrice(boolean showPrice) {
    this.showPrice = showPrice;
  }

  /**
   * It is false by default. Changing it does not refresh rows already on screen.
   */
  private boolean showPrice;

  public ProductAdapter(Context context, JSONArray adapterData) {
    super(context, adapterData);
  }

  @Override
  public Class<ProductBean> getClazz() {
    return ProductBean.class;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (null == convertView)
      convertView = LayoutInflater.from(context).inflate(R.layout.product_list_item, parent, false);

    bean = getItem(position);

    ImageView img = (ImageView) convertView.findViewById(R.id.product_item_img);
    TextView name = (TextView) convertView.findViewById(R.id.product_item_name);
    TextView desc = (TextView) convertView.findViewById(R.id.product_item_desc);
    ImageView check = (ImageView) convertView.findViewById(R.id.product_item_check);
    TextView price = (TextView) convertView.findViewById(R.id.product_item_price);

    ImageLoader.getInstance().displayImage(bean.getThumbnail(), img, AppContext.globalOptions);
    name.setText(bean.getName());
    desc.setText(bean.getTip());
    // Both drawables are set explicitly, so a recycled row never keeps the previous product's
    // check state.
    check.setImageResource(bean.isValid() ? R.drawable.circle_checked : R.drawable.circle);

    if (showPrice) {
      // %d needs getPrice to return an integral type. A price of 30 shows as 30升学豆.
      price.setText(String.format("%d升学豆", bean.getPrice()));
      price.setVisibility(View.VISIBLE);
    } else {
      // GONE is used rather than INVISIBLE, so the hidden price takes no space in the row.
      price.setVisibility(View.GONE);
    }

    return convertView;
  }

}
