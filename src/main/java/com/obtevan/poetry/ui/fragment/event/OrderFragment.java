/*
 * Shows an order form for one goods model and takes it through ordering and payment. initWidget
 * fills the title and price from the host's bundle and wires the quantity, points, channel and pay
 * controls, which all adjust the shared number, price, integral and CHANNEL fields; it then loads
 * the default shipping address. Pressing pay posts the order, and a successful reply passes the
 * order number to pay. pay's PaymentTask disables the button and calls orderPay, whose reply opens
 * PaymentActivity with the returned charge. The pay button is enabled again when the payment
 * request finishes.
 */
package com.obtevan.poetry.ui.fragment.event;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.poetry.AppConfig;
import com.obtevan.poetry.R;
import com.obtevan.poetry.domain.event.EventGoodsModel;
import com.obtevan.poetry.domain.event.SaleEvent;
import com.obtevan.poetry.domain.lover.MyFollow;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.pingplusplus.android.PaymentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class OrderFragment extends HeaderFragment {

    /**
     * Bundle keys under which the opener passes the SaleEvent and the EventGoodsModel that
     * initWidget reads.
     */
    public static final String KEY_GOODS = "event_goods";
    public static final String KEY_MODEL = "goods_model";

    @BindView(id = R.id.order_title)
    private TextView mTitle;
    @BindView(id = R.id.order_name)
    private TextView mName;
    @BindView(id = R.id.order_phone)
    private TextView mPhone;
    @BindView(id = R.id.order_address)
    private TextView mAddress;

    @BindView(id = R.id.order_number)
    private TextView mNumber;
    @BindView(id = R.id.btn_add)
    private Button mAdd;
    @BindView(id = R.id.btn_subtract)
    private Button mSubtract;
    @BindView(id = R.id.order_price)
    private TextView mPrice;

    @BindView(id = R.id.radioPay)
    private RadioGroup mGroup;

    @BindView(id = R.id.check_use_jf)
    private CheckBox mCheckUseJF;

    @BindView(id = R.id.btn_pay)
    private Button mPay;

    private SaleEvent goods = null;
    private EventGoodsModel model = null;
    private final KJBitmap kjb = new KJBitmap();

    private List<MyFollow> myFollowList = new ArrayList<>();

    /**
     * HTTP client built in initData with caching turned off, so each request goes to the server.
     */
    private KJHttp kjh;
    /**
     * User id parsed from preferences before each address or order request; orderPay sends
     * whatever value is left here.
     */
    private int uId;
    private final String ADDORDER_URL = "http://203.0.113.10/token/addOrder.do";//下订单
    private final String PAY_URL = "http://203.0.113.10/token/getPayCredential.do";//支付
    private final String ADDRESS_LIST_URL = "http://203.0.113.10/token/getAddressSotreList.do";//获取默认地址
    /**
     * Payment channel code sent by orderPay; it stays alipay until the radio group selects another
     * child.
     */
    private String CHANNEL = CHANNEL_ALIPAY;//渠道
    private Integer number = 1;//数量
    /**
     * Running total shown to the user: the model price divided by 100 for each item, minus
     * integral/1000 while the points box is checked.
     */
    private Double price = 0.0;//价格
    /**
     * Points sent with the order: the model's full integral while the box is checked, and 0
     * otherwise.
     */
    private Integer integral = 0;//用户选择使用多少积分

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = View.inflate(headerActivity, R.layout.frag_order, null);
        return root;
    }

    @Override
    protected void initData() {
        super.initData();
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        config.useDelayCache = false;
        kjh = new KJHttp(config);
        // Reset here and read again from preferences before each request.
        uId = 0;
    }

    @Override
    protected void setActionBarRes(ActionBarRes headerAction) {
        super.setActionBarRes(headerAction);
        // Shows a back button, and onBackClick then closes the host activity.
        headerAction.headerBack = true;
        headerAction.headerTitle = getResources().getString(R.string.order_page);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Assumes the host is a SimpleBackActivity; the cast throws if it is not.
        SimpleBackActivity sAty = (SimpleBackActivity)getActivity();
        Bundle data = sAty.getBundleData();
        if (null != data) {
            goods = (SaleEvent) data.getSerializable(KEY_GOODS);
            model = (EventGoodsModel) data.getSerializable(KEY_MODEL);
            // Title and price are filled only when both extras are present; the click handlers
            // below read model, so they rely on it having been set here.
            if (null!=goods && null!=model) {
                // The model price is divided by 100 for display, so 1990 becomes 19.9 for each
                // item.
                price = model.getPrice().doubleValue() / 100;
                mTitle.setText(goods.getTitle() + "  " + model.getName());
                mCheckUseJF.setText("使用" + model.getIntegral().toString() + "星币抵扣");
                mPrice.setText("价格：" + price.toString() + "元");
            }

        }

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number++;
                mNumber.setText(number.toString());
                // Adds one unit price per tap, so 19.9 for one item becomes 39.8 for two; a points
                // deduction already applied stays in the total.
                price = price + model.getPrice() / 100.0;
                mPrice.setText("价格：" + price.toString() + "元");
            }
        });

        mSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity never drops below 1, and the price changes only when the count
                // actually decreases.
                if (number <= 1) number = 1;
                else {
                    number--;
                    price = price - model.getPrice() / 100.0;
                }
                mNumber.setText(number.toString());
                mPrice.setText("价格：" + price.toString() + "元");
            }
        });

        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOrder();
            }
        });

        mCheckUseJF.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: 500 points take 0.5 off the price when the box is checked and add it
                // back when it is unchecked, after which integral is reset to 0.
                if (isChecked) {
                    integral = model.getIntegral();
                    double v = integral/1000.0;//1000积分/1元
                    price = price - v;
                    mPrice.setText("价格：" + price.toString() + "元");
                } else {
                    integral = model.getIntegral();
                    double v = integral/1000.0;//1000积分/1元
                    price = price + v;
                    integral = 0;
                    mPrice.setText("价格：" + price.toString() + "元");
                }
            }
        });

        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The choice goes by child position, not id: the first child means alipay and any
                // other child means wx.
                if (group.indexOfChild(group.findViewById(checkedId)) == 0) {//alipay
                    CHANNEL = CHANNEL_ALIPAY;
                } else {
                    CHANNEL = CHANNEL_WECHAT;
                }
            }
        });

        // Loads the default address right away so that addOrder has something to check.
        getAddressList();

    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        headerActivity.finish();
    }

    void getAddressList() {
        // The stored uid must be numeric text, since Integer.parseInt throws otherwise.
        uId = Integer.parseInt(PreferenceHelper.readString(headerActivity, "applogin", "uid"));
        KJLoger.debug("uid:" + uId);
        HttpParams params = new HttpParams();
        params.put("uid", uId);//用户uid
        params.put("token", AppConfig.token);

        // Failure and finish only call the base handlers, so a failed address load shows no
        // message.
        kjh.post(ADDRESS_LIST_URL, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                if (t != null) {
                    String str = new String(t);
                    KJLoger.debug("地址网络请求：" + new String(t));
                    try {
                        JSONObject j = new JSONObject(str);
                        // Each row of dataRows overwrites the three text fields, so the last row
                        // is the one shown; an empty array leaves the fields as they were, and
                        // addOrder then refuses to proceed while the address is empty.
                        JSONArray ar = j.getJSONArray("dataRows");
                        for (int i = 0; i < ar.length(); i++) {
                            JSONObject ev = ar.getJSONObject(i);
                            mName.setText(ev.getString("receiver"));
                            mPhone.setText(ev.getString("phone"));
                            mAddress.setText(ev.getString("address"));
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

    private void addOrder() {
        // An empty address stops the order with a prompt to set a default address.
        if(mAddress.getText().toString().isEmpty()) {
            Toast.makeText(headerActivity, "请设置默认收货地址", Toast.LENGTH_LONG).show();
        }else {
            uId = Integer.parseInt(PreferenceHelper.readString(headerActivity, "applogin", "uid"));
            KJLoger.debug("uid:" + uId);
            HttpParams params = new HttpParams();
            params.put("uid", uId);//用户uid
            params.put("token", AppConfig.token);
            params.put("goodsModelId", model.getId());//商品型号id
            params.put("integral", integral);//使用的积分
            params.put("number", number);//数量
            params.put("receiver", mName.getText().toString());//收货人
            params.put("phone", mPhone.getText().toString());//电话
            params.put("address", mAddress.getText().toString());//地址

            kjh.post(ADDORDER_URL, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                }

                @Override
                public void onSuccess(Map<String, String> headers, byte[] t) {
                    if (t != null) {
                        String str = new String(t);
                        KJLoger.debug("报名网络请求：" + new String(t));
                        try {
                            JSONObject o = new JSONObject(str);
                            // flag and isSuccess must be JSON booleans; any other type, a missing
                            // key or a parse error falls into the catch and is only logged.
                            Boolean flag = (Boolean) o.get("flag");
                            Boolean isSuccess = (Boolean) o.get("isSuccess");
                            // If flag and isSuccess are both true, payment starts; if flag is true
                            // and isSuccess is false, the server's info text is shown; if flag is
                            // false, nothing happens.
                            if (flag) {
                                if (isSuccess) {//service 执行成功，且返回数据
                                    String orderNo = o.getString("orderNo");//订单编号

                                    pay(orderNo);
                                } else {//出错
                                    String info = (String) o.get("info");
                                    Toast.makeText(headerActivity, info, Toast.LENGTH_LONG).show();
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
    }

    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    /**
     * Request code used when PaymentActivity is launched.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    /**
     * Wraps the chosen channel and the order number and starts the payment task.
     */
    private void pay(String orderId) {
        new PaymentTask().execute(new PaymentRequest(CHANNEL, orderId));
    }

    //支付
    private void orderPay(PaymentRequest pr) {
        // Sends the uId field and the current token, not the copies held in the request object.
        HttpParams params = new HttpParams();
        params.put("uid", uId);//用户uid
        params.put("token", AppConfig.token);
        params.put("orderNo", pr.orderNo);//订单编号
        params.put("channel", pr.channel);//支付渠道

        kjh.post(PAY_URL, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                if (t != null) {
                    String str = new String(t);
                    KJLoger.debug("支付网络请求：" + new String(t));
                    try {
                        JSONObject o = new JSONObject(str);
                        Boolean flag = (Boolean) o.get("flag");
                        if (flag) {
                            // The charge string goes unchanged to PaymentActivity, which is
                            // started from the host activity with REQUEST_CODE_PAYMENT.
                            String data = o.getString("charge");
                            KJLoger.debug("charge：" + data);
                            Intent intent = new Intent(headerActivity, PaymentActivity.class);
                            intent.putExtra(PaymentActivity.EXTRA_CHARGE, data);
                            headerActivity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                        } else {
                            Toast.makeText(headerActivity, "支付失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // 支付请求结束（失败或已转去支付），可以再付
                mPay.setEnabled(true);
            }
        });
    }

    // 支付请求数据类
    class PaymentRequest {
        String channel;
        String orderNo;
        int uid;
        String token;

        /**
         * Takes uid and token from the fragment's state at the moment the request is built.
         */
        public PaymentRequest(String pChannel, String pOrder ) {
            this.channel = pChannel;
            this.orderNo = pOrder;
            this.uid = uId;
            this.token = AppConfig.token;
        }
    }

    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

        @Override
        protected void onPreExecute() {
            // The pay button stays disabled from here until orderPay's onFinish turns it back on,
            // so further taps do nothing in the meantime.
            mPay.setEnabled(false);
        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            // Only starts the payment post; the charge is handled in that request's onSuccess.
            orderPay(pr[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            if (data != null) {
                Log.d("charge", data);
                Intent intent = new Intent(headerActivity, PaymentActivity.class);
                intent.putExtra(PaymentActivity.EXTRA_CHARGE, data);
                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }
        }
    }
}
