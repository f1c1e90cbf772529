/*
 * Pairs a numeric id with a nickname, and it is used as a list element.
 */
package com.obtevan.poetry.response;

public class WinActName {
    public int id;
    public String nickName;

}
