/*
 * Serializable model holding a single actions string, with no logic.
 */
package com.torbedor.component.reader.impl.fee.bean;

import java.io.Serializable;

/**
 * 支付信息
 */
public class PayBean implements Serializable {

    public String actions;
}
