/*
 * Shows a promotion page in a web view next to a QR code image, with a logo drawn over the code's
 * centre. The code is built from a stored download address plus the user's promotion id. onCreate
 * sizes the code from screen density before initView builds the image, so creatCode sees nonzero
 * sizes. The resulting qrcodeBitmap is the one bitmap used by the image view, the long-press save
 * path and the share board. Saving goes through the action sheet callback; when storage permission
 * is missing, it resumes in the permission-result callback after the user answers.
 */
package com.altafen.materialmall.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.altafen.materialmall.R;
import com.altafen.materialmall.util.DensityUtil;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.ToastUtils;
import com.altafen.materialmall.util.ToolImage;
import com.altafen.materialmall.widget.ActionSheet;

import java.util.Hashtable;

public class MyQrcodeActivity extends Activity implements ActionSheet.OnSheetItemClickListener,ActivityCompat.OnRequestPermissionsResultCallback,View.OnClickListener {

	@ViewInject(R.id.iv_code)
	private ImageView iv_code;
	@ViewInject(R.id.tv_share)
	private TextView tv_share;
	@ViewInject(R.id.web_view)
	private WebView web_view;
	
	/**
	 * Address of the promotion page; it is loaded into the web view and also given to the share
	 * board as the link target.
	 */
	private String url;

	/**
	 * 生成二维码要编码的内容
	 */
	private String shareUrl;
	
	private Context context;
	private ActionSheet actionSheet;
	
