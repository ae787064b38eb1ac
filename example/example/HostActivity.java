package example;

import android.app.Activity;
import android.os.Bundle;

import com.xf.h5pay.IXFPayCallback;
import com.xf.h5pay.XFPaySdk;
import com.xf.h5pay.bean.XFPayBean;

/**
 * The host's part: a game's Activity. Its manifest gives the SDK the meta-data APPID, APPKEY and
 * PACKAGEID; it initialises the SDK when it starts and takes a payment when the player buys.
 */
public class HostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XFPaySdk.init(this, false);
    }

    public void buy() {
        XFPayBean bean = new XFPayBean();
        bean.setAppname("示例游戏");
        bean.setGoods("60钻石");
        bean.setAmount("600");
        bean.setExtern("role-9");
        XFPaySdk.sdkPay(this, bean, new IXFPayCallback() {
            @Override
            public void OnPayComplete(int code, String orderid) {
                System.out.println("OnPayComplete: code " + code + ", order " + orderid);
            }
        });
    }
}
