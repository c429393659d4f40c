/*
 * Result screen that shows a finished GIF in a WebView and offers three actions: close, share the
 * file through the system chooser, or send it to a WeChat chat with its thumbnail. The launching
 * intent supplies mUrl, shareFile and thumbPath, as set by H5Activity.goimg, and all three are
 * read in onCreate before any view is wired.
 */
package cn.weldabex.epi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.weldabex.epi.R;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.share.wx.logic.WxMessageHandler;

import java.io.File;

public class EndActivity extends Activity {
	private String mUrl;
	private WebView mWebView;
	private File shareFile;
	private View reLoadBtn;
	private View shareBtn;

	private View shareWFBtn;
	private String thumbPath;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl= getIntent().getStringExtra("mUrl");
        // new File(String) throws NullPointerException on a null path, so this activity must be
        // started with the shareFile extra.
        shareFile= new File(getIntent().getStringExtra("shareFile"));
        // May be null when the start page never saved a thumbnail; it is passed to the WeChat call
        // unchanged.
        thumbPath= getIntent().getStringExtra("thumbPath");
        setContentView(R.layout.end_main);
        reLoadBtn= findViewById(R.id.back_btn);
        reLoadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        shareBtn= findViewById(R.id.more_btn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share(shareFile);
			}
		});
        shareWFBtn= findViewById(R.id.wxf_btn);
        shareWFBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The WeChat return code is only logged; the user gets no feedback here.
				int ret= WxMessageHandler.getInstance().SendGifMessageToSession(shareFile.getPath(), thumbPath);
				 Logger.i("sfret", ret+"");
			}
		});
        initView();
    }

	private void initView() {
		mWebView = findViewById(R.id.webview);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		
		mWebView.addJavascriptInterface(this, "linjs");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

		mWebView.loadUrl(mUrl);
	}


	private void share(File file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "共享软件");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(Intent.createChooser(intent, "选择分享类型"));

	}
	


}
