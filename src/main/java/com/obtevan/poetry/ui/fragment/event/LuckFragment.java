/*
 * Shows a prize-wheel event page: it reads a LuckEvent from the host activity's bundle, fills in
 * its title, end date and HTML content, and fetches the event's prize options so their pictures
 * appear on six fixed slots around the wheel. Tapping the pointer posts a draw request. A
 * non-negative prize id from the server spins the pointer toward that prize's slot, and the text
 * held in result is toasted when the spin ends. When the server turns down the draw with one
 * particular message, the user is led through entering a phone number, receiving an SMS code and
 * submitting both.
 */
package com.obtevan.poetry.ui.fragment.event;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.poetry.AppConfig;
import com.obtevan.poetry.R;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.LotteryOption;
import com.obtevan.poetry.domain.event.LuckEvent;
import com.obtevan.poetry.domain.event.StatusLotteryOption;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.utils.Parser;
import com.obtevan.poetry.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 抽奖界面
 */
public class LuckFragment extends HeaderFragment {

    /**
     * Bundle key under which the LuckEvent arrives from the host activity; the same key is used to
     * forward the event to the rule page.
     */
    public static final String KEY = "event_object";
    /**
     * Milliseconds allotted to each full turn when play() computes the spin duration.
     */
    private static final long ONE_WHEEL_TIME = 500;
    private SimpleBackActivity aty;
    /**
     * Stays null if the host bundle has no event under KEY, in which case no options are requested
     * and nothing is filled in.
     */
    private LuckEvent lottery = null;
    private final KJBitmap kjb = new KJBitmap();
    /**
     * Filled from the server response in server order; the index of an option here decides which
     * 60-degree sector play() aims at, so the order must match the image slots.
     */
    List<LotteryOption> list_option = new ArrayList<LotteryOption>();

    private KJHttp kjh;

    private boolean lightsOn = true;
    /**
     * Running end angle of the pointer across draws; because the spin keeps its final rotation,
     * the next spin must start from this value or the pointer would jump back.
     */
    private int startDegree = 0;

    /**
     * Candidate numbers of extra full turns for each spin; play() picks one at random.
     */
    private int[] laps = { 5, 7, 10, 15 };
    /**
     * Shared message that the animation listener toasts when a spin ends; drawLottery and play
     * overwrite it before each spin.
     */
    private String result = "";

    @BindView(id = R.id.lottery_time)
    private TextView mTime;
    @BindView(id = R.id.lottery_title)
    private TextView mTitle;
    @BindView(id = R.id.lottery_content)
    private TextView mContent;

    @BindView(id = R.id.lottery_mainwheel)
    private ImageView wheelIv;
    @BindView(id = R.id.lottery_light)
    private ImageView lightIv;
    @BindView(id = R.id.lottery_light2)
    private ImageView lightIv2;
    @BindView(id = R.id.lottery_point)
    private ImageView pointIv;
    @BindView(id = R.id.btn_rule)
    private TextView mRule;

    @BindView(id = R.id.layout_lottery)
    private RelativeLayout mLayoutLottery;

    @BindView(id = R.id.option_image_1)
    private ImageView mImg1;
    @BindView(id = R.id.option_image_2)
    private ImageView mImg2;
    @BindView(id = R.id.option_image_3)
    private ImageView mImg3;
    @BindView(id = R.id.option_image_4)
    private ImageView mImg4;
    @BindView(id = R.id.option_image_5)
    private ImageView mImg5;
    @BindView(id = R.id.option_image_6)
    private ImageView mImg6;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        // The layout is inflated without a parent, so the returned view is attached by the base
        // class.
        View root = View.inflate(this.headerActivity, R.layout.frag_lottery,
                null);
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        aty = (SimpleBackActivity) getActivity();
        return root;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        KJLoger.debug("抽奖页面初始化");

        // Places option images two to six at 60-degree steps around the wheel; the first image
        // keeps its layout position, which counts as zero degrees.
        playImg(mImg2, 60);
        playImg(mImg3, 120);
        playImg(mImg4, 180);
        playImg(mImg5, 240);
        playImg(mImg6, 300);

