// Stand-in for the iPayNow plug-in's loading view (not served by any registry); it shows nothing.
package com.ipaynow.plugin.view;

/**
 * The loading view the plug-in shows while it pays; the stand-in has no cashier and shows none.
 */
public class IpaynowLoading {
}
