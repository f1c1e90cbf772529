/*
 * Phone-and-password login screen plus shared session helpers. A submit click checks the phone
 * format and a non-empty password, then posts a JSON body to the login endpoint with this activity
 * as listener. okResp receives the reply; on success saveLogin stores the user and token,
 * MainActivity opens and this screen finishes. The register and forgot-password links open
 * RevisePasswordActivity with mode "2" or "1". saveLogin and logout are static so other screens
 * can write or clear the same login keys.
 */
package com.obtevan.poetry.ui.login;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.poetry.AppConfig;
import com.obtevan.poetry.R;
import com.obtevan.poetry.Request.ThirdRegister;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.Constance;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.PhoneUtil;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.event.EventLogin;
import com.obtevan.poetry.response.UserResp;
import com.obtevan.poetry.ui.MainActivity;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;
import com.obtevan.poetry.utils.TitlerWhiteHelper;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 手机号密码登录，可进入手机注册和找回密码
 */
public class Login extends KJActivity implements HttpListener {

    @BindView(id = R.id.login_phone)
    private EditText loginPhone;
    @BindView(id = R.id.login_password)
    private EditText loginPassword;
    @BindView(id = R.id.login_submit, click = true)
    private Button loginSubmit;
    @BindView(id = R.id.login_register, click = true)
    private TextView loginRegister;
    @BindView(id = R.id.login_forget, click = true)
    private TextView loginForget;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_login);
    }

    @Override
    public void initData() {
        super.initData();
        // TitlerWhiteHelper sets up the title bar with 登录; the instance is not kept.
        new TitlerWhiteHelper(this, "登录");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.login_submit:
                // Both inputs are trimmed first, so a password of only spaces counts as empty.
                String phone = loginPhone.getText().toString().trim();
                String password = loginPassword.getText().toString().trim();
                // Each failed check shows a toast and breaks out before any request is made.
                if (!PhoneUtil.isMobileNO(phone)) {
                    Toast.makeText(this, "手机号码输入错误", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (password.length() == 0) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // ThirdRegister serves as the login body: the phone goes in as username, and
                // JsonUtil turns the object into the posted JSON string.
                ThirdRegister thirdRegister = new ThirdRegister();
                thirdRegister.setUsername(phone);
                thirdRegister.setPassword(password);
                // The reply arrives later in okResp, matched there by this same endpoint string.
                OkHttpUtils.getInstance().postString(this, "http://api.app.example/user/login.json", JsonUtil.toString(thirdRegister), this);
                break;
            case R.id.login_register:
                // Mode "2" opens registration and "1" opens password recovery; both use
                // RevisePasswordActivity.
                RevisePasswordActivity.startActivity(this, "2");
                break;
            case R.id.login_forget:
                RevisePasswordActivity.startActivity(this, "1");
                break;
        }
    }

    /**
     * 登录成功（登录页、注册后登录）：保存登录答复里的用户和令牌，并通知各页面刷新。
     * 登录状态只有这些键：SPUtils userId/nickName/headPic；kjframe PreferenceHelper "applogin" 的
     * uid、login_type、token；内存里的 AppConfig.token（启动时由 AppContext 从 "applogin" 恢复）
     */
    public static void saveLogin(Context context, String data) {
        // Expects data to hold a user object. The token is read separately, from the top-level
        // token key of the same JSON.
        UserResp userResp = JsonUtil.getObj(data, UserResp.class);
        Long id = userResp.getUser().getId();
        // These three SPUtils keys are the ones logout removes, so any key added here must also be
        // removed there.
        SPUtils.setParam(context, "userId", id);
        SPUtils.setParam(context, "nickName", userResp.getUser().getNickName());
        SPUtils.setParam(context, "headPic", userResp.getUser().getHeadPic());
        // 旧接口（kjframe）读取的登录信息
        PreferenceHelper.write(context, "applogin", "uid", String.valueOf(id));
        PreferenceHelper.write(context, "applogin", "login_type", "phoneLogin");
        // AppConfig.token is set before it is written to preferences, so the in-memory and stored
        // tokens match.
        AppConfig.token = (String) JsonUtil.getMapStr(data).get("token");
        PreferenceHelper.write(context, "applogin", "token", AppConfig.token);
        // EventLogin(true) is posted last, after every value is stored, so subscribers that
        // refresh read the new login.
        EventBus.getDefault().post(new EventLogin(true));
    }

    /**
     * 退出登录（未登录启动时也调用）：清掉 saveLogin 写的一切和 Constance 里的当前用户，记为匿名登录
     */
    public static void logout(Context context) {
        SPUtils.remove(context, "userId");
        SPUtils.remove(context, "nickName");
        SPUtils.remove(context, "headPic");
        // clean wipes the whole applogin group, token included, before the anonymous values are
        // written; reversing the order would erase them.
        PreferenceHelper.clean(context, "applogin");
        // 匿名登录：旧接口的页面按 uid 读用户，匿名用户的 uid 是 0
        PreferenceHelper.write(context, "applogin", "login_type", "anonymousLogin");
        PreferenceHelper.write(context, "applogin", "uid", "0");
        // Resets in-memory state too: Constance.phoneNum becomes an empty string, while the other
        // user fields become null.
        AppConfig.token = "";
        Constance.userId = null;
        Constance.nickName = null;
        Constance.headPic = null;
        Constance.phoneNum = "";
    }

    @Override
    public void okResp(BaseResp baseResp) {
        // Dispatches on the request URL. Only the login endpoint is handled; replies for any other
        // URL are ignored.
        switch (baseResp.getUrl()) {
            case "http://api.app.example/user/login.json":
                // On failure the server's message is shown and the screen stays for another try.
                // On success finish() takes login off the back stack once MainActivity has been
                // started.
                if (baseResp.isSuccess()) {
                    saveLogin(this, baseResp.getData());
                    MainActivity.startActivity(this);
                    finish();
                } else {
                    Toast.makeText(this, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
