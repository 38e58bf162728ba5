/*
 * Mutable holder of four strings that together identify a cached context; every field starts null
 * and is filled through its setter. No equals or hashCode is defined, so two instances holding the
 * same values are still different keys in a hash map.
 */
package com.brivatia.smblib.bean;

/**
 * Key of a cached jcifs context: the credentials it was built with and the server and share it
 * was used for.
 */
public class CacheSmbFileKeyBean {
    private String userName;
    private String pass;
    private String server;
    private String share;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }
}
