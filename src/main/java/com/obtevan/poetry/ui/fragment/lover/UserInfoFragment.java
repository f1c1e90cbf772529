/*
 * Edits the signed-in user's profile (avatar, nickname, signature) on a screen hosted by
 * SimpleBackActivity, and saves it to a server. initWidget fills the fields from a serialized
 * UserData in the host's bundle and wires the click handlers; the name and signature dialogs write
 * straight into mName and mNameSignature. Tapping the avatar, once storage and camera permission
 * are held, opens a single-image picker. onBackResult previews the chosen file and uploads it, and
 * the upload callback stores the remote URL in sPicUrl. The finish row checks sPicUrl and mName,
 * posts the profile as JSON, and okResp returns the saved values in a result intent before closing
 * the activity.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.poetry.R;
import com.obtevan.poetry.Request.UserinfoRegister;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.imageutil.UploadImgUtil;
import com.obtevan.poetry.common.util.model.PhotoInfo;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.lover.UserInfo;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.widget.AvatarView;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * Implements HttpListener so that OkHttpUtils can hand the save response back to okResp.
 */
public class UserInfoFragment extends HeaderFragment implements HttpListener
{

	@BindView(id = R.id.user_name)
	private TextView mUserName;

	@BindView(id = R.id.user_name_signature)
	private TextView mUserNameSignature;

	@BindView(id = R.id.user_face)
	private AvatarView mUserFace;

	@BindView(id = R.id.rl_sex)
	private RelativeLayout mRlSex;

	@BindView(id = R.id.rl_name_signature)
	private RelativeLayout mRlNameSignature;

	@BindView(id = R.id.rl_name)
	private RelativeLayout mRlName;

	@BindView(id = R.id.rl_face)
	private RelativeLayout mRlFace;

	@BindView(id = R.id.rl_address)
	private RelativeLayout mRlAddress;

	@BindView(id = R.id.rl_finish)
	private RelativeLayout rl_finish;

	@BindView(id = R.id.rg_sex)
	private RadioGroup rg_sex;

	@BindView(id = R.id.rb_men)
	private RadioButton rb_men;

	@BindView(id = R.id.rb_women)
	private RadioButton rb_women;

	@BindView(id = R.id.ll_bianji_back)
	private LinearLayout mBack;

	@BindView(id = R.id.tv_addr)
	private TextView tv_addr;

