package com.torvonix.agent.util;

/** The network operator: MCC, MNC and both as one code (e.g. 46001). */
public final class CarrierInfo {
    public int mcc;
    public int mnc;
    public int operatorCode;
}
