// Stand-in for the iPayNow plug-in's pay result (not served by any registry).
package com.ipaynow.plugin.manager.route.dto;

/**
 * A pay result: respCode "00" paid, "01" failed, "02" cancelled, "03" unknown.
 */
public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
