/*
 * Carries a reply code and system parameters as a list of code/value string pairs; finding one
 * parameter means scanning sysParamVOs for its code, since no map is built.
 */
package com.brirerel.xigua.bean;

import java.util.List;

/** System parameters (code/value pairs). */
public class SystemBean {
    private int code;
    private String msg;
    private List<SysParamVOsBean> sysParamVOs;

    public int getCode() { return code; }
    public List<SysParamVOsBean> getSysParamVOs() { return sysParamVOs; }

    public static class SysParamVOsBean {
        private String code;
        private String value;

        public String getCode() { return code; }
        public String getValue() { return value; }
    }
}
