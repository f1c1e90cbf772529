/*
 * A response holding a flag and WinComment rows, which are null until assigned.
 */
package com.obtevan.poetry.response;

import java.util.List;

public class WinRespCommentList {
    public List<WinComment> dataRows;

    public boolean flag;
}
