/*
 * Runs one screen for three phone-number flows picked by the type extra: resetting a forgotten
 * password, registering by phone, and binding a phone to the stored user. setRootView binds the
 * layout, and initData then reads the stored userId and the type and adjusts the title, the button
 * text and which fields are shown. onClick validates the input and posts a form, either for an SMS
 * code or for the flow's submit request. Every response comes back through okResp, which picks its
 * branch by request URL; a successful registration chains a login request. isFinish is cleared on
 * each submit and set back to true only by a failed bind, register or password-update response.
 */
package com.obtevan.poetry.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obtevan.poetry.R;
import com.obtevan.poetry.Request.ThirdRegister;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.Constance;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.PhoneUtil;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;
import com.obtevan.poetry.utils.TitlerWhiteHelper;

import okhttp3.FormBody;

import org.kymjs.kjframe.KJActivity;

public class RevisePasswordActivity extends KJActivity implements HttpListener {

    @Bind(R.id.et_pwd)
    EditText et_pwd;
    @Bind(R.id.login_et_pwd)
    EditText loginEtPwd;
    @Bind(R.id.login_btn_code)
    Button loginBtnCode;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.login_layout_input)
    LinearLayout loginLayoutInput;
    @Bind(R.id.tv_text)
    TextView tvText;
    @Bind(R.id.et_phone)
    EditText et_phone;
    @Bind(R.id.ll_pwd_next)
    LinearLayout ll_pwd_next;
    @Bind(R.id.et_pwd_next)
    EditText et_pwd_next;

    /**
     * The fallback passed to SPUtils is 0L. This value is read only when the bind form is built.
     */
    private Long userId;
    /**
     * Overwritten from the phone field on every click, then reused in okResp as the number to
     * store or to log in with.
     */
    public String phone;
    private String type;//1忘记密码，2手机注册，3绑定手机
    /**
     * true means a submit request may be sent. onClick clears it before posting, so repeated taps
     * send nothing further until a failure response sets it back.
     */
    private boolean isFinish = true;
    private static String TYPE = "type";
    private static String PHONE = "PHONE";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_revise_password);
        // Must follow setContentView so that the ids resolve against the inflated layout; initData
        // reads the bound views afterwards.
        ButterKnife.bind(this);
    }

    /**
     * Any type other than "1", "2" or "3" leaves the default layout, and onClick then sends no
     * submit request, although the code button still works.
     */
    public static void startActivity(Context packageContext, String type) {
        Intent intent = new Intent();
        intent.putExtra(TYPE, type);
        intent.setClass(packageContext, RevisePasswordActivity.class);
        packageContext.startActivity(intent);
    }

    @Override
    public void initData() {
        super.initData();
        userId = (Long) SPUtils.getParam(this, "userId", 0L);
        type = getIntent().getStringExtra(TYPE);
        if ("1".equals(type)) {
            new TitlerWhiteHelper(this, "找回密码");
            btnLogin.setText("完成");
            // The reset flow hides tvText and keeps the confirm-password row hidden.
            tvText.setVisibility(View.GONE);
        } else if ("2".equals(type)) {
            new TitlerWhiteHelper(this, "手机注册");
            btnLogin.setText("提交注册");
        } else if ("3".equals(type)) {
            new TitlerWhiteHelper(this, "绑定手机号");
            btnLogin.setText("绑定");
            // Only the bind flow shows the confirm-password row, matching the extra checks onClick
            // runs when type is "3".
            ll_pwd_next.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @OnClick({R.id.login_btn_code, R.id.btn_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn_code:
                phone = et_phone.getText().toString().trim();
                // The number is checked before the countdown starts, so an invalid entry clears
                // the field and neither disables the button nor sends a request.
                if (!PhoneUtil.isMobileNO(phone)) {
                    et_phone.setText("");
                    Toast.makeText(this, "手机号码输入错误", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The countdown starts before the request is sent and runs whatever the response
                // is; a failed response only shows a toast.
                getCode();
                FormBody.Builder builder = new FormBody.Builder().add("phoneNum", phone);
                OkHttpUtils.getInstance().postNew(this, "http://api.app.example/user/getSmsValidateCode.json", builder, this);
                break;
            case R.id.btn_login:
                String password = et_pwd.getText().toString().trim();
                String smsCode = loginEtPwd.getText().toString().trim();
                phone = et_phone.getText().toString().trim();
                // Checks run in this order: phone, password length 6 to 20, non-empty code, then
                // the confirm password for bind. The first check that fails shows a toast, and
                // break ends the click; for example, a 5-character password stops here even when
                // the code is also empty.
                if (!PhoneUtil.isMobileNO(phone)) {
                    et_phone.setText("");
                    Toast.makeText(this, "手机号码输入错误", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (password.length() < 6 || password.length() > 20) {
                    Toast.makeText(this, "请控制密码长度为6——20位", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (smsCode.length() == 0) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    break;
                }
                String passwordNext = et_pwd_next.getText().toString().trim();
                if ("3".equals(type)) {
                    if (passwordNext.length() < 6 || passwordNext.length() > 20) {
                        Toast.makeText(this, "请控制确认密码长度为6——20位", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!password.equals(passwordNext)) {
                        Toast.makeText(this, "请确认密码是否一致", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // The flag is cleared before the type is matched, so with an unmatched type no
                // request goes out and the flag stays false.
                if (isFinish) {
                    isFinish = false;
                    if ("1".equals(type)) {
                        FormBody.Builder builderUpdate = new FormBody.Builder().add("phoneNum", phone).add("code", smsCode).add("newPassword", password);
                        OkHttpUtils.getInstance().postNew(this, "http://api.app.example/user/updatePassword.json", builderUpdate, this);
                    } else if ("2".equals(type)) {
                        FormBody.Builder builderPhoneRegister = new FormBody.Builder().add("phoneNum", phone).add("code", smsCode).add("password", password);
                        OkHttpUtils.getInstance().postNew(this, "http://api.app.example/user/register.json", builderPhoneRegister, this);
                    } else if ("3".equals(type)) {
                        // The Long id is sent as its decimal string, for example 42L becomes "42",
                        // together with both password entries.
                        FormBody.Builder builderBind = new FormBody.Builder().add("userId", String.valueOf(userId)).add("phoneNum", phone).add("code", smsCode)
                                .add("password", password).add("password2", passwordNext);
                        OkHttpUtils.getInstance().postNew(this, "http://api.app.example/user/bindingPhoneNum.json", builderBind, this);
                    }
                }
                break;
        }
    }

    @Override
    public void okResp(BaseResp baseResp) {
        // The branch is picked by string equality on the URL, so each case must match the URL
        // passed to postNew or postString character for character.
        switch (baseResp.getUrl()) {
            case "http://api.app.example/user/bindingPhoneNum.json":
                if (baseResp.isSuccess()) {
                    Toast.makeText(this, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                    Constance.phoneNum = phone;
                    finish();
                } else {
                    isFinish = true;
                    Toast.makeText(this, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "http://api.app.example/user/getSmsValidateCode.json":
                // A successful code request shows nothing, since the countdown already started in
                // onClick.
                if (!baseResp.isSuccess()) Toast.makeText(this, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            case "http://api.app.example/user/register.json":
                if (baseResp.isSuccess()) {
                    // The password is read again from the field, so it is whatever the field holds
                    // when the response arrives.
                    String password = et_pwd.getText().toString().trim();
                    ThirdRegister thirdRegister = new ThirdRegister();
                    thirdRegister.setUsername(phone);
                    thirdRegister.setPassword(password);
                    // After registration succeeds, this logs in at once with the phone as the
                    // username, posting JSON through postString instead of a form.
                    OkHttpUtils.getInstance().postString(this, "http://api.app.example/user/login.json", JsonUtil.toString(thirdRegister), this);
                } else {
                    isFinish = true;
                    Toast toast = Toast.makeText(this, baseResp.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setText(baseResp.getMessage());
                    toast.show();
                }
                break;
            case "http://api.app.example/user/login.json":
                if (baseResp.isSuccess()) {
                    Log.e("用户登录信息:", baseResp.getData());
                    // The returned data is handed to Login.saveLogin before the personal-info page
                    // opens and this screen closes.
                    Login.saveLogin(this, baseResp.getData());
                    // 注册后先完善资料（昵称、头像、性别），完成后进入首页
                    SimpleBackActivity.postShowWith(this, SimpleBackPage.MY_PERSONAL);
                    finish();
                } else
                    Toast.makeText(this, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            case "http://api.app.example/user/updatePassword.json":
                if (baseResp.isSuccess()) {
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, Login.class));
                    finish();
                } else {
                    // A failed update only re-enables submit; no toast is shown here.
                    isFinish = true;
                }
                break;
        }
    }

    private void getCode() {
        // 60000 ms in total with 1000 ms ticks. onTick shows whole seconds left by integer
        // division; for example, 42500 ms remaining displays 42.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                loginBtnCode.setText(millisUntilFinished / 1000 + "s后重新发送");
                loginBtnCode.setEnabled(false);
                // Disabling the button and setting the grey background are repeated on every tick.
                // onFinish restores the label, re-enables the button and sets the normal drawable
                // back.
                loginBtnCode.setBackgroundResource(R.drawable.bg_bt_logo_no);
            }

            @Override
            public void onFinish() {
                loginBtnCode.setText("获取验证码");
                loginBtnCode.setEnabled(true);
                loginBtnCode.setBackgroundResource(R.drawable.bg_bt_logo);
            }
        }.start();
    }
}
