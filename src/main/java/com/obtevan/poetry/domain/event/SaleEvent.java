/*
 * A product record that exposes only a title; it is Serializable so it can be passed in extras.
 */
package com.obtevan.poetry.domain.event;

import java.io.Serializable;

/**
 * 商品
 */
public class SaleEvent implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
}
