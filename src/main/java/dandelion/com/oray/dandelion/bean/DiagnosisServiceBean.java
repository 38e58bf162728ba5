/*
 * Extends a server ping entry with line, server_id and name read from the same JSONObject the
 * parent constructor receives, and can export the inherited delays list as a JSONArray.
 */
package dandelion.com.oray.dandelion.bean;

import com.brivatia.vpnmanager.bean.ServicePingBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiagnosisServiceBean extends ServicePingBean.ServerBean {
    private String line;
    private int server_id;
    private String name;

    public DiagnosisServiceBean(JSONObject object) {
        super(object);
        // Missing keys fall back to "" for line and name and to -1 for server_id, so -1 marks an
        // absent id.
        line = object.has("line") ? object.optString("line") : "";
        server_id = object.has("server_id") ? object.optInt("server_id") : -1;
        name = object.has("name") ? object.optString("name") : "";
    }

    /**
     * Builds a new JSONArray on every call, copying the inherited delays in list order.
     */
    public JSONArray getlatencies() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < delays.size(); i++) {
            jsonArray.put(delays.get(i));
        }
        return jsonArray;
    }

    public String getLine() {
        return line;
    }

    public String getName() {
        return name;
    }

    public int getServer_id() {
        return server_id;
    }
}
