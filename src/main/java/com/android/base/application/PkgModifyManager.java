/*
 * Serves one shared Strategy through strategy(), so every caller reads the same fixed per-package
 * constants: an API path suffix, package and app ids, display names, a group number and a check-in
 * id.
 */
package com.android.base.application;

/**
 * 包的差异配置(包号、应用号、名称等), 当前只有一个包
 */
public class PkgModifyManager {
    private static final Strategy STRATEGY = new Strategy();

    public static Strategy strategy() {
        return STRATEGY;
    }

    public static class Strategy {
        public String suffixForApi() {
            return "farm/";
        }

        public int pkgId() {
            return 1;
        }

        public int appId() {
            return 1;
        }

        public String appChiName() {
            return "农场";
        }

        public String companyName() {
            return "农场科技有限公司";
        }

        public String qqGroup() {
            return "123456789";
        }

        public int checkInId() {
            return 20200601;
        }
    }
}
