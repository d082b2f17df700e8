/*
 * Collects a singer application: four text fields plus two identity photos, then hands the filled
 * ApplySingerBean to the next page. Tapping a photo slot records the chosen slot in the selection
 * flags and opens a bottom popup for camera or gallery. The picked image is cropped to 320×320,
 * decoded and passed to ImageUploader with a type code. The uploaded URL comes back through
 * uploadCallback, which is registered only between onAttach and onDetach, and ImageLoadCallback
 * stores it in idCardInfo once the image is shown. submitApply reads idCardInfo, so both photo
 * URLs must arrive before a submission can pass.
 */
package cn.zenrevik.ui.show.applysinger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.applysinger.ApplySingerBean;
import cn.zenrevik.base.bean.applysinger.ApplySingerIdCardInfoBean;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.image.BitmapUtils;
import cn.zenrevik.base.utils.ImageLoader;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.base.utils.RandomUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ToastUtils;
import cn.zenrevik.core.manager.LoginManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.observers.IApplySingerObserver;
import cn.zenrevik.event.listener.ApplySingerAdapter;
import cn.zenrevik.juxing.R;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.login.SignerAlertPopup;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.FragmentNavigator;
import cn.zenrevik.ui.utils.ImageUploader;
import cn.zenrevik.ui.view.CropImageActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserApplySingerFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout defaultLayout = null;
    private RelativeLayout realNameLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout idCardLayout;
    private RelativeLayout realNameDefaultLayout;

    private EditText realNameEdit;
    private EditText phoneEdit;
    private EditText qqEdit;
    private EditText idCardEdit;


    private static final String TAG = UserApplySingerFragment.class.getName();
    /**
     * Upload type codes: handleImageResult passes one to ImageUploader as uploadType, and it comes
     * back as the level argument of onImageUploaded and as ImageLoadCallback's imageType, which
     * pick the target slot.
     */
    public static final int TYPE_FRONT = 1000;
    public final int TYPE_HAND_CARD = 2000;
    public final int TYPE_HAND_IMAGE = 3000;
    /**
     * Camera and gallery both start with this code, so onActivityResult sends either result to
     * cropping; the crop result then arrives under REQUEST_CROP_IMAGE.
     */
    private static final int REQUEST_PICK_IMAGE = 1110;
    private static final int REQUEST_CROP_IMAGE = 12;

    /**
     * Rule numbers compared with the integer tags of the phone and QQ fields in validateField:
     * LEVEL_TWO runs the phone check, LEVEL_THREE the QQ check, and any other value passes.
     */
    private static final int LEVEL_ONE = 1;
    private static final int LEVEL_TWO = 2;
    private static final int LEVEL_THREE = 3;
    private static final int LEVEL_FOUR = 4;

    private ImageView realNameIcon;
    private ImageView phoneIcon;
    private ImageView photoBgImage;

    private RelativeLayout photoBgLayout;
    private Button takePhotoButton;
    private Button pickPhotoButton;
    private Button cancelButton;
    private PopupWindow popupWindow;
    private View popupView;

    /**
     * Which photo slot opened the popup; onClick sets one and clears the others. They are read
     * only after the camera or gallery and crop round trips, which carry no slot information back,
     * so the slot tapped last decides where the next upload goes.
     */
    public boolean isFrontSelected;
    private boolean isHandCardSelected;
    private boolean isHandSelected;

    private ImageView photoBgImageAlt;
    private RelativeLayout photoBgLayoutAlt;

    private View frontLayout;
    private View handLayout;

    private ImageView frontIcon;
    private ImageView handIcon;
    private TextView frontLabel;
    private TextView handLabel;
    private TextView hintText;
    private TextView tipText;
    private SimpleDraweeView frontImage;
    private SimpleDraweeView handImage;

    private View frontBgView;
    private View handBgView;


    /**
     * 标题返回键
     */
    private ImageView backImage;
    /**
     * 标题
     */
    private TextView titleText;
    private int uploadType;
    private ApplySingerBean applySingerBean;
    private View submitView;

    private View parentLayout;
    private SignerAlertPopup loadingDialog;
    private boolean isSubmitting;
    /**
     * Collected photo URLs, created in initContent and written by the upload callbacks;
     * submitApply attaches this object to the bean.
     */
    private ApplySingerIdCardInfoBean idCardInfo;

    public static UserApplySingerFragment newInstance() {
        return new UserApplySingerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCustomTitle = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Upload results arrive on the OBSERVER_APPLY_SINGER channel only while attached; onDetach
        // removes the same uploadCallback instance.
        ObserverManager.attach(ObserverType.OBSERVER_APPLY_SINGER, uploadCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_APPLY_SINGER, uploadCallback);
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        showContentView(createContentView(getInflater(), null, null));
        // Must exist before any upload result or submit tap, since submitApply and the callbacks
        // dereference it without a null check.
        idCardInfo = new ApplySingerIdCardInfoBean();
        initPopupWindow();

    }

    @Override
    protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
        View titleView = inflater.inflate(R.layout.page_user_info_apply_for_singer_title, container, false);
        backImage = (ImageView) titleView.findViewById(R.id.img_user_back);
        backImage.setOnClickListener(this);
        titleText = (TextView) titleView.findViewById(R.id.edit_commond);
        titleText.setText(getResources().getString(R.string.apply_for_live));
        return titleView;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object parent, List headers) {
        View root = getInflater().inflate(R.layout.page_user_info_apply_for_singer_fragment, getContentContainer(), false);
        bindViews(root);
        bindClickListeners();
        return root;

    }

    /**
     * Only builds the loading popup; handleImageResult shows it and the upload and image-load
     * callbacks dismiss it. bindViews calls this, so the field is set before any upload starts.
     */
    public void showLoadingDialog() {
        loadingDialog = new SignerAlertPopup(R.layout.common_loading, getActivity());
        loadingDialog.setContent(R.string.loading_img);
    }


    private void bindViews(View root) {

        parentLayout = root.findViewById(R.id.partent_lay);
        realNameDefaultLayout = (RelativeLayout) root.findViewById(R.id.rl_real_name_default);
        // 真实姓名
        realNameEdit = (EditText) root.findViewById(R.id.tv_real_name);
        // 手机号
        phoneEdit = (EditText) root.findViewById(R.id.tv_phone_num);
        // 常用QQ
        qqEdit = (EditText) root.findViewById(R.id.tv_normal_qq);
        // 身份证号
        idCardEdit = (EditText) root.findViewById(R.id.tv_normal_idcard);
        // 照片选择
        frontLayout = root.findViewById(R.id.rel_front);
        handLayout = root.findViewById(R.id.rel_hand);
        frontBgView = root.findViewById(R.id.rel_font_bg);
        handBgView = root.findViewById(R.id.rel_hand_bg);
        // 图片展示
        frontImage = (SimpleDraweeView) root.findViewById(R.id.img_bitmapFront);
        handImage = (SimpleDraweeView) root.findViewById(R.id.img_bitmaphand);


        submitView = root.findViewById(R.id.tv_send);
        showLoadingDialog();
    }


    private void bindClickListeners() {
        frontLayout.setOnClickListener(this);
        handLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }


    private void initPopupWindow() {
        popupView = View.inflate(getContext(), R.layout.popup_window, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, with outside touch enabled, touching outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        takePhotoButton = (Button) popupView.findViewById(R.id.bt_photo_pai);
        pickPhotoButton = (Button) popupView.findViewById(R.id.bt_photo_loc);
        cancelButton = (Button) popupView.findViewById(R.id.popup_cannel);

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                // 文件保存在指定的文件夹
                String fileName = System.currentTimeMillis() + ".jpg";
                String parentPath = RandomUtils.getDirectory(DirUtils.DIR_TEMP_PIC);
                File file = new File(parentPath, fileName);
                Uri photoUri = Uri.fromFile(file);
                // 保存位置
                ConfigManager.setString("", "pic_temp_mine_menu", fileName, false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // onActivityResult does not read this extra back; handleImageResult takes the slot
                // from the flags instead.
                if (isFrontSelected) {
                    intent.putExtra("type", TYPE_FRONT);
                } else if (isHandCardSelected) {
                    intent.putExtra("type", TYPE_HAND_CARD);
                } else if (isHandSelected) {
                    intent.putExtra("type", TYPE_HAND_IMAGE);
                }
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        pickPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // 从图库中取
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭popupWindow
                popupWindow.dismiss();
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Back closes the page, the send view runs submitApply, and each photo slot marks itself
        // selected before showing the source popup at the bottom of parentLayout.
        switch (v.getId()) {
            case R.id.img_user_back:
                FragmentControl.getInstance().closeCurrentFragment();
                break;
            case R.id.tv_send:
                submitApply();
                break;
            case R.id.rel_front:
                isFrontSelected = true;
                isHandCardSelected = false;
                isHandSelected = false;
                popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
                break;

            // 手持照片
            case R.id.rel_hand:
                isFrontSelected = false;
                isHandCardSelected = false;
                isHandSelected = true;
                popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);

                break;
            default:
                break;
        }
    }

    public void setHintColor(EditText editText, int hintColor, float hintSize) {
        editText.setHintTextColor(hintColor);
    }

    /**
     * Builds a new ApplySingerBean from the current field text on every tap, then checks in a
     * fixed order: real name, QQ, phone, ID number, both photo URLs, and finally the phone and QQ
     * formats. Only the first failing check reacts, so with both real name and QQ empty only the
     * real name hint is recoloured on that tap.
     */
    private void submitApply() {
        String realName = realNameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String qq = qqEdit.getText().toString();
        String idCard2 = idCardEdit.getText().toString();

        applySingerBean = new ApplySingerBean();
        applySingerBean.realName = realName;
        applySingerBean.normalQQ = qq;
        applySingerBean.tel = phone;
        applySingerBean.IdCardNum = idCard2;
        applySingerBean.applySingerIdCardInfoBean = idCardInfo;


        // An empty field is signalled only by recolouring its hint via setHintColor, which applies
        // the colour alone; no toast is shown.
        if (TextUtils.isEmpty(applySingerBean.realName)) {
            setHintColor(realNameEdit, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.kw_common_edit_empty), App.getInstance().getResources().getDimension(R.dimen.text_size_16));
        } else if (TextUtils.isEmpty(applySingerBean.normalQQ)) {
            setHintColor(qqEdit, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.kw_common_edit_empty), App.getInstance().getResources().getDimension(R.dimen.text_size_16));
        } else if (TextUtils.isEmpty(applySingerBean.tel)) {
            setHintColor(phoneEdit, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.kw_common_edit_empty), App.getInstance().getResources().getDimension(R.dimen.text_size_16));
        } else if (TextUtils.isEmpty(applySingerBean.IdCardNum)) {
            setHintColor(idCardEdit, ContextCompat.getColor(App.getInstance().getApplicationContext(), R.color.kw_common_edit_empty), App.getInstance().getResources().getDimension(R.dimen.text_size_16));

        } else if (TextUtils.isEmpty(idCardInfo.urlFileFront) || TextUtils.isEmpty(idCardInfo.urlFileHand)) {
            ToastUtils.show(R.string.data_not_complete_empty_pic);
        } else { // 先判断内容合法性
            // The rule number comes from each EditText's tag, so the tag must hold decimal integer
            // text; a tag of 2 runs the phone check and 3 the QQ check.
            if (!validateField(phone, Integer.parseInt(phoneEdit.getTag().toString())))
                return;
            if (!validateField(qq, Integer.parseInt(qqEdit.getTag().toString())))
                return;

            // This page closes first, then the bank page opens with the bean, which carries the
            // text fields and idCardInfo.
            FragmentControl.getInstance().closeCurrentFragment();
            FragmentNavigator.openUserApplySingerBank(applySingerBean);
        }
    }

    /**
     * Returns false with the matching toast only for a failed phone check (rule 2) or QQ check
     * (rule 3); any other rule number returns true without checking.
     */
    private boolean validateField(String content, int rule) {
        switch (rule) {
            case LEVEL_TWO:
                if (!StringUtils.isPhoneNumber(content)) {
                    ToastUtils.show(R.string.tv_phone_num_err_msg);
                    return false;
                }
                break;
            case LEVEL_THREE:
                if (!StringUtils.isQQNumber(content)) {
                    ToastUtils.show(R.string.tv_normal_qq_err_msg);
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two stages: a camera or gallery result is sent to cropping at 320×320, and the crop
        // result is decoded and uploaded. Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            cropFromIntent(data, 320, 320, REQUEST_CROP_IMAGE);
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CROP_IMAGE) {
            handleImageResult(data, "0");
        }
    }

    /**
     * 处理返回的图片
     */
    public void handleImageResult(Intent data, String sexType) {
        // 本地图片Bitmap
        Bitmap selectedImg = null;
        Uri uri = null;
        if (data != null && data.getData() != null) {
            uri = data.getData();
        }
        // The URI path is read as a file path, which suits file: URIs; with no URI or a failed
        // decode, selectedImg stays null and is still passed on.
        if (uri != null) {
            selectedImg = BitmapFactory.decodeFile(uri.getPath());
        }
        final Map<String, String> map = new HashMap<>();

        if (!TextUtils.isEmpty(LoginManager.getInstance().getCurrentUserId())) {
            map.put("id", LoginManager.getInstance().getCurrentUserId());
        }

        map.put("koowoLive", "kuwolive");

        // Taken from the flags set when the slot was tapped; if none is set the previous
        // uploadType is kept.
        if (isFrontSelected) {
            uploadType = TYPE_FRONT;
        } else if (isHandCardSelected) {
            uploadType = TYPE_HAND_CARD;
        } else if (isHandSelected) {
            uploadType = TYPE_HAND_IMAGE;
        }

        String data64 = BitmapUtils.bitmapToString(selectedImg);
        HashMap<String, String> param = new HashMap<>();
        param.put("src", data64);
        // The dialog shows before the upload starts and stays until onUploadFailed, onFailure or
        // resetUploadState dismisses it.
        loadingDialog.show(parentLayout);
        ImageUploader.uploadImage(map, selectedImg, uploadType);
    }


    /**
     * Ties one uploaded URL to the view and type it belongs to; the URL is recorded in idCardInfo
     * only when the image loader reports the final image, so a URL whose image fails to load is
     * not saved.
     */
    public class ImageLoadCallback extends ImageLoader.ImageListener {
        private SimpleDraweeView imageView;
        private int imageType;
        private String imageUrl;

        @Override
        public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
            notifyFinalImageSet(id, (ImageInfo) imageInfo, animatable);
        }

        ImageLoadCallback(SimpleDraweeView view, int type, String url) {
            imageView = view;
            imageType = type;
            imageUrl = url;
        }


        @Override
        public void notifyFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            // 布局控制
            resetUploadState();
            if (imageInfo == null) return;
            if (imageView == null) return;

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            int height = imageInfo.getHeight();
            int width = imageInfo.getWidth();
            // The view is made three times the image width, and the height keeps the aspect ratio:
            // height·3w/w, which is 3·height. A 320×320 crop gives 960×960; the cast back to int
            // truncates any fraction.
            layoutParams.width = width * 3;
            layoutParams.height = (int) ((float) (height * (width * 3)) / width);
            imageView.setLayoutParams(layoutParams);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            // A failed image load dismisses the dialog and shows the error toast without storing
            // the URL.
            if (loadingDialog != null)
                loadingDialog.dismiss();
            ToastUtils.show(R.string.data_not_complete_neet_error_pic);
        }

        /**
         * Writes the uploaded URL into idCardInfo according to this callback's own imageType,
         * which is what submitApply checks, and hides the placeholder over the filled slot.
         * TYPE_HAND_CARD stores nothing here, because onImageUploaded sets its URL directly.
         */
        public void resetUploadState() {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            switch (imageType) {
                case TYPE_FRONT:
                    idCardInfo.urlFileFront = imageUrl;
                    frontBgView.setVisibility(View.GONE);
                    break;
                case TYPE_HAND_CARD:
                    break;
                case TYPE_HAND_IMAGE:
                    idCardInfo.urlFileHand = imageUrl;
                    handBgView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Picks the image to crop: the result's data URI when present, otherwise the camera file whose
     * name was saved under "pic_temp_mine_menu", falling back to the name "temp" if none was
     * saved.
     */
    public void cropFromIntent(Intent data, int outputX, int outputY, int reqcode) {
        Uri uri = null;
        if (data != null && data.getData() != null) {
            uri = data.getData();
        } else {
            String s = ConfigManager.getString("", "pic_temp_mine_menu", "temp");
            File file = new File(RandomUtils.getDirectory(DirUtils.DIR_TEMP_PIC), s);
            uri = Uri.fromFile(file);
        }
        DisplayMetrics dm = new DisplayMetrics();
        MainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (uri == null) {
            ToastUtils.showText("相机没有提供图片哦，请换个相机试试");
        } else {
            startCropActivity(uri, outputX, outputY, reqcode);
        }
    }

    /**
     * 启动裁剪页面
     *
     * @param uri
     * @param outputX 宽
     * @param outputY 高
     * @param reqcode 请求码
     */
    public void startCropActivity(Uri uri, int outputX, int outputY, int reqcode) {
        // Crop request to CropImageActivity with output size, rotation enabled and "return-data";
        // its result comes back under reqcode, which is REQUEST_CROP_IMAGE here.
        Intent cropIntent = new Intent(getActivity(), CropImageActivity.class);
        cropIntent.setDataAndType(uri, "image/*");
        // 输出图片宽
        cropIntent.putExtra("outputX", outputX);
        // 输出图片高
        cropIntent.putExtra("outputY", outputY);
        cropIntent.putExtra("rotateEnable", true);
        cropIntent.putExtra("return-data", true);
        startActivityForResult(cropIntent, reqcode);
    }

    /**
     * Receives upload results for this page. Front and hand images are loaded into their views
     * with an ImageLoadCallback that stores the URL later, while a TYPE_HAND_CARD result is
     * written to urlFileHand at once without being shown.
     */
    IApplySingerObserver uploadCallback = new ApplySingerAdapter() {
        @Override
        public void onApplyText(String s, int errorCode) {
        }

        @Override
        public void onImageUploaded(String urlFileHand, int level) {
            switch (level) {

                case TYPE_FRONT:
                    ImageLoader.loadWithListener(frontImage, urlFileHand, new ImageLoadCallback(frontImage, level, urlFileHand));
                    break;
                case TYPE_HAND_CARD:
                    idCardInfo.urlFileHand = urlFileHand;
                    break;
                case TYPE_HAND_IMAGE:
                    ImageLoader.loadWithListener(handImage, urlFileHand, new ImageLoadCallback(handImage, level, urlFileHand));
                    break;

            }
        }

        @Override
        public void onUploadFailed() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.show(R.string.data_not_complete_neet_error_pic);
        }
    };
}
