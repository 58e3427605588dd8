/*
 * Builds a data event for a push message interaction. The constructor fills a new Message from the
 * raw JSON strings and merges fields from the optional source JSON. It then reports the
 * interaction to PushConnector.instance.
 */
package unnamed;

import ie.imobile.extremepush.api.model.Message;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageEvent extends DataEvent {

    public PushMessageEvent(String gnsMessageJson, String customData, String dMsgJson, String plmStatusStr, final String payload, final Integer payloadID,
                            final boolean inbox, final String source) {
        // The superclass stores the MessageActionData as bundle. Every later line casts bundle
        // back to reach the same message.
        super(new MessageActionData(payload, payloadID, inbox));
        ((MessageActionData)this.bundle).message = new Message();
        ((MessageActionData)this.bundle).message.b = gnsMessageJson;
        ((MessageActionData)this.bundle).message.j = customData;
        ((MessageActionData)this.bundle).message.k = dMsgJson;
        ((MessageActionData)this.bundle).message.l = plmStatusStr;

        // A null source skips parsing, so only the four raw fields are set.
        if (source != null) {
            try {
                JSONObject jsonObject = new JSONObject(source);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // The text, title and cid keys fill dedicated fields. Every other key is
                    // stored as a string in the p map.
                    if (key.equals("text")) {
                        // Handle text message
                        ((MessageActionData)this.bundle).message.e = jsonObject.getString("text");
                    } else if (key.equals("title")) {
                        ((MessageActionData)this.bundle).message.d = jsonObject.getString("title");
                    } else if (key.equals("cid")) {
                        ((MessageActionData)this.bundle).message.c = jsonObject.getString("cid");
                    } else {
                        ((MessageActionData)this.bundle).message.p.put(key, jsonObject.getString(key));
                    }
                }

            } catch (JSONException e) {
                // On malformed JSON, the keys read before the error stay in the message, and the
                // event is still reported.
                e.printStackTrace();
            }
        }

        // The channel is "inbox" or "inapp". Only a payloadID equal to 0 counts as "dismiss". A
        // null ID or any other value counts as "click".
        PushConnector.instance.attachMessageData(inbox ? "inbox" : "inapp",
                ((MessageActionData)this.bundle).message, payloadID!=null&&payloadID==0?"dismiss":"click", payload);
    }
}
