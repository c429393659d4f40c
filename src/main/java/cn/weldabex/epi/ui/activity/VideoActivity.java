/*
 * Records a short video, turns it into a GIF and lets the user view and share it. The reload
 * button records to a fixed file in the cache folder. When onActivityResult reports success,
 * beginGif runs on a worker thread: mp4ToImage grabs one JPEG per second into jpgPaths, the first
 * frame becomes a 200-pixel thumbnail, and JpgToGif joins the frames into a GIF. The WebView then
 * shows the GIF, and the share buttons send shareFile, plus thumbPath for WeChat.
 */
package cn.weldabex.epi.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.weldabex.epi.R;
import cn.weldabex.epi.common.FusionConfig;
import cn.weldabex.epi.utils.CVideoHelper;
import cn.weldabex.gif.JpgToGif;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.utils.FileUtil;
import cn.weldabex.share.wx.logic.WxMessageHandler;
import cn.weldabex.ui.base.BaseAppActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoActivity extends BaseAppActivity {
	private View mShareLay;
	private WebView mWebView;
	
	private File shareFile;

	private View reLoadBtn;
	private View shareBtn;
	private View shareWFBtn;
	private View shareWFSBtn;

	private String videoPath;
	
	private String[] jpgPaths;
	private String thumbPath;
	// / 主界面
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_main);
		mShareLay = findViewById(R.id.menu_lay);

		reLoadBtn = findViewById(R.id.linbtn);
		reLoadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing shareFile and thumbPath after starting a new recording makes the share
				// buttons do nothing until a new GIF has been built.
				gogogo();
				shareFile = null;
				thumbPath = null;
			}
		});

		shareBtn = findViewById(R.id.linbtn4);
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shareFile != null) {
					share(shareFile);
				}
			}
		});

		shareWFSBtn = findViewById(R.id.linbtn2);
		shareWFSBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shareFile != null) {
					// Sends the GIF path and thumbnail path to the WeChat handler and logs only
					// its integer result.
					int ret = WxMessageHandler.getInstance().SendGifMessageToFriends(shareFile.getPath(), thumbPath);
	        		Logger.i("sfsret", ret + "");
				}
			}
		});

		shareWFBtn = findViewById(R.id.linbtn3);
		shareWFBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shareFile != null) {
					int ret = WxMessageHandler.getInstance().SendGifMessageToSession(shareFile.getPath(), thumbPath);
	        		Logger.i("sfret", ret + "");
				}
			}
		});
		initView();
	}
	
	private void initView() {
		mWebView = findViewById(R.id.webview);

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAllowFileAccessFromFileURLs(false);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在WebView中根据url加载新的网页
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
				AlertDialog.Builder builder = new AlertDialog.Builder(
						VideoActivity.this);
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								result.confirm();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Logger.i("Console", consoleMessage.message() + ":" + consoleMessage.lineNumber());
				return super.onConsoleMessage(consoleMessage);
			}
		});
	}

	///////////////////////// 摄像相关
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		// Only when CVideoHelper reports a successful recording does GIF building start; any other
		// result goes to the base class.
		if (!CVideoHelper.chooseRet(VideoActivity.this, requestCode, resultCode,
				data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			beginGif();
		}
	}

	/** 生成gif */
	private void beginGif() {
		// Frame extraction, scaling and GIF encoding all run on a background thread, and only the
		// WebView and dialog updates go back through runOnUiThread.
		showProgressDialog("正在生成...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				int ret = mp4ToImage(videoPath);
				// Any nonzero result from mp4ToImage takes this failure branch.
				if (ret == 0) {
					String gpath = getPathCache() + "s.gif";
					// The thumbnail comes from the first frame, scaled so its longer side is at
					// most 200 pixels.
					thumbPath = getNewFilePath(jpgPaths[0], "thumb.jpg", 200);
					JpgToGif.JpgToGif(jpgPaths, gpath);
					shareFile = new File(gpath);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mWebView.loadUrl("file://" + shareFile.getPath());
							cancelProgressDialog();
							showToast("生成成功");
						}
					});
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							cancelProgressDialog();
							showToast("录制时间太短");
						}
					});
				}
			}
		}).start();

	}

	/**
	 * Returns 1 for videos under 3000 ms and 2 for videos over 11000 ms, leaving jpgPaths
	 * unchanged; otherwise it fills jpgPaths and returns 0.
	 */
	private int mp4ToImage(String vpath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(vpath);// videoPath
		String duration = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		Logger.i("mp4toimage", duration);
		long du = Long.valueOf(duration);
		if (du < 3000) {
			return 1;
		} else if (du > 11000) {
			return 2;
		} else {
			List<String> jpgs = new ArrayList<String>();
			// The loop steps through the duration in whole seconds, so a 4500 ms video gives
			// frames at 0, 1000, 2000, 3000 and 4000 ms, five in all.
			for (int i = 0; i <= du; i += 1000) {
				// getFrameAtTime takes microseconds, so milliseconds are multiplied by 1000; the
				// largest allowed value, 11000 ms, becomes 11,000,000, which fits in an int.
				long sc = i * 1000;
				Logger.i("mp4toimagecc", sc + "");
				Bitmap bitmap = retriever.getFrameAtTime(sc,
						MediaMetadataRetriever.OPTION_CLOSEST);
				String jpgName = getPathCache() + i + ".jpg";
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(jpgName);
					// If no frame is found the bitmap is null, the exception is caught and that
					// second is left out, so jpgPaths can be shorter than the loop count.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
					out.close();
					// This also writes a copy scaled to at most 800 pixels, named i.jpg, under the
					// cache folder; its return value is ignored and jpgs keeps the original name.
					getNewFilePath(jpgName, i + ".jpg");
					jpgs.add(jpgName);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtil.closeStream(out);
				}
			}
			jpgPaths = jpgs.toArray(new String[jpgs.size()]);
		}
		return 0;
	}

	/** 开始录制 */
	private void gogogo() {
		videoPath = getPathCache() + "s.mp4";
		CVideoHelper.startToRecord(this, 10, videoPath);
	}

	/** 分享图片给其他应用 */
	private void share(File file) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_SUBJECT, "共享软件");// 自定义选不同渠道时的标题
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(share, "选择分享类型"));
	}
	
	/**
	 * Builds a path under the cache folder named by the current time to the second, so two calls
	 * in the same second give the same path.
	 */
	public String getPath() {
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		return getPathCache() + fileName;
	}
	
	/**
	 * Returns an empty string when external storage is not mounted. Otherwise it creates the last
	 * folder level if missing and returns the path without adding a separator.
	 */
	public static String getPathCache() {
		String path = "";
		Boolean isSdcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (isSdcardExist) {
			if (Environment.getExternalStorageDirectory() != null) {
				path = Environment.getExternalStorageDirectory().toString();
			} else {
				path = "/sdcard";
			}
			path += FusionConfig.CACHE_PATH;// 要保存到的文件夹路径
			File file = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}
		}
		return path;
	}


	/**
	 * Scales the image so its longer side is at most 800 pixels and saves it as fileName in the
	 * cache folder; it returns null when the source cannot be decoded.
	 */
	private String getNewFilePath(String oldFilePath,String fileName) {
		String newFilePath = null;
		Bitmap newBitmap = realTimeZoomPic(oldFilePath, 800);
		if (newBitmap != null) {
			String newFileCache = VideoActivity.getPathCache();
			saveJpg(newFileCache, fileName, newBitmap);
			newFilePath = newFileCache + "/" + fileName;
		}
		return newFilePath;
	}
	private String getNewFilePath(String oldFilePath,String fileName,int size) {
		String newFilePath = null;
		Bitmap newBitmap = realTimeZoomPic(oldFilePath, size);
		if (newBitmap != null) {
			String newFileCache = VideoActivity.getPathCache();
			saveJpg(newFileCache, fileName, newBitmap);
			newFilePath = newFileCache + "/" + fileName;
		}
		return newFilePath;
	}

	// 得到压缩到目标大小的图片
	private Bitmap realTimeZoomPic(String srcPath, int maxSize) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// An unreadable file leaves the sizes at -1, so ratio stays 1 and the second decode
		// returns null.
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		int w_src = newOpts.outWidth;
		int h_src = newOpts.outHeight;
		int ts = h_src > w_src ? h_src : w_src;
		int ratio = 1;// 缩放比例
		while (ts > maxSize) {
			ts /= 2;
			ratio *= 2;
		}
		h_src = h_src / ratio;
		w_src = w_src / ratio;
		// 重新读入图片
		newOpts.inJustDecodeBounds = false;
		newOpts.inSampleSize = ratio;// 设置缩放比例
		newOpts.outHeight = h_src;
		newOpts.outWidth = w_src;
		// 开始压缩图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}

	// 实现Bitmap图片到File的转换并保存
	private long saveJpg(String fileCache, String fileName, Bitmap bmp) {
		long fileSize = 0;
		File file = null;
		FileOutputStream out = null;
		FileInputStream fis = null;
		boolean fileCanUse = false;
		try {
			file = new File(fileCache + "/" + fileName);
			fileCanUse = file.exists();
			if (!fileCanUse) {
				fileCanUse = file.createNewFile();
			}
			if (!fileCanUse) {
				return fileSize;
			}
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			fis = new FileInputStream(file);
			// available() on a freshly opened file stream reports the bytes just written, which is
			// used as the file size.
			fileSize = fis.available();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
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
