/*
 * Runs a top-up screen with three parts: a paged list of past account records fetched from
 * pockethistory.json, a button that creates an order on the server and hands it to a payment
 * activity, and a button that opens one of two offer walls. Paging state lives in pager and is
 * shared by loadList and the scroll listener, which asks for the next page once the last row is
 * visible. The order id returned by the buy request is kept in orderId so that onActivityResult
 * can later ask the server whether that order was paid.
 */
package cn.edu.allevio.gkzs.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.aow.android.DAOW;
import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.dialog.ConfirmDialog;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PagerObject;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.SdCardHelper;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.adapter.MoneyAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;

import org.json.JSONException;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.money)
public class MoneyActivity extends BaseActivity implements View.OnClickListener {
	
	@InjectView(R.id.moneyList)
	private PullToRefreshListView list;
	
	@InjectView(R.id.buy1Layout)
	private TextView buy1;
	
	@InjectView(R.id.buy2Layout)
	private TextView buy2;
	
	private MoneyAdapter adapter;
	private PagerObject pager;
	
	/**
	 * Set in onClick when an order is created and read back in onActivityResult; it holds a value
	 * only after a buy1 request has returned a charge.
	 */
	private String orderId;
	private Random random;

	/**
	 * The list request is sent before the ad SDK setup, and any exception from that setup is shown
	 * as a toast rather than propagating out of initComponents.
	 */
	@Override
	public void initComponents() {
		showBackBtn();
		
		showTitle("充值");
		
		pager = new PagerObject();
		
		loadList();
		random = new Random();
		
		try {
			initWall();
		}
		catch (Exception e) {
			toast("获取积分墙失败,请重试");
		}
	}
	
	private void initWall() {
		// 初始化接口
		AdManager.getInstance(this).init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET");

		AdManager.getInstance(this).setEnableDebugLog(false);

		AdManager.setIsDownloadTipsDisplayOnNotification(false);// 不显示下载提示
		AdManager
				.setIsInstallationSuccessTipsDisplayOnNotification(false);// 不显示安装成功提示
		// Paired with onAppExit in onDestroy.
		OffersManager.getInstance(this).onAppLaunch();
		DAOW.getInstance(this).init(this, "YOUR_DAOW_APP_ID");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
	}
	
	@Override
	protected void onDestroy() {
		OffersManager.getInstance(this).onAppExit();
		super.onDestroy();
	}

