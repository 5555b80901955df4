/*
 * Plain holder whose Serializable marker lets it travel as an Intent or Bundle extra.
 */
package com.belbetec.birthday;

import java.io.Serializable;

/**
 * One item of a database folder: its key and the URL of its GIF or image.
 */
public class OnlineData implements Serializable {
    private String cname;
    private String url;

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Null until setUrl is called.
     */
    public String getUrl() {
        return url;
    }
}
