/*
 * Version-check reply: version holds the server version string, the update notes and the install
 * package address. All three are plain strings, and nothing here parses or compares them.
 */
package com.obtevan.poetry.response;

/**
 * 版本检查返回
 */
public class SysResp {
    private Version version;

    public Version getVersion() {
        return version;
    }

    public class Version {
        private String versiondate;//服务器版本号
        private String note;//更新说明
        private String installurl;//安装包地址

        public String getVersiondate() {
            return versiondate;
        }

        public String getNote() {
            return note;
        }

        public String getInstallurl() {
            return installurl;
        }
    }
}
