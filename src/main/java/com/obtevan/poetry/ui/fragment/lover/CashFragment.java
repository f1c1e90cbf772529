/*
 * Lets the user ask to withdraw flowers as money. initWidget reads the stored user id and, when
 * the host passes a bundle, the number of flowers available. The user picks one of two payout
 * methods, fills in count, account, name and phone, and taps the submit row. onClick validates the
 * form through isDataFinished, which also copies the trimmed inputs into fields, then posts a
 * CashDataReq as JSON. okResp finishes the activity on success or shows the server's message.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obtevan.poetry.R;
import com.obtevan.poetry.Request.CashDataReq;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.PhoneUtil;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.utils.ImageLoaderUtils;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

public class CashFragment extends HeaderFragment implements HttpListener {
    private SimpleBackActivity contextActivity;
    @Bind(R.id.cash_flower_iv_weixin)
    ImageView cashFlowerIvWeixin;
    @Bind(R.id.cash_flower_iv_ali)
    ImageView cashFlowerIvAli;
    @Bind(R.id.cash_flower_edit_num)
    EditText cashFlowerEditNum;
    @Bind(R.id.cash_flower_tv_num)
    TextView cashFlowerTvNum;
    @Bind(R.id.cash_flower_edit_account)
    EditText cashFlowerEditAccount;
    @Bind(R.id.cash_flower_edit_name)
    EditText cashFlowerEditName;
    @Bind(R.id.cash_flower_edit_phone)
    EditText cashFlowerEditPhone;
    @Bind(R.id.cash_flower_ll)
    LinearLayout cashFlowerLl;
    /**
     * Set to 1 or 2 when a payout image is tapped; it stays null until then, and isDataFinished
     * rejects null.
     */
    private Integer putType;
    private Long userId;
    /**
     * Upper bound for the count. It stays 0 unless a bundle supplies it, and then every count
     * fails validation because the minimum is 100.
     */
    private int flowerNum;
    private String nums;
    private String account;
    private String name;
    private String phone;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.cash_flower_fragment, viewGroup, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void setActionBarRes(ActionBarRes actionBarRes) {
        super.setActionBarRes(actionBarRes);
        actionBarRes.showTitle = true;
        actionBarRes.headerBackIv = true;
        actionBarRes.headerTitle = "提现";
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Falls back to 0L when no user id has been saved.
        userId = (Long)SPUtils.getParam(headerActivity, "userId", 0L);
        if (headerActivity instanceof SimpleBackActivity) {
            contextActivity = (SimpleBackActivity) getActivity();
            Bundle bundle = contextActivity.getBundleData();
            if (bundle != null) {
                flowerNum = bundle.getInt("flowerNum");
                cashFlowerTvNum.setText("可提取"+flowerNum+"朵鲜花");
            }
        }
    }

    @OnClick({R.id.cash_flower_iv_weixin, R.id.cash_flower_iv_ali, R.id.cash_flower_ll})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_flower_iv_weixin:
                putType = 1;
                // Both images are reset together so that only the chosen method shows its selected
                // drawable.
                ImageLoaderUtils.displayImageRes(R.drawable.ali_pay_1, cashFlowerIvAli);
                ImageLoaderUtils.displayImageRes(R.drawable.weixin_pay_2, cashFlowerIvWeixin);
                break;
            case R.id.cash_flower_iv_ali:
                putType = 2;
                ImageLoaderUtils.displayImageRes(R.drawable.ali_pay_2, cashFlowerIvAli);
                ImageLoaderUtils.displayImageRes(R.drawable.weixin_pay_1, cashFlowerIvWeixin);
                break;
            case R.id.cash_flower_ll:
                if (isDataFinished()) {
                    CashDataReq req  = new CashDataReq();
                    req.setUserId(userId);
                    req.setFlowerNum(Integer.parseInt(nums));
                    // Integer division: 250 flowers give putRmb 2, while the full 250 is still
                    // sent in flowerNum.
                    req.setPutRmb(Integer.parseInt(nums) / 100);
                    req.setPutType(putType);
                    req.setPutAccount(account);
                    req.setPutName(name);
                    req.setPutPhone(phone);
                    OkHttpUtils.getInstance().postString(headerActivity, "http://api.example/capital/addPutForward.json", JsonUtil.toString(req), this);
                }
                break;
        }
    }

    /**
     * Checks the rules in order, shows a toast for the first one that fails and returns false;
     * returns true only when all pass. The count must be between 100 and flowerNum inclusive, so
     * with 350 available, 99 and 351 fail and 350 passes.
     */
    private boolean isDataFinished() {
        nums = cashFlowerEditNum.getText().toString().trim();
        account = cashFlowerEditAccount.getText().toString().trim();
        name = cashFlowerEditName.getText().toString().trim();
        phone = cashFlowerEditPhone.getText().toString().trim();
        if (putType == null) {
            Toast.makeText(headerActivity, "请选择提现方式!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(nums) || Integer.parseInt(nums) < 100 || Integer.parseInt(nums) > flowerNum) {
            Toast.makeText(headerActivity, "请输入提取鲜花数量!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(account)) {
            Toast.makeText(headerActivity, "请输入提取账号!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(name)) {
            Toast.makeText(headerActivity, "请输入姓名!", Toast.LENGTH_SHORT).show();
        } else if (!PhoneUtil.isMobileNO(phone)) {
            Toast.makeText(headerActivity, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void okResp(BaseResp resp) {
        // Responses are matched by request URL; a reply for any other URL is ignored.
        switch (resp.getUrl()) {
            case "http://api.example/capital/addPutForward.json":
                if (resp.isSuccess()) {
                    Toast.makeText(headerActivity, "申请成功", Toast.LENGTH_SHORT).show();
                    headerActivity.finish();
                } else {
                    Toast.makeText(headerActivity, resp.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        headerActivity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the generated unbind, which nulls the bound views so they are not used or kept
        // after the view is destroyed.
        ButterKnife.unbind(this);
    }
}
