package com.samsung.android.gearoplugin.esim.android.model;

/**
 * Which profile policy rules (PPR) a profile carries or a network requires: none, rule 1 only
 * (profile can't be disabled), rule 2 only (profile can't be deleted), or both.
 * ProfileInfo.setPprType(int) maps the watch's values 1, 2 and 3 onto these.
 */
public enum PprType {
    NONE,
    PPR1_ONLY,
    PPR2_ONLY,
    BOTH
}