	/**
	 * Fetches one page starting after the id stored in pager. The loadingNow flag, checked under
	 * the pager lock, drops calls made while a request is in flight, such as repeated scroll
	 * events. Both the success and the error callbacks clear it, so a failed page can be asked for
	 * again.
	 */
	private void loadList() {
		synchronized (pager) {
			if (pager.isLoadingNow()) {
				return;
			}
		}
		pager.setLoadingNow(true);
		
		startLoading();
		RequestParams params = new RequestParams();
		
		params.put("minId", pager.getMaxId());
		AppClient.get(this, "pockethistory.json", params, new BaseResponseHandler(this){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				
				JSONArray array = response.getJSONArray("list");
				// The first page creates the adapter; later pages are appended to it.
				if (adapter == null) {
					adapter = new MoneyAdapter(MoneyActivity.this, array);
					list.setAdapter(adapter);
				}
				else {
					adapter.addItems(array, BaseListAdapter.MODE_APPEND);
				}
				
				// A page of more than 10 rows means more may follow. With 11 rows hasMore is true;
				// with 10 or fewer, paging stops and the all-loaded toast is shown.
				pager.setHasMore(array.size() > 10);
				adapter.notifyDataSetChanged();
				// Only a non-empty page moves the cursor to the adapter's last id, which is sent
				// as minId on the next request.
				if (array.size() > 0) {
					pager.setMaxId(adapter.getLastId());
				}
				
				if (!pager.isHasMore()) {
					toast("数据已加载完了哦");
				}
				pager.setLoadingNow(false);
				pager.setQuiet(false);
				
			}

			@Override
			public void onError() {
				pager.setLoadingNow(false);
				pager.setQuiet(false);
			}
		});
	}

	@Override
	public void initLiseners() {
		buy1.setOnClickListener(this);
		buy2.setOnClickListener(this);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				list.setFirstItemIndex(firstVisibleItem);
				// Fires when the last row is on screen. For example, with 20 rows and rows 12 to
				// 19 visible, 12 + 8 >= 20. loadList itself ignores repeat calls while a page is
				// loading.
				if (pager.isHasMore() && firstVisibleItem + visibleItemCount >= totalItemCount) {
					pager.setQuiet(true);
					loadList();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy1Layout:
			RequestParams params = new RequestParams();
			params.put("bean.amount", 100);
			params.put("bean.subject", "升学豆购买");
			params.put("bean.body", "高考志愿助手 - 10升学豆");
			
			AppClient.post(this, "pingpp.json", params, new BaseResponseHandler(this){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					
					// Without a charge object there is nothing to pay, so only a toast is shown.
					if (!response.containsKey("charge")) {
						toast("创建订单失败，请重试");
					}
					else {
						orderId = response.getJSONObject("charge").getString("id");
						
						Intent intent = new Intent();
						String packageName = getPackageName();
						ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");  //需要跳转到微信支付页面
						intent.setComponent(componentName);
						org.json.JSONObject obj = null;
						try {
							 // The charge is re-parsed with org.json so that its credential, read
							 // as a string, can be replaced by the parsed object. The payment
							 // activity then receives credential as nested JSON rather than as a
							 // quoted string.
							 obj = new org.json.JSONObject(response.getJSONObject("charge").toString());
							// 去除签名串中的换行和空白
						    String cred = obj.getString("credential").replace("\n", "").replaceAll("\\s+","");
						    org.json.JSONObject cre = new org.json.JSONObject(cred);
						    obj.put("credential", cre);
							    
						} catch (JSONException e) {
							e.printStackTrace();
						}
						intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",obj.toString());
						// Request code 10002 is the value onActivityResult checks to recognise the
						// reply to this payment.
						startActivityForResult(intent, 10002);
					}
				}
			});
			
			break;
		case R.id.buy2Layout:
			try {
				// nextInt(6) returns 0 to 5. Values 0 to 3 (four chances in six) open the first
				// wall, and 4 or 5 open the DAOW one.
				if (random.nextInt(6) <= 3) {
					OffersManager.getInstance(this).showOffersWall();
				}
				else {
					DAOW.getInstance(this).show(this);
				}
			}
			catch (Exception e) {
				toast("获取积分墙失败,请重试");
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only replies to the payment request that carry RESULT_OK are handled. A pay_result of
		// success still leads to a server check rather than being taken as paid on its own.
		if (resultCode == RESULT_OK && requestCode == 10002) {
			String result = data.getStringExtra("pay_result");

			if ("success".equals(result)) {
				ConfirmDialog dialog = new ConfirmDialog(this, "是否完成付款");
				dialog.show();
				
				dialog.setButton("是的", "没有");
				dialog.setListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Confirming asks the server, using the orderId kept from the buy request,
						// whether that order is paid. Only a present and true paid field counts as
						// success, and success leaves the screen.
						dialog.dismiss();
						
						RequestParams params = new RequestParams();
						params.put("orderId", orderId);
						startLoading();
						
						AppClient.get(MoneyActivity.this, "pingpp/0.json", params, new BaseResponseHandler(MoneyActivity.this){
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								
								if (!response.containsKey("paid") || !response.getBoolean("paid")) {
									toast("支付失败，请重试");
								}
								else {
									toast("支付成功");
									onBackPressed();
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
			else {
				String error_msg = data.getStringExtra("error_msg"); //错误信息
				
				if (error_msg != null && error_msg .contains("plugin")) { // 安全支付
					toast("为保证支付安全，请安装控件");
					// 插件未安装时，从 assets 复制安装包并启动安装
					 File file = SdCardHelper.getInstance(this).createFile("soft", "UPPayPluginExPro3.0.apk");
					 // The copy is skipped when the file already exists from an earlier attempt;
					 // the installer is opened in both cases.
					 if (!file.exists()) {
						try {
							InputStream is = getAssets().open("UPPayPluginExPro3.0.apk");
							
							file.createNewFile();
							FileOutputStream fos = new FileOutputStream(file);
				    		byte[] temp = new byte[1024];
				    		int i = 0;
				    		// Copies in 1024-byte chunks until read returns no more bytes.
				    		while ((i = is.read(temp)) > 0) {
				    			fos.write(temp, 0, i);
				    		}
				    		fos.close();
							is.close();
						}
						catch (IOException e) {
							e.printStackTrace();
						}
					  }

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						startActivity(intent);
				}
				else {
					// Any other failure shows the error text from the payment activity as given.
					toast(data.getStringExtra("error_msg"));
				}
			}
		}
	}

}
