/*
 * A response holding a flag and ADRespData rows, which read null until assigned.
 */
package com.obtevan.poetry.response;

import java.util.List;

public class ADResp {
    public boolean flag;

    public List<ADRespData> dataRows;

}
