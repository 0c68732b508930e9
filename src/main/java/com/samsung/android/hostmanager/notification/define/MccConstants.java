package com.samsung.android.hostmanager.notification.define;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Mobile country codes and the regions whose messengers are forwarded by default.
 */
public class MccConstants {

    public enum MCC {
        KOREA_SOUTH("450"),
        JAPAN("440"),
        JAPAN_2("441"),
        CHINA("460"),
        CHINA_2("461");

        private final String mCode;

        MCC(String code) {
            mCode = code;
        }

        public String getCode() {
            return mCode;
        }
    }

    public enum RegionType {
        KOREA, JAPAN, CHINA, OTHERS
    }

    public enum RegionGroup {
        KOREA(RegionType.KOREA, Arrays.asList(MCC.KOREA_SOUTH),
                Arrays.asList(PackageName.ThirdParty.KAKAO_TALK)),
        JAPAN(RegionType.JAPAN, Arrays.asList(MCC.JAPAN, MCC.JAPAN_2),
                Arrays.asList(PackageName.ThirdParty.NAVER_LINE)),
        CHINA(RegionType.CHINA, Arrays.asList(MCC.CHINA, MCC.CHINA_2),
                Arrays.asList(PackageName.ThirdParty.WE_CHAT, PackageName.ThirdParty.QQ)),
        OTHERS(RegionType.OTHERS, Collections.<MCC>emptyList(), Collections.<String>emptyList());

        private final RegionType mRegionType;
        private final List<MCC> mMccList;
        private final List<String> mDefaultOnAppList;

        RegionGroup(RegionType regionType, List<MCC> mccList, List<String> defaultOnAppList) {
            mRegionType = regionType;
            mMccList = mccList;
            mDefaultOnAppList = defaultOnAppList;
        }

        /** Never null: an unknown or null mcc gives OTHERS. */
        public static RegionGroup findByMcc(String mcc) {
            for (RegionGroup group : values()) {
                for (MCC code : group.mMccList) {
                    if (code.getCode().equals(mcc)) {
                        return group;
                    }
                }
            }
            return OTHERS;
        }

        public RegionType getRegionType() {
            return mRegionType;
        }

        public List<String> getDefaultOnAppList() {
            return mDefaultOnAppList;
        }
    }

    private MccConstants() {
    }
}
