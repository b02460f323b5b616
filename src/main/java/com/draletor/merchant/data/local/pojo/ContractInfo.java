/*
 * Holds one contract's details as plain strings: a name, device text, the signature image URL, the
 * raw selected-device list as JSON, and the contract text. Getters and setters copy values with no
 * checks, so null stays null. All five fields are Strings, so Java's default serialization covers
 * each of them.
 */
package com.draletor.merchant.data.local.pojo;

import java.io.Serializable;

/**
 * 合同相关信息，包括 签名、已选的设备信息、合同内容等。
 */
public class ContractInfo implements Serializable {

    private String mName;
    private String mDevices;
    private String mSignatureUrl;
    private String selectedDevicesJson; //原始清单的Json格式数据
    private String contractContent;     //合同内容

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDevices() {
        return mDevices;
    }

    public void setDevices(String devices) {
        mDevices = devices;
    }

    public String getSignatureUrl() {
        return mSignatureUrl;
    }

    public void setSignatureUrl(String signatureUrl) {
        mSignatureUrl = signatureUrl;
    }

    public String getSelectedDevicesJson() {
        return selectedDevicesJson;
    }

    public void setSelectedDevicesJson(String selectedDevicesJson) {
        this.selectedDevicesJson = selectedDevicesJson;
    }

    public String getContractContent() {
        return contractContent;
    }

    public void setContractContent(String contractContent) {
        this.contractContent = contractContent;
    }
}
