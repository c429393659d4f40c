/*
 * Main screen that hosts the bundled HTML page in a WebView and bridges it to native code through
 * the linjs JavaScript object. Page script calls gogogo to start picking an image from the gallery
 * or camera, saveimg to store a PNG snapshot that becomes the thumbnail, and goimg to store the
 * finished GIF, after which EndActivity opens with the GIF path and thumbnail. The share buttons
 * in the menu layout read the same shareFile and thumbPath fields, and the reload button clears
 * them. Files are written under the external-storage cache directory and named by a timestamp with
 * one-second resolution.
 */
package cn.weldabex.epi.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.weldabex.epi.R;
import cn.weldabex.epi.common.FusionConfig;
import cn.weldabex.epi.utils.CameraHelper;
import cn.weldabex.epi.utils.ChooseImageHelper;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.utils.Base64Util;
import cn.weldabex.share.wx.logic.WxMessageHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class H5Activity extends Activity {
	private String mUrl;
	private WebView mWebView;
	/**
	 * Set by goimg on the JavaScript-bridge thread and read by the button handlers on the UI
	 * thread; null until a GIF has been decoded.
	 */
	private File shareFile;
	private View reLoadBtn;
	private View shareBtn;
	private View shareWFBtn;
	private View shareWFSBtn;
	/**
	 * Path of the scaled thumbnail written by saveimg; null until one has been saved or after a
	 * reload.
	 */
	private String thumbPath;
	private View mShareLay;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5l_main);
        mShareLay= findViewById(R.id.menu_lay);
        reLoadBtn= findViewById(R.id.linbtn);
        reLoadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloads the start page, hides the share menu and resets the state that goimg and
				// saveimg fill.
				mWebView.loadUrl(mUrl);
				mShareLay.setVisibility(View.GONE);
				shareFile=null;
				thumbPath=null;
			}
		});
        shareBtn= findViewById(R.id.linbtn4);
        shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share(shareFile);
			}
		});
        shareWFSBtn= findViewById(R.id.linbtn2);
        shareWFSBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// shareFile must already be set by goimg, because getPath is called on it
				// directly.
				int ret= WxMessageHandler.getInstance().SendGifMessageToFriends(shareFile.getPath(), thumbPath);
				 Logger.i("sfsret", ret+"");
			}
		});
        shareWFBtn= findViewById(R.id.linbtn3);
        shareWFBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int ret= WxMessageHandler.getInstance().SendGifMessageToSession(shareFile.getPath(), thumbPath);
				 Logger.i("sfret", ret+"");
			}
		});
        // Must be assigned before initView, which loads it.
        mUrl=FusionConfig.S_URL;
        initView();
    }

	private void initView() {
		mWebView = findViewById(R.id.webview);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		// Caching is turned off twice, in the app cache and through LOAD_NO_CACHE, so each load of
		// the asset page is fetched fresh.
		webSettings.setAppCacheEnabled(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowUniversalAccessFromFileURLs(true);
		webSettings.setAllowFileAccessFromFileURLs(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// Exposes this activity to page script as window.linjs; gogogo, goimg and saveimg are the
		// annotated methods the page calls.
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

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override  
            public boolean onJsAlert(WebView view, String url, String message,  
                    final JsResult result) {  
				  // Shows JavaScript alerts as a native dialog that cannot be cancelled, so the
				  // page waits until OK calls result.confirm().
				  AlertDialog.Builder b = new  AlertDialog.Builder(H5Activity.this); 
				  b.setMessage(message);  
		            b.setPositiveButton(android.R.string.ok,  
		                    new  DialogInterface.OnClickListener() {  
		  
		                        @Override  
		                        public void  onClick(DialogInterface dialog, int which) {  
		                            result.confirm();  
		                        }  
		                    });  
		            b.setCancelable(false);  
		            b.create();  
		            b.show();  
		            // Returning true tells the WebView that the alert is handled here.
		            return true;  
		      }  
			
		            
		            @Override
		            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		            	// Page console output goes to the app log together with its source line
		            	// number.
		            	Logger.i("Console", consoleMessage.message()+":"+consoleMessage.lineNumber());
		            	return super.onConsoleMessage(consoleMessage);
		            }
		});
		mWebView.loadUrl(mUrl);
	}
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera helper is only consulted when chooseRet returns false.
		if(!ChooseImageHelper.chooseRet(this, requestCode, resultCode, data)){
			CameraHelper.cameraRet(this, requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@JavascriptInterface
	public String gogogo(String num) {
		Logger.i("linlin", num);
		String ret= null;
		if("1".equals(num)){
			ret= ChooseImageHelper.goChooseImage(this);
			if(TextUtils.isEmpty(ret)){
				ret= null;
			}
		}else if("2".equals(num)){
			// getPath gives the cache directory plus a 14-digit yyyyMMddHHmmss stamp, and .png is
			// appended here.
			ret= CameraHelper.goCamera(this, getPath()+".png");
			if(TextUtils.isEmpty(ret)){
				ret= null;
			}
		}
		return ret;
	}
	
	@JavascriptInterface
	public void goimg(String base64) {
		String fileName=getPath()+".gif";
		shareFile= Base64Util.decodeFile(base64, fileName);
		if(shareFile==null){
			return;
		}
		// Bridge calls arrive off the UI thread, so starting the activity is posted to it.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent it= new Intent(H5Activity.this, EndActivity.class);
				it.putExtra("mUrl", "file://"+shareFile.getPath());
				it.putExtra("shareFile", shareFile.getPath());
				// Still null if saveimg has not succeeded before this call.
				it.putExtra("thumbPath", thumbPath);
				startActivity(it);
			}
		});
	}
	
	@JavascriptInterface
	public void saveimg(String base64) {
		Logger.i("linlin", "saveimg");
		String ret= null;
		if(base64!=null){
			// Only the first 22 characters are logged, which is exactly the length of the
			// data:image/png;base64, prefix, so the payload stays out of the log.
			if(base64.length()>22){
				ret= base64.substring(0, 22);
			}else{
				ret= base64;
			}
			Logger.i("linlin", ret);
			// Strips the prefix so only base64 remains; a null argument skips this and reaches
			// decodeFile as null.
			base64= base64.replace("data:image/png;base64,", "");
		}
		// Names have one-second resolution, so two saves within the same second share one name.
		String fileName=new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+".png";
		File file= Base64Util.decodeFile(base64, getPathCache()+fileName);
		if(file!=null){
			// getPathCache already ends with a slash, so getNewFilePath's extra slash still names
			// this same file, and the scaled JPEG overwrites the decoded PNG in place.
			thumbPath= getNewFilePath(file.getPath(), fileName);
		}
	}


	private void share(File file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "共享软件");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(Intent.createChooser(intent, "选择分享类型"));

	}
	
	/**
	 * Cache directory plus a yyyyMMddHHmmss timestamp with no extension; callers append .png or
	 * .gif.
	 */
	public String getPath() {
		String fileName=new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		return getPathCache()+fileName;
	}
	
	public static String getPathCache() {
		String path="";
		Boolean isSdcardExist=Environment.getExternalStorageState() .equals(android.os.Environment.MEDIA_MOUNTED); 
		// When external storage is not mounted the result is an empty string, so callers end up
		// with a bare relative file name.
		if(isSdcardExist)
		{
			if(Environment.getExternalStorageDirectory()!=null){
				path= Environment.getExternalStorageDirectory().toString();
			}else{
				path="/sdcard";
			}
			path+=FusionConfig.CACHE_PATH;
			File f= new File(path);
			if (!f.exists()) {
				// mkdir creates only the final directory and needs its parent to exist; its result
				// is not checked.
				f.mkdir();
			}
		}
		return path;
	}
	/**
	 * Returns the path of the scaled copy, or null when the source cannot be decoded.
	 */
	private String getNewFilePath(String realPath, String fileName) {
		String newPath = null;
		Bitmap newbt = realTimeZoomPic(realPath, 100);
		if (newbt != null) {
			String destPath= getPathCache();
			saveJpg(destPath, fileName, newbt);
			newPath =  destPath +"/"+ fileName;
		}
		return newPath;
	}
	
	/**
	 * The first pass reads only the dimensions, and inSampleSize doubles until the longer side,
	 * halved as many times, is at most maxImgSize. For example, 640x480 with 100 goes 640, 320,
	 * 160, 80, giving inSampleSize 8 and roughly an 80x60 bitmap.
	 */
	private Bitmap realTimeZoomPic(String realPath, int maxImgSize) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读取图片尺寸
		Bitmap bitmap = BitmapFactory.decodeFile(realPath, newOpts);
		// 原始图片大小
		int realWidth = newOpts.outWidth;
		int realHeight = newOpts.outHeight;
		// 计算压缩比例
		int inSampleSize = 1;

		int maxWidthHeight = realHeight;
		if( realHeight <realWidth )
			maxWidthHeight = realWidth;

		int temp = maxWidthHeight;
		while (temp > maxImgSize) {
			temp /= 2;
			inSampleSize *= 2;
		}
		int nWidth = realWidth / inSampleSize;
		int nHeight = realHeight / inSampleSize;

		// 计算出比例后重新加载压缩后的图片文件，计算出Bitmap
		newOpts.inSampleSize = inSampleSize;
		newOpts.inJustDecodeBounds = false;
		// These are output fields that decodeFile overwrites; the actual size comes from
		// inSampleSize alone.
		newOpts.outHeight = nHeight;
		newOpts.outWidth = nWidth;
		// BitmapFactory returns null here when the file cannot be decoded, and the caller checks
		// for that.
		bitmap = BitmapFactory.decodeFile(realPath, newOpts);
	

		return bitmap;
	}
	
	/**
	 * Creates the file if it is missing, writes the bitmap as quality-100 JPEG, and returns the
	 * size read back through available(), or 0 on IOException; getNewFilePath ignores the returned
	 * value.
	 */
	private long saveJpg(String imagePath, String FileName, Bitmap bitmap) {
		FileOutputStream fos = null;
		FileInputStream fis = null;
		File file = null;
		long fileSize = 0L;

		try {
			file = new File(imagePath + "/" + FileName);
			boolean flag = file.exists();

			if (false == flag) {
				flag = file.createNewFile();
			}

			if (flag) {
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fis = new FileInputStream(file);
				fileSize = fis.available();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {

			// Each stream is closed in its own try, so a failing close does not skip the other.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return fileSize;
	}



}
