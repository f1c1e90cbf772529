/*
 * One row with an id, state, title, picture and a long creation time.
 */
package com.obtevan.poetry.response;

public class ADRespData{
    public long createTime;
    public int id;
    public int state;
    public String title;
    public String pic;
}
