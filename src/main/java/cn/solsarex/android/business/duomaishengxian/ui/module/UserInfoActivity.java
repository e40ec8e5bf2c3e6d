/*
 * Shows the profile returned by getUserInfo (avatar, shop name, number and mobile) and lets the
 * user replace the avatar. Tapping the avatar opens a three-item dialog. The camera item passes a
 * permission check and captures into a file at mImageFileUri, and the album item passes a storage
 * check and opens a single-image Matisse picker. Both results reach onActivityResult and go to
 * UCrop for a square crop, and the cropped file is compressed and uploaded. On success the held
 * UserInfo is updated, saved through AppSpUtils and posted on EventBus. mImageFileUri carries
 * state across the camera round trip and the saved-state bundle.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.entity.UserInfo;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.permission.PermissionCallBack;
import cn.solsarex.android.business.duomaishengxian.permission.PermissionHelper;
import cn.solsarex.android.business.duomaishengxian.permission.PermissionResult;
import cn.solsarex.android.business.duomaishengxian.service.IndexService;
import cn.solsarex.android.business.duomaishengxian.ui.view.MyGlideEngine;
import cn.solsarex.android.business.duomaishengxian.util.AppSpUtils;
import cn.solsarex.android.business.duomaishengxian.util.BitmapUtil;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.common.util.ToastUtils;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class UserInfoActivity extends FullScreenActivity {
    /**
     * The two request codes tell the camera and picker results apart in onActivityResult, and both
     * must differ from UCrop.REQUEST_CROP, which shares the same switch.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 100;
    private static final int REQUEST_CODE_CHOOSE = 101;

    /**
     * Filled by refreshUi from mUserInfo, and the avatar is reloaded after an upload.
     */
    @BindView(R.id.img_avatar)
    ImageView mImgAvatar;
    @BindView(R.id.tv_shopname)
    TextView mTvShopname;
    @BindView(R.id.tv_no)
    TextView mTvNo;
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;


    /**
     * mImageFileUri must survive until the camera returns, since the capture result is read back
     * from this Uri and not from the returned Intent; it is kept in the saved state for that.
     */
    private String mImagePath;
    private Uri mImageFileUri;

    private AlertDialog mDialog;

    /**
     * Stays null until loadUserInfo succeeds. refreshUi and the upload callback both check for
     * null, and with it null a finished upload updates nothing on screen.
     */
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        // Restores the capture Uri if the activity is rebuilt while the camera is open, so the
        // TAKE_PHOTO result can still be cropped.
        if (savedInstanceState != null) {
            mImageFileUri = savedInstanceState.getParcelable("image_file_uri");
        }

        loadUserInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putParcelable("image_file_uri", mImageFileUri);
    }

    private void loadUserInfo() {
        IndexService.INSTANCE.getUserInfo()
                .compose(ResponseTransformer.<UserInfo>transform())
                .compose(this.<UserInfo>bindUntilDestroy())
                .subscribe(new HttpObserver<UserInfo>() {
                    @Override
                    protected void onSucceed(@Nullable UserInfo info) throws Exception {
                        // A null reply is stored as well, and refreshUi then leaves the views
                        // unchanged.
                        mUserInfo = info;
                        refreshUi();
                    }
                });
    }

    private void refreshUi() {
        if (mUserInfo != null) {
            Glide.with(this).load(mUserInfo.getAvatarUrl()).into(mImgAvatar);
            mTvShopname.setText(mUserInfo.getShopName());
            mTvNo.setText(mUserInfo.getSupplierNo());
            mTvMobile.setText(mUserInfo.getMobile());
        }
    }

    /**
     * The binding sends taps on both ids here. Only the avatar tap leads to an action, which is
     * opening the photo source dialog.
     */
    @OnClick({R.id.img_avatar, R.id.ll_shopname})
    public void onClick(View view) {
        if (view.getId() == R.id.img_avatar) {
            showPictureDialog();
        }
    }

    private void showEditNicknameDialog() {
        mDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_nickname, null);
        final EditText etvNickname = view.findViewById(R.id.mtv_nickname);
        TextView confirmView = view.findViewById(R.id.tv_edit_confirm);
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getUsername())) {
            etvNickname.setText(mUserInfo.getUsername());
            etvNickname.setSelection(mUserInfo.getUsername().length());
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etvNickname.getText().toString())) {
                    ToastUtils.show("昵称不能为空");
                }
            }
        });

        mDialog.setView(view);
        mDialog.show();
    }


    /**
     * 显示拍照/从相册选择对话框
     */
    private void showPictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] pictureDialogItems = new String[]{"拍摄照片", "从相册选择", "取消"};
        builder.setItems(pictureDialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the camera and index 1 is the album. Index 2 matches no case, and
                // picking any item dismisses the list dialog.
                switch (which) {
                    case 0:
                        checkCameraPermission();
                        break;
                    case 1:
                        checkStoragePermission();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * 检查存储权限
     */
    private void checkStoragePermission() {
        // If the permission is already granted the album opens straight away. Otherwise it opens
        // only when PermissionHelper reports a grant, and a denial ends the flow silently.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionHelper.init(this).requestPermission(permissions, new PermissionCallBack() {
                @Override
                public void onResult(PermissionResult result) {
                    if (result.isGrant) {
                        getImageFromAlbum();
                    }
                }
            });
        } else {
            getImageFromAlbum();
        }
    }


    /**
     * 使用Matisse库从相册获取图片
     */
    private void getImageFromAlbum() {
        // Images only, at most one selectable, and the result comes back under
        // REQUEST_CODE_CHOOSE. The capture strategy uses the same FileProvider authority as
        // takePhoto.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .captureStrategy(new CaptureStrategy(true, "com.solsarex.duomaishengxian.business"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    private void checkCameraPermission() {
        // Same pattern as checkStoragePermission, but for CAMERA, and a grant leads to takePhoto.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            String[] permissions = {Manifest.permission.CAMERA};
            PermissionHelper.init(this).requestPermission(permissions, new PermissionCallBack() {
                @Override
                public void onResult(PermissionResult result) {
                    if (result.isGrant) {
                        takePhoto();
                    }
                }
            });
        } else {
            takePhoto();
        }
    }

    private void takePhoto() {
        Intent intent;
        LogUtils.d("state:" + Environment.getExternalStorageState());
        /**
         * 通过Environment.getExternalStorageState()方法来获取外部存储器的状态
         * 该方法返回的是一个字符串 Environment.MEDIA_MOUNTED
         * 判断获取到的字符串是否等于Environment.MEDIA_MOUNTED
         * 相等返回true　否则返回false
         */
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            String dataDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();

            // The name is the current time to the second, 14 digits plus ".jpg", in the app's own
            // pictures directory.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

            String filename = sdf.format(new Date()) + ".jpg";
            File file = new File(dataDir, filename);
            mImagePath = file.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mImageFileUri = FileProvider.getUriForFile(this,
                        "com.solsarex.duomaishengxian.business", file);//通过FileProvider创建一个content类型的Uri
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                mImageFileUri = Uri.fromFile(file);
            }

            // The camera writes the full-size image to this Uri instead of returning it in the
            // result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri);
            startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
        } else {
            showToast("内存卡不存在");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel or failure from the camera, the picker or the crop ends the flow here with
        // nothing shown.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case TAKE_PHOTO_REQUEST_CODE:
                // Uses the Uri set in takePhoto, or the one restored in onCreate after recreation.
                cropImage(mImageFileUri);
                break;

            case REQUEST_CODE_CHOOSE:
                List<Uri> uriList = Matisse.obtainResult(data);
                // Only the first Uri is used, which matches maxSelectable(1).
                if (uriList != null && uriList.size() >= 1) {
                    cropImage(uriList.get(0));
                } else {
                    showToast("获取图片失败");
                }
                break;

            case UCrop.REQUEST_CROP:
                if (data != null) {
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        // The crop output is a file Uri built in cropImage, so getPath gives a
                        // real file path for compression.
                        uploadAvatar(resultUri.getPath());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void cropImage(Uri uri) {
        // Each crop gets a new file named by the current millisecond, in the directory from
        // AppSpUtils.getAppExternalStorageDirectory.
        Uri destinationUri = Uri.fromFile(new File(AppSpUtils.getAppExternalStorageDirectory(), System.currentTimeMillis() + ".jpg"));
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        // The 1:1 ratio makes the crop square, and start(this) returns the result under
        // UCrop.REQUEST_CROP.
        UCrop.of(uri, destinationUri)
                .withAspectRatio(1, 1)
                .withOptions(options)
                .start(this);
    }


    /**
     * 上传图像
     */
    private void uploadAvatar(String path) {
        // The compressed copy at the returned path is what gets uploaded, not the crop file
        // itself.
        String newPath = BitmapUtil.compressImage(path);
        IndexService.INSTANCE.update_avatar(new File(newPath))
                .compose(ResponseTransformer.<String>transform())
                .compose(this.<String>bindUntilDestroy())
                .subscribe(new HttpObserver<String>() {
                    @Override
                    protected void onSucceed(@Nullable String avatarUrl) throws Exception {
                        // The URL from the server replaces the held avatar URL and is then saved,
                        // shown and posted, so other EventBus subscribers receive the updated
                        // UserInfo.
                        if (mUserInfo != null) {
                            ToastUtils.show("修改成功");
                            mUserInfo.setAvatarUrl(avatarUrl);
                            AppSpUtils.saveUserInfo(mUserInfo);
                            Glide.with(UserInfoActivity.this).load(mUserInfo.getAvatarUrl()).into(mImgAvatar);
                            EventBus.getDefault().post(mUserInfo);
                        }
                    }
                });
    }
}
