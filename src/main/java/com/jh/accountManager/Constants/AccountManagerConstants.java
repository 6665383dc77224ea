package com.jh.accountManager.Constants;

/**
 * The account manager component's name in the component registry.
 */
public class AccountManagerConstants {
	/**
	 * The key used for this component in the component registry. It must match the name the
	 * component registers under.
	 */
	public static final String COMPONENTNAME = "accountManager";
}
