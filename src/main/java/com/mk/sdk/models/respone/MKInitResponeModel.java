/*
 * Carries the version part of the init response; versionModel starts non-null with status 0 and an
 * empty download URL, which readers see until the values are filled.
 */
package com.mk.sdk.models.respone;

/**
 * 初始化返回数据
 */
public class MKInitResponeModel {

    private VersionModel versionModel = new VersionModel();

    public VersionModel getVersionModel() {
        return versionModel;
    }

    public static class VersionModel {
        private int versionStatus = 0;      //1 强制更新
        private String downloadUrl = "";

        public int getVersionStatus() {
            return versionStatus;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
