/*
 * Wraps a package-private list of PayItem entries, null until setList is called.
 */
package com.bean;

import java.util.List;

public class PayList {
    public List<PayItem> getList() {
        return list;
    }

    public void setList(List<PayItem> list) {
        this.list = list;
    }

    List<PayItem> list;
}
