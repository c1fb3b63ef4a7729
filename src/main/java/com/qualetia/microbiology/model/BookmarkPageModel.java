/*
 * Serializable so a list of them can travel as an intent extra; only pageno has a getter, so id
 * and chapterno are set but never read here.
 */
package com.qualetia.microbiology.model;

import java.io.Serializable;

/**
 * One bookmarked page of a chapter; page numbers count within the chapter from 0.
 */
public class BookmarkPageModel implements Serializable {
    private int id, chapterno, pageno;

    public void setId(int id) {
        this.id = id;
    }

    public void setChapterno(int chapterno) {
        this.chapterno = chapterno;
    }

    public int getPageno() {
        return pageno;
    }

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }
}
