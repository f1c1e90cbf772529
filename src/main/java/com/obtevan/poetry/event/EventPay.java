/*
 * An event carrying a boxed pay code, which may be null.
 */
package com.obtevan.poetry.event;

public class EventPay {

    public Integer payCode;

    public EventPay(Integer payCode) {
        this.payCode = payCode;
    }
}
