/*
 * Holds the outcome of one authorization request: an error code, a message that is never null and
 * a license list that is never null, with success meaning code 0.
 */
package com.selviro.ai.auth;

import com.selviro.ai.data.LicenseInfo;

import java.util.Collections;
import java.util.List;

/**
 * 授权统一回调结果。
 *
 * <p>包含错误码、错误描述和 license 列表；可按 featureType 从列表中查找。
 */
public final class AuthResult {

    private final int errorCode;
    private final String message;
    private final List<LicenseInfo> licenses;

    public AuthResult(int errorCode, String message, List<LicenseInfo> licenses) {
        this.errorCode = errorCode;
        this.message = message == null ? "" : message;
        this.licenses = licenses == null ? Collections.<LicenseInfo>emptyList() : licenses;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public List<LicenseInfo> getLicenses() {
        return licenses;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    /**
     * 按功能类型查 licenses 列表。
     *
     * @param featureId 目标功能类型
     * @return 优先返回 featureType==featureId 的 LicenseInfo；否则返回 featureType 为负且
     *         featureMask 覆盖该功能的 LicenseInfo；未命中返 null。
     */
    public LicenseInfo findFeature(int featureId) {
        // The first pass wants an exact featureType match. Only if none exists does the second
        // pass accept a license with negative featureType whose featureMask shares a bit with the
        // mask for featureId. Example: featureId 0 maps to 7, so featureMask 2 matches because 2 &
        // 7 is 2; featureId 5 maps to 0 and skips the second pass.
        for (LicenseInfo info : licenses) {
            if (info != null && info.getFeatureType() == featureId) {
                return info;
            }
        }
        int featureMask = featureMaskFor(featureId);
        if (featureMask != 0) {
            for (LicenseInfo info : licenses) {
                if (info != null && info.getFeatureType() < 0
                        && (info.getFeatureMask() & featureMask) != 0) {
                    return info;
                }
            }
        }
        return null;
    }

    /** 第一个 license；列表为空时返回 null。 */
    public LicenseInfo firstLicense() {
        return licenses.isEmpty() ? null : licenses.get(0);
    }

    /**
     * Ids 0 to 4 are the only ones with a non-zero mask.
     */
    private int featureMaskFor(int featureId) {
        switch (featureId) {
            case 0: return 7;
            case 1: return 8;
            case 2: return 16;
            case 3: return 32;
            case 4: return 64;
            default: return 0;
        }
    }
}
