package com.obtevan.poetry.common.util.pay;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obtevan.poetry.event.EventPay;

import de.greenrobot.event.EventBus;

/**
 * 微信支付：计费不在本项目重建，这里是一个不付款的替身。
 * PayByprepay_id 不发起支付，直接按微信支付结果的方式通过 EventBus 回报 EventPay(-1)（未支付/失败）；
 * 只有测试把公开静态开关 testAnswerPaid 置为 true 时才回报 EventPay(0)（支付成功）。
 */
public class WechatPay {
    /** 测试开关：true 时 PayByprepay_id 回报支付成功 */
    public static boolean testAnswerPaid = false;

    private final Context context;

    private WechatPay(Context context) {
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
        EventBus.getDefault().post(new EventPay(testAnswerPaid ? 0 : -1));
    }
}
