/*
 * Shows how many records of four kinds were collected today, each fetched by a POST from a
 * background thread. The reply is decoded with Info.Msg and passed in a Bundle, under the keys
 * result, jsons and msg, to a Handler on the UI thread. That handler closes the loading dialog and
 * writes the JSON array's length into its TextView, or shows a toast, before starting the next
 * fetch. The four TextViews are shared state, bound once in initDate before any handler can run.
 */
package com.lk.sjtj;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lk.R;
import com.lk.ui.TopBarActivity;
import com.lk.util.GetResource;
import com.lk.util.OptRequest;

import info.Info;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class SjtjMacageActivity extends TopBarActivity{
	private TextView tvTitle;
	private TextView lksjtjView,czrsjtjView,cyrysjtjView,ssxxsjtjView;//流口、承租人、从业人、社情信息
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws; the custom
		// title layout is then installed by setFeatureInt after the content is set.
		requestWindowFeature(Window. FEATURE_CUSTOM_TITLE );
		setContentView(R.layout.activity_sjtj);
		getWindow().setFeatureInt(Window. FEATURE_CUSTOM_TITLE, R.layout.title_cx);  
		// tleText lives in the title_cx layout, so it can only be found after setFeatureInt has
		// installed that layout.
		tvTitle = (TextView)findViewById(R.id.tleText);
		tvTitle.setText("今日数据采集情况统计");
		initDate();
	}
	
	/**
	 * Binds the four count views before any fetch starts, since every handler writes into one of
	 * them; ssxxsjtjView is bound to the view with id sqxxsjtjView.
	 */
	private void initDate(){
		lksjtjView = (TextView)findViewById(R.id.lksjtjView);
		czrsjtjView = (TextView)findViewById(R.id.czrsjtjView);
		cyrysjtjView = (TextView)findViewById(R.id.cyrysjtjView);
		ssxxsjtjView = (TextView)findViewById(R.id.sqxxsjtjView);
		// Only the first request starts here. Each handler shows the dialog again and starts the
		// next request, so the four counts load strictly one after another: 流口, 从业人员, 承租人员, 社情信息.
		// A failure at any step still moves on to the next; once the user has left, none starts.
		ShowLoading(SjtjMacageActivity.this, "加载数据请稍候...");
		Thread sjtjThread = new Thread(new getLK());
		sjtjThread.start();
	}
	
	/**
	 * 获取流口信息
	 *
	 */
	class getLK implements Runnable {

		// 初始化数据
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = SjtjMacageActivity.this.getSharedPreferences("policeInfo", MODE_PRIVATE);
			// The area code comes from the policeInfo preferences key dwdm; if that key was never
			// saved, null is sent as the SSSQ value.
			params.add(new BasicNameValuePair("SSSQ", spf.getString("dwdm", null)));
			// timeout is a static field of OptRequest, so setting it to 30000 here also applies to
			// every later request made through OptRequest.
			OptRequest.timeout = 30000;
			String webUrl = GetResource.getResource("servicesURL") + "/lk/getSjTjLkList.action";
			// A null or empty reply is treated as a network failure in the else branch below.
			byte[] b = OptRequest.doPost(webUrl,params,SjtjMacageActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Each of the three paths sends exactly one message to lkHandler (decoded reply,
			// decode failure, no reply), so the chain of fetches always moves on.
			if (b != null && b.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(b);
					String jsons = msg.getJsons();
					// When the server's message flag is false and no msg key is set, the handler
					// falls through to its third branch and reports that nothing was collected.
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons",jsons);
					message.setData(bundle);
					lkHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					lkHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				lkHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Created while the activity is being built on the main thread, so this Handler runs
	 * handleMessage on the UI thread and may touch views.
	 */
	Handler lkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			// The count is the length of the returned JSON array, e.g. three objects give 3, shown
			// in red (#FF4444) through Html.fromHtml; a msg key means only a toast, leaving the
			// view text unchanged.
			if(msg.getData().getBoolean("result")){
				try {
					JSONArray jsonArr = null;
					int l = 0;
					String jsons = msg.getData().getString("jsons");
					jsonArr = new JSONArray(jsons);
					l = jsonArr.length();
					lksjtjView.setText(Html.fromHtml("今天采集流入人员 <font color = \"#FF4444\">" + l + "</font> 条"));
				} catch (JSONException e) {
					// A jsons string that does not parse as a JSON array is reported as zero
					// records.
					lksjtjView.setText("今天采集流入人员0条");
				}
			}else if(msg.getData().getString("msg")!=null){
				Toast.makeText(SjtjMacageActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			}else{
				lksjtjView.setText("今天还未采集流入人员");
				Toast.makeText(SjtjMacageActivity.this, "统计无结果！", Toast.LENGTH_SHORT).show();;
			}
			
			// CloseLoading has already run above, so when the chain stops here no dialog is left
			// showing on the finishing activity.
			if (isFinishing()) return;
			ShowLoading(SjtjMacageActivity.this, "加载数据请稍候...");
			Thread cyThread = new Thread(new getCY());
			cyThread.start();
		}
	};
	
	/**
	 * 获取从业人员信息
	 *
	 */
	class getCY implements Runnable {

		// 初始化数据
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = SjtjMacageActivity.this.getSharedPreferences("policeInfo", MODE_PRIVATE);
			params.add(new BasicNameValuePair("SSSQ", spf.getString("dwdm", null)));
			OptRequest.timeout = 30000;
			// Same request as getLK except for this path; the reply goes to cyHandler.
			String webUrl = GetResource.getResource("servicesURL") + "/cyry/getTjCyryList.action";
			byte[] b = OptRequest.doPost(webUrl,params,SjtjMacageActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (b != null && b.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(b);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons",jsons);
					message.setData(bundle);
					cyHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					cyHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				cyHandler.sendMessage(message);
			}
		}
	}
	
	Handler cyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			if(msg.getData().getBoolean("result")){
				try {
					JSONArray jsonArr = null;
					int l = 0;
					String jsons = msg.getData().getString("jsons");
					jsonArr = new JSONArray(jsons);
					l = jsonArr.length();
					cyrysjtjView.setText(Html.fromHtml("今天采集从业人员 <font color = \"#FF4444\">" + l +"</font> 条"));
				} catch (JSONException e) {
					// Unlike the 流口 count, a parse failure here shows the not-yet-collected text
					// rather than a zero count.
					cyrysjtjView.setText("今天还未采集从业人员");
				}
			}else if(msg.getData().getString("msg")!=null){
				Toast.makeText(SjtjMacageActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			}else{
				cyrysjtjView.setText("今天还未采集从业人员");
				Toast.makeText(SjtjMacageActivity.this, "统计无结果！", Toast.LENGTH_SHORT).show();;
			}
			
			if (isFinishing()) return;
			ShowLoading(SjtjMacageActivity.this, "加载数据请稍候...");
			// After the 从业人员 count, the chain moves on to 承租人员.
			Thread czrThread = new Thread(new getCZR());
			czrThread.start();
		}
	};
	
	/**
	 * 获取承租人员信息
	 *
	 */
	class getCZR implements Runnable {

		// 初始化数据
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = SjtjMacageActivity.this.getSharedPreferences("policeInfo", MODE_PRIVATE);
			params.add(new BasicNameValuePair("SSSQ", spf.getString("dwdm", null)));
			OptRequest.timeout = 30000;
			// Same request as getLK except for this path; the reply goes to czrHandler.
			String webUrl = GetResource.getResource("servicesURL") + "/fwczr/getTjCzrList.action";
			byte[] b = OptRequest.doPost(webUrl,params,SjtjMacageActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (b != null && b.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(b);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons",jsons);
					message.setData(bundle);
					czrHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					czrHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				czrHandler.sendMessage(message);
			}
		}
	}
	
	Handler czrHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			if(msg.getData().getBoolean("result")){
				try {
					JSONArray jsonArr = null;
					int l = 0;
					String jsons = msg.getData().getString("jsons");
					jsonArr = new JSONArray(jsons);
					l = jsonArr.length();
					czrsjtjView.setText(Html.fromHtml("今天采集承租人员 <font color = \"#FF4444\">" + l +"</font> 条"));
				} catch (JSONException e) {
					// As with the 流口 count, a parse failure is shown as zero records.
					czrsjtjView.setText("今天采集承租人员0条");
				}
			}else if(msg.getData().getString("msg")!=null){
				Toast.makeText(SjtjMacageActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			}else{
				czrsjtjView.setText("今天还未采集承租人员");
				Toast.makeText(SjtjMacageActivity.this, "统计无结果！", Toast.LENGTH_SHORT).show();;
			}
			
			if (isFinishing()) return;
			ShowLoading(SjtjMacageActivity.this, "加载数据请稍候...");
			// Starts the fourth and last fetch of the chain.
			Thread sqxxThread = new Thread(new getSqxx());
			sqxxThread.start();
		}
	};
	
	/**
	 * 获取社情信息
	 *
	 */
	class getSqxx implements Runnable {

		// 初始化数据
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			SharedPreferences spf = SjtjMacageActivity.this.getSharedPreferences("policeInfo", MODE_PRIVATE);
			params.add(new BasicNameValuePair("SSSQ", spf.getString("dwdm", null)));
			OptRequest.timeout = 30000;
			// Same request as getLK except for this path; the reply goes to ssxxHandler.
			String webUrl = GetResource.getResource("servicesURL") + "/sqxx/getTjSqxxList.action";
			byte[] b = OptRequest.doPost(webUrl,params,SjtjMacageActivity.this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (b != null && b.length > 0) {
				try {
					Info.Msg msg = Info.Msg.parseFrom(b);
					String jsons = msg.getJsons();
					bundle.putBoolean("result", msg.getMessage());
					bundle.putString("jsons",jsons);
					message.setData(bundle);
					ssxxHandler.sendMessage(message);
				} catch (Exception e) {
					bundle.putBoolean("result", false);
					bundle.putString("msg", "查询信息失败");
					message.setData(bundle);
					ssxxHandler.sendMessage(message);
				}
			} else {
				bundle.putBoolean("result", false);
				bundle.putString("msg", "网路连接异常，请检查网络");
				message.setData(bundle);
				ssxxHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Last handler in the chain: it updates the 社情信息 view and starts no further request, so its
	 * CloseLoading leaves no dialog open.
	 */
	Handler ssxxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CloseLoading();
			if(msg.getData().getBoolean("result")){
				try {
					JSONArray jsonArr = null;
					int l = 0;
					String jsons = msg.getData().getString("jsons");
					jsonArr = new JSONArray(jsons);
					l = jsonArr.length();
					ssxxsjtjView.setText(Html.fromHtml("今天采集社情信息 <font color = \"#FF4444\">" + l +"</font> 条"));
				} catch (JSONException e) {
					// A parse failure shows the not-yet-collected text, the same as the 从业人员
					// handler does.
					ssxxsjtjView.setText("今天还未采集社情信息");
				}
			}else if(msg.getData().getString("msg")!=null){
				Toast.makeText(SjtjMacageActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
			}else{
				ssxxsjtjView.setText("今天还未采集社情信息");
				Toast.makeText(SjtjMacageActivity.this, "统计无结果！", Toast.LENGTH_SHORT).show();;
			}
			
		}
	};
}