        KJLoger.debug("抽奖页面闪灯");
        flashLights();
        mRule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                // The rule page receives the same event object so it can show that event's rules.
                mBundle.putSerializable(LuckFragment.KEY, lottery);
                SimpleBackActivity.postShowWith(headerActivity,
                        SimpleBackPage.LOTTERY_RULE, mBundle);
            }
        });
        // Each tap sends a new draw request; the spin starts only once the server answers.
        pointIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawLottery();
            }
        });
        KJLoger.debug("抽奖页面数据初始化");
        // Only a SimpleBackActivity host supplies bundle data, so other hosts leave the page
        // empty.
        if (headerActivity instanceof SimpleBackActivity) {
            SimpleBackActivity sAty = (SimpleBackActivity) getActivity();
            Bundle data = sAty.getBundleData();
            if (data != null) {
                lottery = (LuckEvent) data.getSerializable(KEY);
                if (lottery != null) {
                    mTitle.setText(lottery.getTitle());

                    // The end time is held in epoch milliseconds; it is turned into the Timestamp
                    // text form and parsed back to a Date so TimeUtils can format it.
                    Date time = StringUtils.toDate(new java.sql.Timestamp(lottery.getEndTime())
                            .toString());
                    mTime.setText("截止日期：" + TimeUtils.timeFormat(time));

                    // The event content is HTML markup and is rendered as styled text rather than
                    // shown raw.
                    mContent.setText(Html.fromHtml(lottery.getContent()));
                    // Runs only after lottery is set, because the request reads the event id.
                    this.getLotteryOption();
                }
            }
        }
    }

    private void screenAdapter() {

        mLayoutLottery.measure(0, 0);
        int layoutH = DensityUtils.getScreenW(aty);

        RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) mImg1.getLayoutParams();

        Params.topMargin = layoutH / 2 - 140;
        mImg1.setLayoutParams(Params);
        mImg2.setLayoutParams(Params);
        mImg3.setLayoutParams(Params);
        mImg4.setLayoutParams(Params);
        mImg5.setLayoutParams(Params);
        mImg6.setLayoutParams(Params);

    }

    /**
     * Shared by the pointer spin and the setup rotations of the option images; at setup result is
     * still empty, so only a finished draw spin shows a toast.
     */
    private Animation.AnimationListener al = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!result.isEmpty()) {
                Toast.makeText(aty, result, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Takes the prize id from the server, where 0 means no prize, and spins the pointer so that it
     * comes to rest at that prize's sector.
     */
    private void play(int id) {
        // Math.random() times 4 lies in [0, 4), so the cast gives an index from 0 to 3.
        int lap = laps[(int) (Math.random() * 4)];// 随机圈数
        int angle = 0;// 跳转到 角度，角度计算于图片。
        if (id != 0) {
            // Each option ahead of the match adds 60 degrees, so the option at list index i ends
            // up at i times 60 degrees, the same angle playImg gives its image.
            for (int i = 0; i < list_option.size(); i++) {
                if (list_option.get(i).getId().equals(id)) {
                    result = "恭喜您中奖：" + list_option.get(i).getTitle();
                    break;
                }
                angle += 60;
            }
        } else {
            // The no-prize case always lands on the 300-degree sector, the sixth slot.
            angle = 300;
            result = "很遗憾您没有中奖！";
        }
        // 360 minus startDegree mod 360 brings the pointer back to a whole turn, so the final
        // position mod 360 equals angle. Example: startDegree 0, lap 7, angle 120 gives 360 + 2520
        // + 120 = 3000, and 3000 mod 360 = 120; on the next draw 3000 mod 360 = 120, so 360 - 120
        // = 240 returns it to a whole turn.
        int increaseDegree = 360 - startDegree % 360 + lap * 360 + angle;

        // Pivots at the pointer's own centre, from the current angle to the new one.
        RotateAnimation rotateAnimation = new RotateAnimation(startDegree,
                startDegree + increaseDegree, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Updated before the animation runs, so the next draw starts from this spin's final angle.
        startDegree += increaseDegree;
        // Integer division drops angle / 360 for any angle under 360, so the duration is lap times
        // 500 ms; with lap 7 that is 3500 ms.
        long time = (lap + angle / 360) * ONE_WHEEL_TIME;
        rotateAnimation.setDuration(time);
        // Keeps the pointer at its end angle after the animation instead of snapping back to its
        // layout rotation.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(aty,
                android.R.anim.accelerate_decelerate_interpolator);
        rotateAnimation.setAnimationListener(al);

        pointIv.startAnimation(rotateAnimation);
    }

    private void rotate(ImageView img, int dur) {
    }

    /**
     * Rotates an image instantly to a fixed angle around a pivot at 9% and 24% of the parent's
     * size; the second argument is that end angle in degrees.
     */
    private void playImg(ImageView img, int dur) {
        RotateAnimation rotateAnimation = new RotateAnimation(0, dur,
                Animation.RELATIVE_TO_PARENT, 0.09f, Animation.RELATIVE_TO_PARENT,
                0.24f);

        // A 1 ms duration together with fillAfter makes this a near-instant placement rather than
        // a visible animation.
        long time = 1;
        rotateAnimation.setDuration(time);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(aty,
                android.R.anim.accelerate_decelerate_interpolator);
        rotateAnimation.setAnimationListener(al);

        img.startAnimation(rotateAnimation);

    }

    @Override
    protected void initData() {
        super.initData();
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        config.useDelayCache = false;
        kjh = new KJHttp(config);

    }

    private final static String GET_LIST = "http://203.0.113.10/token/getLotteryoptionByLotteryId.do";

    /**
     * Posts uid, token and the event id, then shows the pictures of the first six returned options
     * in the six slots and keeps the whole list for play().
     */
    private void getLotteryOption() {

        String token = AppConfig.token;
        String uid = PreferenceHelper.readString(headerActivity, "applogin",
                "uid");
        // The stored uid must be a decimal integer string; otherwise parseInt throws before any
        // request is sent.
        int id = Integer.parseInt(uid);
        KJLoger.debug("uid:" + id);

        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.put("uid", id);
        params.put("token", token);
        params.put("lotteryId", lottery.getId().intValue());// 抽奖活动的id
        kjh.post(GET_LIST, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                if (t != null) {
                    String str = new String(t);
                    KJLoger.debug("大转盘奖项网络请求：" + new String(t));
                    StatusLotteryOption data = Parser.jsonToBean(str,
                            StatusLotteryOption.class);

                    // The flag arrives as the text "true", not a boolean, so it is compared as a
                    // string.
                    if ("true".equals(data.getFlag())) {

                        try {
                            List<LotteryOption> list = data.getDataRows();
                            for (int i = 0; i < list.size(); i++) {
                                LotteryOption o = list.get(i);
                                String url;
                                // List index maps to the slot: indexes 0 and 1 load at 80 by 40,
                                // indexes 2 to 5 at 60 by 30, and an option with no picture URL
                                // leaves its slot unchanged. Options past the sixth get no image
                                // but are still added to the list.
                                switch (i) {
                                    case 0:
                                        url = o.getPic();
                                        if (!StringUtils.isEmpty(url))
                                            kjb.display(mImg1, url, 80, 40,
                                                    R.drawable.xiexie);
                                        break;
                                    case 1:
                                        url = o.getPic();
                                        if (!StringUtils.isEmpty(url))
                                            kjb.display(mImg2, url, 80, 40,
                                                    R.drawable.xiexie);
                                        break;
                                    case 2:
                                        url = o.getPic();
                                        if (!StringUtils.isEmpty(url))
                                            kjb.display(mImg3, url, 60, 30,
                                                    R.drawable.xiexie);
                                        break;
                                    case 3:
                                        url = o.getPic();
                                        if (!StringUtils.isEmpty(url))
                                            kjb.display(mImg4, url, 60, 30,
                                                    R.drawable.xiexie);
                                        break;
                                    case 4:
                                        url = o.getPic();
                                        if (!StringUtils.isEmpty(url))
                                            kjb.display(mImg5, url, 60, 30,
                                                    R.drawable.xiexie);
                                        break;
                                    case 5:
                                        url = o.getPic();
                                        if (!StringUtils.isEmpty(url))
                                            kjb.display(mImg6, url, 60, 30,
                                                    R.drawable.xiexie);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // Added only after every image request has been started; an exception
                            // in the loop skips this, leaving the list empty.
                            list_option.addAll(list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }

    /**
     * Requests a draw for the current user and event and reacts to the server's JSON: flag and
     * isSuccess true start a spin, a refusal is shown as a toast or leads to phone entry, and flag
     * false shows nothing.
     */
    private void drawLottery() {
        String token = AppConfig.token;
        String uid = PreferenceHelper.readString(headerActivity, "applogin",
                "uid");
        int id = Integer.parseInt(uid);
        KJLoger.debug("uid:" + id);

        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.put("uid", id);
        params.put("token", token);
        params.put("lotteryId", lottery.getId().intValue());// 抽奖活动的id

        final String ADD_RECORD = "http://203.0.113.10/phone/addLotteryRecord.do";
        kjh.post(ADD_RECORD, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                if (t != null) {
                    String str = new String(t);
                    KJLoger.debug("大转盘抽奖网络请求：" + new String(t));
                    try {
                        JSONObject json = new JSONObject(str);
                        Boolean flag = json.getBoolean("flag");
                        // Any missing key or non-numeric info throws inside the try and is only
                        // printed.
                        if (flag) {
                            Boolean isSuccess = json.getBoolean("isSuccess");
                            // On success, info holds a prize id as text; a negative id is shown to
                            // the user as raw text instead of spinning.
                            if (isSuccess) {
                                result = json.getString("info");
                                // 不小于0则转动转盘，0为未中奖。
                                if (Integer.parseInt(result) >= 0) {
                                    // play() replaces result with a prize or no-prize message
                                    // before the spin starts.
                                    play(Integer.parseInt(result));
                                }

                                else {
                                    Toast.makeText(aty, result,
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // On refusal, info is a message; one fixed message starts phone
                                // verification, and any other is shown as a toast.
                                result = json.getString("info");
                                if (result.compareTo("权限无效") == 0) {
                                    setPhone();
                                } else {
                                    Toast.makeText(aty, result,
                                            Toast.LENGTH_LONG).show();
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }

    /**
     * Two chained dialogs: the first takes a phone number and asks the server to send an SMS code;
     * after that request succeeds, the second takes the code and hands both to setTel.
     */
    private void setPhone() {

        final EditText inputServer = new EditText(headerActivity);
        AlertDialog.Builder builder = new AlertDialog.Builder(headerActivity)
                .setTitle("请输入手机号：").setIcon(android.R.drawable.ic_dialog_info)
                .setView(inputServer)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty number closes the dialog with no request sent.
                        if (!inputServer.getText().toString().isEmpty()) {

                            HttpConfig config = new HttpConfig();
                            config.cacheTime = 0;
                            KJHttp kjh = new KJHttp(config);
                            HttpParams params = new HttpParams();

                            params.put("phoneNum", inputServer.getText()
                                    .toString());
                            final String phoneNum = inputServer.getText()
                                    .toString();
                            final String GET_CODE = "http://203.0.113.10/getSmsValidateCode.do";
                            // The second dialog opens only when the code request returns a body; a
                            // failed request shows a toast with the error message instead.
                            kjh.post(GET_CODE, params, new HttpCallBack() {

                                @Override
                                public void onFailure(int errorNo, String strMsg) {
                                    super.onFailure(errorNo, strMsg);
                                    ViewInject.toast("网络不好" + strMsg);
                                }

                                @Override
                                public void onSuccess(Map<String, String> headers,
                                                      byte[] t) {
                                    String s = headers.get("Set-Cookie");//拿到存储的sessionId

                                    if (t != null) {
                                        String str = new String(t);
                                        KJLoger.debug("活动报名验证码：" + new String(t));
                                        final EditText inputServer = new EditText(
                                                headerActivity);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                headerActivity)
                                                .setTitle("请输入验证码：")
                                                .setIcon(
                                                        android.R.drawable.ic_dialog_info)
                                                .setView(inputServer)
                                                .setPositiveButton(
                                                        "确定",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                KJLoger.debug("更新用户手机");
                                                                // phoneNum is captured when the code was requested,
                                                                // so editing the first dialog later has no effect on
                                                                // the number sent here.
                                                                setTel(phoneNum, inputServer.getText().toString());
                                                            }
                                                        })
                                                .setNegativeButton("取消", null);
                                        builder.show();
                                    }

                                }

                            });

                        }
                    }
                }).setNegativeButton("取消", null);
        builder.show();
    }
    private final String SET_PHONE = "http://203.0.113.10/token/updateUserPhone.do";

    /**
     * Posts the phone number and SMS code together with uid and token; when the JSON flag is true
     * it calls Parser.login and confirms with a toast, and otherwise nothing is shown.
     */
    private void setTel(String str, String code) {

        String token = AppConfig.token;
        String uid = PreferenceHelper.readString(headerActivity, "applogin",
                "uid");
        int id = Integer.parseInt(uid);
        KJLoger.debug("uid:" + id);

        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.put("uid", id);
        params.put("token", token);
        params.put("phone", str);
        params.put("validateCode", code);
        kjh.post(SET_PHONE, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                if (t != null) {
                    String str = new String(t);
                    KJLoger.debug("电话设置网络请求：" + new String(t));
                    try {
                        JSONObject json = new JSONObject(str);
                        Boolean flag = json.getBoolean("flag");
                        if (flag) {
                            // Runs before the success toast, and only when the server reports
                            // success.
                            Parser.login(headerActivity);
                            Toast.makeText(aty, "设置成功", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }

    private void flashLights() {
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        // Closes the whole host activity, not just this page.
        headerActivity.finish();

    }

    @Override
    protected void setActionBarRes(ActionBarRes headerAction) {
        super.setActionBarRes(headerAction);
        // Turns on the header back button, whose tap lands in onBackClick, and sets the title from
        // a string resource.
        headerAction.headerBack = true;
        headerAction.headerTitle = getResources().getString(R.string.luck_title);
    }

}
