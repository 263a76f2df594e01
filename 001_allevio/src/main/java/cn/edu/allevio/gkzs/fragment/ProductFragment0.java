/*
 * Lets the user tick products in a list, adds up their coin prices, and pays for the selection by
 * one of three routes picked from an action sheet. The host activity pushes product data through
 * onDataChange, which builds or refills the adapter, and each item tap toggles a bean's valid flag
 * and refreshes the total on the bottom button. Tapping that button records the selected ids in
 * productIds, which payByCoin later posts one by one. The card route has the server create a
 * charge and hands it to a payment activity; when that activity reports success, the order is
 * checked by orderId before payByCoin runs.
 */
package cn.edu.allevio.gkzs.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.BrowserActivity;
import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.actionsheet.ActionSheet;
import cn.edu.allevio.calvin.prj.external.dialog.ConfirmDialog;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.SdCardHelper;
import cn.edu.allevio.calvin.prj.util.SharedPrefHelper;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.activity.ProductActivity;
import cn.edu.allevio.gkzs.adapter.ProductAdapter;
import cn.edu.allevio.gkzs.bean.ProductBean;
import cn.edu.allevio.gkzs.bean.UserBean;
import cn.edu.allevio.gkzs.system.AppContext;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import roboguice.inject.InjectView;

public class ProductFragment0 extends BaseFragment implements View.OnClickListener, ProductActivity.IDataChangeListener {
	
    /**
     * Last product array received in onDataChange; the adapter holds the beans actually displayed.
     */
    private JSONArray array;
	
	/**
	 * Ids selected at the last tap on buyLayout. payByCoin iterates this list, so onClick must
	 * fill it before any payment path reaches payByCoin.
	 */
	private List<Integer> productIds;
	
	@InjectView(R.id.buyLayout)
	private TextView buyLayout;
	
	@InjectView(R.id.productList)
	private PullToRefreshListView list;
	
	private Dialog actionSheet = null;
	private ProductAdapter adapter;
	
