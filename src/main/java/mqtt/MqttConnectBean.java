/*
 * Holds the settings for an MQTT connection (broker URL, client id, user name, password and a
 * Context) with plain accessors. Only setUrl checks its input, and toString masks the password.
 */
package mqtt;

import android.content.Context;
import android.text.TextUtils;

public class MqttConnectBean {
    public String url;
    //设备标识唯一性
    public String clientId;
    //用户名
    public String userName;
    //密码
    public String password;
    //上下文
    public Context context;

    public void setUrl(String url){
        // Rejects null or empty text with an IllegalArgumentException that has no message; the
        // fields are public, so assigning them directly skips this check.
        if (TextUtils.isEmpty(url)){
            throw new IllegalArgumentException();
        }
        this.url = url;
    }
    public String getClientId(){
        return clientId;
    }
    public Context getContext(){return context;}
    public String getPassword(){return password;}
    public String getUrl(){return url;}
    public String getUserName(){
        return userName;
    }
    public void setClientId(String clientId){
        this.clientId = clientId;
    }
    public void setContext(Context context){this.context = context;}
    public void setPassword(String password){
        this.password = password;
    }
    public void setUserName(String userName){
        this.userName = userName;
    }

    @Override
    public String toString() {
        // The password shows as **** when set and as null when absent, so logged beans do not
        // reveal it.
        return "MQTTConnectBean{" +
                "url='" + url + '\'' +
                ", clientId='" + clientId + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + (password == null ? null : "****") + '\'' +
                '}';
    }
}
