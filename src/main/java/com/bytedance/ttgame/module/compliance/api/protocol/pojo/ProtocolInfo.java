package com.bytedance.ttgame.module.compliance.api.protocol.pojo;

import java.io.Serializable;

/** One terms document: its title and page. */
public class ProtocolInfo implements Serializable {
    public String protocolTitle;
    public String protocolUrl;
}