	/**
	 * Stays null if encoding throws in initView, and the save and share paths then receive null.
	 */
	private Bitmap qrcodeBitmap;

	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
	 * any other request code is ignored there.
	 */
	private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 222;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_qrcode);
		ViewUtils.inject(this);
		context = this;
		// These sizes must be set before initView, because creatCode reads them; until then all
		// three are zero. Example: at a density of 3, 300 dp gives 900 px, so integer division
		// gives a logo bound of 128 px at most and 90 px at least.
		CODE_WIDTH = DensityUtil.dip2px(this, 300);
		LOGO_WIDTH_MAX = CODE_WIDTH / 7;
		LOGO_WIDTH_MIN = CODE_WIDTH / 10;
		initView();

	}

	public void initView() {
		// The promotion id here comes through SharedPreferencesUtil, while the QR content below
		// reads it from the "userInfo" preferences file directly.
		url = "http://shop-api.example//mall/member/erweima.htm?promotionId="+ SharedPreferencesUtil.read(this, "promotion_id");
		//设置webview
				WebSettings webSettings = web_view.getSettings();
				webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
				webSettings.setSupportMultipleWindows(true);
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSavePassword(false);
				webSettings.setUseWideViewPort(true);
				webSettings.setLoadWithOverviewMode(true);
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				//不使用缓存并加载网页
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				web_view.loadUrl(url);
				
		iv_back.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		
		// Decoded on each initView call and handed to creatCode, which draws a scaled copy of it
		// rather than this bitmap.
		Bitmap Logo = BitmapFactory.decodeStream(context.getResources()
				.openRawResource(R.drawable.app_logo));
		try {
			//生成二维码图片
			SharedPreferences preferences = getSharedPreferences(
					"userInfo", MODE_PRIVATE);
			// Both reads default to empty, so with nothing stored the encoded text is only the
			// "?promotionId=" suffix with no address in front.
			shareUrl = preferences.getString("qr_code_url", "");
			
			//在下载地址后拼接推广id
			shareUrl += "?promotionId="+preferences.getString("promotion_id", "");
			
			// creatCode throws WriterException for content it cannot encode; the catch only prints
			// the trace, so the image view gets no code.
			qrcodeBitmap = creatCode(shareUrl, Logo);
			iv_code.setImageBitmap(qrcodeBitmap);
			
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		iv_code.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				actionSheet = new ActionSheet(context)
				.builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(false).addSheetItem("保存到手机", ActionSheet.SheetItemColor.Blue, MyQrcodeActivity.this);
				actionSheet.show();
				// Returning false leaves the long press unconsumed, so the view's other handling
				// of the event still runs.
				return false;
			}
		});
		
	}

	private static final int WHITE = 0xFFFFFFFF;// 16进制的白色
	private static final int BLACK = 0xFF000000;// 16进制的黑色

	/**
	 * These are instance fields rather than constants because they depend on screen density and
	 * are filled in onCreate.
	 */
	private int CODE_WIDTH;// 二维码宽度
	private int LOGO_WIDTH_MAX;// 二维码中logo最大宽度
	private int LOGO_WIDTH_MIN;// 二维码中logo最小宽度

	/**
	 * 
	 * @param data
	 *            要编码的内容
	 * @param logo
	 *            要插入二维码中间位置的logo
	 * @return 生成的二维码图片
	 * @throws WriterException 编码失败时
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	public Bitmap creatCode(String data, Bitmap logo) throws WriterException {
		// Each side is chosen separately. A side at least as large as the code shrinks to the
		// minimum bound, and any smaller side is set to the maximum bound, so a small logo gets
		// scaled up. Example with CODE_WIDTH 900: a 192 x 192 logo becomes 128 x 128, and a 1000 x
		// 400 logo becomes 90 x 128.
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		if (logoWidth >= CODE_WIDTH)
			logoWidth = LOGO_WIDTH_MIN;
		else
			logoWidth = LOGO_WIDTH_MAX;


	if (logoHeight >= CODE_WIDTH)
			logoHeight = LOGO_WIDTH_MIN;
		else
			logoHeight = LOGO_WIDTH_MAX;



	// logo大小调整
		Matrix m = new Matrix();
		// Example: 128 / 192 gives sx = sy ≈ 0.667. Filtering is off (the last createBitmap
		// argument), so scaling picks nearest pixels.
		float sx = (float) logoWidth / logo.getWidth();
		float sy = (float) logoHeight / logo.getHeight(); // 计算缩放比例
		m.setScale(sx, sy);// 设置缩放比例
		logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), m, false);// 建立新的bitmap，其内容是对原bitmap的缩放后的图
		// Reread from the scaled bitmap because the float scale can round to a size one pixel off
		// the target.
		logoWidth = logo.getWidth();
		logoHeight = logo.getHeight();

		/** 
		* 1.初始化二维矩阵，相当于初始化一个二维码的width*height的空图纸 
		* 2.hashtable类是属于jdk的集合类，它继承于Dictionary类，实现了Map接口 
		* 3.CHARACTER_SET：设置字符编码类型 
		*/
		Hashtable hst = new Hashtable();
		hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");

		/** 
		* 1.设置二维码的纠错级别(纠错级别越高纠错信息占用的空间就越大) 
		* 2.ErrorCorrectionLevel类源码中的纠错等级如下： 
		* L：7%【最低】、M：15%【低】、Q：25%【高】、H：30%【最高】【推荐使用】 
		*/
		hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// 生成二维码（调用QRCodeWriter类的encode方法）
		BitMatrix matrix = new MultiFormatWriter().encode(data,
				BarcodeFormat.QR_CODE, CODE_WIDTH, CODE_WIDTH, hst);
		// BitMatrix(位矩阵)：对1 0数据的存储是通过布尔二维数组来实现的
		// get(x,y)得到某个元素的值
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		
		// logo起始位置，此时是居中显示
		int x = matrix.getWidth() / 2 - logoWidth / 2;
		int y = matrix.getHeight() / 2 - logoHeight / 2;

		// 循环赋值:生成0-1数字式的二维码
		int value;
		int pixels[] = new int[width * height];
		for (int posY = 0; posY < height; posY++)// 循环遍历每一行
		{
			for (int posX = 0; posX < width; posX++)// 循环遍历每一列
			{
				// The bounds are strict. In the example above, columns 387 to 513 take the logo
				// and read logo columns 1 to 127, while column 386 keeps its QR module, so the
				// logo's first row and column are never drawn. Logo pixels keep their alpha, so
				// transparent parts stay transparent in the ARGB_8888 result instead of turning
				// white.
				if (posX > x && posX < width / 2 + logoWidth / 2 && posY > y
						&& posY < height / 2 + logoHeight / 2) {
					value = logo.getPixel(posX - x, posY - y);
				} else {
					value = matrix.get(posX, posY) ? BLACK : WHITE;
				}
				// Row-major layout, matching the stride of width passed to setPixels below.
				pixels[posY * width + posX] = value;
			}
		}
		Bitmap bitmapRQ = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmapRQ.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmapRQ;
	}

	@Override
	public void onClick(int which) {
		// Only index 1 is handled; the sheet built in initView adds a single item, and any other
		// index does nothing.
		switch (which) {
		case 1:
			int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {// 拒绝过一次：说明后再请求
					ToastUtils.showToastInThread(this, "保存二维码需要存储权限");
				}
				// The request goes out whether or not the rationale toast was shown. The early
				// return means saving then happens only in onRequestPermissionsResult, once the
				// user grants access.
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
						MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
				return;
			}else{
				ToolImage.saveImageToGallery(MyQrcodeActivity.this,qrcodeBitmap);
			}
			break;
		}

	}
	@SuppressLint("Override")
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_WRITE_STORAGE: {
				// An empty grantResults, which the platform reports when the request is
				// interrupted, is treated like a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					ToolImage.saveImageToGallery(MyQrcodeActivity.this,qrcodeBitmap);
				}else{
					ToastUtils.showToastInThread(this, "Permission Denied");
					return;
				}
			}
			break;
		}

	}
	
	/**
	 * Reports each share outcome with a toast on the application context, which stays usable even
	 * if this activity has finished.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform"+platform);

			
				Toast.makeText(getApplicationContext(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(getApplicationContext(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			// Only logs when a throwable was supplied, so a null t is tolerated here.
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(getApplicationContext(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_share:
			// The board hides its indicator and offers six platforms. It attaches qrcodeBitmap as
			// the image, links to the promotion page address, and hands results to
			// umShareListener.
			ShareBoardConfig config = new ShareBoardConfig();
			config.setIndicatorVisibility(false);
			UMImage image = new UMImage(this, qrcodeBitmap);
			new ShareAction(this).withTitle("还等什么呢？长按二维码下载注册吧！").withText("茶叶放上去").withMedia(image).withTargetUrl(url)
					.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_FAVORITE  ).setCallback(umShareListener).open(config);
			break;

		default:
			break;
		}
	}
}
