/*
 * Routes bridge actions from the page to registered listeners and sends replies back through the
 * owning WebGameView. Reply payloads are URL-encoded and get the on_ event prefix before reaching
 * the owner's dispatchToWeb, so setOwner must run before any reply.
 */
package app.webclient;

import app.webclient.util.GameLog;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

import static app.webclient.BridgeConstants.eventName;

public class BridgeDispatcher {

    public interface BridgeListener {
        void onMessage(BridgeDispatcher dispatcher, String action, JSONObject jdata);
    }

    public final ArrayList<BridgeListener> handlers = new ArrayList<>();

    public WebGameView owner;



    public void dispatch(String action, JSONObject jdata) {
        // Runs synchronously on the caller's thread, in registration order; an exception in one
        // listener stops the ones after it.
        for (BridgeListener listener : handlers) {
            listener.onMessage(this, action, jdata);
        }
    }

    public void reply(String eventName, BridgeConstants.ResultCode code) {
        replyWithData(eventName, code, "");
    }

    public void replyWithData(String eventName, BridgeConstants.ResultCode code, String dataStr) {
        try
        {
            // Spaces become + and quotes become %27, e.g. a b'c becomes a+b%27c; if encoding
            // throws, the raw string is kept.
            dataStr = URLEncoder.encode(dataStr, "utf-8");
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        if (dataStr == null) dataStr = "";

        // Callers pass the bare action, e.g. pay, and the page receives on_pay.
        owner.dispatchToWeb(eventName(eventName), code, dataStr);
    }

    public void replyWithJson(String eventName, BridgeConstants.ResultCode code, JSONObject jdata) {
        final String output = jdata == null ? "" : jdata.toString();

        replyWithData(eventName, code, output);
    }

    public void addHandler(BridgeListener listener) {
        // Duplicates are found with equals, logged and skipped.
        if (handlers.contains(listener)) {

            GameLog.info("WebViewRequestHandler.registerRequest: duplicated callback! ignored");
            return;
        }

        handlers.add(listener);
    }

    public void setOwner(WebGameView owner) {
        this.owner = owner;
    }



}
