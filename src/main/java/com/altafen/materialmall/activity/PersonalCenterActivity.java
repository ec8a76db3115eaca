/*
 * Shows the signed-in member's profile (account, avatar, nickname and sex) and lets the user
 * replace the avatar. Profile values come from two sources that write into the same views.
 * onResume fills them from SharedPreferences through fillData, and initData asks the server, whose
 * reply parseBaseJson applies; whichever of the two runs last is what shows. Tapping the avatar
 * opens a bottom popup. Choosing camera or gallery leads to a system crop activity; the cropped
 * bitmap is then rounded, saved under the app's files directory and uploaded by upLoadIcon.
 * parseJson stores the returned head path and shows the bitmap. The nickname and sex rows open
 * their own editing screens.
 */
package com.altafen.materialmall.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altafen.materialmall.BaseActivity;
import com.altafen.materialmall.R;
import com.altafen.materialmall.bean.UserInfo;
import com.altafen.materialmall.util.PhotoUtils;
import com.altafen.materialmall.util.SharedPreferencesUtil;
import com.altafen.materialmall.util.StreamUtils;
import com.altafen.materialmall.util.ToastUtils;
import com.altafen.materialmall.widget.CircleNetworkImage;
import com.altafen.materialmall.widget.LruImageCache;

import java.io.File;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_rl)
    private RelativeLayout back_rl;
    @ViewInject(R.id.user_name_tv)
    private TextView user_name_tv;
    @ViewInject(R.id.head_icon_iv)
    private CircleNetworkImage mFace;
    @ViewInject(R.id.nick_name_ll)
    private LinearLayout nick_name_ll;
    @ViewInject(R.id.sex_ll)
    private LinearLayout sex_ll;
    @ViewInject(R.id.nick_name_tv)
    private TextView nick_name_tv;
    @ViewInject(R.id.sex_tv)
    private TextView sex_tv;

    //头像名称
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Camera output file. It is set only in the camera branch of onActivityResult and deleted
     * after a crop result has been handled.
     */
    private File tempFile;
    /**
     * Root view inflated in onCreate and kept as the anchor for showing the popup at the bottom of
     * the screen.
     */
    private View parentView;

    //请求识别码
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
    /**
     * Request code shared by both crop paths, so a crop result is handled the same way whichever
     * source the image came from.
     */
    private static final int PHOTO_REQUEST_CUT = 3;

    private PopupWindow pop;
    private LinearLayout ll_popup;
    /**
     * Member id from the "id" preference. It identifies the member in both the profile request and
     * the upload request, and each onResume reads it again.
     */
    private String id;
    /**
     * Cached copies of the "account", "head_path", "nick_name" and "sex" preferences. onResume
     * refreshes them and fillData shows them; an empty value leaves its view untouched.
     */
    private String account = "";
    private String headPath = "";
    private String nickName = "";
    private String sex = "";
    private BitmapUtils bitmapUtils;
    /**
     * The rounded avatar from the last crop. parseJson displays it only after the server accepts
     * the upload.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating by hand instead of passing the layout id keeps a reference to the root, which
        // the popup later uses as its anchor.
        parentView = getLayoutInflater().inflate(R.layout.activity_personal_center, null);
        setContentView(parentView);

        ViewUtils.inject(this);

        // The id must be read before initData, which sends it as memberId.
        id = SharedPreferencesUtil.read(this, "id");
        bitmapUtils = new BitmapUtils(this);
        //默认加载异常图
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.myicon);


        // initView builds the popup before any click can show it, and initData starts the profile
        // request. onResume, which the framework calls after onCreate, then fills the views from
        // the cache.
        initView();
        initData();
        registerListener();
    }

    private void initData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("memberId", id);

        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                "http://mall.example//mall/member/getPersonDetail.htm",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ToastUtils.printMsg("上传头像json" + responseInfo.result);
                        parseBaseJson(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.showToastInThread(PersonalCenterActivity.this, "网络连接异常" + e.getExceptionCode());
                        ToastUtils.printMsg("上传头像异常码" + e.getExceptionCode());
                    }
                }
        );
    }

    protected void parseBaseJson(String json) {

        System.out.println("----设置个人信息JSON----"+json);

        UserInfo info = new Gson().fromJson(json, UserInfo.class);
        if (info != null) {
            boolean isSuccess = TextUtils.equals("1", info.getResultFlg());

            // Views are filled only when resultFlg is "1" and resultData is present. The "0" check
            // below is separate, so a reply with any other flag neither changes the views nor
            // shows a message.
            if (isSuccess && info.getResultData() != null) {
                UserInfo.ResultDataBean resultData = info.getResultData();
                headPath = resultData.getHeadPath();
                if (!isDestroyed()) {// 离开界面后才返回时不再加载头像
                    Glide.with(this).load(headPath).into(mFace);
                }

               // This local shadows the field of the same name, so only the view changes; the
               // account field keeps its preference value.
               String account = resultData.getAccount();
                user_name_tv.setText(account);
                nick_name_tv.setText(resultData.getNickName());

                // Sex is coded as "0" for female and "1" for male. Any other value, including
                // null, clears the text.
                if(TextUtils.equals("0",resultData.getSex())){
                    sex_tv.setText("女");
                }else if(TextUtils.equals("1", resultData.getSex())){
                    sex_tv.setText("男");
                }else{
                    sex_tv.setText("");
                }
            }

            boolean isValidate = TextUtils.equals("0", info.getResultFlg());

            if (isValidate) {
                ToastUtils.showToastInThread(this, info.getResultMsg());
            }
        }
    }

    private void fillData() {
        if (!TextUtils.isEmpty(account)) {
            user_name_tv.setText(account);
        }

        if (!TextUtils.isEmpty(headPath)) {
            // A new Volley queue is built on each call, while the image cache from
            // LruImageCache.instance() is shared across calls.
            RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());

            ImageLoader mImageLoader = new ImageLoader(mRequestQueue, LruImageCache.instance());

            mFace.setImageUrl(headPath, mImageLoader);
        }

        if (!TextUtils.isEmpty(nickName)) {
            nick_name_tv.setText(nickName);
        }

        // Unlike parseBaseJson, a non-empty code other than "0" or "1" leaves the previous text in
        // place here.
        if (!TextUtils.isEmpty(sex)) {
            if(TextUtils.equals("0",sex)){
                sex_tv.setText("女");
            }else if(TextUtils.equals("1", sex)){
                sex_tv.setText("男");
            }
        }
    }

    /**
     * 初始化相机popupview
     */
    private void initView() {
        ViewUtils.inject(this);
        pop = new PopupWindow(this);

        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A background, focusable and outside-touchable together let a touch outside the popup
        // dismiss it. Every button handler below dismisses the popup and clears the ll_popup
        // animation.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);

        // A tap on the popup's root area outside the buttons closes it, the same as cancel.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    /**
     * 弹出相机
     */
    public void photo() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera writes the full-size photo to this fixed name in external storage, which is
        // the same path onActivityResult rebuilds as tempFile.
        File out = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);

        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri =
                    FileProvider.getUriForFile(this, "com.altafen.materialmall.fileprovider", out);
        } else {
            uri = Uri.fromFile(out);
        }
        // The read grant lets the camera app open the content URI it was given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /*
    * 判断sdcard是否被挂载
    */
    private boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; read-only or removed storage returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //相册
        if (requestCode == PHOTO_REQUEST_GALLERY) {

            // This branch does not look at resultCode. A cancelled pick normally returns null
            // data, and then nothing is cropped.
            if (data != null) {
                crop(data.getData());
            }
            //相机
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {// 取消拍照时没有照片可裁剪
            if (hasSdcard()) {
                // Rebuilt from the same directory and name as in photo(), so it points to the file
                // the camera just wrote.
                tempFile =new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);

                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, "com.altafen.materialmall.fileprovider", tempFile);
                } else {
                    uri = Uri.fromFile(tempFile);
                }

                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                // aspectX,aspectY 是宽高的比例
                intent.putExtra("aspectX", 4);
                intent.putExtra("aspectY", 4);
                // outputX,outputY 是剪裁图片的宽高
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
                intent.putExtra("outputFormat", "PNG");
                intent.putExtra("noFaceDetection", true); // no face detection
                // return-data asks the crop activity to put the resulting bitmap in the "data"
                // extra, which the PHOTO_REQUEST_CUT branch reads.
                intent.putExtra("return-data", true);
                //此方法是加入读取uri权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, PHOTO_REQUEST_CUT);
            } else {
                Toast.makeText(PersonalCenterActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }

            //裁剪后返回结果
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            try {
                // Any exception in this branch, such as null data after a cancelled crop, is
                // caught below and only printed, and the avatar stays as it was.
                bitmap = data.getParcelableExtra("data");
                bitmap = PhotoUtils.toRoundBitmap(bitmap);
                long currentTime = SystemClock.currentThreadTimeMillis();
                // The name is the current thread's CPU time in milliseconds plus .jpg inside the
                // internal files directory; for example, 1534 gives files/1534.jpg.
                String fileName = getFilesDir()+"/"+currentTime+".jpg";
                File file = new File(fileName);
                StreamUtils.saveMyBitmap(bitmap, fileName,file);
                // length() is 0 when the file was not written or is empty, and in that case
                // nothing is uploaded.
                if(file.length() != 0){
                    upLoadIcon(file);
                }
                boolean delete = tempFile.delete();
                System.out.println("delete = "+delete);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // super runs last, after every branch above has been handled.
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void upLoadIcon(File file) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("memberId", id);
        // The update endpoint receives empty nickName, sex and account values alongside the
        // headFile part, so only the avatar carries new data.
        params.addBodyParameter("nickName", "");
        params.addBodyParameter("sex", "");
        params.addBodyParameter("account", "");
        // Passing a File makes the request multipart, with the image as the headFile part.
        params.addBodyParameter("headFile", file);
        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                "http://mall.example//mall/member/getUpdatePersonal.htm",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ToastUtils.printMsg("上传头像json" + responseInfo.result);
                        parseJson(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.showToastInThread(PersonalCenterActivity.this, "网络连接异常");
                        ToastUtils.printMsg("上传头像异常码" + e.getExceptionCode());
                    }
                }
        );
    }

    protected void parseJson(String json) {

        UserInfo info = new Gson().fromJson(json, UserInfo.class);
        if (info != null) {
            boolean isSuccess = TextUtils.equals("1", info.getResultFlg());

            if (isSuccess && info.getResultData() != null) {
                //设置信息到缓存
                SharedPreferencesUtil.write(this, "head_path", info.getResultData().getHeadPath());
                // The view shows the locally rounded bitmap rather than reloading the returned
                // URL. The head_path just stored is what fillData loads on the next onResume.
                mFace.setImageBitmap(bitmap);
            }

            boolean isValidate = TextUtils.equals("0", info.getResultFlg());

            if (isValidate) {
                ToastUtils.showToastInThread(this, info.getResultMsg());
            }
        }
    }

    /**
     * 裁剪一个头像后的Uri
     */
    private void crop(Uri uri) {
        //剪切图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // com.android.camera.action.CROP这个action是有对图片进行裁剪的library做处理
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    private void registerListener() {
        back_rl.setOnClickListener(this);
        nick_name_ll.setOnClickListener(this);
        sex_ll.setOnClickListener(this);
        mFace.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These locals shadow the fields of the same names and carry the text currently shown, not
        // the cached codes.
        Intent intent = null;
        String nickName = "";
        String sex = "";
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.nick_name_ll:
                intent = new Intent(PersonalCenterActivity.this, ModifyNickNameActivity.class);
                nickName = nick_name_tv.getText().toString().trim();

                if (!TextUtils.isEmpty(nickName)) {
                    intent.putExtra("nick_name", nickName);
                }
                startActivity(intent);
                break;
            case R.id.sex_ll:
                intent = new Intent(PersonalCenterActivity.this, SelectSexActivity.class);
                // The sex extra is the displayed text, 女 or 男, not the "0"/"1" code. An empty text
                // sends no extra at all.
                sex = sex_tv.getText().toString().trim();
                System.out.println("sex" + sex);

                if (!TextUtils.isEmpty(sex)) {
                    intent.putExtra("sex", sex);
                }
                startActivity(intent);
                break;
            case R.id.head_icon_iv:
                // The popup anchors to the root inflated in onCreate, at the bottom edge with no
                // offset.
                pop.showAtLocation(parentView,
                        Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every key is read again on each resume, so values stored under these keys while another
        // screen was open appear on return; the member id is refreshed as well.
        account = SharedPreferencesUtil.read(this, "account");
        headPath = SharedPreferencesUtil.read(this, "head_path");
        nickName = SharedPreferencesUtil.read(this, "nick_name");
        sex = SharedPreferencesUtil.read(this, "sex");
        id = SharedPreferencesUtil.read(this, "id");
        fillData();
    }
}
