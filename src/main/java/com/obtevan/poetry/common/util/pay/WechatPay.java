/*
 * Each getInstance call wraps the application context in a new object; the only shared state is
 * the static testAnswerPaid flag, read on every payment call. The payment path always ends by
 * posting an EventPay, either at once or after the server replies.
 */
package com.obtevan.poetry.common.util.pay;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.event.EventPay;
import com.obtevan.poetry.utils.OkHttpUtils;

import de.greenrobot.event.EventBus;
import okhttp3.FormBody;

/**
 * 微信支付：计费不在本项目重建，这里是一个不付款的替身。
 * PayByprepay_id 不发起支付，直接按微信支付结果的方式通过 EventBus 回报 EventPay(-1)（未支付/失败）；
 * 只有测试把公开静态开关 testAnswerPaid 置为 true 时才算付款：先像微信的支付结果通知那样告诉商户服务器
 * 这笔预支付单已付（orders/payNotify.json），再回报 EventPay(0)（支付成功）。
 */
public class WechatPay {
    /** 测试开关：true 时 PayByprepay_id 回报支付成功 */
    public static boolean testAnswerPaid = false;

    private final Context context;

    private WechatPay(Context context) {
        // Keeps the application context, so an instance held past an activity does not keep that
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public static WechatPay getInstance(Context context) {
        return new WechatPay(context);
    }

    /**
     * 是否安装了微信客户端
     */
    public boolean isInstalledWEIXIN() {
        try {
            // A missing package throws NameNotFoundException, which gives false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 用预支付单号支付；结果以 EventPay 回报：0 成功，-1 失败，-2 取消
     */
    public void PayByprepay_id(String prepayId) {
        if (!testAnswerPaid) {
            // Posted on the caller's thread before this method returns.
            EventBus.getDefault().post(new EventPay(-1));
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("prepay_id", prepayId);
        OkHttpUtils.getInstance().postNew(context, "http://api.service.example/orders/payNotify.json", builder, new HttpListener() {
            @Override
            public void okResp(BaseResp resp) {
                // A reply with success false maps to -1, the same code as the unpaid path.
                EventBus.getDefault().post(new EventPay(resp.isSuccess() ? 0 : -1));
            }
        });
    }
}
