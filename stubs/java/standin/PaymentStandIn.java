package standin;

import android.content.Context;

import com.jh.paymentcomponent.webcomonent.manager.WebJsFactory;
import com.jh.paymentcomponentinterface.callback.IGetInstance;
import com.jh.paymentcomponentinterface.callback.IWebViewCallback;

/**
 * Stand-in for the "payment" component (a billing service that can't be had): its page JS handler
 * is the unpaid WebJsFactory stand-in.
 */
public class PaymentStandIn implements IGetInstance {

	@Override
	public IWebViewCallback getIWebViewCallback(Context context) {
		return new WebJsFactory(context);
	}
}
