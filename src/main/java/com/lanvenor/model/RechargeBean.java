package com.lanvenor.model;

/**
 * A recharge handed to a HomeListener.
 */
public class RechargeBean {
}
