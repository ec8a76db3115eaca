/*
 * Handles identity verification. With verify state 1 it shows the verified card's name and number
 * fetched by the presenter. Otherwise it lets the user supply front and back ID photos from the
 * camera or the photo album and submit them for review. Tapping a photo sets pickingFront and
 * opens a dimmed chooser. onActivityResult loads the chosen image into the matching view and
 * stores the string BitmapUtil returns as frontPath or backPath. Submit becomes enabled once both
 * paths are set and sends them through presenter.VerifyID. On success the screen is locked and a
 * hint dialog is shown, whose confirm leaves the screen.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.redpacketsdk.contract.VerifyIDContract;
import com.easemob.redpacketsdk.presenter.impl.VerifyIDPresenter;
import com.easemob.redpacketsdk.utils.FileUtil;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.utils.BitmapUtil;
import com.easemob.redpacketui.utils.FastClickUtils;
import com.easemob.redpacketui.widget.ChoosePhotoPopup;

import java.io.File;

public class VerifyIdFragment extends BaseFragment<VerifyIDContract.Presenter>
        implements View.OnClickListener, VerifyIDContract.View, HintMessageDialog.HintMessageDialogListener {
    /**
     * Selects which side, front or back, the next camera or album result fills; onClick sets it
     * before opening the chooser.
     */
    private boolean pickingFront = true;
    private Button submitButton;
    private ImageView frontImageView;
    private ImageView backImageView;
    private TextView stateText;
    /**
     * Empty means no image chosen yet; updateSubmitState needs both paths non-empty.
     */
    private String frontPath = "";
    private String backPath = "";
    private int verifyState;
    private String failMessage = "";
    private ChoosePhotoPopup photoPopup;
    /**
     * Set just before the camera launches and read back when the result arrives. Being static, it
     * is shared by all instances.
     */
    private static String lastImagePath = "";
    /**
     * Set true on a successful submit and false on a failed one.
     */
    public static boolean verifySuccess = false;

    public static VerifyIdFragment newInstance(int verifyState, String failMessage) {
        VerifyIdFragment fragment = new VerifyIdFragment();
        Bundle args = new Bundle();
        args.putInt("args_verify_state", verifyState);
        args.putString("args_verify_fail_message", failMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.target_layout);
    }

    /**
     * Changes the alpha of the whole activity window. showPhotoPopup dims it to 0.2 and the
     * popup's dismiss listener restores 1.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    public void showPhotoPopup(View btParent) {
        // The popup and its listeners are built once and reused. Every option tap dismisses the
        // popup, which fires the dismiss listener and restores the window alpha.
        if (photoPopup == null) {
            photoPopup = new ChoosePhotoPopup(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_choose_camera) {
                        openCamera();
                    }
                    if (v.getId() == R.id.tv_choose_album) {
                        pickImage();
                    }
                    photoPopup.dismiss();
                }
            });
            photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
        }

        setWindowAlpha(0.2f);
        photoPopup.showAtLocation(btParent, Gravity.CENTER_VERTICAL | Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // A missing bundle leaves verifyState at 0, which takes the upload branch.
        if (getArguments() != null) {
            verifyState = getArguments().getInt("args_verify_state");
            failMessage = getArguments().getString("args_verify_fail_message");
        }

        // Any state other than 1 shows the upload layout; state 2 also shows the stored fail
        // message.
        if (verifyState != 1) {
            view.findViewById(R.id.layout_no_verify).setVisibility(View.VISIBLE);

            frontImageView = (ImageView) view.findViewById(R.id.iv_vi_front_picture);
            backImageView = (ImageView) view.findViewById(R.id.iv_vi_behind_picture);
            submitButton = (Button) view.findViewById(R.id.btn_submit_review);
            stateText = (TextView) view.findViewById(R.id.tv_vi_upload_state);

            submitButton.setEnabled(false);

            submitButton.setOnClickListener(this);
            frontImageView.setOnClickListener(this);
            backImageView.setOnClickListener(this);

            if (verifyState == 2) {
                stateText.setText(failMessage);
            }
        } else {
            view.findViewById(R.id.layout_no_verify).setVisibility(View.GONE);
            view.findViewById(R.id.layout_pass_verify).setVisibility(View.VISIBLE);

            // Verified users only see card details, which arrive in showIDCardInfo.
            presenter.getIDCardInfo();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_verify_dentity;
    }

    @Override
    public VerifyIDContract.Presenter<VerifyIDContract.View> createPresenter() {
        return new VerifyIDPresenter();
    }

    public void openCamera() {
        try {
            // A null folder shows the SD-card error toast and launches nothing.
            File imagePath = FileUtil.getInstance().getImagePath();
            if (imagePath == null) {
                showToast(context.getString(R.string.error_sd_card));
                return;
            }
            if (!imagePath.exists()) {
                imagePath.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File image = new File(imagePath, FileUtil.getInstance().createImageName());
            // The path is saved before the launch because the capture result carries no data here;
            // the file written through EXTRA_OUTPUT is loaded from this path.
            lastImagePath = image.getAbsolutePath();
            Uri imgUri = Uri.fromFile(image);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            // Request code 2 is the camera branch of onActivityResult.
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm() {
        // Confirming the success hint leaves the screen through the activity's back handling.
        getActivity().onBackPressed();
    }

    @Override
    public void onCancel() {

    }

    public void pickImage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 3 is the album branch of onActivityResult.
        startActivityForResult(intent, 3);
    }

    public void updateSubmitState() {
        // Only ever enables submit; it needs both images, and the state text is hidden once both
        // are set.
        if (!TextUtils.isEmpty(frontPath) && !TextUtils.isEmpty(backPath)) {
            submitButton.setEnabled(true);
            stateText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 2: camera capture
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Both views get the image from lastImagePath, and the shown bitmap's saved copy
                // becomes the path sent on submit.
                Bitmap bitmap = BitmapUtil.loadImage(lastImagePath);
                if (pickingFront) {
                    frontImageView.setImageBitmap(bitmap);
                    frontPath = BitmapUtil.saveBitmapToSDcard(context, bitmap);
                } else {
                    backImageView.setImageBitmap(BitmapUtil.loadImage(lastImagePath));
                    backPath = BitmapUtil.saveBitmapToSDcard(context, bitmap);
                }
                updateSubmitState();
            }
        }

        // request code 3: picked from the album
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                Bitmap bitmap;
                // A URI with an authority is resolved to a file path through the media DATA
                // column; a URI without one is read directly from its path.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = context.getContentResolver().query(uri,
                            new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (null == cursor) {
                        showToast(context.getString(R.string.error_not_find_picture));
                        return;
                    }
                    // An empty cursor, or one without the DATA column, gives no path.
                    int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String imgPath = cursor.moveToFirst() && dataColumn >= 0 ? cursor.getString(dataColumn) : null;
                    cursor.close();
                    if (null == imgPath) {
                        showToast(context.getString(R.string.error_not_find_picture));
                        return;
                    }
                    bitmap = BitmapUtil.loadImage(imgPath);
                    if (!pickingFront) {
                        backImageView.setImageBitmap(bitmap);
                        backPath = BitmapUtil.saveBitmapToSDcard(context, bitmap);
                    } else {
                        frontImageView.setImageBitmap(bitmap);
                        frontPath = BitmapUtil.saveBitmapToSDcard(context, bitmap);
                    }
                } else {
                    bitmap = BitmapUtil.loadImage(uri.getPath());
                    if (!pickingFront) {
                        backImageView.setImageBitmap(bitmap);
                        backPath = BitmapUtil.saveBitmapToSDcard(context, bitmap);
                    } else {
                        frontImageView.setImageBitmap(bitmap);
                        frontPath = BitmapUtil.saveBitmapToSDcard(context, bitmap);
                    }
                }
                updateSubmitState();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (FastClickUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_submit_review) {
            // Sends the two stored paths; showLoading is cleared by either the success or the
            // error callback.
            presenter.VerifyID(frontPath, backPath);
            showLoading();
        }
        // Each photo tap records its side before opening the chooser, which the result handler
        // depends on.
        if (id == R.id.iv_vi_front_picture) {
            pickingFront = true;
            showPhotoPopup(frontImageView);
        }
        if (id == R.id.iv_vi_behind_picture) {
            pickingFront = false;
            showPhotoPopup(backImageView);
        }
    }

    @Override
    public void onIDCardInfoError(String errorCode, String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void onVerifyIDError(String errorCode, String errorMsg) {
        // Submit stays enabled, so the user can submit again after the error toast.
        verifySuccess = false;
        hideLoading();
        showToast(errorMsg);
    }

    @Override
    public void onVerifyIDSuccess(String message) {
        verifySuccess = true;
        hideLoading();
        // Disables submit and both photo taps so nothing more can be submitted while the review is
        // pending.
        submitButton.setEnabled(false);
        frontImageView.setClickable(false);
        backImageView.setClickable(false);
        submitButton.setText(R.string.msg_review_going);
        // Code 102 is passed to the hint dialog; this fragment listens for its confirm and cancel
        // callbacks.
        HintMessageDialog dialog = HintMessageDialog.newInstance(getString(R.string.upload_success_review_going), 102);
        dialog.setListener(this);
        if (getActivity() != null) {
            dialog.show(obtainFragmentManager(getActivity()), "HintMessageDialog");
        }
    }

    /**
     * Fills the verified layout that initViews shows for state 1.
     */
    @Override
    public void showIDCardInfo(String name, String id) {
        ((TextView) getView().findViewById(R.id.tv_vi_real_name)).setText(name);
        ((TextView) getView().findViewById(R.id.tv_vi_id_card)).setText(id);
    }
}