	/**
	 * Id of the charge created in payByYL, sent back to the server in onActivityResult to ask
	 * whether that order was paid.
	 */
	private String orderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.product_fm0, container, false);
    }

    @Override
    protected void initComponents() {
    	productIds = new ArrayList<Integer>(5);
    }

    @Override
    protected void initListeners() {
    	this.buyLayout.setOnClickListener(this);
    	this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			// List positions run one past the adapter index, so a tap on position 1 toggles
    			// item 0.
    			ProductBean pb = (ProductBean) adapter.getItem(position - 1);
    			pb.setValid(!pb.isValid());
    			adapter.notifyDataSetChanged();
    			
    			// Sums every selected item again after each toggle. For example, selected prices
    			// 100 and 150 put 250 in the label; with nothing selected the label falls back to
    			// the prompt.
    			int total = 0;
    			for (int i=0; i<adapter.getCount(); ++i) {
    				if (((ProductBean) adapter.getItem(i)).isValid()) {
	    				total += ((ProductBean) adapter.getItem(i)).getPrice();
    				}
    			}
    			
    			if (total > 0) {
    				buyLayout.setText(String.format("(共%d升学豆) 去结算", total));
    			} else {
    				buyLayout.setText("请选择服务");
    			}
    		}
    	});
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buyLayout:
			int total = 0;
			StringBuffer sb = new StringBuffer();
			// Cleared first so that ids from an earlier tap don't carry into this purchase.
			productIds.clear();
			
			for (int i=0; i<adapter.getCount(); ++i) {
				if (adapter.getItem(i).isValid()) {
					productIds.add(adapter.getItem(i).getId());
					total += adapter.getItem(i).getPrice();
					sb.append(",").append(adapter.getItem(i).getName());
				}
			}
			
			// With an empty selection the user gets a toast and no sheet is built.
			if (total == 0) {
				this.attachedActivity.toast("请选择服务");
				return;
			}
			
			String[] choices = new String[3];
			
			UserBean user = AppContext.getCurrentUser();
			// Only the coin option's label depends on the balance covering the total. Sheet
			// positions 0, 1 and 2 always map to payByCoin, payByYL and payByTrans.
			if (user.getMoney() >= total) {
				choices[0] = "升学豆支付(-" + total + ")";
			} else {
				choices[0] = "升学豆数量不足";
			}
			
			// Integer division by ten gives the yuan figure, so 255 coins show as 25.
			choices[1] = "银联支付(" + (total / 10) + "元)";
			
			choices[2] = "转账支付";
			
			actionSheet = ActionSheet.show(this.attachedActivity, "请选择支付方式", choices, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The sheet is dismissed before the chosen payment path starts.
					actionSheet.dismiss();
					switch (position) {
					case 0:
						payByCoin();
						break;
					case 1:
						payByYL();
						break;
					case 2:
						payByTrans();
						break;
					}
				}
			});
			break;
		}
	}
	
	/**
	 * Opens the in-app browser on the transfer instructions page, with a slide-in-from-right
	 * transition.
	 */
	private void payByTrans() {
		// 显示转账支付说明
		Intent intent = new Intent(this.attachedActivity, BrowserActivity.class);
		intent.putExtra("backBtnName", "服务商城");
		intent.putExtra("url", "http://www.volunteer-helper.example/trans.html");
		intent.putExtra("title", "转账支付说明");
		startActivity(intent);
		attachedActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
	}
	
	/**
	 * Sends one userproduct.json post per id in productIds, each with its own handler and loading
	 * indicator. Every success saves the returned bean as the stored login info, reloads the
	 * current user, toasts and asks ProductActivity to reload its list, so buying two products
	 * triggers two reloads.
	 */
	private void payByCoin() {
		// 使用个人升学豆支付
		for (int i=0; i<productIds.size(); ++i) {
            RequestParams params = new RequestParams();
            params.put("bean.productId", productIds.get(i));
            attachedActivity.startLoading();
            AppClient.post(attachedActivity, "userproduct.json", params, new BaseResponseHandler(attachedActivity) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					
					SharedPrefHelper.set(attachedActivity, "loginInfo", response.getJSONObject("bean"));
					AppContext.resetUser();
					
					attachedActivity.toast("购买成功");
					((ProductActivity) attachedActivity).loadList();
				}
            });
		}
	}
	
	/**
	 * Recomputes the total and the list of names from the adapter, not from productIds, then asks
	 * the server to create a charge.
	 */
	private void payByYL() {
		// 使用银联支付
		int total = 0;
		StringBuffer sb = new StringBuffer();
		
		for (int i=0; i<adapter.getCount(); ++i) {
			if (adapter.getItem(i).isValid()) {
				total += adapter.getItem(i).getPrice();
				sb.append(",").append(adapter.getItem(i).getName());
			}
		}
		
		RequestParams params = new RequestParams();
		// The amount sent is the coin total times ten, so 250 coins send 2500.
		params.put("bean.amount", total * 10);
		params.put("bean.subject", "服务购买");
		// substring(1) drops the comma the loop puts before every name, so ",A,B" becomes "A,B".
		params.put("bean.body", "高考志愿助手 - " + sb.substring(1));
		AppClient.post(this.attachedActivity, "pingpp.json", params, new BaseResponseHandler(this.attachedActivity) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// A response without a charge counts as a failed order, and nothing is launched.
				if (!response.containsKey("charge")) {
					attachedActivity.toast("创建订单失败，请重试");
				} else {
					// 创建订单数据成功，调起控件
					orderId = response.getJSONObject("charge").getString("id");
					
		            Intent intent = new Intent();        
		            String packageName = attachedActivity.getPackageName();        
		            // The payment screen is addressed explicitly, as an activity class inside this
		            // app's own package.
		            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");        
		            intent.setComponent(componentName);
		            
		            org.json.JSONObject charge = null;
		            try {
		            	// The charge is parsed again with org.json so that its credential field,
		            	// which arrives as a string, can be stripped of newlines and whitespace
		            	// and put back as a nested JSON object before it goes into the intent
		            	// extra.
		            	charge = new org.json.JSONObject(response.getJSONObject("charge").toString());
		            	String cred = charge.getString("credential");
		            	cred = cred.replace("\n", "").replaceAll("\\s+", "");
		            	org.json.JSONObject cre = new org.json.JSONObject(cred);
		            	charge.put("credential", cre);
		            } catch (JSONException e) {
		            	e.printStackTrace();
		            }
		            
		            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge.toString());
		            // Request code 10002 is the one onActivityResult matches.
		            startActivityForResult(intent, 10002);
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is the value of Activity.RESULT_OK; other result or request codes are ignored here.
		if (resultCode == -1 && requestCode == 10002) {
			// 通过Ping++调起银联支付的返回消息
            String result = data.getStringExtra("pay_result");        
            if (!"success".equals(result)) {            
                String msg = data.getStringExtra("error_msg");
                // An error message mentioning the plugin starts the plugin install. The bundled
                // apk is copied from assets to external storage only if the file is not there yet,
                // in 1 KB chunks, and is then handed to the package installer.
                if (msg != null && msg.contains("plugin")) {   
                    attachedActivity.toast("为保证支付安全，请安装控件");   
                    File file = SdCardHelper.getInstance(this.attachedActivity).createFile("soft", "UPPayPluginExPro3.0.apk");  
                    if (!file.exists()) {                    
                        try {                        
                            InputStream is = this.attachedActivity.getAssets().open("UPPayPluginExPro3.0.apk");                        
                            file.createNewFile();                        
                            FileOutputStream fos = new FileOutputStream(file); 
                            byte[] temp = new byte[1024];     
                            int i = 0;             
                            while ((i = is.read(temp)) > 0) {            
                                fos.write(temp, 0, i);            
                            }
                            fos.close();  
                            is.close();          
                        } catch (IOException e) {             
                            e.printStackTrace();          
                        }        
                    }        
                    Intent intent = new Intent(Intent.ACTION_VIEW);       
                    intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
                    this.attachedActivity.startActivity(intent);                                      
                } else {
                	attachedActivity.toast(data.getStringExtra("error_msg"));
                }
            } else {
            	// A "success" result is not taken as final: the user first confirms, then the
            	// server is asked whether orderId was paid.
            	final ConfirmDialog dialog = new ConfirmDialog(this.attachedActivity, "是否完成付款");
            	dialog.show();
            	dialog.setButton("是的", "没有");
            	dialog.setListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// 查询订单状态，以确定是否已经成功付款
						RequestParams params = new RequestParams();
						params.put("orderId", orderId);
						attachedActivity.startLoading();
						AppClient.get(attachedActivity, "pingpp/0.json", params, new BaseResponseHandler(attachedActivity) {
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								// Only an explicit paid value of true counts; a missing key is
								// treated as a failure.
								if (!response.containsKey("paid") || !response.getBoolean("paid")) {
									attachedActivity.toast("支付失败，请重试");
								} else {
									attachedActivity.toast("支付成功");
									// Once the card payment is confirmed, the purchase is posted
									// for the ids still held in productIds.
									payByCoin();
								}
							}
						});
					}
            	}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
            	});
            }
		}
	}
	
	@Override
	public void onDataChange(JSONArray array) {
		// A null array only shows a toast and leaves the current list as it is.
		if (array == null) {
			this.attachedActivity.toast("暂无未购买服务");
		} else {
			this.array = array;
			
			// The adapter is created once, with prices shown. Later calls clear it and append the
			// new items, so the same instance is reused.
			if (this.adapter == null) {
				this.adapter = new ProductAdapter(this.attachedActivity, array);
				this.adapter.setShowPrice(true);
			} else {
				this.adapter.clear();
				this.adapter.addItems(array, BaseListAdapter.MODE_APPEND);
			}
			this.list.setAdapter(this.adapter);
		}
	}
}
