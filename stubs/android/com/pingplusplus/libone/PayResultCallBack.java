// Stand-in for com.pingplusplus.libone.PayResultCallBack (Ping++ payment SDK): receiver of a payment result.
package com.pingplusplus.libone;

import android.content.Intent;

public interface PayResultCallBack {
    void getPayResult(Intent data);
}
