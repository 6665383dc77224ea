/*
 * Asks the component registry for the payment component's IRegistLoginBroadCast on each call and
 * has it register its login broadcast with the given context; when the lookup gives null it only
 * logs.
 */
package com.DependencyManage;

import android.content.Context;

import com.jh.component.getImpl.ImplerControl;
import com.jh.paymentcomponentinterface.callback.IRegistLoginBroadCast;

/**
 * Lookup into the "payment" component; nothing happens where it is absent.
 */
public class PaymentReflection {

	public static void executeRegistLoginBroadCast(Context context) {
		IRegistLoginBroadCast regist = (IRegistLoginBroadCast) ImplerControl.getInstance().getImpl(
				"payment", "IRegistLoginBroadCast", null);
		if (regist != null) {
			regist.registLoginBroadCast(context);
		} else {
			System.out.println("--PaymentReflection.java executeRegistLoginBroadCast error");
		}
	}
}