	/**
	 * Read from SharedPreferences in initWidget, with 0L when no id is stored; it is the id sent
	 * in the update request.
	 */
	private Long userId;
	private String mName;// 用户名称
	private String mNameSignature;// 用户名称签名
	private int sex;// 性别
	private UserInfo user = null;
	private String filePath;
	SimpleBackActivity sAty = null;
	private UserInfo.UserData userdata;
	/**
	 * Static, so the value outlives this fragment and is shared by every instance. It is set from
	 * the bundle in initWidget, emptied when a new avatar is picked and set when its upload succeeds.
	 */
	private static String sPicUrl = "";
	private static String wPicUrl;
	private String wName;
	private String wNameSignature;
	private int wSex;
	/**
	 * Cached result of checkPublishPermission. While it is false, avatar taps only re-check.
	 * onRequestPermissionsResult sets it to true.
	 */
	private boolean bPermission;// 是否有权限
	/**
	 * Passed to the picker as its default selection and replaced by its result, so a later pick
	 * opens with the last image preselected.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();
	private int ADRESS_BACK = 56;// 返回地址

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.frag_userinfo, null);
		return view;
	}

	@Override
	protected void setActionBarRes(ActionBarRes headerAction) {
		headerAction.headerBack = true;
		headerAction.headerTitle = getResources().getString(R.string.user_page);
	}

	@Override
	protected void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		config.useDelayCache = false;
		// The cast throws ClassCastException unless the host is a SimpleBackActivity; initWidget
		// instead tests with instanceof.
		SimpleBackActivity simpleBackActivity = ((SimpleBackActivity) getActivity());
		simpleBackActivity.main_ll.setVisibility(View.GONE);
		simpleBackActivity.image_share.setVisibility(View.GONE);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		mBack.setOnClickListener(this);

		// Checking here makes the system permission prompt appear when the screen opens, not only
		// on the first avatar tap.
		bPermission = checkPublishPermission();
		// The cast to Long requires that the stored value, or the 0L default, is a long.
		userId = (Long) SPUtils.getParam(headerActivity, "userId" , 0L);
		if (headerActivity instanceof SimpleBackActivity) {
			sAty = ((SimpleBackActivity) getActivity());

			// With no bundle or no "user_object", the text fields stay empty. Because sPicUrl is
			// static, it keeps whatever an earlier instance stored.
			Bundle bundle = sAty.getBundleData();
			if (bundle != null) {
				UserInfo.UserData obj = (UserInfo.UserData) bundle.getSerializable("user_object");
				if (obj != null) {
					sPicUrl = obj.getHeadPic();
					mUserFace.setAvatarUrl(sPicUrl);
					mName = obj.getNickName();
					mUserName.setText(mName);
					mNameSignature = obj.getSignature();
					mUserNameSignature.setText(mNameSignature);
				}
			}
		}

		rl_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The request always sends sPicUrl, which holds a remote URL, never the local file
				// path; until the upload callback of a new avatar has arrived it is empty, and
				// isFinished stops the save.
				if (isFinished(sPicUrl, mName)) {
					// The body is built from the current fields; mNameSignature may still be null
					// and is sent as it is.
					UserinfoRegister u = new UserinfoRegister();
					u.setUserId(userId);
					u.setHeadPic(sPicUrl);
					u.setNickName(mName);
					u.setSignature(mNameSignature);
					String baseUrl = "http://api.example/user/updateUserinfo.json";
					// The response arrives in okResp, which recognises it by this same URL string.
					OkHttpUtils.getInstance().postString(headerActivity, baseUrl, JsonUtil.toString(u), UserInfoFragment.this);
				}
			}
		});

		mUserFace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A tap without permission only re-runs the check, which may prompt again, and
				// returns; the user must tap once more after granting.
				if (!bPermission) {
					bPermission = checkPublishPermission();
					return;
				}

				try {
					// 返回图片
					Intent intent = new Intent(headerActivity, MultiImageSelectorActivity.class);
					// 是否显示调用相机拍照
					boolean pShowCamera = true;
					// One image in MODE_SINGLE makes the picker return a single path, and for
					// these constants the guards below always pass.
					int pMaxNum = 1;
					int pMode = MultiImageSelectorActivity.MODE_SINGLE;

					intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, pShowCamera);
					if (pShowCamera) {
						intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, pShowCamera);
					}
					// 默认选择图片数量
					if (pMaxNum > 0) {
						intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, pMaxNum);
					}

					// 单选 或多选
					if (pMode == MultiImageSelectorActivity.MODE_SINGLE || pMode == MultiImageSelectorActivity.MODE_MULTI) {
						intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, pMode);
					}
					intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
					// Request code 2 is the code that onBackResult tests for.
					headerActivity.startActivityForResult(intent, 2);
				} catch (Exception e) {
					KJLoger.debug("选择图片：" + e.toString());
					e.printStackTrace();
				}
			}
		});
		mRlName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog starts empty. OK accepts any text, even empty, and Cancel leaves
				// mName unchanged; an empty name is rejected only by isFinished at save time.
				final EditText inputServer = new EditText(sAty);
				AlertDialog.Builder builder = new AlertDialog.Builder(sAty);
				builder.setTitle("请输入昵称").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// 得到输入框里面的数据
								mName = inputServer.getText().toString();
								mUserName.setText(mName);
							}
						}).setNegativeButton("取消", null);
				builder.show();
			}

		});

		mRlNameSignature.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Works like the nickname dialog, but no check ever rejects an empty signature.
				final EditText inputServer = new EditText(sAty);
				AlertDialog.Builder builder = new AlertDialog.Builder(sAty);
				builder.setTitle("请输入签名").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// 得到输入框里面的数据
								mNameSignature = inputServer.getText().toString();
								mUserNameSignature.setText(mNameSignature);
							}
						}).setNegativeButton("取消", null);
				builder.show();
			}
		});
	}

	/**
	 * On API 23 and later, collects every listed permission not yet granted and requests them in
	 * one call. Below API 23, or when nothing is missing, it returns true.
	 */
	private boolean checkPublishPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int writePermission = ActivityCompat.checkSelfPermission(headerActivity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int cameraPermission = ActivityCompat.checkSelfPermission(headerActivity, Manifest.permission.CAMERA);
			int micPermission = ActivityCompat.checkSelfPermission(headerActivity, Manifest.permission.RECORD_AUDIO);
			int phonePermission = ActivityCompat.checkSelfPermission(headerActivity, Manifest.permission.READ_PHONE_STATE);
			int locationPermissionC = ActivityCompat.checkSelfPermission(headerActivity,
					Manifest.permission.ACCESS_COARSE_LOCATION);
			int locationPermissionF = ActivityCompat.checkSelfPermission(headerActivity,
					Manifest.permission.ACCESS_FINE_LOCATION);
			int locationPermissionFR = ActivityCompat.checkSelfPermission(headerActivity,
					Manifest.permission.ACCESS_FINE_LOCATION);
			List<String> permissions = new ArrayList<String>();
			if (writePermission != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.CAMERA);
			}
			if (micPermission != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.RECORD_AUDIO);
			}
			if (phonePermission != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (locationPermissionC != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			if (locationPermissionF != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (locationPermissionFR != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			// Any missing permission triggers a request with code 100, whose answer arrives later
			// in onRequestPermissionsResult; picking an image needs only storage and camera.
			if (permissions.size() != 0) {
				ActivityCompat.requestPermissions(headerActivity, permissions
						.toArray(new String[0]), WRITE_PERMISSION_REQ_CODE);
				// The result reflects the state before the user answers the prompt. A first call
				// with storage missing returns false even if the user then grants it.
				return writePermission == PackageManager.PERMISSION_GRANTED
						&& cameraPermission == PackageManager.PERMISSION_GRANTED;
			}
		}
		return true;
	}

	/**
	 * A final int with a constant initializer is a compile-time constant, so it can serve as the
	 * case label below despite being declared after its first use.
	 */
	private final int WRITE_PERMISSION_REQ_CODE = 100;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case WRITE_PERMISSION_REQ_CODE:

			// A single denial returns and leaves bPermission false. An empty grantResults array
			// passes the loop and also sets the flag.
			for (int ret : grantResults) {
				if (ret != PackageManager.PERMISSION_GRANTED) {
					return;
				}
			}

			bPermission = true;
			break;
		}

	}

	// 判断资料是否填写完整
	private boolean isFinished(String mPicPath, String mName) {
		boolean isFinished = false;
		// "".equals(null) is false, so a null value reaches the second test without a
		// NullPointerException.
		if ("".equals(mPicPath) || mPicPath == null) {
			Toast.makeText(headerActivity, "头像不能为空!", Toast.LENGTH_SHORT).show();
		} else if ("".equals(mName) || mName == null) {
			Toast.makeText(headerActivity, "昵称不能为空!", Toast.LENGTH_SHORT).show();
		} else {
			isFinished = true;
		}
		return isFinished;
	}

	@Override
	public void onBackResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {// 2:选择图片
			mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
			// The last entry is taken; in single mode the list holds one path.
			filePath = mSelectPath.get(mSelectPath.size() - 1);
				// The local path is shown at once as a preview, while sPicUrl stays empty until the
				// upload finishes.
				mUserFace.setAvatarUrl(filePath);
				sPicUrl = "";
			// The single path is wrapped in a one-element list because uploadMoreImg takes a list
			// of PhotoInfo.
			PhotoInfo	photoInfo = new PhotoInfo();
				photoInfo.setAbsolutePath(filePath);
				List<PhotoInfo> photoInfos = new ArrayList<>();
				photoInfos.add(photoInfo);
				updateAvatar(photoInfos,filePath);
		}
	}
	private void updateAvatar(List<PhotoInfo> photoInfos,String pathFile){

		// An empty path returns before any upload, so sPicUrl stays empty and saving stays
		// blocked.
		if (TextUtils.isEmpty(pathFile)) return;

		File img = new File(pathFile);

		if (img==null)return;

		// The upload is asynchronous and only success is handled. Until callBackSuccess runs, or
		// if it never runs, sPicUrl remains empty and isFinished refuses to save.
		UploadImgUtil.getInstance().uploadMoreImg(headerActivity,"ttsh/headPic/",photoInfos, new UploadImgUtil.UpLoadImgCallBack() {
			@Override
			public void callBackSuccess(List<String> listUrls) {
				 // Only one photo was sent, so the first URL is the avatar.
				 sPicUrl = listUrls.get(0);
			}
		});
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// Closes the host activity without setting a result, so any unsaved edits are discarded.
		case R.id.ll_bianji_back:
			headerActivity.finish();
			break;
		}
	}

	@Override
	public void okResp(BaseResp baseResp) {
		// The switch matches the URL string exactly; a response for any other URL is ignored.
		switch (baseResp.getUrl()) {
			case "http://api.example/user/updateUserinfo.json":
				if(baseResp.isSuccess()) {
						wName = this.mName;
						// The values that were sent are copied, so the result intent carries
						// exactly what the server accepted.
						wPicUrl = sPicUrl;
						wNameSignature=this.mNameSignature;
						Toast.makeText(UserInfoFragment.this.headerActivity, "更新成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						// Picture and name extras are added only when non-null, while the
						// signature extra is always added and may be null.
						if (wPicUrl != null) {
							intent.putExtra("picture", wPicUrl);
						}
						if (wName != null) {
							intent.putExtra("name", wName);
						}
						intent.putExtra("nameSignature",wNameSignature);
						// Hands the intent back to whatever started the host activity for a
						// result, then closes the screen.
						UserInfoFragment.this.headerActivity.setResult(UserInfoFragment.this.headerActivity.RESULT_OK, intent);
						UserInfoFragment.this.headerActivity.finish();
					} else {
						// On failure the server's message is shown and the screen stays open, so
						// the user can retry.
						Toast.makeText(UserInfoFragment.this.headerActivity, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
					}
				break;
			default:
				break;
		}
	}
}
