package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK's identifier result (see MdidSdkHelper): the members the app reads. */
public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();
}
