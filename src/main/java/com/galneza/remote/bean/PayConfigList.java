/*
 * The configs list is public and stays null until assigned.
 */
package com.galneza.remote.bean;

import java.util.List;

public class PayConfigList {
    public List<PayConfig> configs;
}
